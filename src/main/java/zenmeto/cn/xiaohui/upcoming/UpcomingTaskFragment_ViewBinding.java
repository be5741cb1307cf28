/*
 * Binds UpcomingTaskFragment's four view fields from a given root view, each found by ID with
 * existence and type checks, and clears them in unbind. No click handlers are bound, so unbind
 * only nulls the fields.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;

public class UpcomingTaskFragment_ViewBinding implements Unbinder {
  private UpcomingTaskFragment target;

  @UiThread
  public UpcomingTaskFragment_ViewBinding(UpcomingTaskFragment target, View source) {
    this.target = target;

    target.flTab = Utils.findRequiredViewAsType(source, R.id.fl_tab, "field 'flTab'", TagFlowLayout.class);
    target.flCorrelationAccount = Utils.findRequiredViewAsType(source, R.id.fl_correlationAccount, "field 'flCorrelationAccount'", TagFlowLayout.class);
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming_task, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpTask, "field 'srlFgUpTask'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTaskFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTab = null;
    target.flCorrelationAccount = null;
    target.rvUpcomingTask = null;
    target.srlFgUpTask = null;
  }
}
