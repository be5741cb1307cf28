/*
 * Connects MailListActivity's fields to its layout: the tab strip, view pager, search box, toolbar
 * and two toolbar texts are looked up once, and four views get click listeners. unbind reverses
 * all of this in one pass and may run only once.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import zenmeto.cn.powerbabe.mail.R;

public class MailListActivity_ViewBinding implements Unbinder {
    private MailListActivity target;

    /**
     * Click views are kept apart from the activity's fields so unbind can detach their listeners,
     * including the two views the activity has no field for.
     */
    private View toolbarSettingimgView;

    private View toolbarTitleMailView;

    private View ivCancelView;

    private View ivSearchView;

    @UiThread
    public MailListActivity_ViewBinding(MailListActivity target) {
        // Binds against the whole window content; the layout must already be set, or the required
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MailListActivity_ViewBinding(MailListActivity target, View source) {

        this.target = target;

        View view;
        target.homeStlTablayout = Utils.findRequiredViewAsType(source, R.id.homeStlTablayout, "field 'homeStlTablayout'", SlidingTabLayout.class);
        target.homeVpVpager = Utils.findRequiredViewAsType(source, R.id.homeVpVpager, "field 'homeVpVpager'", ViewPager.class);
        target.maillist_et_search = Utils.findRequiredViewAsType(source, R.id.maillist_et_search, "field 'maillist_et_search'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // One lookup serves both the field and the listener; castView then checks the type and
        // throws with the description if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
        target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
        toolbarSettingimgView = view;
        // ButterKnife's debouncing listener drops a click that arrives while another bound click
        // is still being handled, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitleType = Utils.findRequiredViewAsType(source, R.id.toolbar_title_type, "field 'toolbarTitleType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_title_mail, "field 'toolbarTitleMail' and method 'onViewClicked'");
        target.toolbarTitleMail = Utils.castView(view, R.id.toolbar_title_mail, "field 'toolbarTitleMail'", TextView.class);
        toolbarTitleMailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other three, the title tap calls the no-argument onViewClicked, so it
                // does not go through the view-based handler.
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
        ivCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onViewClicked'");
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MailListActivity target = this.target;
        // A second unbind fails at once instead of touching click views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeStlTablayout = null;
        target.homeVpVpager = null;
        target.maillist_et_search = null;
        target.toolbar = null;
        target.toolbarSettingimg = null;
        target.toolbarTitleType = null;
        target.toolbarTitleMail = null;

        // Listeners are removed because each one still captures the activity, which its views
        // would otherwise keep reachable.
        toolbarSettingimgView.setOnClickListener(null);
        toolbarSettingimgView = null;
        toolbarTitleMailView.setOnClickListener(null);
        toolbarTitleMailView = null;
        ivCancelView.setOnClickListener(null);
        ivCancelView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
    }
}
