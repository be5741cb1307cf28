/*
 * Holds ButterKnife view bindings for MailSendHolder. The constructor looks up each id in the row
 * view and stores the cast view in the holder field of the same name. unbind clears them.
 * Utils.findRequiredViewAsType fails with an error that names the field if a view is missing or
 * has the wrong type.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;

import zenmeto.cn.powerbabe.mail.R;

public class MailSendHolder_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until the first unbind, and unbind uses null here as
   * its already-cleared flag.
   */
  private MailSendHolder target;

  @UiThread
  public MailSendHolder_ViewBinding(MailSendHolder target, View source) {
    this.target = target;

    // These lookups run on the UI thread, and each writes straight into a package-visible field of
    // the holder. This is why those fields cannot be private.
    target.sendmailTvName = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_name, "field 'sendmailTvName'", TextView.class);
    target.sendmailTvTime = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_time, "field 'sendmailTvTime'", TextView.class);
    target.sendmailIvFj = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_fj, "field 'sendmailIvFj'", ImageView.class);
    target.sendmailTvContent = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_content, "field 'sendmailTvContent'", TextView.class);
    target.sendmailIvErrorred = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_errorred, "field 'sendmailIvErrorred'", ImageView.class);
    target.sendmailIvErrorcontent = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_errorcontent, "field 'sendmailIvErrorcontent'", TextView.class);
    target.sendmailPbPro = Utils.findRequiredViewAsType(source, R.id.sendmail_pb_pro, "field 'sendmailPbPro'", ProgressBar.class);
    target.sendmailLlCancel = Utils.findRequiredViewAsType(source, R.id.sendmail_ll_cancel, "field 'sendmailLlCancel'", LinearLayout.class);
    target.sendmail_ll_sending = Utils.findRequiredViewAsType(source, R.id.sendmail_ll_sending, "field 'sendmail_ll_sending'", LinearLayout.class);
    target.sendmail_iv_header = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_header, "field 'sendmail_iv_header'", SuperTextView.class);
    target.sendmail_iv_cancel = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_cancel, "field 'sendmail_iv_cancel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSendHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, while the local copy is still used to null each view
    // reference.
    this.target = null;

    // Nulling each view leaves the holder with no references into the row's layout.
    target.sendmailTvName = null;
    target.sendmailTvTime = null;
    target.sendmailIvFj = null;
    target.sendmailTvContent = null;
    target.sendmailIvErrorred = null;
    target.sendmailIvErrorcontent = null;
    target.sendmailPbPro = null;
    target.sendmailLlCancel = null;
    target.sendmail_ll_sending = null;
    target.sendmail_iv_header = null;
    target.sendmail_iv_cancel = null;
  }
}
