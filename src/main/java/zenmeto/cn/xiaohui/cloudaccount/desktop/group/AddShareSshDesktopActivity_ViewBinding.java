/*
 * Attaches the activity's title TextView from its layout to the field titleTxt, and detaches it
 * again on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class AddShareSshDesktopActivity_ViewBinding implements Unbinder {
  private AddShareSshDesktopActivity target;

  @UiThread
  public AddShareSshDesktopActivity_ViewBinding(AddShareSshDesktopActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareSshDesktopActivity_ViewBinding(AddShareSshDesktopActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareSshDesktopActivity target = this.target;
    // Clearing target on the first call makes any later unbind call throw instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
  }
}
