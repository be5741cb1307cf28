/*
 * Fills the six view fields of a TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder from
 * its item view, and unbind clears them again. No click listeners are attached here, so unbinding
 * only nulls fields. A second unbind throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class TaskAllocatePeopleDeatailAdapter$AllocatePeopleViewHolder_ViewBinding implements Unbinder {
  private TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target;

  @UiThread
  public TaskAllocatePeopleDeatailAdapter$AllocatePeopleViewHolder_ViewBinding(
      TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target, View source) {
    this.target = target;

    // iv_head comes from the imported rc module R, while the other ids use the fully qualified app
    // R; all are searched in the same item view, and a missing or wrongly typed view throws.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvFinishTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
    target.tvSendNotify = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_send_notify, "field 'tvSendNotify'", TextView.class);
    target.tvSetFinish = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_set_finish, "field 'tvSetFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call fails at the guard above.
    this.target = null;

    target.ivHead = null;
    target.tvState = null;
    target.tvStatus = null;
    target.tvFinishTime = null;
    target.tvSendNotify = null;
    target.tvSetFinish = null;
  }
}
