/*
 * Connects ReportCategorySelectActivity's fields to the views of its layout and sends clicks on
 * the sub action and the back button to its onClick. The constructor finds each view, fails when a
 * required view is missing, and keeps the clickable views so unbind can remove their listeners.
 * unbind clears every field and may be called only once.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportCategorySelectActivity_ViewBinding implements Unbinder {
  private ReportCategorySelectActivity target;

  /**
   * Holds the clickable views so unbind can detach their listeners.
   */
  private View view7f09101f;

  private View view7f0907e4;

  @UiThread
  public ReportCategorySelectActivity_ViewBinding(ReportCategorySelectActivity target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportCategorySelectActivity_ViewBinding(ReportCategorySelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type, and the quoted
    // field name goes into the error message.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.root, "field 'flContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.user.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // tvSubAction is both a bound field and a click source, so it is found once and then cast.
    View view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction' and method 'onClick'");
    target.tvSubAction = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    view7f09101f = view;
    // DebouncingOnClickListener drops further clicks made in quick succession, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvReportHint = Utils.findRequiredViewAsType(source, R.id.tvReportHint, "field 'tvReportHint'", TextView.class);
    target.rvReportSelection = Utils.findRequiredViewAsType(source, R.id.rvReportSelection, "field 'rvReportSelection'", RecyclerView.class);
    // The back button is bound only for clicks and is not stored in any activity field.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.user.R.id.llBack, "method 'onClick'");
    view7f0907e4 = view;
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
    ReportCategorySelectActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.tvTitle = null;
    target.tvSubAction = null;
    target.tvReportHint = null;
    target.rvReportSelection = null;

    view7f09101f.setOnClickListener(null);
    view7f09101f = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
