/*
 * Binds one row of a device list that uses item_device_clean_list views. It maps the root and six
 * id views (an ImageView, a LinearLayout and four TextViews) into seven slots and passes slots 1
 * to 6 to ItemDeviceCleanListBinding. It accepts one variable, bean, of type
 * LoginCleanListBean.LoginCleanListBeanItem. Setting bean stores it in mBean, sets bit 0x1,
 * notifies BR.bean listeners and requests a rebind. invalidateAll instead sets bit 0x2, and
 * executeBindings takes and clears both bits under synchronized(this).
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemDeviceCleanListBindingImpl extends ItemDeviceCleanListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The row includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The ids map to slots 1 to 6 in the order the superclass constructor takes them, for
        // example iv_item_device_list at 1 cast to ImageView.
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.iv_item_device_list, 1);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.ll_item_device_list_name, 2);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_item_device_list_date, 3);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_item_device_list_ip, 4);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_item_device_list_name, 5);
        sViewsWithIds.put(zenmeto.cn.xiaohui.R.id.tv_item_device_list_status, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDeviceCleanListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root LinearLayout at 0 and the six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemDeviceCleanListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because bean is set through setBean rather than observed as a
        // field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on root so bind on a
        // recycled row view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing them; for example, flags of 0x1 after
                // setBean become 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Either bit, 0x1 from setBean or 0x2 from invalidateAll, makes this return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.bean is recognised; a value of another type throws ClassCastException at the
        // cast, and any other id returns false so callers can see it was not used.
        if (zenmeto.cn.xiaohui.BR.bean == variableId) {
            setBean((zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean.LoginCleanListBeanItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null Bean is accepted, stored and still marks the binding dirty.
     */
    public void setBean(@Nullable zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean.LoginCleanListBeanItem Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x1 is ORed in, so a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding for BR.bean are told that it changed.
        notifyPropertyChanged(zenmeto.cn.xiaohui.BR.bean);
        // Schedules executeBindings, which reads the new bits.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every change is reported as no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a setBean call during the pass
            // sets 0x1 again for the next one.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean
        flag 1 (0x2L): null
    flag mapping end*/
}
