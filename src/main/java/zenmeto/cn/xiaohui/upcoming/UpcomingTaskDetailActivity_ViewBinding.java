/*
 * Connects UpcomingTaskDetailActivity's annotated fields and click handler to the views of its
 * layout, using ButterKnife helpers. The constructor looks up each view by ID, checks that it
 * exists and has the expected type, and stores it on the activity. The edit and back views also
 * get a DebouncingOnClickListener that forwards to onClicks. unbind undoes this by nulling the
 * activity's fields and detaching both listeners, and it may run only once.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview;

public class UpcomingTaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. Setting it to null marks the binding as
   * cleared.
   */
  private UpcomingTaskDetailActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View tvRightClickView;
  private View toolbarBackView;

  @UiThread
  public UpcomingTaskDetailActivity_ViewBinding(UpcomingTaskDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpcomingTaskDetailActivity_ViewBinding(final UpcomingTaskDetailActivity target,
                                                View source) {
    this.target = target;

    View view;
    target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'tvTitle'", TextView.class);
    // tvRight is found as a plain View first. The same reference is then cast for the field and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClicks'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightClickView = view;
    // Debouncing means a quick double tap reaches onClicks once, so the editor is not started
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lrvAllocatePeople = Utils.findRequiredViewAsType(source, R.id.lrv_allocate_people, "field 'lrvAllocatePeople'", LimitHeightRecycleview.class);
    target.tvProgressHead = Utils.findRequiredViewAsType(source, R.id.tv_progress_head, "field 'tvProgressHead'", TextView.class);
    target.tvStoptime = Utils.findRequiredViewAsType(source, R.id.tv_stoptime, "field 'tvStoptime'", TextView.class);
    target.tvNotifytime = Utils.findRequiredViewAsType(source, R.id.tv_notifytime, "field 'tvNotifytime'", TextView.class);
    target.tvChaosong = Utils.findRequiredViewAsType(source, R.id.tv_chaosong, "field 'tvChaosong'", TextView.class);
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    target.gvSeePeople = Utils.findRequiredViewAsType(source, R.id.gv_see_people, "field 'gvSeePeople'", CustomGridView.class);
    target.tvTasklog = Utils.findRequiredViewAsType(source, R.id.tv_tasklog, "field 'tvTasklog'", TextView.class);
    target.rvTasklog = Utils.findRequiredViewAsType(source, R.id.rv_tasklog, "field 'rvTasklog'", RecyclerView.class);
    // The back view has no field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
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
    UpcomingTaskDetailActivity target = this.target;
    // A second unbind throws instead of running against a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llToobar = null;
    target.ivLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvContent = null;
    target.lrvAllocatePeople = null;
    target.tvProgressHead = null;
    target.tvStoptime = null;
    target.tvNotifytime = null;
    target.tvChaosong = null;
    target.tvPermission = null;
    target.gvSeePeople = null;
    target.tvTasklog = null;
    target.rvTasklog = null;

    // Removing the listeners drops their references to the activity.
    tvRightClickView.setOnClickListener(null);
    tvRightClickView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
