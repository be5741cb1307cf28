/*
 * Fills SearchCardRecordFragment's rvSearchCard and emptyView from a view tree by id, and clears
 * them again on unbind.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchCardRecordFragment_ViewBinding implements Unbinder {
    private SearchCardRecordFragment target;

    @UiThread
    public SearchCardRecordFragment_ViewBinding(SearchCardRecordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has another type.
        target.rvSearchCard = Utils.findRequiredViewAsType(source, R.id.rv_search_card, "field 'rvSearchCard'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchCardRecordFragment target = this.target;
        // A second unbind throws, because the first call drops the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvSearchCard = null;
        target.emptyView = null;
    }
}
