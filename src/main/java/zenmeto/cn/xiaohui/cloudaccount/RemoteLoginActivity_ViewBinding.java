/*
 * Binds RemoteLoginActivity's ongoing ImageView into a field and sends clicks on the close view to
 * the activity's onclick. The close view has no field in the activity, so this object alone holds
 * it for unbind to detach.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class RemoteLoginActivity_ViewBinding implements Unbinder {
    private RemoteLoginActivity target;

    private View closeView;

    @UiThread
    public RemoteLoginActivity_ViewBinding(RemoteLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RemoteLoginActivity_ViewBinding(RemoteLoginActivity target, View source) {

        this.target = target;

        View view;
        target.ongoing = Utils.findRequiredViewAsType(source, R.id.ongoing, "field 'ongoing'", ImageView.class);
        // The close id is looked up only to attach the listener. With no castView step, any view
        // type is accepted here.
        view = Utils.findRequiredView(source, R.id.close, "method 'onclick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ongoing = null;

        // Detaching stops the listener, which holds the activity, from keeping it reachable
        // through the close view.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
