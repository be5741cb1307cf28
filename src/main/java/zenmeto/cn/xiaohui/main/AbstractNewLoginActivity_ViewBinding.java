/*
 * Adds the login screen's three taps (account login, search more domain and register now) to the
 * BaseDomainActivity binding. All three go to the activity's onClicks, which tells them apart by
 * the view it receives. The parent binds first in the constructor and unbinds last, after this
 * class has removed its own listeners.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractNewLoginActivity_ViewBinding extends BaseDomainActivity_ViewBinding {
    /**
     * Kept apart from the parent's target so this level can check and clear its own; null after
     * unbind.
     */
    private AbstractNewLoginActivity target;

    private View tvAccountLoginView;

    private View tvSearchMoreDomainView;

    private View vRegisterNowView;

    @UiThread
    public AbstractNewLoginActivity_ViewBinding(AbstractNewLoginActivity target) {
        // Views are searched in the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AbstractNewLoginActivity_ViewBinding(AbstractNewLoginActivity target, View source) {
        // The parent's views are bound before these lookups, which throw when an id is absent.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClicks'");
        tvAccountLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_more_domain, "method 'onClicks'");
        tvSearchMoreDomainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_register_now, "method 'onClicks'");
        vRegisterNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AbstractNewLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // No activity fields are bound at this level, so only the listeners need removing.
        tvAccountLoginView.setOnClickListener(null);
        tvAccountLoginView = null;
        tvSearchMoreDomainView.setOnClickListener(null);
        tvSearchMoreDomainView = null;
        vRegisterNowView.setOnClickListener(null);
        vRegisterNowView = null;

        // Called last so the parent clears what it bound.
        super.unbind();
    }
}
