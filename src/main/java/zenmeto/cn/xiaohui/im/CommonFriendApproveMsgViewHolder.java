/*
 * Binds a chat message whose content is a template card (thumbnail, title, body, subtitle, source
 * icon and link) into either a left-hand receive card or a right-hand send card. setData stores
 * the message in currentMsg. The click and long-press listeners, attached once in the constructor,
 * read currentMsg later, so they act on whichever message the holder was last bound to. A tap
 * opens the card's link through the "/h5/webview" route when the link is non-empty. A long press
 * shows a popup with a delete entry when the message allows it, unless the adapter limits long
 * clicks or is in multi-select mode.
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
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CommonFriendApproveMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Placeholder shown while each of the four image loads in setData runs.
     */
    RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.avatar_default);
    private Activity activity;
    TextView chatMsgTime;
    ImageView targetAvatar;
    LinearLayout receiveItem;
    View sendItem;
    View receiveMsg;
    ImageView ivThumbImage;
    TextView tvTitle;
    TextView tvContent;
    TextView tvSubTitle;
    ImageView ivReceiveSourceIcon;

    TextView tvSendTitle;
    TextView tvSendContent;
    TextView tvSendSubTitle;

    ImageView ivSendThumbImage;
    ImageView ivSendSourceIcon;


    /**
     * Holds the last message given to setData; the listeners read it at event time because the
     * holder's views are reused for other messages.
     */
    private AbstractIMMessage currentMsg;

    CommonFriendApproveMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView,chatMsgAdapter);
        activity = chatMsgAdapter.chatActivity;

        chatMsgTime = itemView.findViewById(R.id.chat_msg_time);
        targetAvatar = (ImageView) itemView.findViewById(R.id.target_avatar);
        receiveItem = itemView.findViewById(R.id.receive_item);
        sendItem = itemView.findViewById(R.id.send_item);
        sendStatusTag = (ImageView) itemView.findViewById(R.id.send_status_tag);
        receiveMsg = itemView.findViewById(R.id.llReceiveContainer);
        ivThumbImage = itemView.findViewById(R.id.ivThumbImage);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvContent = itemView.findViewById(R.id.tvContent);
        tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
        ivReceiveSourceIcon = itemView.findViewById(R.id.ivReceiveSourceIcon);

        tvSendTitle = itemView.findViewById(R.id.tvSendTitle);
        tvSendContent = itemView.findViewById(R.id.tvSendContent);
        tvSendSubTitle = itemView.findViewById(R.id.tvSendSubTitle);
        ivSendThumbImage = itemView.findViewById(R.id.ivSendThumbImage);
        ivSendSourceIcon = itemView.findViewById(R.id.ivSendSourceIcon);

        // The receive long press sits on the inner container, not on receiveItem, and passes false
        // so the popup is placed as for a left bubble; the send side uses the whole sendItem with
        // true.
        receiveMsg.setOnLongClickListener(getOnLongClickListener(false));
        sendItem.setOnLongClickListener(getOnLongClickListener(true));
        // Content is read when the tap happens, not at bind time; with null content or an empty
        // link the tap does nothing, and it only logs when content is present.
        receiveMsg.setOnClickListener(v->{
            CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
            if (content != null){
                LogUtils.d(CommonFriendApproveMsgViewHolder.this.getClass().getSimpleName(),"点击了"+content.toString());
                String templateUrl = content.getTemplateUrl();
                if (!TextUtils.isEmpty(templateUrl)){
                    ARouter.getInstance()
                            .build("/h5/webview")
                            .withString("url",templateUrl)
                            .navigation();
                }
            }
        });
        // Same tap handling as the receive card, applied to the right-hand card.
        sendItem.setOnClickListener(v->{
            CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
            if (content != null){
                LogUtils.d(CommonFriendApproveMsgViewHolder.this.getClass().getSimpleName(),"点击了"+content.toString());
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
        // Stored before the early return below, so the listeners still refer to this message even
        // when its card is hidden.
        this.currentMsg = currentMsg;
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
        // With no content the whole card is hidden and the method returns before any view is set.
        if (content == null) {
            receiveItem.setVisibility(View.GONE);
            sendItem.setVisibility(View.GONE);
            return;
        }
        toggleSendReceiveItems(currentMsg);
        String templateThumbImage = content.getTemplateThumbImage();
        String templateTitle = content.getTemplateTitle();
        String templateContent = content.getTemplateContent();
        String templateSubTitle = content.getTemplateSubTitle();
        String templateIcon = content.getTemplateIcon();
        // Uses the same test as toggleSendReceiveItems: for example, isLeftMsg true with
        // isRightMsgInMixChat true fills the send views, which are the visible ones; if the two
        // tests differed, the filled card would be the hidden one.
        if (currentMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentMsg)){
            // Only the receive side shows the other party's avatar.
            chatMsgAdapter.showTargetAvatar(currentMsg,itemView,targetAvatar);
            Glide.with(ivThumbImage).load(templateThumbImage).apply(requestOptions).into(ivThumbImage);
            Glide.with(ivReceiveSourceIcon).load(templateIcon).apply(requestOptions).into(ivReceiveSourceIcon);
            tvTitle.setText(templateTitle);
            tvContent.setText(templateContent);
            tvSubTitle.setText(templateSubTitle);
        }else{
            Glide.with(ivSendThumbImage).load(templateThumbImage).apply(requestOptions).into(ivSendThumbImage);
            Glide.with(ivSendSourceIcon).load(templateIcon).apply(requestOptions).into(ivSendSourceIcon);
            tvSendTitle.setText(templateTitle);
            tvSendContent.setText(templateContent);
            tvSendSubTitle.setText(templateSubTitle);
        }
    }

    /**
     * Always returns true, which consumes the long press so the view's click listener does not
     * also fire; when long clicks are limited or multi-select is on, the press is swallowed with
     * no popup.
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
        // Exactly one of the two cards ends up visible, because the send card uses the negation of
        // the receive card's condition.
        receiveItem.setVisibility(currentMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentMsg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(currentMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentMsg) ? View.GONE : View.VISIBLE);
    }

    private void showMsgPop(View view, boolean isRight) {
        // Without an activity the popup cannot be built; the long press is still consumed.
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view,currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // When the message cannot be deleted, the list stays empty and is still passed to
        // preInitFunction.
        if (currentMsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        // Only the delete entry is acted on, and it removes the message through the adapter; any
        // other entry is ignored.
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
