/*
 * Binds the file-list row holder's seven view fields to children of the row view passed in, and
 * nulls them again in unbind. Every field uses a required, type-checked lookup, so a row layout
 * without one of these ids or with a view of another type fails at binding time. No click
 * listeners are wired here; the holder attaches its own listeners when it binds data. unbind may
 * run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DesktopFileListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DesktopFileListItemAdapter.ViewHolder target;

  @UiThread
  public DesktopFileListItemAdapter$ViewHolder_ViewBinding(
      DesktopFileListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // The icon, the two share markers and ivDraw are ImageViews. The title and info lines are
    // TextViews, and cbSelect is the checkbox used in manage mode.
    target.icon = Utils.findRequiredViewAsType(source, R.id.cloud_account_listitem_icon, "field 'icon'", ImageView.class);
    target.shareSendView = Utils.findRequiredViewAsType(source, R.id.share_send, "field 'shareSendView'", ImageView.class);
    target.shareReceiveView = Utils.findRequiredViewAsType(source, R.id.share_receive, "field 'shareReceiveView'", ImageView.class);
    target.ivDraw = Utils.findRequiredViewAsType(source, R.id.iv_draw, "field 'ivDraw'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_txt, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_info, "field 'info'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopFileListItemAdapter.ViewHolder target = this.target;
    // Calling unbind again throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.shareSendView = null;
    target.shareReceiveView = null;
    target.ivDraw = null;
    target.title = null;
    target.info = null;
    target.cbSelect = null;
  }
}
