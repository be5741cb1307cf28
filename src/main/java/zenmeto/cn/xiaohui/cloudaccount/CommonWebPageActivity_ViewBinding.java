/*
 * Binds CommonWebPageActivity's own views on top of what the parent binding already wires. The
 * parent constructor runs first. This constructor then stores the close button, web content
 * container and rounded frame on the target, and gives the close, back and more views debounced
 * listeners that all call target.onClicks. unbind releases these in turn and only then calls the
 * parent's unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.FilletFrameLayout;

public class CommonWebPageActivity_ViewBinding extends AbstractCommonWebActivity_ViewBinding {
    private CommonWebPageActivity target;

    private View liCloseView;
    private View toolbarBackView;
    private View liMoreView;

    @UiThread
    public CommonWebPageActivity_ViewBinding(CommonWebPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonWebPageActivity_ViewBinding(CommonWebPageActivity target, View source) {
        // Java requires the parent constructor first, so the inherited bindings exist before these
        // lookups.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.li_close, "field 'liClose' and method 'onClicks'");
        target.liClose = Utils.castView(view, R.id.li_close, "field 'liClose'", LinearLayout.class);
        liCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.rlWebContent = Utils.findRequiredViewAsType(source, R.id.rl_web_content, "field 'rlWebContent'", RelativeLayout.class);
        target.filletFrame = Utils.findRequiredViewAsType(source, R.id.filletFrame, "field 'filletFrame'", FilletFrameLayout.class);
        // The back and more views get only a listener and no target field holds them, so this
        // binding keeps the only reference used for unbinding.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_more, "method 'onClicks'");
        liMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommonWebPageActivity target = this.target;
        // On a repeated call this throws before reaching super.unbind, so the parent's cleanup is
        // not run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liClose = null;
        target.rlWebContent = null;
        target.filletFrame = null;

        liCloseView.setOnClickListener(null);
        liCloseView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        liMoreView.setOnClickListener(null);
        liMoreView = null;

        // Parent cleanup comes last, after this class has dropped its own fields and listeners.
        super.unbind();
    }
}
