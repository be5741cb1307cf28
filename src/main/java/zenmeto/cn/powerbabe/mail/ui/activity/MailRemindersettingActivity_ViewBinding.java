package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Connects the settings activity's two switches and back button to views found under a root view.
 * Clicks on the back button go through a DebouncingOnClickListener to onViewClicked. unbind clears
 * those fields and removes the listener. It works once; a second call throws IllegalStateException
 * because target is already null.
 */
public class MailRemindersettingActivity_ViewBinding implements Unbinder {
  private MailRemindersettingActivity target;

  private View mailsettingToolbarBack;

  @UiThread
  public MailRemindersettingActivity_ViewBinding(MailRemindersettingActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailRemindersettingActivity_ViewBinding(final MailRemindersettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup throws if the id is missing or the view is not a Switch. The
    // string names the field in that error.
    target.mailsetting_st_newmail = Utils.findRequiredViewAsType(source, R.id.mailsetting_st_newmail, "field 'mailsetting_st_newmail'", Switch.class);
    target.mailsetting_st_onlycollectmail = Utils.findRequiredViewAsType(source, R.id.mailsetting_st_onlycollectmail, "field 'mailsetting_st_onlycollectmail'", Switch.class);
    view = Utils.findRequiredView(source, R.id.mailsetting_toolbar_back, "method 'onViewClicked'");
    mailsettingToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailRemindersettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailsetting_st_newmail = null;
    target.mailsetting_st_onlycollectmail = null;

    // The listener is removed so the view stops holding a reference to the activity.
    mailsettingToolbarBack.setOnClickListener(null);
    mailsettingToolbarBack = null;
  }
}
