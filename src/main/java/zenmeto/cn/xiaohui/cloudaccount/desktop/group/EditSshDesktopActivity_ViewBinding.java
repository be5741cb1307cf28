/*
 * Wires an EditSshDesktopActivity's fields and clicks to its layout: the constructor finds each
 * required view under the given root and stores it on the activity, and unbind releases them. The
 * finish label and the back button both send clicks to target.initBind through a debouncing
 * listener, so initBind tells them apart by the view it receives. The two clickable views are kept
 * in fields so unbind can remove their listeners. unbind can run only once, because a second call
 * finds target null and throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class EditSshDesktopActivity_ViewBinding implements Unbinder {
  private EditSshDesktopActivity target;

  private View view7f0911ef;

  private View view7f090dfe;

  @UiThread
  public EditSshDesktopActivity_ViewBinding(EditSshDesktopActivity target) {
    // This form binds against the window's decor view, so the activity's content view must already
    // be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSshDesktopActivity_ViewBinding(final EditSshDesktopActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing or the view is not a TextView, and
    // names the field in the message. title_txt comes from the rc R class, while the ssh_* ids
    // come from zenmeto.cn.xiaohui.R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
    target.sshName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name, "field 'sshName'", TextView.class);
    target.sshIP = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip, "field 'sshIP'", TextView.class);
    target.sshPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port, "field 'sshPort'", TextView.class);
    target.sshUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_username, "field 'sshUsername'", TextView.class);
    target.sshPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password, "field 'sshPassword'", TextView.class);
    // The view is fetched as a plain View first because it serves both as the field value and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvToolbarFinish' and method 'initBind'");
    target.tvToolbarFinish = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvToolbarFinish'", TextView.class);
    view7f0911ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    // The back button is not stored on the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'initBind'");
    view7f090dfe = view;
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
    // A local copy lets target be nulled first, so a second unbind hits the exception above and
    // does not clear the fields twice.
    EditSshDesktopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sshName = null;
    target.sshIP = null;
    target.sshPort = null;
    target.sshUsername = null;
    target.sshPassword = null;
    target.tvToolbarFinish = null;
    target.llbgTab = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners hold.
    view7f0911ef.setOnClickListener(null);
    view7f0911ef = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
