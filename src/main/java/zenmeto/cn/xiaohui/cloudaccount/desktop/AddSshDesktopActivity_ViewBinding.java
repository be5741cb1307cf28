/*
 * Binds AddSshDesktopActivity's form, toolbar and title views from the given root, which by
 * default is the window's decor view. Both toolbar buttons are wired to initBind through
 * DebouncingOnClickListener. The two clickable views are also kept in this binder, so unbind can
 * detach their listeners after clearing the activity's fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddSshDesktopActivity_ViewBinding implements Unbinder {
  private AddSshDesktopActivity target;

  /**
   * Kept only so unbind can remove the click listener after the activity's own save field has been
   * nulled.
   */
  private View saveView;

  private View backView;

  @UiThread
  public AddSshDesktopActivity_ViewBinding(AddSshDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSshDesktopActivity_ViewBinding(AddSshDesktopActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.ssh_name, "field 'name'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ssh_ip, "field 'ip'", TextView.class);
    target.port = Utils.findRequiredViewAsType(source, R.id.ssh_port, "field 'port'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.ssh_username, "field 'username'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.ssh_password, "field 'password'", TextView.class);
    // The finish button is both the activity's save field and a click target, so one lookup serves
    // both.
    View view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish, "field 'save' and method 'initBind'");
    target.save = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    // The back button has no field in the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'initBind'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSshDesktopActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ip = null;
    target.port = null;
    target.username = null;
    target.password = null;
    target.save = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
