/*
 * Generated ButterKnife binding for a member row. The constructor looks up the avatar, name and
 * tag views by id and assigns them to the holder's fields, and unbind later sets those fields back
 * to null. A missing view fails at bind time, not when the view is first used.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BaseMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BaseMemberAdapter.MyViewHolder target;

  @UiThread
  public BaseMemberAdapter$MyViewHolder_ViewBinding(BaseMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
    target.headTv = Utils.findRequiredViewAsType(source, R.id.headTv, "field 'headTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMemberAdapter.MyViewHolder target = this.target;
    // Unbinding is allowed only once. The target reference is cleared first, so a second call
    // throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNikeName = null;
    target.headTv = null;
  }
}
