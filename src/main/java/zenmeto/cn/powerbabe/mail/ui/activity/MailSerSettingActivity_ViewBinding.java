/*
 * Binds MailSerSettingActivity's view fields to views found under a root view, and routes clicks
 * on the confirm and back views to onViewClicked. The single-argument constructor uses the
 * activity window's decor view as that root. Each required lookup throws if its view is absent or
 * has the wrong type. unbind clears every field it set, detaches both listeners, and throws if it
 * is called a second time.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class MailSerSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private MailSerSettingActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View toolbarSettingView;
  private View toolbarBackView;

  @UiThread
  public MailSerSettingActivity_ViewBinding(MailSerSettingActivity target) {
    // Searches the whole window content for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailSerSettingActivity_ViewBinding(final MailSerSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarSettingimg = Utils.findRequiredViewAsType(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // One lookup serves both the toolbarSetting field and its click listener.
    view = Utils.findRequiredView(source, R.id.toolbar_setting, "field 'toolbarSetting' and method 'onViewClicked'");
    target.toolbarSetting = Utils.castView(view, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    toolbarSettingView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap on confirm
    // forwards only one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.imapEtUser = Utils.findRequiredViewAsType(source, R.id.imap_et_user, "field 'imapEtUser'", EditText.class);
    target.imapEtRecser = Utils.findRequiredViewAsType(source, R.id.imap_et_recser, "field 'imapEtRecser'", EditText.class);
    target.imapEtRecusername = Utils.findRequiredViewAsType(source, R.id.imap_et_recusername, "field 'imapEtRecusername'", EditText.class);
    target.imapEtRecpwd = Utils.findRequiredViewAsType(source, R.id.imap_et_recpwd, "field 'imapEtRecpwd'", EditText.class);
    target.imapEtRecip = Utils.findRequiredViewAsType(source, R.id.imap_et_recip, "field 'imapEtRecip'", EditText.class);
    target.imapEtRecssl = Utils.findRequiredViewAsType(source, R.id.imap_et_recssl, "field 'imapEtRecssl'", Switch.class);
    target.imapEtSendser = Utils.findRequiredViewAsType(source, R.id.imap_et_sendser, "field 'imapEtSendser'", EditText.class);
    target.imapEtSendusername = Utils.findRequiredViewAsType(source, R.id.imap_et_sendusername, "field 'imapEtSendusername'", EditText.class);
    target.imapEtSendpwd = Utils.findRequiredViewAsType(source, R.id.imap_et_sendpwd, "field 'imapEtSendpwd'", EditText.class);
    target.imapEtSendip = Utils.findRequiredViewAsType(source, R.id.imap_et_sendip, "field 'imapEtSendip'", EditText.class);
    target.imapEtSendssl = Utils.findRequiredViewAsType(source, R.id.imap_et_sendssl, "field 'imapEtSendssl'", Switch.class);
    target.sersetting_ll_name = Utils.findRequiredViewAsType(source, R.id.sersetting_ll_name, "field 'sersetting_ll_name'", LoadingLayout.class);
    // The back view gets only a listener and no field, so it is looked up with findRequiredView
    // rather than findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSerSettingActivity target = this.target;
    // A second unbind fails here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even an exception during cleanup still marks the
    // binding as released.
    this.target = null;

    target.toolbarSettingimg = null;
    target.toolbarTitle = null;
    target.toolbarSetting = null;
    target.imapEtUser = null;
    target.imapEtRecser = null;
    target.imapEtRecusername = null;
    target.imapEtRecpwd = null;
    target.imapEtRecip = null;
    target.imapEtRecssl = null;
    target.imapEtSendser = null;
    target.imapEtSendusername = null;
    target.imapEtSendpwd = null;
    target.imapEtSendip = null;
    target.imapEtSendssl = null;
    target.sersetting_ll_name = null;

    // Removing the listeners stops the views from keeping references to the activity after unbind.
    toolbarSettingView.setOnClickListener(null);
    toolbarSettingView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
