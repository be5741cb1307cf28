/*
 * Binds OriginMemberSingleFragment's rvMemberList by the rc module's R id, failing if the view is
 * missing or is not a RecyclerView. unbind clears the field and the target, so a second unbind
 * throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class OriginMemberSingleFragment_ViewBinding implements Unbinder {
  private OriginMemberSingleFragment target;

  @UiThread
  public OriginMemberSingleFragment_ViewBinding(OriginMemberSingleFragment target, View source) {
    this.target = target;

    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginMemberSingleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMemberList = null;
  }
}
