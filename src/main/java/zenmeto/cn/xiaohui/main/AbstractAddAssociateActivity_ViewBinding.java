/*
 * Wires the click listeners for AbstractAddAssociateActivity on top of the parent binding. The
 * constructor looks up tv_account_login and tv_show_all_domain, failing if either is absent, and
 * routes both to target.onClicks through a debouncing listener. unbind may run once; it detaches
 * both listeners, drops the view and target references, then lets the parent clear its own
 * bindings.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractAddAssociateActivity_ViewBinding extends BaseSimpleAddAssociateDomainActivity_ViewBinding {
  private AbstractAddAssociateActivity target;

  private View view7f0a0455;

  private View view7f0a0777;

  @UiThread
  public AbstractAddAssociateActivity_ViewBinding(AbstractAddAssociateActivity target) {
    // Without an explicit source view, views are looked up from the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractAddAssociateActivity_ViewBinding(final AbstractAddAssociateActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the bound method, so a missing view produces a readable error.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClicks'");
    view7f0a0455 = view;
    // Debouncing ignores a repeat click that arrives right after one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_all_domain, "method 'onClicks'");
    view7f0a0777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected because target is already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;


    view7f0a0455.setOnClickListener(null);
    view7f0a0455 = null;
    view7f0a0777.setOnClickListener(null);
    view7f0a0777 = null;

    // This class clears its own listeners before the parent unbinds.
    super.unbind();
  }
}
