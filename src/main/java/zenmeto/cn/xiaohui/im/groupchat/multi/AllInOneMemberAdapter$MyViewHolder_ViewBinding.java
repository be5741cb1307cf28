/*
 * Connects the member view holder's head image and nickname text to the views with matching ids in
 * the item layout, and clears those fields again on unbind.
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

public class AllInOneMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AllInOneMemberAdapter.MyViewHolder target;

  @UiThread
  public AllInOneMemberAdapter$MyViewHolder_ViewBinding(AllInOneMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the layout lacks the id or
    // the view has another type.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllInOneMemberAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNikeName = null;
  }
}
