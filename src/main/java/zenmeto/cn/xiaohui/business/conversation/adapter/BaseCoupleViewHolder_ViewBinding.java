/*
 * Connects a conversation row's layout to its view holder. The constructor looks up seven views by
 * id and stores them straight into the holder's fields, and unbind sets those fields back to null.
 * target is the only state: it is set once in the constructor and cleared by the first unbind, so
 * each binding can be unbound only once.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

/**
 * Binds the conversation row's views by id. findRequiredViewAsType throws when a view is missing or
 * has another type.
 */
public class BaseCoupleViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private BaseCoupleViewHolder target;

  @UiThread
  public BaseCoupleViewHolder_ViewBinding(BaseCoupleViewHolder target, View source) {
    this.target = target;

    target.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", SImageView.class);
    target.conName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conName'", TextView.class);
    target.conContent = Utils.findRequiredViewAsType(source, R.id.conversation_content, "field 'conContent'", TextView.class);
    target.conTime = Utils.findRequiredViewAsType(source, R.id.conversation_time, "field 'conTime'", TextView.class);
    target.unreadTip = Utils.findRequiredViewAsType(source, R.id.unread_tip, "field 'unreadTip'", TextView.class);
    target.sendFailedTag = Utils.findRequiredViewAsType(source, R.id.send_failed_tag, "field 'sendFailedTag'", ImageView.class);
    target.tvReader = Utils.findRequiredViewAsType(source, R.id.tv_reader, "field 'tvReader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCoupleViewHolder target = this.target;
    // A second unbind throws rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the seven view references means the holder no longer points into the inflated row.
    target.conIcon = null;
    target.conName = null;
    target.conContent = null;
    target.conTime = null;
    target.unreadTip = null;
    target.sendFailedTag = null;
    target.tvReader = null;
  }
}
