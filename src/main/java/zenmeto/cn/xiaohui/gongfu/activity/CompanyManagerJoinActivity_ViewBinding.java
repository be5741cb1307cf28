/*
 * Binds CompanyManagerJoinActivity's annotated fields and click methods to its layout. The
 * constructor finds each required view, stores it in the activity field, and attaches a debouncing
 * listener that calls the activity's handler; two separate views, llBack and back_btn, both call
 * back. The four clicked views are kept so unbind can detach their listeners and clear every
 * reference, and unbind throws if it is called again.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

/**
 * Provides unbinding capabilities for <code>CompanyManagerJoinActivity</code>.
 */
public class CompanyManagerJoinActivity_ViewBinding implements Unbinder {
  private CompanyManagerJoinActivity target;

  /**
   * These four fields keep the clicked views only for unbind; the two EditTexts get no listener
   * and are not stored here.
   */
  private View view7f090d30;

  private View view7f090c82;

  private View view7f0907e4;

  private View view7f0900b1;

  @UiThread
  public CompanyManagerJoinActivity_ViewBinding(CompanyManagerJoinActivity target) {
    // Binds against the activity's decor view, so every required id must be present in the content
    // set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyManagerJoinActivity_ViewBinding(final CompanyManagerJoinActivity target,
      View source) {
    this.target = target;

    View view;
    // tvTitle and llBack resolve through the imported library R, while every other id is qualified
    // with the app's R because the two resource classes share a simple name.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.sure_join_btn, "field 'sureJoinBtn' and method 'sureJoinBtn'");
    target.sureJoinBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.sure_join_btn, "field 'sureJoinBtn'", TextView.class);
    view7f090d30 = view;
    // The debouncing listener drops a click that closely follows another, which keeps a quick
    // double tap from sending the join request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureJoinBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.send_phone_code_btn, "field 'sendPhoneCodeBtn' and method 'sendPhoneCodeBtn'");
    target.sendPhoneCodeBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.send_phone_code_btn, "field 'sendPhoneCodeBtn'", TextView.class);
    view7f090c82 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPhoneCodeBtn(p0);
      }
    });
    // The two text fields are only looked up and cast; the activity attaches their text watchers
    // itself in initView.
    target.companyNameEt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.company_name_et, "field 'companyNameEt'", EditText.class);
    target.phoneCodeEt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.phone_code_et, "field 'phoneCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'back'");
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // A second back view is bound to the same back method, so both exits share the reporting done
    // in onBackPressed.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.back_btn, "method 'back'");
    view7f0900b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyManagerJoinActivity target = this.target;
    // target is cleared just below on the first call, so a second unbind throws instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.sureJoinBtn = null;
    target.sendPhoneCodeBtn = null;
    target.companyNameEt = null;
    target.phoneCodeEt = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the released activity.
    view7f090d30.setOnClickListener(null);
    view7f090d30 = null;
    view7f090c82.setOnClickListener(null);
    view7f090c82 = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
    view7f0900b1.setOnClickListener(null);
    view7f0900b1 = null;
  }
}
