/*
 * Fills the three views of a FilterDeskListAdapter.ViewHolder from its item view and clears them
 * again later. The constructor looks each view up by id and type; unbind sets them back to null
 * and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FilterDeskListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilterDeskListAdapter.ViewHolder target;

  @UiThread
  public FilterDeskListAdapter$ViewHolder_ViewBinding(FilterDeskListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and puts the quoted field name in that error.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.cloud_account_listitem_icon, "field 'iconView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_txt, "field 'textView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_info, "field 'infoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDeskListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.textView = null;
    target.infoView = null;
  }
}
