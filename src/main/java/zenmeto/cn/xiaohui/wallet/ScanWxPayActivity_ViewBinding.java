/*
 * Binds ScanWxPayActivity's annotated view fields by resource id and routes the toolbar back
 * button to onClicks through a debouncing listener; unbind reverses both steps.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.MoneyKeyboardView;

public class ScanWxPayActivity_ViewBinding implements Unbinder {
  private ScanWxPayActivity target;

  /**
   * The back button is kept so unbind can remove its listener.
   */
  private View view144;

  @UiThread
  public ScanWxPayActivity_ViewBinding(ScanWxPayActivity target) {
    // With no root view given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanWxPayActivity_ViewBinding(final ScanWxPayActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here with an error naming the field.
    target.etXhPayAmount = Utils.findRequiredViewAsType(source, R.id.xhpay_amount_et, "field 'etXhPayAmount'", EditText.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.qrcode_image, "field 'ivQrCode'", ImageView.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyboardView'", MoneyKeyboardView.class);
    target.tvBalanceNotEnough = Utils.findRequiredViewAsType(source, R.id.balance_not_enough, "field 'tvBalanceNotEnough'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'tvBalance'", TextView.class);
    target.tvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_payto_target, "field 'tvTargetName'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    view144 = view;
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
    ScanWxPayActivity target = this.target;
    // A second unbind call throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etXhPayAmount = null;
    target.ivQrCode = null;
    target.mKeyboardView = null;
    target.tvBalanceNotEnough = null;
    target.tvBalance = null;
    target.tvTargetName = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    view144.setOnClickListener(null);
    view144 = null;
  }
}
