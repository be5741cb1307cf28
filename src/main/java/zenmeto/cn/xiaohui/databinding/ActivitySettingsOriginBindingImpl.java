/*
 * Concrete binding for activity_settings_origin. The public constructor runs mapBindings, which
 * walks the view tree and drops each view into an array slot chosen by the static id table. The
 * private constructor casts each slot to its view type and hands the views to the parent
 * constructor in the parent's parameter order. The layout declares no variables and no observable
 * fields, so the binding lifecycle only touches the dirty flag and never updates a view.
 */
package zenmeto.cn.xiaohui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

public class ActivitySettingsOriginBindingImpl extends ActivitySettingsOriginBinding  {

    /**
     * Stays null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indices in the bindings array. Slot 0 is missing from this table,
        // and the private constructor reads it as the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_note_activity_mvvm, 1);
        sViewsWithIds.put(R.id.tv_title_back, 2);
        sViewsWithIds.put(R.id.tv_title_content, 3);
        sViewsWithIds.put(R.id.tv_drawable_right, 4);
        // These ids come from the zenmeto.cn.xiaohui.rc resource class, mixed with ids from the
        // app's own R. A view has to keep the id listed here, or its slot stays empty.
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llAccountAuth, 5);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.account_auth_tx, 6);
        sViewsWithIds.put(R.id.vPassword, 7);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llAccountSecurity, 8);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.switchSafeDesktopEnable, 9);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llXiaohuiNotify, 10);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llMsgTip, 11);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.setting_item_badge, 12);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llDeviceManage, 13);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llMsgReject, 14);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llBackgroundPush, 15);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llDelAccount, 16);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llSettingsUserInfoList, 17);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.llSettingsSdkInfoList, 18);
        sViewsWithIds.put(zenmeto.cn.xiaohui.rc.R.id.tvLoginOut, 19);
    }

    public ActivitySettingsOriginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array size: the root in slot 0 plus slots 1 to 19 from sViewsWithIds. For
        // example, R.id.tvLoginOut maps to 19, so bindings[19] becomes tvLoginOut.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsOriginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields because nothing in this layout is observed. Each cast must match the real
        // view class at that slot. If the view under the switch id were not a SwitchCompat, the
        // cast of bindings[9] would throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[7]
            );
        // The root's tag is cleared first, then setRootTag records this binding against the root,
        // so later lookups such as DataBindingUtil.getBinding on that view return this instance.
        this.flContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind. With no expressions to evaluate, that
        // pass only resets mDirtyFlags to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit covers the whole binding because no variables need their own bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from invalidateAll until executeBindings has copied and cleared the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored; the method returns true whatever
        // id or value it gets.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields there are no cases, so no field change ever asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen together under the lock, so an invalidateAll that arrives
        // afterwards sets fresh flags for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit starts set; the constructor's invalidateAll then replaces the value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
