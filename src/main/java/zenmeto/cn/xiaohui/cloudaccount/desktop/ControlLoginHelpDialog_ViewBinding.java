/*
 * Assigns ControlLoginHelpDialog's OK text field from the given view and nulls it on unbind. The
 * lookup throws IllegalStateException when the view is missing or not a TextView, and a second
 * unbind throws as well.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvalor.xhbase.R;

public class ControlLoginHelpDialog_ViewBinding implements Unbinder {
  private ControlLoginHelpDialog target;

  @UiThread
  public ControlLoginHelpDialog_ViewBinding(ControlLoginHelpDialog target, View source) {
    this.target = target;

    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlLoginHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOk = null;
  }
}
