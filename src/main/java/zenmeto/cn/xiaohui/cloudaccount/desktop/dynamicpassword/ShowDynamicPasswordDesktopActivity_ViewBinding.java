/*
 * Connects the dynamic-password desktop activity to its layout. The constructor looks up each view
 * by id, stores it in the activity's fields, and sends taps on the save and cancel views to the
 * activity's onClick. unbind() clears those fields and listeners again. Every lookup is required,
 * so the binding must be created after the activity's content view is set, and unbind() may run
 * only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class ShowDynamicPasswordDesktopActivity_ViewBinding implements Unbinder {
  private ShowDynamicPasswordDesktopActivity target;

  /**
   * Kept only so unbind() can detach the save listener; the activity also holds this view as
   * vSave.
   */
  private View viewToolbarSave;

  /**
   * The cancel view is not stored on the activity, so this field is unbind()'s only handle on it.
   */
  private View viewCancel;

  @UiThread
  public ShowDynamicPasswordDesktopActivity_ViewBinding(ShowDynamicPasswordDesktopActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDynamicPasswordDesktopActivity_ViewBinding(final ShowDynamicPasswordDesktopActivity target,
      View source) {
    this.target = target;

    View view;
    // The toolbar id comes from a library's R class, while the other ids come from the app's own R
    // class. A required lookup that finds nothing throws, and the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'vSave' and method 'onClick'");
    target.vSave = view;
    viewToolbarSave = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // them, so a double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vRow = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.desktop_secret_key_item, "field 'vRow'");
    target.vSpan = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.timer_span, "field 'vSpan'");
    target.etDesktopName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_name, "field 'etDesktopName'", EditText.class);
    target.etDesktopSerialNumber = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_serial_number, "field 'etDesktopSerialNumber'", EditText.class);
    target.etDesktopSecretKey = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_secret_key, "field 'etDesktopSecretKey'", EditText.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.timer, "field 'tvTimer'", TextView.class);
    target.llShareInfo = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_detail_shared, "field 'llShareInfo'", LinearLayout.class);
    target.tvShareFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_shared_from, "field 'tvShareFrom'", TextView.class);
    target.tvShareRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_share_remark, "field 'tvShareRemark'", TextView.class);
    target.tvShareValidUntil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_valid_until, "field 'tvShareValidUntil'", TextView.class);
    target.tvShareSecond = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_isSecondShare, "field 'tvShareSecond'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.cancel, "method 'onClick'");
    viewCancel = view;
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
    ShowDynamicPasswordDesktopActivity target = this.target;
    // A second unbind() fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.toolbar = null;
    target.vSave = null;
    target.vRow = null;
    target.vSpan = null;
    target.etDesktopName = null;
    target.etDesktopSerialNumber = null;
    target.etDesktopSecretKey = null;
    target.tvTimer = null;
    target.llShareInfo = null;
    target.tvShareFrom = null;
    target.tvShareRemark = null;
    target.tvShareValidUntil = null;
    target.tvShareSecond = null;

    // The listeners capture target, so they are removed to stop the views from keeping the
    // activity reachable.
    viewToolbarSave.setOnClickListener(null);
    viewToolbarSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
