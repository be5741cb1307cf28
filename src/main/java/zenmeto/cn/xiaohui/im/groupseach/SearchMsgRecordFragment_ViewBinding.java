/*
 * Binds the message-search fragment's seven annotated view fields by looking up each id in the
 * given view, and clears them in unbind. Every lookup is required, so a missing id fails with an
 * exception during binding. The typed lookups also check the view class, while layoutContent and
 * tvLoading are taken as plain View. unbind clears its target reference before nulling the fields,
 * so a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchMsgRecordFragment_ViewBinding implements Unbinder {
  private SearchMsgRecordFragment target;

  @UiThread
  public SearchMsgRecordFragment_ViewBinding(SearchMsgRecordFragment target, View source) {
    this.target = target;

    // source is the fragment's inflated layout passed to ButterKnife.bind; the same source serves
    // all seven lookups.
    target.rvRecordDetailList = Utils.findRequiredViewAsType(source, R.id.rvRecordDetailList, "field 'rvRecordDetailList'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
    target.notDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'notDataView'", LinearLayout.class);
    // tvLoading's id comes from the zenmeto.cn.xiaohui.rc resource class, so the layout must
    // contain a view with that id.
    target.tvLoading = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvLoading, "field 'tvLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMsgRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds any of the bound views, so its methods must not
    // touch them until it is bound again.
    target.rvRecordDetailList = null;
    target.layoutContent = null;
    target.etSearch = null;
    target.ivClear = null;
    target.emptyView = null;
    target.notDataView = null;
    target.tvLoading = null;
  }
}
