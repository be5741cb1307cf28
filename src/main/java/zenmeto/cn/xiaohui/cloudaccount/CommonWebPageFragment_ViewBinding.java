/*
 * Extends the base web fragment binding. After the superclass binds the shared views, this class
 * binds the close button into a field and sends taps on close, more and toolbar back to onClicks.
 * Its unbind clears its own parts first and then calls the superclass's unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CommonWebPageFragment_ViewBinding extends AbstractCommonWebFragment_ViewBinding {
    /**
     * A second target reference typed as the subclass; each class's unbind checks and clears only
     * its own.
     */
    private CommonWebPageFragment target;

    private View liCloseView;

    private View liMoreView;

    private View toolbarBackView;

    @UiThread
    public CommonWebPageFragment_ViewBinding(CommonWebPageFragment target, View source) {
        // The superclass binds first and has already set a listener on toolbar_back.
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
        view = Utils.findRequiredView(source, R.id.li_more, "method 'onClicks'");
        liMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // This replaces the superclass's listener on the same view; both call onClicks on the same
        // fragment.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommonWebPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liClose = null;

        liCloseView.setOnClickListener(null);
        liCloseView = null;
        liMoreView.setOnClickListener(null);
        liMoreView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;

        // Runs last, so this class's single-use check happens before the superclass clears the
        // shared fields and its back-button listener.
        super.unbind();
    }
}
