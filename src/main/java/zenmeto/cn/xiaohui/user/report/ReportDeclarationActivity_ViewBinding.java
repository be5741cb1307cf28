/*
 * Connects the declaration activity to its views: the constructor finds the root container and the
 * title text by id, then wires the back control's clicks to the activity's onClick. unbind
 * releases all of these again.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportDeclarationActivity_ViewBinding implements Unbinder {
  private ReportDeclarationActivity target;

  private View llBackView;

  @UiThread
  public ReportDeclarationActivity_ViewBinding(ReportDeclarationActivity target) {
    // With no source given, views are searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDeclarationActivity_ViewBinding(final ReportDeclarationActivity target,
      View source) {
    this.target = target;

    View view;
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.root, "field 'flContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.user.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.user.R.id.llBack, "method 'onClick'");
    // The back view is kept in a field so that unbind can later detach its click listener.
    llBackView = view;
    // Clicks pass through a debouncing listener, which then forwards the tapped view to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDeclarationActivity target = this.target;
    // A second unbind throws, since the first call has already set the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.tvTitle = null;

    // Detaching the listener stops the back view from calling the activity after the binding has
    // been released.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
