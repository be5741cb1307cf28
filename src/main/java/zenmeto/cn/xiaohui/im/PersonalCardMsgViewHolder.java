/*
 * Binds a chat message that carries a personal business card to either a left-hand receiver bubble
 * or a right-hand sender bubble. For each bubble it loads the card image with rounded corners,
 * sets a greeting title, the name and the company, and shows the matching avatar. It also installs
 * a click handler that opens the card. setData first runs toggleBlockVisible to pick the container
 * from the message direction. The send branch can then override that choice for receive messages
 * that the adapter places on the right in a mixed chat.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

/**
 * Keeps two parallel sets of card views, one for each side, because only one side is shown per
 * message. The nickname label is visible only on the receiver side.
 */
public class PersonalCardMsgViewHolder extends AbstractMsgViewHolder {
    private ConstraintLayout clSenderContainer;
    private ImageView ivSenderAvater;
    private TextView tvSenderTitle;
    private TextView tvSenderName;
    private TextView tvSenderCompanyName;

    private ConstraintLayout clReceiverContainer;
    private ImageView ivReceiverAvater;
    private TextView tvReceiverTitle;
    private TextView tvReceiverName;
    private TextView tvReceiverCompanyName;
    private TextView tvUserNickName;

    PersonalCardMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        clSenderContainer = itemView.findViewById(R.id.clSendContainer);
        ivSenderAvater = itemView.findViewById(R.id.ivSendIcon);
        tvSenderTitle = itemView.findViewById(R.id.tv_send_card_title);
        tvSenderName = itemView.findViewById(R.id.tv_send_card_name);
        tvSenderCompanyName = itemView.findViewById(R.id.tv_send_card_company_name);

        clReceiverContainer = itemView.findViewById(R.id.clReceiveContainer);
        ivReceiverAvater = itemView.findViewById(R.id.ivReceiveIcon);
        tvReceiverTitle = itemView.findViewById(R.id.tv_receive_card_title);
        tvReceiverName = itemView.findViewById(R.id.tv_receive_card_name);
        tvReceiverCompanyName = itemView.findViewById(R.id.tv_receive_card_company_name);

        tvUserNickName = itemView.findViewById(R.id.user_nickname);
    }

    /**
     * The cast assumes that a message routed to this holder always carries
     * IMPersonalCardTextContent. A null content returns before any card view is changed, so the
     * containers keep the visibility they already had.
     */
    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        IMPersonalCardTextContent item = (IMPersonalCardTextContent) msg.getContent();
        if(item == null) return;
        toggleBlockVisible(msg);
        // Only receive messages that the adapter does not flag as right-side in a mixed chat take
        // this branch. Sent messages, and receive messages shown on the right, fall to the else
        // branch, which hides the receiver container that toggleBlockVisible may have shown.
        if(msg.getDirect().equals(IMMessageDirect.receive) && !chatMsgAdapter.isRightMsgInMixChat(msg)){
            tvUserNickName.setVisibility(View.VISIBLE);
            GlideApp.with(itemView.getContext())
                    .load(item.getCardImageUrl())
                    .apply(new RoundCornerOption(DensityUtils.dp2px(itemView.getContext(),4),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.CENTER_CROP))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(ivReceiverAvater);
            // If the message's target user name contains the card's IM user name, the card belongs
            // to the person who sent it. The title then reads "this is my card"; otherwise it
            // names the card holder.
            if(msg.getTargetUserName().contains(item.getImUserName())){
                tvReceiverTitle.setText("你好，这是我的名片");
            }else {
                tvReceiverTitle.setText("你好，这是"+ item.getCardName() +"的名片");
            }
            tvReceiverName.setText("姓名:"+item.getCardName());
            tvReceiverCompanyName.setText("公司:"+item.getCompanyName());
            userAvatar.setVisibility(View.GONE);
            targetAvatar.setVisibility(View.VISIBLE);
            chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
            // Clicks do nothing while the adapter is in multi-select mode, so a tap during
            // selection never opens the card.
            clReceiverContainer.setOnClickListener(v -> {
                if(chatMsgAdapter.isMultiSelectMode()) return;
                gotoOtherPersonalCardActivity(item.getCardId(),item.getImUserName());
            });
        }else {
            // These visibilities are set again here because toggleBlockVisible shows the receiver
            // container for every receive message, including those drawn on the right.
            clReceiverContainer.setVisibility(View.GONE);
            clSenderContainer.setVisibility(View.VISIBLE);
            tvUserNickName.setVisibility(View.GONE);
            GlideApp.with(itemView.getContext())
                    .load(item.getCardImageUrl())
                    .apply(new RoundCornerOption(DensityUtils.dp2px(itemView.getContext(),4),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.CENTER_CROP))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(ivSenderAvater);
            // Same ownership test as the receiver side, but matched against the message's
            // user-at-domain value.
            if(msg.getUserAtDomain().contains(item.getImUserName())){
                tvSenderTitle.setText("你好，这是我的名片");
            } else {
                tvSenderTitle.setText("你好，这是"+ item.getCardName() +"的名片");
            }
            tvSenderName.setText("姓名:"+item.getCardName());
            tvSenderCompanyName.setText("公司:"+item.getCompanyName());
            userAvatar.setVisibility(View.VISIBLE);
            targetAvatar.setVisibility(View.GONE);
            clSenderContainer.setOnClickListener(v -> {
                if(chatMsgAdapter.isMultiSelectMode()) return;
                gotoOtherPersonalCardActivity(item.getCardId(),item.getImUserName());
            });
            // A group message with multiChatType 1 gets a custom bubble background, but only once
            // the chat activity's m2oChatRoom is available.
            if (msg instanceof GroupChatMessage) {
                if (msg.getMultiChatType() == 1) {
                    if (chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                        setMultiBackgroundBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, clSenderContainer);
                    }
                }
            }
        }
        // Runs after both branches, so the self-avatar listener is attached whichever side is
        // shown.
        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
    }

    /**
     * Resolves the contact to show: the current user's own IM user for sent messages, otherwise
     * the message target. Public users go straight to the card page by id. Other users trigger an
     * asynchronous detail lookup that opens the enterprise contact page in personal-card mode with
     * chat hidden, or shows a "user not found" toast on failure.
     */
    private void gotoPersonalCardActivity(String cardId, AbstractIMMessage msg){
        Context context = itemView.getContext();
        String targetUserName;
        if(msg.getDirect() == IMMessageDirect.send){
            targetUserName = UserService.getInstance().getCurrentUser().getImUser();
        }else {
            targetUserName = msg.getTargetUserName();
        }
        if(UserService.getInstance().getCurrentUser().isPublic()){
            MyPersonalCardActivity.goActivity(context,cardId);
        }else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, bu -> {
                Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
                ContactDetailBean contactDetailBean = ContactDetailBean.from(bu);
                intent.putExtra("bu", contactDetailBean);
                intent.putExtra("HideChat", true);
                intent.putExtra("KEY_OF_PERSONAL_CARD_MODE", true);
                context.startActivity(intent);
            }, (code, msg1) -> {
                ToastUtils.showShort(R.string.user_im_chat_user_not_found);
            });
        }
    }

    /**
     * Public users open the card page by card id. Everyone else opens the enterprise contact
     * detail page keyed by the card's IM user name, passed in two argument positions.
     */
    private void gotoOtherPersonalCardActivity(String cardId,String targetUserName){
        Context context = itemView.getContext();
        if(UserService.getInstance().getCurrentUser().isPublic()){
            MyPersonalCardActivity.goActivity(context,cardId);
        }else {
            EnterpriseContactDetailActivity.goActivity(context,true,true,true, "",targetUserName, targetUserName,null);
        }
    }

    /**
     * Receive messages show the receiver block and every other direction shows the sender block.
     * setData may flip this afterwards.
     */
    private void toggleBlockVisible(AbstractIMMessage msg) {
        clReceiverContainer.setVisibility(msg.getDirect().equals(IMMessageDirect.receive)?View.VISIBLE:View.GONE);
        clSenderContainer.setVisibility(msg.getDirect().equals(IMMessageDirect.receive)?View.GONE:View.VISIBLE);
    }

}
