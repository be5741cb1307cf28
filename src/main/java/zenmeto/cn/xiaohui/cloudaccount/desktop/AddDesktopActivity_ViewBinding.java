/*
 * Butter Knife binding for AddDesktopActivity. The constructor looks up the four domain views
 * inside the given root, or the window's decor view by default, and assigns them to the activity's
 * fields; a missing view or one of the wrong type makes the lookup fail. unbind sets those fields
 * and the stored target to null, and calling it again throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

public class AddDesktopActivity_ViewBinding implements Unbinder {
  private AddDesktopActivity target;

  @UiThread
  public AddDesktopActivity_ViewBinding(AddDesktopActivity target) {
    // The decor view is the root of the whole window, so it contains every view set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDesktopActivity_ViewBinding(AddDesktopActivity target, View source) {
    this.target = target;

    target.llDesktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain_layout, "field 'llDesktopDomain'", LinearLayout.class);
    target.tvAddDomain = Utils.findRequiredViewAsType(source, R.id.tv_add_domain, "field 'tvAddDomain'", TextView.class);
    target.mEditTextDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain, "field 'mEditTextDomain'", TextInputEditText.class);
    target.vLineDomain = Utils.findRequiredView(source, R.id.line_domain, "field 'vLineDomain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDesktopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDesktopDomain = null;
    target.tvAddDomain = null;
    target.mEditTextDomain = null;
    target.vLineDomain = null;
  }
}
