/*
 * Finds the group icon and group name views in one row of the group chat list and stores them in
 * the ViewHolder's fields. ButterKnife.bind in that holder's constructor looks this class up by
 * its name. unbind clears both fields and throws if it is called twice.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class SelectGroupChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectGroupChatAdapter.ViewHolder target;

  @UiThread
  public SelectGroupChatAdapter$ViewHolder_ViewBinding(SelectGroupChatAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks the id or if the view found there is not of the expected
    // type.
    target.ivGroupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'ivGroupIcon'", SImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'tvGroupName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupChatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call fail at the check above.
    this.target = null;

    target.ivGroupIcon = null;
    target.tvGroupName = null;
  }
}
