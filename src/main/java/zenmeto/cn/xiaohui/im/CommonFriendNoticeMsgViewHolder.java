/*
 * Binds a template card message as a receive-only notice showing a thumbnail, title and body, with
 * no send-side layout and no subtitle or source icon. setData records the message in currentMsg
 * for the tap and long-press listeners set once in the constructor. A tap opens the card's link
 * through the "/h5/webview" route when the link is non-empty. A long press shows a popup with
 * delete when allowed, unless the adapter limits long clicks or is in multi-select mode. Messages
 * that would sit on the right get no visible card from this holder.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CommonFriendNoticeMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Last message bound by setData; the listeners read it when an event fires, since the views
     * are reused across messages.
     */
    private AbstractIMMessage currentMsg;
    private Activity activity;
    TextView chatMsgTime;
    ImageView targetAvatar;
    LinearLayout receiveItem;
    View receiveMsg;
    ImageView ivThumbImage;
    TextView tvTitle;
    TextView tvContent;
    CommonFriendNoticeMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView,chatMsgAdapter);
        activity = chatMsgAdapter.chatActivity;
        chatMsgTime = itemView.findViewById(R.id.chat_msg_time);
        targetAvatar = (ImageView) itemView.findViewById(R.id.target_avatar);
        receiveItem = itemView.findViewById(R.id.receive_item);
        sendStatusTag = (ImageView) itemView.findViewById(R.id.send_status_tag);
        receiveMsg = itemView.findViewById(R.id.llReceiveContainer);
        ivThumbImage = itemView.findViewById(R.id.ivThumbImage);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvContent = itemView.findViewById(R.id.tvContent);
        // Only a left card exists here, so the popup is always placed as for a left bubble.
        receiveMsg.setOnLongClickListener(getOnLongClickListener(false));
        // Content is read at tap time; with null content or an empty link nothing opens.
        receiveMsg.setOnClickListener(v->{
            CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
            if (content != null){
                LogUtils.d(CommonFriendNoticeMsgViewHolder.this.getClass().getSimpleName(),"点击了"+content.toString());
                String templateUrl = content.getTemplateUrl();
                if (!TextUtils.isEmpty(templateUrl)){
                    ARouter.getInstance()
                            .build("/h5/webview")
                            .withString("url",templateUrl)
                            .navigation();
                }
            }
        });
    }

    @Override
    public void setData(AbstractIMMessage currentMsg) {
        super.setData(currentMsg);
        // Stored before the early return so the listeners point at this message even when the card
        // is hidden.
        this.currentMsg = currentMsg;
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
        // With no content the card is hidden and no text or image is updated.
        if (content == null) {
            receiveItem.setVisibility(View.GONE);
            return;
        }
        // For a right-side message the card is hidden, but the text and image below are still
        // filled in.
        toggleSendReceiveItems(currentMsg);

        // Unlike the approve card, no placeholder option is applied to this load.
        Glide.with(ivThumbImage).load(content.getTemplateThumbImage()).into(ivThumbImage);
        tvTitle.setText(content.getTemplateTitle());
        tvContent.setText(content.getTemplateContent());

    }


    /**
     * Always returns true, consuming the long press so no click follows; limited long clicks or
     * multi-select mode swallow it without a popup.
     */
    View.OnLongClickListener getOnLongClickListener( boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()){
                return true;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    private void toggleSendReceiveItems(AbstractIMMessage currentMsg) {
        // There is no send card to show, so a message placed on the right leaves this row with no
        // visible bubble.
        receiveItem.setVisibility(currentMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentMsg) ? View.VISIBLE : View.GONE);
    }

    private void showMsgPop(View view, boolean isRight) {
        // Without an activity no popup is built; the press is still consumed.
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view,currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // A message that cannot be deleted gets an empty function list.
        if (currentMsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        // Only the delete entry has an effect, removing the message through the adapter.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop){
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view,isRight);
    }

}
