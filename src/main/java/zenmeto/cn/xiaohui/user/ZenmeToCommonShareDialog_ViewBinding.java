/*
 * Butter Knife binding that finds the dialog's recycler view and cancel label in the inflated
 * layout and stores them in its fields; unbind sets them back to null.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ZenmeToCommonShareDialog_ViewBinding implements Unbinder {
  private ZenmeToCommonShareDialog target;

  @UiThread
  public ZenmeToCommonShareDialog_ViewBinding(ZenmeToCommonShareDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, using the quoted field description
    // in the message.
    target.rvData = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.recycler_view, "field 'rvData'", RecyclerView.class);
    target.idTvCancel = Utils.findRequiredViewAsType(source, R.id.id_tv_cancel, "field 'idTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZenmeToCommonShareDialog target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.idTvCancel = null;
  }
}
