/*
 * Connects the two views of a GroupSearchAdapter.ViewHolder to its fields by resource id. Each
 * lookup throws if the view is missing or has the wrong type. unbind nulls both fields, and it may
 * run only once per binding.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class GroupSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupSearchAdapter.ViewHolder target;

  @UiThread
  public GroupSearchAdapter$ViewHolder_ViewBinding(GroupSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.conversationIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conversationIcon'", SImageView.class);
    target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tv_chatName, "field 'tvChatName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conversationIcon = null;
    target.tvChatName = null;
  }
}
