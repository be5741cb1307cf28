/*
 * Wires PermissionBindActivity's views to its fields by resource id and routes taps on the
 * confirm, close and cancel views to the activity's single onClick, which tells them apart by the
 * view it receives. All lookups run when the binding is built, so the layout must already be set;
 * unbind reverses the work by nulling the activity's fields and the click listeners, and may run
 * only once.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class PermissionBindActivity_ViewBinding implements Unbinder {
    private PermissionBindActivity target;

    private View vLoginView;

    private View vCloseView;

    private View vCancelView;

    @UiThread
    public PermissionBindActivity_ViewBinding(PermissionBindActivity target) {
        // The decor view holds the whole window's content, so this form works only after
        // setContentView has inflated the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionBindActivity_ViewBinding(PermissionBindActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredView throws, quoting the description text, when the id is missing, so a
        // layout without one of these views fails here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'vLogin' and method 'onClick'");
        target.vLogin = Utils.castView(view, R.id.confirm, "field 'vLogin'", View.class);
        vLoginView = view;
        // The debouncing listener ignores a tap that comes before an earlier tap on any debounced
        // view has been handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
        target.vClose = Utils.castView(view, R.id.close, "field 'vClose'", View.class);
        vCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onClick'");
        target.vCancel = Utils.castView(view, R.id.cancel, "field 'vCancel'", View.class);
        vCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llPermissionBindWarn = Utils.findRequiredViewAsType(source, R.id.ll_permission_bind_warn, "field 'llPermissionBindWarn'", LinearLayout.class);
        target.txPermissionAuthTitle = Utils.findRequiredViewAsType(source, R.id.tv_permission_auth_title, "field 'txPermissionAuthTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionBindActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vLogin = null;
        target.vClose = null;
        target.vCancel = null;
        target.llPermissionBindWarn = null;
        target.txPermissionAuthTitle = null;

        vLoginView.setOnClickListener(null);
        vLoginView = null;
        vCloseView.setOnClickListener(null);
        vCloseView = null;
        vCancelView.setOnClickListener(null);
        vCancelView = null;
    }
}
