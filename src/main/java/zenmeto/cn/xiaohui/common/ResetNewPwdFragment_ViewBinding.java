/*
 * Binds ResetNewPwdFragment's views by id in the constructor and clears them in unbind. The back
 * area and the finish button both send taps to target.onClicks through a debouncing listener. The
 * remaining fields are looked up as typed views. The binding keeps the target and the two
 * clickable views so unbind can null the fragment's fields and remove those listeners. unbind can
 * run only once: a second call finds the target already cleared and throws.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ResetNewPwdFragment_ViewBinding implements Unbinder {
    private ResetNewPwdFragment target;

    private View toolbarBackView;

    private View btnFinishView;

    @UiThread
    public ResetNewPwdFragment_ViewBinding(ResetNewPwdFragment target, View source) {

        this.target = target;

        View view;
        // The back view's id comes from the rc module's R class, while the other ids here use the
        // app's own R. findRequiredView throws, naming the given field and method, if the view is
        // not in the layout.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        // DebouncingOnClickListener ignores rapid repeat taps. onClicks receives the tapped view,
        // which is how it tells the back area from the finish button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // Plain fields with no click handler are looked up and cast to their type in one step.
        target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_newPwd, "field 'etNewPwd'", EditText.class);
        target.ivShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_showPwd, "field 'ivShowPwd'", ImageView.class);
        target.rlNewPwd = Utils.findRequiredViewAsType(source, R.id.rl_newPwd, "field 'rlNewPwd'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onClicks'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
        btnFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is nulled before any work. This way a
        // second unbind fails at once instead of touching the views again.
        ResetNewPwdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.etNewPwd = null;
        target.ivShowPwd = null;
        target.rlNewPwd = null;
        target.btnFinish = null;

        // The listeners are removed from the stored views so they no longer hold the fragment once
        // unbinding is done.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        btnFinishView.setOnClickListener(null);
        btnFinishView = null;
    }
}
