/*
 * Binds the five views of one onlooker list row to the holder's fields by id, failing at once if
 * any view is missing or has the wrong type, and clears those fields again on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnLookerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OnLookerListAdapter.ViewHolder target;

  @UiThread
  public OnLookerListAdapter$ViewHolder_ViewBinding(OnLookerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivLooPic = Utils.findRequiredViewAsType(source, R.id.iv_looPic, "field 'ivLooPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDomainName = Utils.findRequiredViewAsType(source, R.id.tv_domainName, "field 'tvDomainName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnLookerListAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once, because target is nulled on the first call; a second
    // unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLooPic = null;
    target.tvTitle = null;
    target.tvDomainName = null;
    target.tvState = null;
    target.cbSelect = null;
  }
}
