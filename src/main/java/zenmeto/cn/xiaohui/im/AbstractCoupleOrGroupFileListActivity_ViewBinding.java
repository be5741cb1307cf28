/*
 * Fills the two view fields of AbstractCoupleOrGroupFileListActivity from a source view, or from
 * the window's decor view when no source is given, and clears them again on unbind.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractCoupleOrGroupFileListActivity_ViewBinding implements Unbinder {
  private AbstractCoupleOrGroupFileListActivity target;

  @UiThread
  public AbstractCoupleOrGroupFileListActivity_ViewBinding(
      AbstractCoupleOrGroupFileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractCoupleOrGroupFileListActivity_ViewBinding(
      AbstractCoupleOrGroupFileListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name is used in that error message.
    target.rlFilelist = Utils.findRequiredViewAsType(source, R.id.rl_filelist, "field 'rlFilelist'", RecyclerView.class);
    target.liEmpty = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCoupleOrGroupFileListActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFilelist = null;
    target.liEmpty = null;
  }
}
