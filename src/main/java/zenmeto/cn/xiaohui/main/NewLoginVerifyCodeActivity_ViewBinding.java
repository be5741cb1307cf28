/*
 * Binds the sendContent text view of the verify-code screen on top of the views the parent binding
 * fills, and clears it again on unbind.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NewLoginVerifyCodeActivity_ViewBinding extends AbstractNewLoginActivity_ViewBinding {
  private NewLoginVerifyCodeActivity target;

  @UiThread
  public NewLoginVerifyCodeActivity_ViewBinding(NewLoginVerifyCodeActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewLoginVerifyCodeActivity_ViewBinding(NewLoginVerifyCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sendContent = Utils.findRequiredViewAsType(source, R.id.sendContent, "field 'sendContent'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLoginVerifyCodeActivity target = this.target;
    // A second unbind throws. The target reference is dropped first, then this field is cleared,
    // and then the parent clears its own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendContent = null;

    super.unbind();
  }
}
