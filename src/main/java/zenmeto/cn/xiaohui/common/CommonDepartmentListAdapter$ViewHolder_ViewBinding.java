/*
 * Wires the three row views of a department list item into a
 * CommonDepartmentListAdapter.ViewHolder by resource id, and releases them again. The constructor
 * fills the holder's fields, and unbind clears them.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CommonDepartmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonDepartmentListAdapter.ViewHolder target;

  @UiThread
  public CommonDepartmentListAdapter$ViewHolder_ViewBinding(CommonDepartmentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout missing the checkbox or either text view fails here, at
    // bind time, rather than later when the row is drawn.
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.tvDepartname = Utils.findRequiredViewAsType(source, R.id.tvDepartment, "field 'tvDepartname'", TextView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tvTotalCount, "field 'tvSelectNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDepartmentListAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIsSelected = null;
    target.tvDepartname = null;
    target.tvSelectNum = null;
  }
}
