/*
 * Finds the required image view inside a holder's item view and stores it in EmojiItemHolder's
 * emojiItemIv; unbind nulls that field and throws if called twice. Subclass bindings call this
 * unbind last, as the CallSuper annotation requires.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiItemAdapter$EmojiItemHolder_ViewBinding implements Unbinder {
  private EmojiItemAdapter.EmojiItemHolder target;

  @UiThread
  public EmojiItemAdapter$EmojiItemHolder_ViewBinding(EmojiItemAdapter.EmojiItemHolder target,
      View source) {
    this.target = target;

    target.emojiItemIv = Utils.findRequiredViewAsType(source, R.id.emoji_item_iv, "field 'emojiItemIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiItemAdapter.EmojiItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiItemIv = null;
  }
}
