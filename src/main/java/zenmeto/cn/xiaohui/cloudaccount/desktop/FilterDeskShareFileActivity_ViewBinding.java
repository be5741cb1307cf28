/*
 * Connects the activity's list and back-button fields to their views and sends back-button clicks
 * to onClicks. The one-argument constructor binds against the window's decor view. The
 * two-argument one looks up the views and keeps the back button in view7f090dfe, so unbind can
 * remove its click listener before clearing the fields; unbind may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FilterDeskShareFileActivity_ViewBinding implements Unbinder {
  private FilterDeskShareFileActivity target;

  private View view7f090dfe;

  @UiThread
  public FilterDeskShareFileActivity_ViewBinding(FilterDeskShareFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterDeskShareFileActivity_ViewBinding(final FilterDeskShareFileActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvFilterdesklist = Utils.findRequiredViewAsType(source, R.id.rv_filterdesklist, "field 'rvFilterdesklist'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    view7f090dfe = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap calls onClicks once.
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
    FilterDeskShareFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterdesklist = null;
    target.toolbarBack = null;

    // Removing the listener drops the anonymous class's hold on the activity, so the activity can
    // be freed after unbind.
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
