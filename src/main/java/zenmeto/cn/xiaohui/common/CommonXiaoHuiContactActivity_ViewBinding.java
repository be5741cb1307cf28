/*
 * Binds the views of CommonXiaoHuiContactActivity into its fields and routes the back and finish
 * clicks to the activity's onClicks. unbind later clears those fields and listeners, and it may be
 * called only once.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.rc.R;

/**
 * Holds the activity until unbind, together with the two clickable views, so that their listeners
 * can be removed then.
 */
public class CommonXiaoHuiContactActivity_ViewBinding implements Unbinder {
    private CommonXiaoHuiContactActivity target;

    private View toolbarBackView;

    private View tvFinishView;

    @UiThread
    public CommonXiaoHuiContactActivity_ViewBinding(CommonXiaoHuiContactActivity target) {
        // With no view given, the lookup starts from the window's decor view, so the activity's
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonXiaoHuiContactActivity_ViewBinding(CommonXiaoHuiContactActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming this field and method when the
        // id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        // The debouncing listener drops a click that follows another too quickly; both listeners
        // pass the clicked view to onClicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // These three ids come from zenmeto.cn.xiaohui.R, while the back, finish and select-all
        // ids come from the imported rc R class.
        target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
        target.tvSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
        target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
        target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonXiaoHuiContactActivity target = this.target;
        // A second unbind fails here instead of working on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.tvFinish = null;
        target.rvMemberList = null;
        target.tvSelected = null;
        target.letterIndexView = null;
        target.cbAllSelect = null;

        // Removing the listeners drops the views' hold on them, and those listeners hold the
        // activity.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
