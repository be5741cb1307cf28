/*
 * Binds the six @BindView fields of EditDesktopActivity to their views and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root for the lookup.
 * unbind() can run only once, because it drops the target first.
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

public class EditDesktopActivity_ViewBinding implements Unbinder {
  private EditDesktopActivity target;

  @UiThread
  public EditDesktopActivity_ViewBinding(EditDesktopActivity target) {
    // Looks up views from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDesktopActivity_ViewBinding(EditDesktopActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvAddressStar = Utils.findRequiredViewAsType(source, R.id.tv_addressStar, "field 'tvAddressStar'", TextView.class);
    target.tvPointStar = Utils.findRequiredViewAsType(source, R.id.tv_pointStar, "field 'tvPointStar'", TextView.class);
    target.llDesktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain_layout, "field 'llDesktopDomain'", LinearLayout.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.tvAddDomain = Utils.findRequiredViewAsType(source, R.id.tv_add_domain, "field 'tvAddDomain'", TextView.class);
    target.mEditTextDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain, "field 'mEditTextDomain'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDesktopActivity target = this.target;
    // A second call fails here, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.tvAddressStar = null;
    target.tvPointStar = null;
    target.llDesktopDomain = null;
    target.llbgTab = null;
    target.tvAddDomain = null;
    target.mEditTextDomain = null;
  }
}
