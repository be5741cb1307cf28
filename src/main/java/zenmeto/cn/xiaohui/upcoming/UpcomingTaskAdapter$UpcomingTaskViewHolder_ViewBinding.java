/*
 * Looks up the fifteen views of a task row by id and stores them into the `UpcomingTaskViewHolder`
 * fields, then clears every one of those fields on `unbind()`. The ids come from three resource
 * classes: the app's own `R`, `com.lanvalor.xhbase.R` and `zenmeto.cn.xiaohui.rc.R`. Each lookup
 * is required, so a layout lacking any of these ids, or holding one with a different widget type,
 * fails during construction rather than leaving a null field.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingTaskAdapter$UpcomingTaskViewHolder_ViewBinding implements Unbinder {
  private UpcomingTaskAdapter.UpcomingTaskViewHolder target;

  @UiThread
  public UpcomingTaskAdapter$UpcomingTaskViewHolder_ViewBinding(UpcomingTaskAdapter.UpcomingTaskViewHolder target,
      View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The title id is taken from the `com.lanvalor.xhbase` resource class, not the app's, so the
    // row layout must use that library id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stoptime, "field 'tvStopTime'", TextView.class);
    target.tvOuttime = Utils.findRequiredViewAsType(source, R.id.tv_outtime, "field 'tvOuttime'", TextView.class);
    target.tvAllocate = Utils.findRequiredViewAsType(source, R.id.tv_allocate, "field 'tvAllocate'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvFinishprogress = Utils.findRequiredViewAsType(source, R.id.tv_finishprogress, "field 'tvFinishprogress'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    // `leftView` is fetched as a plain `View`, so any widget type is accepted for `left_view`.
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // The delete label id comes from the `zenmeto.cn.xiaohui.rc` resource class.
    target.tvDelete = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTaskAdapter.UpcomingTaskViewHolder target = this.target;
    // Calling `unbind()` twice throws, since the first call sets `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the views be collected even if the holder object outlives its
    // layout.
    target.cbCheck = null;
    target.tvTitle = null;
    target.tvStopTime = null;
    target.tvOuttime = null;
    target.tvAllocate = null;
    target.tvStartTime = null;
    target.tvFinishprogress = null;
    target.tvCompanyName = null;
    target.leftView = null;
    target.rlMain = null;
    target.ll_right = null;
    target.llForward = null;
    target.llDelete = null;
    target.ivDelete = null;
    target.tvDelete = null;
  }
}
