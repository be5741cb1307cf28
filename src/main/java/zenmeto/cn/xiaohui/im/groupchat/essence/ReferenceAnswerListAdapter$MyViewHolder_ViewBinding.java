/*
 * Binds the five views of a ReferenceAnswerListAdapter row into its MyViewHolder fields, and
 * clears them again on unbind.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReferenceAnswerListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ReferenceAnswerListAdapter.MyViewHolder target;

  /**
   * Each lookup requires the view to exist under source. The head image id comes from the app's R
   * class, and the four text ids come from the rc module's R class.
   */
  @UiThread
  public ReferenceAnswerListAdapter$MyViewHolder_ViewBinding(
      ReferenceAnswerListAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvId, "field 'tvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferenceAnswerListAdapter.MyViewHolder target = this.target;
    // A second unbind throws because the first set target to null; the holder fields then stay
    // null until a new binding is made.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvId = null;
  }
}
