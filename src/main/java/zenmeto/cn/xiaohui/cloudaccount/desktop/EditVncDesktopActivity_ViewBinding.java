/*
 * Binds the nine @BindView fields of EditVncDesktopActivity to views and clears them on unbind.
 * Ids come from two resource classes: the imported rc R for the toolbar views, and the fully
 * qualified app R for the form views. The one-argument constructor searches the window's decor
 * view.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class EditVncDesktopActivity_ViewBinding implements Unbinder {
  private EditVncDesktopActivity target;

  @UiThread
  public EditVncDesktopActivity_ViewBinding(EditVncDesktopActivity target) {
    // Needs setContentView to have run first, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditVncDesktopActivity_ViewBinding(EditVncDesktopActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or has a different view type, naming
    // the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
    target.vncName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name, "field 'vncName'", TextView.class);
    target.vncIP = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip, "field 'vncIP'", TextView.class);
    target.vncPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port, "field 'vncPort'", TextView.class);
    // The user-name row is bound as a LinearLayout because the activity only changes its
    // visibility.
    target.vncUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_userName, "field 'vncUsername'", LinearLayout.class);
    target.vncPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password, "field 'vncPassword'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
    target.tvPwdStar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_password_star, "field 'tvPwdStar'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVncDesktopActivity target = this.target;
    // unbind can run only once; the target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.title = null;
    target.vncName = null;
    target.vncIP = null;
    target.vncPort = null;
    target.vncUsername = null;
    target.vncPassword = null;
    target.tvPwdTitle = null;
    target.tvPwdStar = null;
    target.llbgTab = null;
  }
}
