/*
 * ButterKnife binding for WithoutNetWorkCodeActivity. The constructor finds the two code text
 * views by id and sends debounced clicks on the cancel view to the activity's onClick; unbind
 * undoes this by clearing the fields and the listener. The one-argument constructor searches the
 * window's decor view.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class WithoutNetWorkCodeActivity_ViewBinding implements Unbinder {
    private WithoutNetWorkCodeActivity target;

    private View cancelView;

    @UiThread
    public WithoutNetWorkCodeActivity_ViewBinding(WithoutNetWorkCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WithoutNetWorkCodeActivity_ViewBinding(WithoutNetWorkCodeActivity target, View source) {
        this.target = target;

        target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
        target.tvVerifyCodePeriod = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_period, "field 'tvVerifyCodePeriod'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        // Kept so unbind can detach the click listener.
        cancelView = view;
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
        WithoutNetWorkCodeActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVerifyCode = null;
        target.tvVerifyCodePeriod = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
