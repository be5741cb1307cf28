/*
 * Binds OriginDepartSingleFragment's four annotated view fields by id from the inflated layout and
 * nulls them again in unbind. findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and uses the quoted field description in its message. cbAllSelect is not bound here;
 * initView looks it up itself.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OriginDepartSingleFragment_ViewBinding implements Unbinder {
  private OriginDepartSingleFragment target;

  @UiThread
  public OriginDepartSingleFragment_ViewBinding(OriginDepartSingleFragment target, View source) {
    this.target = target;

    target.li1 = Utils.findRequiredViewAsType(source, R.id.li1, "field 'li1'", LinearLayout.class);
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.tvOriginName = Utils.findRequiredViewAsType(source, R.id.tv_originName, "field 'tvOriginName'", TextView.class);
    target.liMemberFragment = Utils.findRequiredViewAsType(source, R.id.li_memberFragment, "field 'liMemberFragment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginDepartSingleFragment target = this.target;
    // unbind works only once, because the target reference is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.li1 = null;
    target.rvDepartmentList = null;
    target.tvOriginName = null;
    target.liMemberFragment = null;
  }
}
