/*
 * Looks up the tv_nickName view inside a row's root view and stores it in the holder's tvNickNaem
 * field, then clears that field again on unbind. The lookup fails with an exception naming the
 * field if the row layout lacks that view.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NickNamesAdapter$NickNameViewHolder_ViewBinding implements Unbinder {
  private NickNamesAdapter.NickNameViewHolder target;

  @UiThread
  public NickNamesAdapter$NickNameViewHolder_ViewBinding(NickNamesAdapter.NickNameViewHolder target,
      View source) {
    this.target = target;

    target.tvNickNaem = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickNaem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNamesAdapter.NickNameViewHolder target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickNaem = null;
  }
}
