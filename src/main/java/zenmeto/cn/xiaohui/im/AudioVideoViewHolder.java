/*
 * Chat-list view holder for audio and video call records. setData chooses the left (received) or
 * right (sent) bubble and fills it with state-dependent text and a call icon. It also attaches a
 * click that requests the needed permission and then starts a call back. A long press opens a
 * popup offering add-to-emoji or delete when the message allows them. doCall resolves the callee
 * from contacts, or from the chat room's referenced user when no direct contact exists.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * 音视频呼叫
 */
public class AudioVideoViewHolder extends AbstractMsgViewHolder {
    private static final String TAG = "AudioVideoViewHolder";
    /**
     * The last bound message, which the long-press popup acts on; the listeners are created in the
     * constructor, before any message is bound.
     */
    AbstractIMMessage currentmsg;
    AbstractChatActivity chatActivity;
    View leftItem;
    View rightItem;
    TextView leftMsg;
    TextView rightMsg;

    protected AudioVideoViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        chatActivity = chatMsgAdapter.chatActivity;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        // Selection is turned off so that a long press reaches the popup listener instead of
        // starting text selection.
        leftMsg.setTextIsSelectable(false);
        leftMsg.setSelectAllOnFocus(false);
        leftMsg.setOnLongClickListener(getOnLongClickListener(false));
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
        rightMsg.setTextIsSelectable(false);
        rightMsg.setSelectAllOnFocus(false);
        //设置链接颜色
        String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
        if (!TextUtils.isEmpty(chatLinkColor)) {
            int linkColor = CommonUtils.parseColor(chatLinkColor);
            rightMsg.setLinkTextColor(linkColor);
        }

        rightMsg.setOnLongClickListener(getOnLongClickListener(true));
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        // readStatusTv can be null for this layout, so it is hidden only when present.
        if (null!=readStatusTv)
        readStatusTv.setVisibility(View.GONE);
        currentmsg = msg;
        IMAudioContent content = (IMAudioContent) msg.getContent();
        // With no content, only the base binding has run, and the bubbles keep whatever state they
        // had before.
        if (content==null)
            return;
        String callType = content.getStringExtra("call_type");
        // A call counts as audio if its text contains the calling_audio string or call_type equals
        // "audio_call"; anything else is treated as video.
        final boolean isAudio = content.getText().contains(Cxt.getStr(R.string.calling_audio)) || "audio_call".equals(callType);
        View.OnClickListener onCallClickListener = new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                LogUtils.i("TimeAnalyze", "Click chat item.");
                // Clicks that arrive after the activity has started finishing or has been
                // destroyed are ignored.
                if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed())
                    return;
                if (msg != null) {
                    if (isAudio) {
                        // An audio call asks only for microphone permission, while a video call
                        // asks for the wider media permission before calling back.
                        chatActivity.requestMicrophonePermission(() -> doCall(true, msg));
                    } else {
                        chatActivity.requestMediaPermission(() -> doCall(false, msg));
                    }
                }
            }
        };

        // The description text depends on whether the message was received or sent.
        String audioDes = content.getTextDesByState(msg.isLeftMsg());
        if (msg.isLeftMsg()) {
            rightItem.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            leftMsg.setText(audioDes);
            leftMsg.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4.0F));
            leftItem.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(chatActivity, isAudio ? R.drawable.icon_audio_call : R.drawable.icon_audio_video);
            leftMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            leftMsg.setOnClickListener(onCallClickListener);
        } else {
            leftItem.setVisibility(View.GONE);
            rightMsg.setText(audioDes);
            // Only the sent bubble gets the adapter's nine-patch background.
            Drawable drawable = chatMsgAdapter.getNinePatchDrawable(chatActivity.getResources());
            rightMsg.setBackground(drawable);
            rightMsg.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4.0F));
            Drawable iconRightDrawable = ContextCompat.getDrawable(chatActivity, isAudio ? R.drawable.icon_audio_call : R.drawable.icon_audio_video);
            rightMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRightDrawable, null, null, null);
            rightItem.setVisibility(View.VISIBLE);
            rightMsg.setOnClickListener(onCallClickListener);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * The flag marks the sent (right) side and is passed on to position the popup.
     */
    private View.OnLongClickListener getOnLongClickListener(boolean flag) {
        return v -> {
            // When long clicks are limited, the event is consumed without showing anything; in
            // multi-select mode false is returned so the event passes on.
            if (chatMsgAdapter.isLimitLongClick())
                return true;
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            } else {
                showMsgPop(v, flag);
                return true;
            }
        };
    }

    /**
     * Calls are ignored in multi-select mode and when the adapter's blacklist flag is set.
     */
    final void doCall(boolean flag, AbstractIMMessage msg) {
        if (chatMsgAdapter.isMultiSelectMode())   //多选模式不处理点击事件。
            return;
        if (chatMsgAdapter.userBlackListStatus)
            return;
        ContactImInfo contactImInfo = IMContactsService.getInstance().getContactInfo(msg.getUserAtDomain(), msg.getTargetAtDomain());
        // If no direct contact exists and the chat has a room, a room of type 5 never calls; other
        // rooms are looked up by their referenced user name plus the domain suffix, and that
        // contact's IM user name is dialled.
        if (contactImInfo == null && chatActivity.m2oChatRoom != null) {
            if (chatActivity.m2oChatRoom.getRoomType() == 5) {
                //该类型的房间不发起呼叫
                return;
            }
            contactImInfo = IMContactsService.getInstance().getContactInfo(msg.getUserAtDomain(), chatActivity.m2oChatRoom.getRefImUserName() + "@chat.example");
            if (contactImInfo != null)
                doCall(flag, contactImInfo.getImUserName(), contactImInfo.getAvatar(), contactImInfo.getNickName());
        } else {
            // A directly found contact is called by the message's target user name; if no contact
            // is found at all, nothing happens.
            if (contactImInfo != null)
                doCall(flag, msg.getTargetUserName(), contactImInfo.getAvatar(), contactImInfo.getNickName());
        }
    }

    private void doCall(boolean isAudio, String targetUserName, String avatarFileName, String name) {
        LogUtils.i("Calling>>AbstrackChatMsgAdapter", "do call. isAudio=" + isAudio + ",targetUserName=" + targetUserName);
        // The originating chat is saved before navigating through the app-jump route that places
        // the call.
        ChatServerService.getInstance().saveCallOriginChatInfo();
        ((ActionJumpService)ARouter.getInstance().build("/service/appjump").navigation()).doCall(chatActivity, isAudio, targetUserName, avatarFileName, name);
    }

    private void showMsgPop(View view, boolean isRight) {
        // Each long press creates a new helper and stores it on the adapter, replacing the
        // previous one.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> extraFunctions = new ArrayList<>();
        if (currentmsg.canAddToEmoji()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (currentmsg.canDelete()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(extraFunctions);
        // Only the add-to-emoji and delete choices are handled; any other function is ignored.
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(mPopFun -> {
            switch (mPopFun) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    chatMsgAdapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view, isRight);
    }


}
