/*
 * Connects a member-row holder to its views for the see-more member list. The constructor finds
 * the head image, the nickname text and the online-status icon inside the row view and stores them
 * on the holder. unbind clears those fields again. unbind may run only once, and a second call
 * throws.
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

public class SeeMoreMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private SeeMoreMemberAdapter.MyViewHolder target;

  @UiThread
  public SeeMoreMemberAdapter$MyViewHolder_ViewBinding(SeeMoreMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has a different
    // type. A layout change that drops ivHead, tvNikeName or ivOnline therefore fails when the
    // holder is created, not when it is bound.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
    target.ivOnline = Utils.findRequiredViewAsType(source, R.id.ivOnline, "field 'ivOnline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeMoreMemberAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNikeName = null;
    target.ivOnline = null;
  }
}
