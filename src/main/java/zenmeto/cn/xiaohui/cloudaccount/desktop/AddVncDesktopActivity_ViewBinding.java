/*
 * ButterKnife binding for AddVncDesktopActivity: the constructor looks up each annotated view by
 * id under the given root and writes it into the activity's package-private fields, and unbind
 * clears them again. The one-argument form uses the window's decor view as the root, so it only
 * finds the views once the activity's layout has been set.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddVncDesktopActivity_ViewBinding implements Unbinder {
  private AddVncDesktopActivity target;

  @UiThread
  public AddVncDesktopActivity_ViewBinding(AddVncDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVncDesktopActivity_ViewBinding(AddVncDesktopActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and uses the quoted field name in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.ssh_name, "field 'name'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ssh_ip, "field 'ip'", TextView.class);
    target.port = Utils.findRequiredViewAsType(source, R.id.ssh_port, "field 'port'", TextView.class);
    target.liuserName = Utils.findRequiredViewAsType(source, R.id.li_userName, "field 'liuserName'", LinearLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.ssh_password, "field 'password'", TextView.class);
    target.desktopPasswordStar = Utils.findRequiredViewAsType(source, R.id.desktop_password_star, "field 'desktopPasswordStar'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVncDesktopActivity target = this.target;
    // A second unbind fails fast; target is nulled before the fields, so every later call reaches
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ip = null;
    target.port = null;
    target.liuserName = null;
    target.password = null;
    target.desktopPasswordStar = null;
    target.tvPwdTitle = null;
  }
}
