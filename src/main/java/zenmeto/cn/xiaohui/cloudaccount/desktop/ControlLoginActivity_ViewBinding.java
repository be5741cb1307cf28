/*
 * Fills ControlLoginActivity's annotated view fields from a root view and clears them again on
 * unbind. Each lookup is required and type-checked, so a missing id or a view of another class
 * throws IllegalStateException while binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class ControlLoginActivity_ViewBinding implements Unbinder {
  private ControlLoginActivity target;

  @UiThread
  public ControlLoginActivity_ViewBinding(ControlLoginActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlLoginActivity_ViewBinding(ControlLoginActivity target, View source) {
    this.target = target;

    // R here is zenmeto.cn.xiaohui.rc.R; ids from other modules are fully qualified.
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // The description string only names the field in the exception message when the lookup fails.
    target.title = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails fast with
    // IllegalStateException instead of touching a released activity.
    this.target = null;

    target.toolbarBack = null;
    target.title = null;
    target.toolbar = null;
    target.tvLogin = null;
    target.tvRemark = null;
  }
}
