/*
 * Binds a sticker chat message to a recycled list row, drawing it either as a received bubble or
 * as a sent bubble, and offers a long-press menu of actions on it. setData stores the bound
 * message in currentmsg. The click listeners, the popup and the download callbacks all read that
 * field when they fire, so they act on whatever message the row holds at that moment. Images come
 * from the local file when it exists; otherwise they are downloaded, and the callback ignores
 * results for a message that is no longer bound. Adding to emoji reports progress and outcome
 * through the hosting chat activity's loading dialog and toasts.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageTextToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.EventBus;

public class StickerMsgDisplayViewHolder extends AbstractMsgViewHolder {
    private String TAG = "StickerMsgDisplayViewHolder";
    View         sendImageItem;
    ImageView    sendImageIcon;
    View         receiveImageItem;
    ImageView    receiveImageIcon;
    ImageView    multiChatFlagIcon;
    DonutProgress donutProgress;
    /**
     * Replaced on every setData call. Listeners built in the constructor read this field at event
     * time instead of capturing a message, so after the holder is reused they act on the new
     * message.
     */
    private AbstractIMMessage    currentmsg;

    /**
     * Taken from the adapter's chatActivity; showMsgPop does nothing when it is null.
     */
    private Activity activity;

    StickerMsgDisplayViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        activity = chatMsgAdapter.chatActivity;
        sendImageItem = itemView.findViewById(R.id.send_image_item);
        sendImageIcon = (ImageView)itemView.findViewById(R.id.send_image_icon);
        // The flag is true for the sent icon and false for the received icon, and it is passed
        // through showMsgPop to the popup's show call.
        sendImageIcon.setOnLongClickListener(getOnLongClickListener(true));
        receiveImageItem = itemView.findViewById(R.id.receive_image_item);
        receiveImageIcon = (ImageView)itemView.findViewById(R.id.receive_image_icon);
        multiChatFlagIcon = (ImageView)itemView.findViewById(R.id.multi_chat_flag_icon);
        donutProgress = (DonutProgress)itemView.findViewById(R.id.donut_progress);
        receiveImageIcon.setOnLongClickListener(getOnLongClickListener(false));
        receiveImageIcon.setOnClickListener(getOnClickListener());
        sendImageIcon.setOnClickListener(getOnClickListener());
    }

    protected View.OnClickListener getOnClickListener(){
        StickerMsgDisplayViewHolder holder = this;
        return view -> {
            // A tap does something only in multi-select mode and only for a forwardable message;
            // in every other case the click does nothing.
            if (holder.chatMsgAdapter.isMultiSelectMode() && holder.currentmsg.canForward()) {
                holder.chatMsgAdapter.handleItemClickInMultiSelectMode(holder.currentmsg, holder.itemView);
            }
        };
    }

    protected View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        StickerMsgDisplayViewHolder holder = this;
        return view -> {
            // Returning true consumes the long press, so Android does not also deliver a click for
            // it, even when no menu is shown.
            if(holder.chatMsgAdapter.isLimitLongClick()){
                return true;
            }
            if (holder.chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            boolean canForwardToSingleMsg = false;
            // The switch-to-single-chat entry needs all four checks to pass: a group message, the
            // adapter's single-chat permission, a multi-chat type of 1, and a non-null
            // m2oChatRoom.
            if(holder.currentmsg instanceof GroupChatMessage
                    && holder.chatMsgAdapter.hasSingleChatPermission
                    && holder.currentmsg.getMultiChatType() == 1
                    && holder.chatMsgAdapter.chatActivity.m2oChatRoom != null){
                canForwardToSingleMsg = true;
            }
            holder.showMsgPop(view, canForwardToSingleMsg, isRight);
            return true;
        };
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.currentmsg = msg;
        // The cast expects sticker content; any other non-null content type throws
        // ClassCastException. Null content returns before any view or the avatar listener is
        // touched.
        IMComplexChatletSticker content = (IMComplexChatletSticker)msg.getContent();
        if(content==null)    return;
        content.setChatHistoryId(msg.getHistoryId());
        String localImagePath = content.getLocalImageFile();
        // A left message drawn as right in a mixed chat takes the sent branch, so it gets send
        // status and bubble styling instead of the target avatar.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            this.chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);
            // A null path or a file that no longer exists falls through to the download path.
            if(localImagePath != null && new File(localImagePath).exists()){
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureReceiveItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, imageFile);
                // The logged milliseconds cover only the time spent inside the showThumbnailImage
                // call.
                LogUtils.v(TAG, "showThumbnailImage receive:" + (System.currentTimeMillis() - begin) + "ms");
            }else{
                receiveImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
                setPictureReceiveItem();
                StickerMsgDisplayViewHolder holder = this;
                // The callback updates the holder only if it still displays this message when the
                // download finishes. The placeholder is set first so the
                // reused icon does not keep the previous binding's image while waiting.
                content.downloadImage((i, s, file) -> {
                    if (holder.currentmsg != msg) {
                        return;
                    }
                    holder.setPictureReceiveItem();
                    // A failed download, with a null or missing file, shows the default image
                    // instead of leaving the placeholder.
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), holder.receiveImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), holder.receiveImageIcon);
                    }
                });
            }
        } else {
            // The sent layout also shows delivery status and applies bubble styling based on the
            // chat room and the multi-chat flag icon.
            showSendMessageStatus(msg);
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
            if(localImagePath != null && new File(localImagePath).exists()){
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureSendItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, imageFile);
                // The null check allows layouts that have no donut_progress view, since
                // findViewById then returns null.
                if (donutProgress!=null){
                    donutProgress.setVisibility(View.GONE);
                }
                LogUtils.v(TAG, "showThumbnailImage send:" + (System.currentTimeMillis() - begin) + "ms");
            }else{
                // Unlike the receive branch, this path does not switch item visibility here;
                // setPictureSendItem runs only inside the download callback.
                sendImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
                StickerMsgDisplayViewHolder holder = this;
                content.downloadImage((i, s, file) -> {
                    // The same stale-binding guard as the receive branch: results for a message
                    // this holder no longer shows are dropped.
                    if (holder.currentmsg != msg) {
                        return;
                    }
                    holder.setPictureSendItem();
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), holder.sendImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), holder.sendImageIcon);
                    }
                    // The progress ring is hidden once the download finishes, whether or not it
                    // produced a file.
                    if (holder.donutProgress != null) {
                        holder.donutProgress.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Runs for both branches. A null content return above skips it.
        this.chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
    }

    /**
     * The send and receive items are mutually exclusive; each helper shows one and hides the
     * other.
     */
    private void setPictureSendItem() {
        sendImageItem.setVisibility(View.VISIBLE);
        receiveImageItem.setVisibility(View.GONE);
    }

    private void setPictureReceiveItem() {
        receiveImageItem.setVisibility(View.VISIBLE);
        sendImageItem.setVisibility(View.GONE);
    }

    /**
     * The order of the adds fixes the order of entries handed to preInitFunction. For example, a
     * message that can be forwarded and deleted, with no withdraw, no group manager, no
     * add-to-emoji and no single-chat option, gives FORWARD, DELETE, MULTI_SELECT. isGroupManager
     * adds withdraw even when canWithdraw is false.
     */
    private void showMsgPop(View view,boolean canForwardToSingleMsg,boolean isRight){
        if(activity == null)    return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,chatMsgAdapter,view,currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if(this.currentmsg.canAddToEmoji()) {
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if(this.currentmsg.canWithdraw() || isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if(this.currentmsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if(this.currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if(canForwardToSingleMsg){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        if(this.currentmsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);

        StickerMsgDisplayViewHolder holder = this;
        // Each action reads holder.currentmsg when the item is tapped, not the message bound when
        // the popup opened.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE:
                    holder.chatMsgAdapter.deleteOneMsg(holder.currentmsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    holder.addToEmoji(view.getContext(),holder.currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    holder.chatMsgAdapter.forwardMsg(holder.currentmsg);
                    break;
                case FUNCTION_WITHDRAW:
                    holder.chatMsgAdapter.tryWithdraw(holder.currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    holder.chatMsgAdapter.tryForwardToSingleChat(holder.currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    holder.tryChangeToMultiSelectMode(holder.currentmsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view,isRight);
    }
    /**
     * Returns quietly for non-sticker content. Otherwise it hands the sticker's local image path
     * to EmojiApiHelper.
     */
    private void addToEmoji(Context context,AbstractIMMessage currentmsg) {
        AbstractIMMessageContent content = currentmsg.getContent();
        if(!(content instanceof IMComplexChatletSticker)){
            return;
        }
        IMComplexChatletSticker chatletSticker = (IMComplexChatletSticker)content;
        Activity activity = this.activity;
        // When the activity is not an AbstractChatActivity, activity1 is null, and no loading
        // dialog, toast or refresh event follows.
        AbstractChatActivity activity1 = activity instanceof AbstractChatActivity?(AbstractChatActivity)activity:null;
        EmojiApiHelper.getInstance().addEmojiWithEmojiData(context, chatletSticker.getLocalImageFile(), new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                if (activity1 != null) {
                    activity1.showLoadingDialog();
                }
            }

            @Override
            public void onComplete(List<EmojiBean> emojiBeanList) {
                if (activity1 != null && !activity1.isFinishing()) {
                    // The dialog and toasts are posted through runOnUiThread, so they run on the
                    // UI thread whichever thread invokes the callback. A finishing activity gets
                    // nothing.
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity1.dismissLoadingDialog();
                            ImageTextToast.showSuccess(context, activity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
                            EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                            // Posts the shared EmojiRefreshEvent instance so that EventBus
                            // subscribers can reload the emoji board.
                            EventBus.getDefault().post(refreshEvent);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                if (activity1 != null && !activity1.isFinishing()) {
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity1.dismissLoadingDialog();
                            // "502" signals that the emoji limit has been reached
                            if("502".equals(error)){
                                ToastUtil.getInstance().showToast(context.getResources().getString(R.string.emoji_add_limit_tx));
                            }else {
                                // Any error string other than "502" gets the generic add-failed
                                // message.
                                ImageTextToast.showFail(context, activity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                            }
                        }
                    });
                }
            }
        });
    }

}
