/*
 * Looks up the login screen's views in the activity's view tree, stores them in the activity's
 * fields, and sends clicks on the cancel, close and login views to the activity's single onClick.
 * The constructor must run after the layout is inflated, because every lookup is required and
 * fails if its id is not found. unbind reverses all of it and can succeed only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class LoginH5XiaoHuiActivity_ViewBinding implements Unbinder {
  private LoginH5XiaoHuiActivity target;

  private View view7f090137;

  private View view7f090228;

  private View view7f090903;

  @UiThread
  public LoginH5XiaoHuiActivity_ViewBinding(LoginH5XiaoHuiActivity target) {
    // Searches from the window's decor view, so the whole content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginH5XiaoHuiActivity_ViewBinding(final LoginH5XiaoHuiActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onClick'");
    target.vCancel = view;
    view7f090137 = view;
    // Butter Knife's debouncing listener drops a repeated click until the first has been handled,
    // so a double tap cannot trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
    target.vClose = view;
    view7f090228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lConfirmLayout = Utils.findRequiredViewAsType(source, R.id.confirm_layout, "field 'lConfirmLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLoginhint = Utils.findRequiredViewAsType(source, R.id.tv_loginhint, "field 'tvLoginhint'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The login view has a click handler but no field, so only the reference kept here lets unbind
    // detach its listener later.
    view = Utils.findRequiredView(source, R.id.login, "method 'onClick'");
    view7f090903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginH5XiaoHuiActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null){ throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.vCancel = null;
    target.vClose = null;
    target.lConfirmLayout = null;
    target.tvTitle = null;
    target.tvLoginhint = null;
    target.cbCheck = null;

    // The anonymous listeners capture the activity, so they are detached here to stop the views
    // from keeping it reachable.
    view7f090137.setOnClickListener(null);
    view7f090137 = null;
    view7f090228.setOnClickListener(null);
    view7f090228 = null;
    view7f090903.setOnClickListener(null);
    view7f090903 = null;
  }
}
