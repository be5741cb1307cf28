/*
 * Binds a BaseDomainActivity to its layout with ButterKnife. It fills the activity's view fields,
 * including the back area, the login scroll view, the verify-code block and the mobile and
 * password inputs. Four views forward their clicks to onClicks: resend-code, account-login, submit
 * and register. tv_register gets only a listener and no field. unbind clears the fields and
 * detaches all four listeners, and it throws if called a second time.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import zenmeto.cn.xiaohui.widget.edittext.VerificationCodeView;

public class BaseDomainActivity_ViewBinding implements Unbinder {
  private BaseDomainActivity target;

  /**
   * Holds each view that got a click listener so unbind can remove it. tvRegisterView is the only
   * reference this class keeps to the register view.
   */
  private View tvReSendCodeView;
  private View tvAccountLoginView;
  private View submitBtnView;
  private View tvRegisterView;

  @UiThread
  public BaseDomainActivity_ViewBinding(BaseDomainActivity target) {
    // Uses the decor view as the search root, so the content view must be set before this binding
    // is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDomainActivity_ViewBinding(final BaseDomainActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if tvReSendCode is missing or is not a TextView. The same view
    // then carries the debounced listener that calls onClicks.
    view = Utils.findRequiredView(source, R.id.tvReSendCode, "field 'tvReSendCode' and method 'onClicks'");
    target.tvReSendCode = Utils.castView(view, R.id.tvReSendCode, "field 'tvReSendCode'", TextView.class);
    tvReSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // llBack, svLogin and clVerifyCode are bound as plain View with no cast, so any view type with
    // those ids is accepted. llBack's id comes from me.jessyan.art.R.
    target.llBack = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "field 'llBack'");
    target.svLogin = Utils.findRequiredView(source, R.id.svLogin, "field 'svLogin'");
    target.clVerifyCode = Utils.findRequiredView(source, R.id.clVerifyCode, "field 'clVerifyCode'");
    // The typed lookups require these custom widgets exactly, so swapping etVerifyCode, etMobile
    // or etPwd for a plain EditText in the layout makes binding throw.
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", VerificationCodeView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etMobile, "field 'etMobile'", ClearEditText.class);
    target.liPwd = Utils.findRequiredViewAsType(source, R.id.li_pwd, "field 'liPwd'", LinearLayout.class);
    target.liInputMobile = Utils.findRequiredViewAsType(source, R.id.li_input_mobile, "field 'liInputMobile'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.etPwd, "field 'etPwd'", EditTextSupportDifferentHintAndText.class);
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
    // The only optional view here: liBotton stays null when li_bottom is not in the layout, while
    // every other lookup is required.
    target.liBotton = Utils.findOptionalViewAsType(source, R.id.li_bottom, "field 'liBotton'", LinearLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent = Utils.findRequiredViewAsType(source, R.id.tv_protocal_content, "field 'tvProtoContent'", TextView.class);
    target.tvPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvPhoneError'", TextView.class);
    // The register view has no field in the activity; clicks on it still reach onClicks, which
    // must tell it apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClicks'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDomainActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReSendCode = null;
    target.llBack = null;
    target.svLogin = null;
    target.clVerifyCode = null;
    target.etVerifyCode = null;
    target.etMobile = null;
    target.liPwd = null;
    target.liInputMobile = null;
    target.etPwd = null;
    target.tvAccontLogin = null;
    target.submitBtn = null;
    target.liBotton = null;
    target.mCheckBox = null;
    target.tvProtoContent = null;
    target.tvPhoneError = null;

    // Each saved view has its listener set to null before the reference is dropped, so none keep a
    // path back to the activity.
    tvReSendCodeView.setOnClickListener(null);
    tvReSendCodeView = null;
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
  }
}
