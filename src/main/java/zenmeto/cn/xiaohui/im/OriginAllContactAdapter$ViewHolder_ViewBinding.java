/*
 * Binds the six child views of one contact row to the matching fields of
 * OriginAllContactAdapter.ViewHolder, and clears them again. The constructor looks up each view by
 * id inside the row's root view and assigns it to the holder, failing at once if a view is missing
 * or has the wrong type. unbind nulls those same fields and drops the holder reference, so it is
 * meant to run once after construction.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class OriginAllContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OriginAllContactAdapter.ViewHolder target;

  @UiThread
  public OriginAllContactAdapter$ViewHolder_ViewBinding(OriginAllContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names the field in its message so a missing or mistyped view in the row layout
    // is reported against that field.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.tvLetter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tvMemberName, "field 'username'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'position'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so any second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
    target.position = null;
    target.tvPhone = null;
  }
}
