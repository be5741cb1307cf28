/*
 * ButterKnife view binding for the chat-group row holder: the constructor looks up five views in
 * the row layout and stores them in the holder's fields, and unbind() sets those fields back to
 * null. The stored target doubles as a marker, so a second unbind() call throws instead of running
 * again.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

// ButterKnife finds this class by the name of the bound class plus "_ViewBinding".
public final class CommonSelectChatGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null afterwards marks the bindings as cleared.
     */
    private CommonSelectChatGroupAdapter.ViewHolder target;

    @UiThread
    public CommonSelectChatGroupAdapter$ViewHolder_ViewBinding(CommonSelectChatGroupAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // missing or the view has another type.
        target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
        target.sivConversationIcon = Utils.findRequiredViewAsType(source, R.id.siv_conversation_icon, "field 'sivConversationIcon'", SImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCreateByMe = Utils.findRequiredViewAsType(source, R.id.tv_createByMe, "field 'tvCreateByMe'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonSelectChatGroupAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind() call hits the exception above.
        this.target = null;

        target.cbIsSelected = null;
        target.sivConversationIcon = null;
        target.tvGroupName = null;
        target.tvTime = null;
        target.tvCreateByMe = null;
    }

}
