/*
 * Shows one sticker chat message in either an incoming bubble with the sender's avatar or an
 * outgoing bubble with its send status. If the sticker's local file exists it is drawn from that
 * file; otherwise a download starts, and its callback draws the result. The holder is reused
 * across rows, so setData stores the bound message in currentmsg. The click listeners, the
 * long-click listeners and the download callbacks all read currentmsg when they run. A download
 * callback whose message no longer matches it does nothing. A long press builds a popup of the
 * actions the message allows and sends each chosen action to the adapter or to addToEmoji, which
 * adds the sticker to the user's emoji set and reports the result on the UI thread.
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
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on the base class for itemView, chatMsgAdapter, targetAvatar, userAvatar, isGroupManager
 * and the status and bubble helpers.
 */
public class StickerShopMsgDisplayViewHolder extends  AbstractMsgViewHolder  {
    private String TAG = StickerShopMsgDisplayViewHolder.class.getSimpleName();

    /**
     * Message bound by the latest setData. Listeners and callbacks read this field when they fire,
     * not when they were created, so they always act on the message the row currently shows.
     */
    private AbstractIMMessage currentmsg;
    private Activity activity;

    View sendImageItem;
    ImageView sendImageIcon;
    View receiveImageItem;
    ImageView receiveImageIcon;
    ImageView multiChatFlagIcon;
    DonutProgress donutProgress;

    /**
     * Listeners are attached only once, to the two icons. The send icon passes isRight true and
     * the receive icon passes false; showMsgPop hands that flag to the popup's show call.
     */
    StickerShopMsgDisplayViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView,chatMsgAdapter);
        activity=chatMsgAdapter.chatActivity;
        this.sendImageItem=itemView.findViewById(R.id.send_image_item);
        this.sendImageIcon = itemView.findViewById(R.id.send_image_icon);
        sendImageIcon.setOnLongClickListener(getOnLongClickListener(true));
        this.receiveImageItem=itemView.findViewById(R.id.receive_image_item);
        this.receiveImageIcon = itemView.findViewById(R.id.receive_image_icon);
        this.multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        this.donutProgress = itemView.findViewById(R.id.donut_progress);
        receiveImageIcon.setOnLongClickListener(getOnLongClickListener(false));
        receiveImageIcon.setOnClickListener(getOnClickListener());
        sendImageIcon.setOnClickListener(getOnClickListener());
    }

    /**
     * Taps matter only in multi-select mode, where the message and row go to the adapter's
     * multi-select handling. Messages that cannot be forwarded are skipped. Outside multi-select
     * mode a tap does nothing.
     */
    protected View.OnClickListener getOnClickListener(){
        return v->{
            if (chatMsgAdapter.isMultiSelectMode()){
                if (!currentmsg.canForward()){
                    return;
                }
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
            }
        };
    }
    /**
     * Returns true on every path, so the press is always consumed. When long clicks are limited or
     * multi-select is active, no popup appears.
     */
    protected View.OnLongClickListener getOnLongClickListener(boolean isRight){
        return v->{
            if (chatMsgAdapter.isLimitLongClick()){
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()){
                return true;
            }
            // The switch-to-single-chat action is offered only for a group message with multi-chat
            // type 1, when the adapter has single-chat permission and the activity has a non-null
            // m2oChatRoom.
            boolean canForwardToSingleMsg=false;
            if (currentmsg instanceof GroupChatMessage){
                if (chatMsgAdapter.hasSingleChatPermission && currentmsg.getMultiChatType() == 1
                        && chatMsgAdapter.chatActivity.m2oChatRoom != null ) {
                    canForwardToSingleMsg = true;
                }
            }
            showMsgPop(v,canForwardToSingleMsg,isRight);
            return true;
        };
    }


    /**
     * Picks one of the two layouts and loads the sticker into it. It ends by wiring the
     * self-avatar listener on every path except null content.
     */
    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        // Must be set before any download starts, because each callback compares its message with
        // this field to drop results for a row that has since been rebound.
        currentmsg=msg;
        EmojiStickerContent content = (EmojiStickerContent)msg.getContent();
        // With null content the method returns early, so the row keeps only what super.setData
        // applied.
        if (content==null){
            return;
        }
        String localImagePath = content.getLocalImagePath();
        // The incoming layout is used only for left messages that the adapter does not treat as
        // right-side in a mixed chat. Every other message, including those, renders as sent.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            // Puts the placeholder in first, so a recycled row never briefly shows the previous
            // message's sticker.
            this.receiveImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
            chatMsgAdapter.showTargetAvatar(msg,itemView,this.targetAvatar);
            // Prefers the local file. A recorded path whose file is gone falls through to a
            // download, the same as a null path.
            if (localImagePath != null && (new File(localImagePath)).exists()){
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureReceiveItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), this.receiveImageIcon, imageFile);
                // Logs the elapsed milliseconds; for example, begin 1000 and a finish at 1012 log
                // "12ms".
                LogUtils.v(TAG, "showThumbnailImage receive:" + (System.currentTimeMillis() - begin) + "ms");
            }else {
                // The incoming item is made visible before the download, so the placeholder shows
                // while waiting.
                setPictureReceiveItem();
                content.downloadImage((code, message, file) -> {
                    if (currentmsg != msg) {
                        return;
                    }
                    setPictureReceiveItem();
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), this.receiveImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), this.receiveImageIcon);
                    }
                });
            }
        } else {
            // The outgoing path applies send status and bubble styling before the image loads.
            showSendMessageStatus(msg);
            setOtherMsgBubble(msg,chatMsgAdapter.chatActivity.m2oChatRoom,multiChatFlagIcon);
            this.sendImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
            if (localImagePath != null && (new File(localImagePath)).exists()){
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureSendItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), this.sendImageIcon, imageFile);
                LogUtils.v(TAG, "showThumbnailImage send:" + (System.currentTimeMillis() - begin) + "ms");
                // The progress view is hidden once the local image is shown. findViewById returns
                // null when the layout lacks that id, hence the check.
                if (this.donutProgress != null) {
                    this.donutProgress.setVisibility(View.GONE);
                }
            }else {
                // Unlike the incoming branch, the send item is made visible only when the callback
                // runs.
                content.downloadImage((code, message, file) -> {
                    if (currentmsg != msg) {
                        return;
                    }
                    setPictureSendItem();
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), this.sendImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), this.sendImageIcon);
                    }
                    if (this.donutProgress != null) {
                        this.donutProgress.setVisibility(View.GONE);
                    }
                });
            }
        }
        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
    }




    /**
     * Exactly one of the two bubble layouts is visible after either helper runs.
     */
    private void setPictureSendItem() {
        this.sendImageItem.setVisibility(View.VISIBLE);
        this.receiveImageItem.setVisibility(View.GONE);
    }

    private void setPictureReceiveItem() {
        this.receiveImageItem.setVisibility(View.VISIBLE);
        this.sendImageItem.setVisibility(View.GONE);
    }


    /**
     * Builds the popup actions in a fixed order, each gated by a capability of currentmsg. If the
     * holder has no activity, nothing is shown.
     */
    private void showMsgPop(View v, boolean canForwardToSingleMsg, boolean isRight) {
        Activity activity = this.activity;
        if (activity == null){
            return;
        }
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(this.activity, chatMsgAdapter,v,currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (currentmsg.canAddToEmoji()){
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        // Group managers get withdraw even when the message itself cannot be withdrawn.
        if (currentmsg.canWithdraw()|| isGroupManager){
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (this.currentmsg.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentmsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (canForwardToSingleMsg){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        // Multi-select uses the same condition as forward.
        if (this.currentmsg.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        // Each action acts on currentmsg at the moment it is picked.
        chatMsgLongClickPopUtil.setMItemClickListener((functionMsgPop)->{
            switch (functionMsgPop){
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addToEmoji(v.getContext(),currentmsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(v,isRight);
    }

    /**
     * Sends the sticker's local image path to EmojiApiHelper. Content that is not a sticker is
     * ignored.
     */
    private void addToEmoji(Context context, AbstractIMMessage currentmsg) {
        AbstractIMMessageContent content = currentmsg.getContent();
        if (content instanceof EmojiStickerContent) {
            EmojiStickerContent chatletSticker = (EmojiStickerContent) content;
            // Null when the holder's activity is not an AbstractChatActivity. In that case no
            // loading dialog appears, and both results are dropped.
            AbstractChatActivity chatActivity = (activity instanceof AbstractChatActivity) ? (AbstractChatActivity) activity
                    : null;
            EmojiApiHelper.getInstance().addEmojiWithEmojiData(context,chatletSticker.getLocalImagePath(), new EmojiCallBack<List<EmojiBean>>() {
                @Override
                public void onStart() {
                    if (chatActivity!=null){
                        chatActivity.showLoadingDialog();
                    }
                }

                @Override
                public void onComplete(List<EmojiBean> emojiBeanList) {
                    // Drops the result once the activity is finishing, so no dialog or toast is
                    // touched on a closing screen.
                    if (chatActivity==null||chatActivity.isFinishing()){
                        return;
                    }
                    // Posts to the UI thread, so the dialog, toast and event post run there
                    // whatever thread the callback used.
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.dismissLoadingDialog();
                            ImageTextToast.showSuccess(context, activity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
                            EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                            // Broadcasts a refresh so subscribers reload the emoji set.
                            EventBus.getDefault().post(refreshEvent);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    if (chatActivity==null||chatActivity.isFinishing()){
                        return;
                    }
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.dismissLoadingDialog();
                            // The error string "502" shows the add-limit text. Any other error
                            // shows the generic failure toast.
                            if ("502".equals(error)) {
                                ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.emoji_add_limit_tx));
                            } else {
                                ImageTextToast.showFail(context, activity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                            }
                        }
                    });
                }
            });
        }
    }


}
