/*
 * Binds views in SelectOriginContactPeopleSingleActivity's layout to the activity's fields and
 * sends clicks on five views to its onClicks, using ButterKnife's helpers. The one-argument
 * constructor binds against the activity window's decor view. Each clickable view is kept in a
 * field so that unbind can detach its listener. unbind nulls the activity's fields and those
 * references, and it may run only once. The default R here is the rc module's; other ids are
 * qualified explicitly.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class SelectOriginContactPeopleSingleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; its being null marks the bindings as already cleared.
     */
    private SelectOriginContactPeopleSingleActivity target;

    /**
     * The five view fields hold the clickable views so unbind can detach their listeners.
     */
    private View view7f09101f;

    private View view7f090b81;

    private View view7f091044;

    private View view7f0906f5;

    private View view7f0907e4;

    @UiThread
    public SelectOriginContactPeopleSingleActivity_ViewBinding(SelectOriginContactPeopleSingleActivity target) {
        // Uses the window's decor view as the root to search, so setContentView must already have
        // been called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectOriginContactPeopleSingleActivity_ViewBinding(final SelectOriginContactPeopleSingleActivity target,
                                                               View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is absent; castView throws if
        // the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, R.id.tvSubAction, "field 'tvFinish'", TextView.class);
        view7f09101f = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's posted
        // re-enable has run. This applies to every such listener together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup' and method 'onClicks'");
        target.rlSelectChatGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup'", RelativeLayout.class);
        view7f090b81 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The field tvSelected is bound to the tvTitle id from the me.jessyan.art R class.
        view = Utils.findRequiredView(source, me.jessyan.art.R.id.tvTitle, "field 'tvSelected' and method 'onClicks'");
        target.tvSelected = Utils.castView(view, me.jessyan.art.R.id.tvTitle, "field 'tvSelected'", TextView.class);
        view7f091044 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The field tvAllContact is an ImageView bound to iv_switch_contact.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'tvAllContact' and method 'onClicks'");
        target.tvAllContact = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'tvAllContact'", ImageView.class);
        view7f0906f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // These views get fields only, with no click handling.
        target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.rl1 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl1, "field 'rl1'", RelativeLayout.class);
        target.rlSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        target.tv2 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv2, "field 'tv2'", TextView.class);
        target.ivrightrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
        // liFragment is cast to LinearLayout here, so the layout must declare that type or
        // castView throws.
        target.liFragment = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_fragment, "field 'liFragment'", LinearLayout.class);
        // llBack has no field; it is bound only to forward its clicks.
        view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClicks'");
        view7f0907e4 = view;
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
        SelectOriginContactPeopleSingleActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFinish = null;
        target.rlSelectChatGroup = null;
        target.tvSelected = null;
        target.tvAllContact = null;
        target.etSearch = null;
        target.ivClear = null;
        target.rl1 = null;
        target.rlSearch = null;
        target.tv2 = null;
        target.ivrightrow = null;
        target.liFragment = null;

        // Listeners are detached before the references are dropped, so the views no longer hold
        // the activity through their click handlers.
        view7f09101f.setOnClickListener(null);
        view7f09101f = null;
        view7f090b81.setOnClickListener(null);
        view7f090b81 = null;
        view7f091044.setOnClickListener(null);
        view7f091044 = null;
        view7f0906f5.setOnClickListener(null);
        view7f0906f5 = null;
        view7f0907e4.setOnClickListener(null);
        view7f0907e4 = null;
    }
}
