/*
 * Connects ApplyJoinGroupActivity's view fields to views found under a given root view. Taps on
 * the back bar, cancel and confirm views are routed to the activity's onClicks. The one-argument
 * constructor uses the window's decor view as the root, so the activity's content view must
 * already be set. unbind reverses all of this and may run only once per binding.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

/**
 * zenmeto.cn.xiaohui.im.groupchat.ApplyJoinGroupActivity的绑定
 *
 */
public class ApplyJoinGroupActivity_ViewBinding implements Unbinder {

    private ApplyJoinGroupActivity target;//申请加入群聊 的Activity

    /**
     * The three clickable views are kept so that unbind can remove their listeners after the
     * activity's fields are cleared.
     */
    private View toolbarBackView;

    private View tvCancelView;

    private View tvConfirmView;

    @UiThread
    public ApplyJoinGroupActivity_ViewBinding(ApplyJoinGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyJoinGroupActivity_ViewBinding(ApplyJoinGroupActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout. The description strings
        // only feed that exception's message.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has moved past the
        // current one, so a fast double tap on confirm sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // These ids are taken from zenmeto.cn.xiaohui.R, while toolbar_back uses this file's rc
        // R. They must match the ids the activity's @OnClick uses.
        target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
        // findRequiredViewAsType finds the view and casts it, and fails if the view has a
        // different type.
        target.ivGroupIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_group_icon, "field 'ivGroupIcon'", ImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        // tv_cancel comes from the com.lanvalor.xhbase R class, matching the id that onClicks
        // compares.
        view = Utils.findRequiredView(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel' and method 'onClicks'");
        target.tvCancel = Utils.castView(view, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_confirm, "field 'tvConfirm' and method 'onClicks'");
        target.tvConfirm = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.tvHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.etReason = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_reason, "field 'etReason'", EditText.class);
        target.cvCancel = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cv_cancel, "field 'cvCancel'", CardView.class);
        target.cvConfirm = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cv_confirm, "field 'cvConfirm'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyJoinGroupActivity target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarBack = null;
        target.conTitle = null;
        target.ivGroupIcon = null;
        target.tvGroupName = null;
        target.tvCancel = null;
        target.tvConfirm = null;
        target.tvHint = null;
        target.etReason = null;
        target.cvCancel = null;
        target.cvConfirm = null;

        // Listeners are detached so the views no longer hold the activity through the anonymous
        // listeners.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
