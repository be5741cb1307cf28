/*
 * ButterKnife binding for UpcomingTabAdapter.TabViewHolder: the constructor looks up the required
 * tv_tab TextView in the row view and stores it in tvTab, and unbind clears both that field and
 * the held target.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingTabAdapter$TabViewHolder_ViewBinding implements Unbinder {
  private UpcomingTabAdapter.TabViewHolder target;

  @UiThread
  public UpcomingTabAdapter$TabViewHolder_ViewBinding(UpcomingTabAdapter.TabViewHolder target,
      View source) {
    this.target = target;

    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTabAdapter.TabViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTab = null;
  }
}
