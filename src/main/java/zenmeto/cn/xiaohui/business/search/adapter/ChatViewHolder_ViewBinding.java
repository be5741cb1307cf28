/*
 * Connects a search-result chat row's three views (icon, chat name, message count) to its holder
 * by id. A missing or mistyped view makes findRequiredViewAsType throw during construction. unbind
 * clears the fields and target, so each binding can be unbound only once.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ChatViewHolder_ViewBinding implements Unbinder {
    private ChatViewHolder target;

    @UiThread
    public ChatViewHolder_ViewBinding(ChatViewHolder target, View source) {

        this.target = target;

        // ivIcon is a plain ImageView here, unlike the SImageView icon of the group search row.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tv_chatName, "field 'tvChatName'", TextView.class);
        target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msgNum, "field 'tvMsgNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatViewHolder target = this.target;
        // Throws on a second unbind, since the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvChatName = null;
        target.tvMsgNum = null;
    }
}
