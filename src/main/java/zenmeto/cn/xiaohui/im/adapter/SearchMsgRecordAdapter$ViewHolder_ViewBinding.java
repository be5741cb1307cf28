/*
 * Wires the four views of a search-result row into a SearchMsgRecordAdapter.ViewHolder and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor creates this binding.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

/**
 * Binds the search row's avatar, name, time and text views by id. findRequiredViewAsType throws
 * when a view is missing or has another type.
 */
public class SearchMsgRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchMsgRecordAdapter.ViewHolder target;

  @UiThread
  public SearchMsgRecordAdapter$ViewHolder_ViewBinding(SearchMsgRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field names appear only in the exception message when a view is missing or has
    // the wrong type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMsgRecordAdapter.ViewHolder target = this.target;
    // A second unbind fails instead of silently doing nothing, because the first one cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder drop its references to the row's views.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
  }
}
