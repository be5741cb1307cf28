/*
 * Connects a BaseAddAssociateDomainActivity to its layout with ButterKnife. The constructor looks
 * up each view by resource id and stores it in the activity's fields. Clicks on the account-login
 * text, the submit button and the send-code button are routed to the activity's single onClicks
 * method. unbind undoes this work by clearing those fields and removing the listeners, so the
 * activity no longer holds the views. Binding runs on the UI thread once the layout is in place,
 * and unbind may be called only once per binding.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BaseAddAssociateDomainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone, which is how a second unbind is caught.
   */
  private BaseAddAssociateDomainActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * activity's own fields have been nulled; sendCodeBtnView, for instance, is the same object as
   * target.tvSendCode.
   */
  private View tvAccountLoginView;
  private View submitBtnView;
  private View sendCodeBtnView;

  @UiThread
  public BaseAddAssociateDomainActivity_ViewBinding(BaseAddAssociateDomainActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseAddAssociateDomainActivity_ViewBinding(final BaseAddAssociateDomainActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, quoting the description string, when the
    // id is absent or the view has another type. A layout without company_domain therefore stops
    // binding at this line.
    target.domainInput = Utils.findRequiredViewAsType(source, R.id.company_domain, "field 'domainInput'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'etMobile'", EditText.class);
    // The code and password ids are read from zenmeto.cn.xiaohui.rc.R rather than this package's
    // R.
    target.captchaInput = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etCode, "field 'captchaInput'", EditText.class);
    target.liPwd = Utils.findRequiredViewAsType(source, R.id.li_pwd, "field 'liPwd'", LinearLayout.class);
    target.liInputDomain = Utils.findRequiredViewAsType(source, R.id.li_input_domain, "field 'liInputDomain'", LinearLayout.class);
    target.liInputMobile = Utils.findRequiredViewAsType(source, R.id.li_input_mobile, "field 'liInputMobile'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etPwd, "field 'etPwd'", EditText.class);
    target.liVerificationCode = Utils.findRequiredViewAsType(source, R.id.li_verificationCode, "field 'liVerificationCode'", LinearLayout.class);
    // For clickable views the plain view is found first and then cast for the field. The same
    // object both fills the field and receives the listener that forwards to onClicks.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'tvAccontLogin' and method 'onClicks'");
    target.tvAccontLogin = Utils.castView(view, R.id.tv_account_login, "field 'tvAccontLogin'", TextView.class);
    tvAccountLoginView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step has run on
    // the main thread, so a burst of taps reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_submit_btn, "field 'submitBtn' and method 'onClicks'");
    target.submitBtn = Utils.castView(view, R.id.login_submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // li_bottom is optional: when the layout lacks it, liBotton is left null instead of failing,
    // so activity code using it has to allow for null.
    target.liBotton = Utils.findOptionalViewAsType(source, R.id.li_bottom, "field 'liBotton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.send_code_btn, "field 'tvSendCode' and method 'onClicks'");
    target.tvSendCode = Utils.castView(view, R.id.send_code_btn, "field 'tvSendCode'", TextView.class);
    sendCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent = Utils.findRequiredViewAsType(source, R.id.tv_protocal_content, "field 'tvProtoContent'", TextView.class);
    target.tvPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvPhoneError'", TextView.class);
    target.tvVerificationError = Utils.findRequiredViewAsType(source, R.id.tvVerificationError, "field 'tvVerificationError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAddAssociateDomainActivity target = this.target;
    // Because target is checked and then set to null first, a second unbind throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.domainInput = null;
    target.etMobile = null;
    target.captchaInput = null;
    target.liPwd = null;
    target.liInputDomain = null;
    target.liInputMobile = null;
    target.etPwd = null;
    target.liVerificationCode = null;
    target.tvAccontLogin = null;
    target.submitBtn = null;
    target.liBotton = null;
    target.tvSendCode = null;
    target.mCheckBox = null;
    target.tvProtoContent = null;
    target.tvPhoneError = null;
    target.tvVerificationError = null;

    // Listeners are removed through the saved views, since the activity fields that pointed at
    // them were nulled just above.
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    sendCodeBtnView.setOnClickListener(null);
    sendCodeBtnView = null;
  }
}
