/*
 * Sends clicks on the toolbar back button and the cancel button to the activity's single onClicks
 * method. unbind detaches both listeners once and refuses a second call.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class LoginingEmbedAppDesktopActivity_ViewBinding implements Unbinder {
    private LoginingEmbedAppDesktopActivity target;

    private View toolbarBackView;

    private View cancelView;

    @UiThread
    public LoginingEmbedAppDesktopActivity_ViewBinding(LoginingEmbedAppDesktopActivity target) {
        // Uses the decor view as the root for the id lookups, so the ids may be anywhere in the
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginingEmbedAppDesktopActivity_ViewBinding(LoginingEmbedAppDesktopActivity target, View source) {

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        // Clicks are debounced by ButterKnife's listener, and both buttons share onClicks, which
        // has to branch on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClicks'");
        cancelView = view;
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
        LoginingEmbedAppDesktopActivity target = this.target;
        // A repeated unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
