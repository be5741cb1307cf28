/*
 * Connects the four views of a department row to DepartmentListSingleAdapter.ViewHolder's fields,
 * and clears them again on unbind.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DepartmentListSingleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DepartmentListSingleAdapter.ViewHolder target;

  @UiThread
  public DepartmentListSingleAdapter$ViewHolder_ViewBinding(DepartmentListSingleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type; tvSelectNum uses an id
    // from the rc module's R class.
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", RadioButton.class);
    target.departmentFace = Utils.findRequiredViewAsType(source, R.id.department_face, "field 'departmentFace'", ImageView.class);
    target.tvDepartname = Utils.findRequiredViewAsType(source, R.id.tv_departname, "field 'tvDepartname'", TextView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvTotalCount, "field 'tvSelectNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepartmentListSingleAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIsSelected = null;
    target.departmentFace = null;
    target.tvDepartname = null;
    target.tvSelectNum = null;
  }
}
