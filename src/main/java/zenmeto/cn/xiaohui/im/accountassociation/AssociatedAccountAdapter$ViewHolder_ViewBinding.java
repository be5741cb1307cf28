/*
 * Wires a ViewHolder's view fields to the child views of an inflated account row, and later clears
 * them. The constructor looks up each of eleven ids in the source view and fails if any is
 * missing. unbind nulls the same eleven fields and drops its own target reference, so a second
 * call throws instead of silently doing nothing.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AssociatedAccountAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here as its "already
   * cleared" marker.
   */
  private AssociatedAccountAdapter.ViewHolder target;

  @UiThread
  public AssociatedAccountAdapter$ViewHolder_ViewBinding(AssociatedAccountAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // in that error message.
    target.backGroundView = Utils.findRequiredView(source, R.id.viewBackground, "field 'backGroundView'");
    target.vUserItem = Utils.findRequiredView(source, R.id.user_item, "field 'vUserItem'");
    // The AsType variant also casts the found view, failing if the view is not of the given class.
    target.vAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'vAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'tvNickname'", TextView.class);
    target.tvXiaohuiId = Utils.findRequiredViewAsType(source, R.id.xiaohui_id, "field 'tvXiaohuiId'", TextView.class);
    target.idMask = Utils.findRequiredView(source, R.id.idMask, "field 'idMask'");
    target.tv_account_default = Utils.findRequiredViewAsType(source, R.id.tv_account_default, "field 'tv_account_default'", TextView.class);
    target.iv_current_account = Utils.findRequiredViewAsType(source, R.id.iv_current_account, "field 'iv_current_account'", ImageView.class);
    target.iv_drag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'iv_drag'", ImageView.class);
    target.ivLeftSelect = Utils.findRequiredViewAsType(source, R.id.ivLeftSelect, "field 'ivLeftSelect'", ImageView.class);
    // This id comes from the zenmeto.cn.xiaohui.rc R class rather than this module's R, matching
    // the @BindView on the holder field.
    target.cbCheck = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cbCheck, "field 'cbCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedAccountAdapter.ViewHolder target = this.target;
    // A second unbind lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the row's views so the holder does not keep them alive after
    // unbinding.
    target.backGroundView = null;
    target.vUserItem = null;
    target.vAvatar = null;
    target.tvNickname = null;
    target.tvXiaohuiId = null;
    target.idMask = null;
    target.tv_account_default = null;
    target.iv_current_account = null;
    target.iv_drag = null;
    target.ivLeftSelect = null;
    target.cbCheck = null;
  }
}
