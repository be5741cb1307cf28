/*
 * Connects a BindingCloudyDesktopActivity to its layout. The constructor finds the confirm button,
 * device icon and device name by id and stores them in the activity's fields. It also sends clicks
 * on confirm and cancel2 to the activity's onClick. unbind reverses this once: it clears the
 * fields and both click listeners.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BindingCloudyDesktopActivity_ViewBinding implements Unbinder {
    private BindingCloudyDesktopActivity target;

    private View btnConfirmView;

    private View cancel2View;

    @UiThread
    public BindingCloudyDesktopActivity_ViewBinding(BindingCloudyDesktopActivity target) {
        // Searches the whole window from its decor view, so the activity's content view must
        // already be set. A missing required id makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindingCloudyDesktopActivity_ViewBinding(BindingCloudyDesktopActivity target, View source) {

        this.target = target;

        View view;
        // This one view is both the btnConfirm field and a click source, so it is also kept in
        // btnConfirmView for unbind.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.cloudy_desktop_device_icon, "field 'ivIcon'", ImageView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.cloudy_desktop_device_name, "field 'tvDeviceName'", TextView.class);
        // cancel2 is only a click source; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.cancel2, "method 'onClick'");
        cancel2View = view;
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
        BindingCloudyDesktopActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnConfirm = null;
        target.ivIcon = null;
        target.tvDeviceName = null;

        // Without this, a later click would still reach onClick, because each listener captured
        // the constructor's target argument and not the field cleared above.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        cancel2View.setOnClickListener(null);
        cancel2View = null;
    }
}
