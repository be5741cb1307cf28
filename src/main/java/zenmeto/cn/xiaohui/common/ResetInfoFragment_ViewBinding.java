/*
 * Binds the views of ResetInfoFragment's layout to its fields and routes clicks on the back bar,
 * the send-code label and the next-step button to onClicks. The constructor looks up each view by
 * id and fails if one is missing or of the wrong type. unbind reverses this by nulling the fields
 * and removing the three click listeners.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvalor.xhbase.R;

public class ResetInfoFragment_ViewBinding implements Unbinder {
  private ResetInfoFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f090dfe;

  private View view7f0911b0;

  private View view7f09011a;

  @UiThread
  public ResetInfoFragment_ViewBinding(final ResetInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // DebouncingOnClickListener drops taps that follow too closely, then forwards the view to
    // onClicks, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.etCompanyName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_companyName, "field 'etCompanyName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_verificationCode, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_sendVerifiCode, "field 'tvSendVerifiCode' and method 'onClicks'");
    target.tvSendVerifiCode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_sendVerifiCode, "field 'tvSendVerifiCode'", TextView.class);
    view7f0911b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_nextStep, "field 'btnNextStep' and method 'onClicks'");
    target.btnNextStep = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_nextStep, "field 'btnNextStep'", Button.class);
    view7f09011a = view;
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
    ResetInfoFragment target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbarBack = null;
    target.etCompanyName = null;
    target.etPhone = null;
    target.etVerificationCode = null;
    target.tvSendVerifiCode = null;
    target.btnNextStep = null;

    // Removing the listeners means these views no longer reference the fragment.
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f0911b0.setOnClickListener(null);
    view7f0911b0 = null;
    view7f09011a.setOnClickListener(null);
    view7f09011a = null;
  }
}
