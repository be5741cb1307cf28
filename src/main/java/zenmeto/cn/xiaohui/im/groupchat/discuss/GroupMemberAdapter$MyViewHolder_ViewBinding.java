/*
 * Looks up four required views in a member item view, assigns them to the view holder's fields,
 * and clears those fields on unbind. A missing id or a wrong view type throws during the lookup.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class GroupMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GroupMemberAdapter.MyViewHolder target;

  @UiThread
  public GroupMemberAdapter$MyViewHolder_ViewBinding(GroupMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
    target.headTv = Utils.findRequiredViewAsType(source, R.id.headTv, "field 'headTv'", TextView.class);
    target.ivOnline = Utils.findRequiredViewAsType(source, R.id.ivOnline, "field 'ivOnline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberAdapter.MyViewHolder target = this.target;
    // Calling unbind twice throws rather than doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNikeName = null;
    target.headTv = null;
    target.ivOnline = null;
  }
}
