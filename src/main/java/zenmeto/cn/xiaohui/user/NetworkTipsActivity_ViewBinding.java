/*
 * Binds only the toolbar back button of NetworkTipsActivity, forwarding its taps through a
 * debouncing listener to the activity's onClick. unbind detaches that listener and may be called
 * only once.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 网络提示
 */
public class NetworkTipsActivity_ViewBinding implements Unbinder {
    private NetworkTipsActivity target;

    private View toolbarBackView;

    @UiThread
    public NetworkTipsActivity_ViewBinding(NetworkTipsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NetworkTipsActivity_ViewBinding(final NetworkTipsActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no toolbar_back view.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClick'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NetworkTipsActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
