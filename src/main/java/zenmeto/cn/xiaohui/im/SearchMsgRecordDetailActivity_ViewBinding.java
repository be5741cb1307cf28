/*
 * Binds SearchMsgRecordDetailActivity's search field, tip text, clear icon, cancel text and result
 * list into its fields, and sends clicks on the cancel text to onClicks. Every lookup is required,
 * so a layout missing an id throws while binding. unbind may run only once; it nulls the fields
 * and removes the click listener.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchMsgRecordDetailActivity_ViewBinding implements Unbinder {
    private SearchMsgRecordDetailActivity target;

    private View tvCancelView;

    @UiThread
    public SearchMsgRecordDetailActivity_ViewBinding(SearchMsgRecordDetailActivity target) {
        // With only the activity given, lookups start at its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchMsgRecordDetailActivity_ViewBinding(SearchMsgRecordDetailActivity target, View source) {

        this.target = target;

        View view;
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tvSearchTipText = Utils.findRequiredViewAsType(source, R.id.search_tip_text, "field 'tvSearchTipText'", TextView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        // The tvCancel field takes its id from the xhbase R class, while the click target below is
        // looked up through the app's R class.
        target.tvCancel = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.rvRecordDetailList = Utils.findRequiredViewAsType(source, R.id.rvRecordDetailList, "field 'rvRecordDetailList'", RecyclerView.class);
        // This is only a method binding, so the view is kept here just to detach its listener in
        // unbind.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClicks'");
        tvCancelView = view;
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
        SearchMsgRecordDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.tvSearchTipText = null;
        target.ivClear = null;
        target.tvCancel = null;
        target.rvRecordDetailList = null;

        // Detaching the listener stops the view from keeping the activity reachable through
        // target.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
