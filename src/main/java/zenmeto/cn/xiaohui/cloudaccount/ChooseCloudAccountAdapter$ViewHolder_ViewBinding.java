/*
 * Connects a ChooseCloudAccountAdapter.ViewHolder to its item layout. The constructor finds each
 * view by id and stores it in the matching holder field, and unbind releases them. unbind may be
 * called only once: the target reference is cleared first, so a second call throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ChooseCloudAccountAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseCloudAccountAdapter.ViewHolder target;

  @UiThread
  public ChooseCloudAccountAdapter$ViewHolder_ViewBinding(ChooseCloudAccountAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout lacks the id or the view has another type; the
    // quoted field name is used in that error message.
    target.vIcon = Utils.findRequiredViewAsType(source, R.id.cloud_account_listitem_icon, "field 'vIcon'", ImageView.class);
    target.subIconView = Utils.findRequiredViewAsType(source, R.id.ivCloudSubLogo, "field 'subIconView'", ImageView.class);
    target.vShareSend = Utils.findRequiredViewAsType(source, R.id.share_send, "field 'vShareSend'", ImageView.class);
    target.vShareReceive = Utils.findRequiredViewAsType(source, R.id.share_receive, "field 'vShareReceive'", ImageView.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_txt, "field 'vText'", TextView.class);
    target.vInfo = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_info, "field 'vInfo'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.tvAccountType, "field 'typeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCloudAccountAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check above catch a repeated unbind.
    this.target = null;

    target.vIcon = null;
    target.subIconView = null;
    target.vShareSend = null;
    target.vShareReceive = null;
    target.vText = null;
    target.vInfo = null;
    target.typeView = null;
  }
}
