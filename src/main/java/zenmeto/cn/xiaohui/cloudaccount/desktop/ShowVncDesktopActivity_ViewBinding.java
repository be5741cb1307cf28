/*
 * Binds ShowVncDesktopActivity's annotated view fields to views found under a given root and wires
 * three clickable views to its initBind method. The constructor looks up and casts every view by
 * id, so the layout must already be in place. A missing or wrongly typed view fails at bind time,
 * and the message names the field. References to the three clicked views are kept so unbind can
 * remove their listeners. unbind then clears every field it set, and the binder cannot be used
 * again.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ShowVncDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as released.
   */
  private ShowVncDesktopActivity target;

  /**
   * Holds the login button so unbind can detach its listener.
   */
  private View view2131298565;

  /**
   * Holds the more icon so unbind can detach its listener.
   */
  private View view2131297980;

  /**
   * Holds the toolbar back view, which has no field on the target and is tracked only here.
   */
  private View view2131299838;

  @UiThread
  public ShowVncDesktopActivity_ViewBinding(ShowVncDesktopActivity target) {
    // Uses the window's decor view as the search root, so it must be called after setContentView
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowVncDesktopActivity_ViewBinding(final ShowVncDesktopActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.detailNormal = Utils.findRequiredViewAsType(source, R.id.ssh_detail_normal, "field 'detailNormal'", LinearLayout.class);
    target.vncTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'vncTitle'", TextView.class);
    target.vncName = Utils.findRequiredViewAsType(source, R.id.ssh_name_value, "field 'vncName'", TextView.class);
    target.sshIP = Utils.findRequiredViewAsType(source, R.id.ssh_ip_value, "field 'sshIP'", TextView.class);
    target.vncPort = Utils.findRequiredViewAsType(source, R.id.ssh_port_value, "field 'vncPort'", TextView.class);
    target.liUserName = Utils.findRequiredViewAsType(source, R.id.li_userName, "field 'liUserName'", LinearLayout.class);
    target.vncPassword = Utils.findRequiredViewAsType(source, R.id.ssh_password_value, "field 'vncPassword'", TextView.class);
    target.detailShared = Utils.findRequiredViewAsType(source, R.id.ssh_detail_shared, "field 'detailShared'", LinearLayout.class);
    target.vncNameShare = Utils.findRequiredViewAsType(source, R.id.ssh_name_share_value, "field 'vncNameShare'", TextView.class);
    target.vncFrom = Utils.findRequiredViewAsType(source, R.id.ssh_from_value, "field 'vncFrom'", TextView.class);
    target.vncValidUntil = Utils.findRequiredViewAsType(source, R.id.ssh_valid_until_value, "field 'vncValidUntil'", TextView.class);
    target.vncRemark = Utils.findRequiredViewAsType(source, R.id.desktop_share_remark, "field 'vncRemark'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    target.liHint = Utils.findRequiredViewAsType(source, R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.liUtil = Utils.findRequiredViewAsType(source, R.id.li_util, "field 'liUtil'", LinearLayout.class);
    target.tvSecondShare = Utils.findRequiredViewAsType(source, R.id.tv_isSecondShare, "field 'tvSecondShare'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
    // For views that also get a click handler, the view is found once, cast for the field, and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'tvLogin' and method 'initBind'");
    target.tvLogin = Utils.castView(view, R.id.login_btn, "field 'tvLogin'", TextView.class);
    view2131298565 = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap calls initBind once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'initBind'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    view2131297980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    // The back arrow is bound for clicks only; no target field receives it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'initBind'");
    view2131299838 = view;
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
    ShowVncDesktopActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.detailNormal = null;
    target.vncTitle = null;
    target.vncName = null;
    target.sshIP = null;
    target.vncPort = null;
    target.liUserName = null;
    target.vncPassword = null;
    target.detailShared = null;
    target.vncNameShare = null;
    target.vncFrom = null;
    target.vncValidUntil = null;
    target.vncRemark = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.ivHint = null;
    target.liUtil = null;
    target.tvSecondShare = null;
    target.tvPwdTitle = null;
    target.tvLogin = null;
    target.llbgTab = null;
    target.ivMore = null;

    // Listeners are removed so the views stop referencing the activity through the anonymous
    // listeners, which capture target.
    view2131298565.setOnClickListener(null);
    view2131298565 = null;
    view2131297980.setOnClickListener(null);
    view2131297980 = null;
    view2131299838.setOnClickListener(null);
    view2131299838 = null;
  }
}
