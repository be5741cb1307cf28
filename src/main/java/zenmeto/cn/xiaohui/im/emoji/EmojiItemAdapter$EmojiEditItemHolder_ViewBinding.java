/*
 * Extends the plain item holder binding to also fill the edit holder's own image field and its
 * check icon. The parent constructor runs first and sets the image field declared on
 * EmojiItemHolder; this class then sets the same-named field declared on EmojiEditItemHolder, so
 * both fields point to one view. Unbind clears this class's fields before handing off to the
 * parent.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiItemAdapter$EmojiEditItemHolder_ViewBinding extends EmojiItemAdapter$EmojiItemHolder_ViewBinding {
  private EmojiItemAdapter.EmojiEditItemHolder target;

  @UiThread
  public EmojiItemAdapter$EmojiEditItemHolder_ViewBinding(EmojiItemAdapter.EmojiEditItemHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.emojiItemIv = Utils.findRequiredViewAsType(source, R.id.emoji_item_iv, "field 'emojiItemIv'", ImageView.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'checkIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmojiItemAdapter.EmojiEditItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiItemIv = null;
    target.checkIv = null;

    super.unbind();
  }
}
