/*
 * Renders a message of an unsupported type as an ordinary chat bubble with a fixed placeholder
 * text. It picks the left (received) or right (sent) layout and hides the other.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class UnsupportedViewHolder extends AbstractMsgViewHolder {
    private static final String TAG = "UnsupportedViewHolder";
    protected final AbstractChatMsgAdapter chatMsgAdapter;
    protected View leftItem;
    protected TextView leftMsg;
    protected View rightItem;
    protected TextView rightMsg;
    protected AbstractIMMessage currentmsg;

    public UnsupportedViewHolder(View itemView, final AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
        // A skin-provided link color is applied only to the right bubble; an empty value keeps the
        // default.
        String linkColorString = SkinService.getSkinEntity().getChatLinkColor();
        if (!TextUtils.isEmpty(linkColorString)) {
            int linkColor = CommonUtils.parseColor(linkColorString);
            rightMsg.setLinkTextColor(linkColor);
        }
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.currentmsg = msg;
        // The left layout is used when there is no adapter, or when the message is incoming and
        // the adapter does not show it on the right in a mixed chat.
        if (chatMsgAdapter == null || (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg))) {
            rightItem.setVisibility(View.GONE);
            // Without an adapter, the default avatar is loaded, square or circle-cropped according
            // to the user's head-shape setting.
            if (chatMsgAdapter == null) {
                User currentUser = UserService.getInstance().getCurrentUser();
                if (currentUser.isUserHeadShape()) {
                    GlideApp.with(targetAvatar).load(R.drawable.default_normal_avator).into(targetAvatar);
                } else {
                    GlideApp.with(targetAvatar).load(R.drawable.default_normal_avator).circleCrop().into(targetAvatar);
                }
            } else {
                chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            }
            leftMsg.setText(R.string.user_im_chat_unsupport_message_common);
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
            // Sent messages also show their send status next to the bubble.
            showSendMessageStatus(msg);
            rightMsg.setText(R.string.user_im_chat_unsupport_message_common);
            rightItem.setVisibility(View.VISIBLE);
        }

    }
}
