/*
 * Wires ApplyJoinDomainActivity to its layout. It fills the activity's okBtn field and sends
 * clicks on the OK button, the toolbar back view and the cancel button to onClicks, which receives
 * the clicked view to tell them apart. The three views are kept in fields so that unbind, which
 * may run only once, can remove their listeners.
 */
package zenmeto.cn.xiaohui.domain;

import android.view.View;
import android.widget.Button;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvalor.xhbase.R;

public class ApplyJoinDomainActivity_ViewBinding implements Unbinder {
    private ApplyJoinDomainActivity target;

    private View okBtnView;

    private View toolbarBackView;

    private View btnCancelView;

    @UiThread
    public ApplyJoinDomainActivity_ViewBinding(ApplyJoinDomainActivity target) {
        // Views are looked up under the window's decor view, so the activity's content must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyJoinDomainActivity_ViewBinding(ApplyJoinDomainActivity target, View source) {

        this.target = target;

        View view;
        // Throws if the layout lacks this id. The three ids come from three different resource
        // classes, and each must be present in the layout shown.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okBtn' and method 'onClicks'");
        // Throws if the view at btn_ok is not a Button.
        target.okBtn = Utils.castView(view, R.id.btn_ok, "field 'okBtn'", Button.class);
        okBtnView = view;
        // The debouncing listener ignores further clicks until its posted re-enable runs on the
        // main thread, so a fast double tap calls onClicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_cancel, "method 'onClicks'");
        btnCancelView = view;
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
        ApplyJoinDomainActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.okBtn = null;

        // Removing the listeners stops the views from calling into the activity after unbinding.
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
