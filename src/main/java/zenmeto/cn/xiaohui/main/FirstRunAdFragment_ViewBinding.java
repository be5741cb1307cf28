/*
 * View binding for FirstRunAdFragment. The constructor looks up the use_now button and the ad
 * image inside the given view and assigns them to the fragment's fields. unbind later clears both
 * fields.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FirstRunAdFragment_ViewBinding implements Unbinder {
  private FirstRunAdFragment target;

  @UiThread
  public FirstRunAdFragment_ViewBinding(FirstRunAdFragment target, View source) {
    this.target = target;

    target.finishButton = Utils.findRequiredViewAsType(source, R.id.use_now, "field 'finishButton'", Button.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad, "field 'adImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstRunAdFragment target = this.target;
    // A second unbind finds target already null and throws, instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishButton = null;
    target.adImageView = null;
  }
}
