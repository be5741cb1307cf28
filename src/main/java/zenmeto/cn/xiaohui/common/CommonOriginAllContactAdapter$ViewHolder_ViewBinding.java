/*
 * Wires the five row views of a contact list item into a CommonOriginAllContactAdapter.ViewHolder
 * by resource id: letter header, checkbox, avatar, name and position. unbind clears those same
 * fields so the views can be released.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CommonOriginAllContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonOriginAllContactAdapter.ViewHolder target;

  @UiThread
  public CommonOriginAllContactAdapter$ViewHolder_ViewBinding(
      CommonOriginAllContactAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. If any of the five ids is missing from the inflated layout,
    // binding fails here instead of leaving a null field.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.tvLetter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tvMemberName, "field 'username'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'position'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonOriginAllContactAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
    target.position = null;
  }
}
