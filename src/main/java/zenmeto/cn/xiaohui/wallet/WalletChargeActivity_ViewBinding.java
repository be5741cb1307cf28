/*
 * Routes clicks from six top-up views, five preset amounts and a custom-amount entry, to
 * WalletChargeActivity.onClickedView through debouncing listeners. It binds no fields, and unbind
 * removes all six listeners. onClickedView receives the clicked view, so the activity has to tell
 * the options apart by view id.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class WalletChargeActivity_ViewBinding implements Unbinder {
  private WalletChargeActivity target;

  /**
   * Each viewN field keeps one bound view so unbind can detach its listener. The six fields are
   * assigned in the same order as the amount ids: 20, 50, 100, 200, 500 and custom.
   */
  private View view16;

  private View view17;

  private View view18;

  private View view19;

  private View view20;

  private View view21;

  @UiThread
  public WalletChargeActivity_ViewBinding(WalletChargeActivity target) {
    // This overload uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletChargeActivity_ViewBinding(final WalletChargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if this id is missing from the layout, so every id bound here
    // must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.charge_amount_20, "method 'onClickedView'");
    view16 = view;
    // Each listener only forwards the clicked view; the debouncing base class drops rapid repeat
    // clicks before doClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_50, "method 'onClickedView'");
    view17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_100, "method 'onClickedView'");
    view18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_200, "method 'onClickedView'");
    view19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_500, "method 'onClickedView'");
    view20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    // The custom option goes to the same handler as the preset amounts, so onClickedView has to
    // branch on the view id.
    view = Utils.findRequiredView(source, R.id.charge_amount_custom, "method 'onClickedView'");
    view21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws. target is cleared first, before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners are removed so none of the six views keeps a reference to the activity after
    // unbind.
    view16.setOnClickListener(null);
    view16 = null;
    view17.setOnClickListener(null);
    view17 = null;
    view18.setOnClickListener(null);
    view18 = null;
    view19.setOnClickListener(null);
    view19 = null;
    view20.setOnClickListener(null);
    view20 = null;
    view21.setOnClickListener(null);
    view21 = null;
  }
}
