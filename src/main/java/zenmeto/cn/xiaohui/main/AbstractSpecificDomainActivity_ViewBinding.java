/*
 * Builds on the BaseAddAssociateDomainActivity binding. It binds the custom-link text and row, the
 * toolbar and the app-icon group into the activity's fields, and sends taps on the domains icon
 * and the toolbar back view to onClicks. Construction binds the parent first; unbind clears this
 * class's fields and listeners, then hands over to the parent.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractSpecificDomainActivity_ViewBinding extends BaseAddAssociateDomainActivity_ViewBinding {
    /**
     * Null after unbind; a second call throws.
     */
    private AbstractSpecificDomainActivity target;

    private View ivDomainsView;

    private View toolbarBackView;

    @UiThread
    public AbstractSpecificDomainActivity_ViewBinding(AbstractSpecificDomainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AbstractSpecificDomainActivity_ViewBinding(AbstractSpecificDomainActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvCustomLink = Utils.findRequiredViewAsType(source, R.id.tv_custom_link, "field 'tvCustomLink'", TextView.class);
        target.liCustomLink = Utils.findRequiredViewAsType(source, R.id.li_custom_link, "field 'liCustomLink'", LinearLayout.class);
        // The toolbar id comes from the me.jessyan.art R class, so the view is one declared with
        // that module's id.
        target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // A ConstraintLayout Group only controls the visibility of the views it references and
        // holds no children itself.
        target.groupAppIcon = Utils.findRequiredViewAsType(source, R.id.groupAppIcon, "field 'groupAppIcon'", Group.class);
        view = Utils.findRequiredView(source, R.id.iv_domains, "method 'onClicks'");
        ivDomainsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The back view's id comes from the zenmeto.cn.xiaohui.rc R class.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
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
        AbstractSpecificDomainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared before the listeners and before the parent's unbind, so the activity
        // keeps no views from this level.
        target.tvCustomLink = null;
        target.liCustomLink = null;
        target.toolbar = null;
        target.groupAppIcon = null;

        ivDomainsView.setOnClickListener(null);
        ivDomainsView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;

        // The parent's unbind runs last, after this level is fully cleared.
        super.unbind();
    }
}
