/*
 * Binds AddShareVncDesktopActivity's titleTxt field to the title view under the given root, which
 * by default is the window's decor view, and clears that field on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class AddShareVncDesktopActivity_ViewBinding implements Unbinder {
  private AddShareVncDesktopActivity target;

  @UiThread
  public AddShareVncDesktopActivity_ViewBinding(AddShareVncDesktopActivity target) {
    // This uses the window's decor view as the root, so the layout must already be set when it
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareVncDesktopActivity_ViewBinding(AddShareVncDesktopActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareVncDesktopActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
  }
}
