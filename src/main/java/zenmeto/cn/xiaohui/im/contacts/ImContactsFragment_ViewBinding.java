/*
 * Connects an ImContactsFragment to its inflated views. The constructor fills six view fields of
 * the fragment and gives three rows debounced click listeners that all forward to the fragment's
 * onClick; unbind undoes both. Construct it after the layout exists, and call unbind only once,
 * since a second call throws.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.rc.R;

public class ImContactsFragment_ViewBinding implements Unbinder {
    private ImContactsFragment target;

    /**
     * The three row views are kept only so that unbind can detach their listeners.
     */
    private View groupRowView;

    private View customerServiceRowView;

    private View llUserTagsRowView;

    @UiThread
    public ImContactsFragment_ViewBinding(ImContactsFragment target, View source) {

        this.target = target;

        View view;
        // Butter Knife's findRequiredView throws if source lacks the id, and the quoted text names
        // the field in that error.
        target.toolBarBack = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolBarBack'");
        target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The AsType form also casts the view, and fails if the found view is not of the given
        // class.
        target.clPublicVersionGuide = Utils.findRequiredViewAsType(source, R.id.clPublicVersionGuide, "field 'clPublicVersionGuide'", SmartRefreshLayout.class);
        target.rlContactContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rlContactContainer, "field 'rlContactContainer'", RelativeLayout.class);
        target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
        target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
        // view is reused for each row and copied into that row's field before the next lookup
        // replaces it.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_row, "method 'onClick'");
        groupRowView = view;
        // Debouncing drops a click that follows another before the reset posted to the main thread
        // runs, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three rows share onClick, which must tell them apart by the clicked view's
                // id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.customer_service_row, "method 'onClick'");
        customerServiceRowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_user_tags_row, "method 'onClick'");
        llUserTagsRowView = view;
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
        ImContactsFragment target = this.target;
        // The first unbind nulled target, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields lets the view tree be freed while the fragment lives on.
        target.toolBarBack = null;
        target.toolbar = null;
        target.clPublicVersionGuide = null;
        target.rlContactContainer = null;
        target.letterIndexView = null;
        target.rvMemberList = null;

        // Each anonymous listener captures target, so it is removed to stop the views from keeping
        // the fragment reachable.
        groupRowView.setOnClickListener(null);
        groupRowView = null;
        customerServiceRowView.setOnClickListener(null);
        customerServiceRowView = null;
        llUserTagsRowView.setOnClickListener(null);
        llUserTagsRowView = null;
    }
}
