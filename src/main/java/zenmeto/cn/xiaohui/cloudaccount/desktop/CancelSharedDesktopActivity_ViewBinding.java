/*
 * ButterKnife binding for CancelSharedDesktopActivity covering three views: the confirm button,
 * the select-all box and the no-data view. The constructor fills them from the root view, which
 * defaults to the window's decor view, and unbind nulls them. The RecyclerView is not bound here;
 * the activity looks it up with findViewById.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedDesktopActivity_ViewBinding implements Unbinder {
  private CancelSharedDesktopActivity target;

  @UiThread
  public CancelSharedDesktopActivity_ViewBinding(CancelSharedDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelSharedDesktopActivity_ViewBinding(CancelSharedDesktopActivity target, View source) {
    this.target = target;

    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelSharedDesktopActivity target = this.target;
    // unbind works once; target is cleared before the fields, so a repeat call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;
    target.cbCheck = null;
    target.llNotDataView = null;
  }
}
