/*
 * Binds OriginSelectChatGroupActivity's views into its fields and routes clicks on the finish
 * action and the toolbar back button to its onClicks method. The constructor looks up every view
 * as required, so a layout that lacks any of these ids throws at bind time rather than later. The
 * ids come from three R classes: the app's, the rc module's and the art library's. unbind may run
 * only once; it nulls the fields and then detaches both click listeners.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class OriginSelectChatGroupActivity_ViewBinding implements Unbinder {
    private OriginSelectChatGroupActivity target;

    /**
     * Kept so unbind can detach the click listener, because the matching field on the target is
     * cleared before the listeners are removed.
     */
    private View tvFinishView;

    private View toolbarBackView;

    @UiThread
    public OriginSelectChatGroupActivity_ViewBinding(OriginSelectChatGroupActivity target) {
        // With only the activity given, every lookup searches its whole window, starting from the
        // decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OriginSelectChatGroupActivity_ViewBinding(OriginSelectChatGroupActivity target, View source) {

        this.target = target;

        View view;
        target.llSelectAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_select_all, "field 'llSelectAll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, R.id.tvSubAction, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        // Clicks are debounced and then passed on with the clicked view, so onClicks has to tell
        // the finish action from the back button by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.rvChatgroupList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_chatgroupList, "field 'rvChatgroupList'", RecyclerView.class);
        target.etSearchchatgroup = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_searchchatgroup, "field 'etSearchchatgroup'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.noGroups = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_groups, "field 'noGroups'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, me.jessyan.art.R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The check box id comes from the rc R class, while the select-all row above uses the
        // app's R class.
        target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OriginSelectChatGroupActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llSelectAll = null;
        target.tvFinish = null;
        target.rvChatgroupList = null;
        target.etSearchchatgroup = null;
        target.ivClear = null;
        target.noGroups = null;
        target.tvTitle = null;
        target.toolbarBack = null;
        target.cbAllSelect = null;

        // Removing the listeners drops these views' reference to the activity, which each
        // anonymous listener holds through target.
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
