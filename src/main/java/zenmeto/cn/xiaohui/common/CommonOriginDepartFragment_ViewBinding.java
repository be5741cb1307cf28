/*
 * Attaches CommonOriginDepartFragment's four annotated view fields to views found by id under a
 * given root, and detaches them again. unbind nulls the same four fields and throws
 * IllegalStateException if called a second time, because the target reference is cleared on the
 * first call.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class CommonOriginDepartFragment_ViewBinding implements Unbinder {
  private CommonOriginDepartFragment target;

  @UiThread
  public CommonOriginDepartFragment_ViewBinding(CommonOriginDepartFragment target, View source) {
    this.target = target;

    // Each lookup is the required variant and is typed to the field's class. All four ids come
    // from zenmeto.cn.xiaohui.rc.R.
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rvDepartmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.tvOriginName = Utils.findRequiredViewAsType(source, R.id.tvOriginName, "field 'tvOriginName'", TextView.class);
    target.llMemberFragment = Utils.findRequiredViewAsType(source, R.id.llMemberFragment, "field 'llMemberFragment'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonOriginDepartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDepartmentList = null;
    target.tvOriginName = null;
    target.llMemberFragment = null;
    target.llEmpty = null;
  }
}
