/*
 * Binds a BaseSimpleAddAssociateDomainActivity to its layout with ButterKnife. It covers a smaller
 * set of views than the non-simple variant and uses ClearEditText for the domain, mobile and code
 * inputs. Clicks on account-login, submit and send-code go to onClicks through debounced
 * listeners. unbind clears the activity's fields and detaches those three listeners, and it may
 * run only once.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.edittext.ClearEditText;
import zenmeto.cn.xiaohui.widget.edittext.EditTextSupportDifferentHintAndText;

public class BaseSimpleAddAssociateDomainActivity_ViewBinding implements Unbinder {
  private BaseSimpleAddAssociateDomainActivity target;

  /**
   * These references let unbind detach listeners after the activity's fields have already been
   * nulled.
   */
  private View tvAccountLoginView;
  private View submitBtnView;
  private View sendCodeBtnView;

  @UiThread
  public BaseSimpleAddAssociateDomainActivity_ViewBinding(
      BaseSimpleAddAssociateDomainActivity target) {
    // Searches from the decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSimpleAddAssociateDomainActivity_ViewBinding(
      final BaseSimpleAddAssociateDomainActivity target, View source) {
    this.target = target;

    View view;
    // The inputs are cast to ClearEditText, so the layout must use that widget for these ids and
    // the activity fields must be able to hold it.
    target.domainInput = Utils.findRequiredViewAsType(source, R.id.company_domain, "field 'domainInput'", ClearEditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'etMobile'", ClearEditText.class);
    target.captchaInput = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etCode, "field 'captchaInput'", ClearEditText.class);
    target.liPwd = Utils.findRequiredViewAsType(source, R.id.li_pwd, "field 'liPwd'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etPwd, "field 'etPwd'", EditTextSupportDifferentHintAndText.class);
    target.liVerificationCode = Utils.findRequiredViewAsType(source, R.id.li_verificationCode, "field 'liVerificationCode'", LinearLayout.class);
    // The view found here serves twice: as the tvAccontLogin field and as the target of the click
    // listener that is removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'tvAccontLogin' and method 'onClicks'");
    target.tvAccontLogin = Utils.castView(view, R.id.tv_account_login, "field 'tvAccontLogin'", TextView.class);
    tvAccountLoginView = view;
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
    // The send_code_btn view is cast to TextView for the field, and its clicks go through onClicks
    // like the other buttons.
    view = Utils.findRequiredView(source, R.id.send_code_btn, "field 'tvSendCode' and method 'onClicks'");
    target.tvSendCode = Utils.castView(view, R.id.send_code_btn, "field 'tvSendCode'", TextView.class);
    sendCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvPhoneError'", TextView.class);
    target.tvVerificationError = Utils.findRequiredViewAsType(source, R.id.tvVerificationError, "field 'tvVerificationError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSimpleAddAssociateDomainActivity target = this.target;
    // Setting target to null first means a second call throws here instead of touching the cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.domainInput = null;
    target.etMobile = null;
    target.captchaInput = null;
    target.liPwd = null;
    target.etPwd = null;
    target.liVerificationCode = null;
    target.tvAccontLogin = null;
    target.submitBtn = null;
    target.tvSendCode = null;
    target.tvPhoneError = null;
    target.tvVerificationError = null;

    // Detaches the listeners through the saved views; the activity fields no longer point at them.
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    sendCodeBtnView.setOnClickListener(null);
    sendCodeBtnView = null;
  }
}
