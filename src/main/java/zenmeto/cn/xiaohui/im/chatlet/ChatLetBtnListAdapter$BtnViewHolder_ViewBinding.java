/*
 * Binds the tvBtnValue TextView of a ChatLetBtnListAdapter view holder and clears it again on
 * unbind.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ChatLetBtnListAdapter$BtnViewHolder_ViewBinding implements Unbinder {
  private ChatLetBtnListAdapter.BtnViewHolder target;

  @UiThread
  public ChatLetBtnListAdapter$BtnViewHolder_ViewBinding(ChatLetBtnListAdapter.BtnViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no R.id.tvBtnValue view or that view is not a TextView.
    target.tvBtnValue = Utils.findRequiredViewAsType(source, R.id.tvBtnValue, "field 'tvBtnValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatLetBtnListAdapter.BtnViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBtnValue = null;
  }
}
