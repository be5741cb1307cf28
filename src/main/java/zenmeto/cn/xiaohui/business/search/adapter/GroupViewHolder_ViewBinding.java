/*
 * Connects a search-result group row's icon, name and message count to its holder by id. A missing
 * view, or one of another type, makes findRequiredViewAsType throw while the holder is built.
 * unbind nulls the three fields and target, so a second call throws.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class GroupViewHolder_ViewBinding implements Unbinder {
    private GroupViewHolder target;

    @UiThread
    public GroupViewHolder_ViewBinding(GroupViewHolder target, View source) {

        this.target = target;

        target.sivConversationIcon = Utils.findRequiredViewAsType(source, R.id.siv_conversation_icon, "field 'sivConversationIcon'", SImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
        // The field tvMsgNum is bound to R.id.tv_groupMsgNum, not to tv_msgNum as in the chat
        // search row.
        target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_groupMsgNum, "field 'tvMsgNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sivConversationIcon = null;
        target.tvGroupName = null;
        target.tvMsgNum = null;
    }
}
