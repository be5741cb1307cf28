/*
 * Binds the two text views of a ForwardImgToWxDialog from a root view, and clears them again on
 * unbind.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ForwardImgToWxDialog_ViewBinding implements Unbinder {
  private ForwardImgToWxDialog target;

  @UiThread
  public ForwardImgToWxDialog_ViewBinding(ForwardImgToWxDialog target, View source) {
    this.target = target;

    target.tvForwardWx = Utils.findRequiredViewAsType(source, R.id.tv_forward_wx, "field 'tvForwardWx'", TextView.class);
    // The cancel view's id comes from the base module's R class, not this app's R.
    target.tvCancel = Utils.findRequiredViewAsType(source, com.lanvalor.xhbase.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardImgToWxDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvForwardWx = null;
    target.tvCancel = null;
  }
}
