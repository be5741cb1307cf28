/*
 * Attaches the two optional group badges after the base bindings. findOptionalViewAsType leaves a
 * field null when the layout lacks the view, which is why the holder marks them Nullable and
 * checks them. unbind throws if called twice and clears these fields before the base unbind.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BaseChatGroupViewHolder_ViewBinding extends BaseCoupleViewHolder_ViewBinding {
  private BaseChatGroupViewHolder target;

  @UiThread
  public BaseChatGroupViewHolder_ViewBinding(BaseChatGroupViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.someOneAtMe = Utils.findOptionalViewAsType(source, R.id.some_one_at_me, "field 'someOneAtMe'", TextView.class);
    target.tvNewEssenceKanban = Utils.findOptionalViewAsType(source, R.id.tv_new_essence_kanban, "field 'tvNewEssenceKanban'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseChatGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.someOneAtMe = null;
    target.tvNewEssenceKanban = null;

    super.unbind();
  }
}
