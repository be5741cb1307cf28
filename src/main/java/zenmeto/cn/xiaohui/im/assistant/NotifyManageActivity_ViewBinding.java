/*
 * Connects NotifyManageActivity's fields and its back-button click to its layout. Unlike the
 * assistant binding, every field lookup is optional: a missing id leaves the field null instead of
 * throwing. The three row fields use plain findViewById with no type check. Only the back view is
 * required and clickable, and unbind can be called only once.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvalor.xhcommonlib.widget.SettingSwitch;

import me.jessyan.art.R;

public final class NotifyManageActivity_ViewBinding implements Unbinder {
  private NotifyManageActivity target;

  private View llBackView;

  @UiThread
  public NotifyManageActivity_ViewBinding(NotifyManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyManageActivity_ViewBinding(NotifyManageActivity target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is absent but still checks the type when the
    // view exists.
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.switch_im_notify_login_error_enable = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_login_error_enable, "field 'switch_im_notify_login_error_enable'", SettingSwitch.class);
    target.switch_im_notify_meeting_enable = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_meeting_enable, "field 'switch_im_notify_meeting_enable'", SettingSwitch.class);
    target.switch_im_notify_announcement_enable = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_announcement_enable, "field 'switch_im_notify_announcement_enable'", SettingSwitch.class);
    target.switch_im_notify_trading_record_enable = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_trading_record_enable, "field 'switch_im_notify_trading_record_enable'", SettingSwitch.class);
    target.switch_im_notify_remote_login_enable = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_remote_login_enable, "field 'switch_im_notify_remote_login_enable'", SettingSwitch.class);
    // Generic findViewById takes its type from the field and performs no type check, so a wrong
    // view type fails only when the value is assigned or used.
    target.rl_notify_manage_announcement = source.findViewById(zenmeto.cn.xiaohui.R.id.rl_notify_manage_announcement);
    target.rl_notify_manage_trading = source.findViewById(zenmeto.cn.xiaohui.R.id.rl_notify_manage_trading);
    target.rl_notify_manage_remote_login = source.findViewById(zenmeto.cn.xiaohui.R.id.rl_notify_manage_remote_login);
    // The only required lookup: a layout without the back view throws here.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyManageActivity target = this.target;
    // Same once-only guard as the other bindings: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.switch_im_notify_login_error_enable = null;
    target.switch_im_notify_meeting_enable = null;
    target.switch_im_notify_announcement_enable = null;
    target.switch_im_notify_trading_record_enable = null;
    target.switch_im_notify_remote_login_enable = null;
    target.rl_notify_manage_announcement = null;
    target.rl_notify_manage_trading = null;
    target.rl_notify_manage_remote_login = null;

    // Detaching the listener drops its reference to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
