/*
 * Connects PurchaseActivity's view fields and its onClicks handler to views looked up by id, and
 * undoes that in unbind. The one-argument constructor searches the activity's whole decor view.
 * The two-argument constructor looks up each id and casts it to the field's type, and its message
 * strings name the field for the error when an id is absent. unbind clears the fields and detaches
 * the click listener; calling it a second time throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.shop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as already cleared.
   */
  private PurchaseActivity target;

  /**
   * Kept so unbind can still detach the listener after the activity's field has been nulled.
   */
  private View toolbarBackView;

  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener filters out repeated taps in quick succession before forwarding to
    // onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The ids come from different R classes: toolbar_back from the rc module, toolbar from the art
    // library, and the rest from the app's own R.
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvPurchaselist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_purchaselist, "field 'rvPurchaselist'", RecyclerView.class);
    target.liNull = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.list_background, "field 'liNull'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseActivity target = this.target;
    // Reading into a local and nulling the field first makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.conTitle = null;
    target.toolbar = null;
    target.rvPurchaselist = null;
    target.liNull = null;

    // Detaching the listener drops the view's reference to the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
