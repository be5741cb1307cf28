/*
 * Binds the llbgTab and titleTxt fields of a ShowDesktopGroupActivity to the ll_bg_tab and
 * title_txt views found under a source view, and clears them again in unbind. Both lookups are
 * required, so a layout missing either id makes the constructor throw.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class ShowDesktopGroupActivity_ViewBinding implements Unbinder {
  private ShowDesktopGroupActivity target;

  @UiThread
  public ShowDesktopGroupActivity_ViewBinding(ShowDesktopGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDesktopGroupActivity_ViewBinding(ShowDesktopGroupActivity target, View source) {
    this.target = target;

    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDesktopGroupActivity target = this.target;
    // A null target means unbind already ran, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llbgTab = null;
    target.titleTxt = null;
  }
}
