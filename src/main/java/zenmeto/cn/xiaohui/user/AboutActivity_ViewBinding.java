/*
 * Butter Knife view binding for AboutActivity. It finds two views in the given source view and
 * routes their clicks to target.onClicks through a DebouncingOnClickListener, which ignores a
 * click arriving before the previous one has been handled. unbind() detaches both listeners and
 * drops the references; it may run only once per binding.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View tvServentPhoneView;

    private View tvUserAgreementView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Binds against the activity's whole window, so its content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {

        this.target = target;

        View view;
        // Fails with an error naming this description if the id is absent from source.
        view = Utils.findRequiredView(source, R.id.tv_servent_phone, "method 'onClicks'");
        tvServentPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClicks'");
        tvUserAgreementView = view;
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
        AboutActivity target = this.target;
        // A second unbind throws instead of touching the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        tvServentPhoneView.setOnClickListener(null);
        tvServentPhoneView = null;
        tvUserAgreementView.setOnClickListener(null);
        tvUserAgreementView = null;
    }
}
