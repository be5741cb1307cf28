/*
 * Binds the update, unbind and cancel TextViews of the bind-options bottom dialog to its fields by
 * resource id, failing on a missing or wrongly typed view, and nulls them again on unbind; the
 * cancel id comes from the base library's R class.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ShowDesktopActivity$UpdateBindXZDialog_ViewBinding implements Unbinder {
  private ShowDesktopActivity.UpdateBindXZDialog target;

  @UiThread
  public ShowDesktopActivity$UpdateBindXZDialog_ViewBinding(
      ShowDesktopActivity.UpdateBindXZDialog target, View source) {
    this.target = target;

    target.tvUpdateBind = Utils.findRequiredViewAsType(source, R.id.tv_update_bind, "field 'tvUpdateBind'", TextView.class);
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'tvUnbind'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDesktopActivity.UpdateBindXZDialog target = this.target;
    // A second unbind throws because the first one nulled target; target is cleared before its
    // fields, so the check holds from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateBind = null;
    target.tvUnbind = null;
    target.tvCancel = null;
  }
}
