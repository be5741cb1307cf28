/*
 * Shows a sticker-image chat message in a chat list row, in either the received or the sent
 * layout, and drives its click, long-click and add-to-emoji actions. setData stores the bound
 * message in currentmsg. The listeners and the async download callbacks read that field later, so
 * they act on whatever message the recycled holder shows now. An image comes from the local file
 * when it exists; otherwise the content downloads it. Long-click builds a popup whose entries
 * depend on the message's permissions and sends the chosen entry back to the adapter.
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

public class ReportDisplayViewHolder extends AbstractMsgViewHolder {
    private String TAG = "ReportDisplayViewHolder";
    /**
     * Set on every setData call, including when the content is null. Click handlers and download
     * callbacks compare against it to find out whether the holder has been rebound since they were
     * created.
     */
    private AbstractIMMessage currentmsg;
    /**
     * Taken from the adapter's chat activity; showMsgPop does nothing when it is null.
     */
    private Activity activity;

    View sendImageItem;
    ImageView sendImageIcon;

    View receiveImageItem;
    ImageView receiveImageIcon;

    ImageView multiChatFlagIcon;

    DonutProgress donutProgress;

    /**
     * Both image icons share the same click behaviour; only the long-click differs, passing true
     * for the sent icon so the popup is placed on the right side.
     */
    ReportDisplayViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        activity = chatMsgAdapter.chatActivity;
        sendImageItem = itemView.findViewById(R.id.send_image_item);
        sendImageIcon = (ImageView) itemView.findViewById(R.id.send_image_icon);
        sendImageIcon.setOnLongClickListener(getOnLongClickListener(true));
        receiveImageItem = itemView.findViewById(R.id.receive_image_item);
        receiveImageIcon = (ImageView) itemView.findViewById(R.id.receive_image_icon);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);
        donutProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        receiveImageIcon.setOnLongClickListener(getOnLongClickListener(false));
        receiveImageIcon.setOnClickListener(getOnClickListener());
        sendImageIcon.setOnClickListener(getOnClickListener());
    }

    /**
     * A plain click does nothing unless the adapter is in multi-select mode, and even then only
     * messages that can be forwarded are toggled into the selection.
     */
    protected View.OnClickListener getOnClickListener() {
        return (view) -> {
            if(chatMsgAdapter.isMultiSelectMode()){
                if(currentmsg.canForward()) {
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
                }
            }
        };
    }

    /**
     * The long click is always consumed, returning true, so no other handler runs. In limit or
     * multi-select mode it returns before any popup is built.
     */
    protected View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        return (view) -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;
            if (chatMsgAdapter.isMultiSelectMode()) return true;
            boolean canForwardToSingleMsg = false;
            // "Switch to single chat" is offered only when all of these hold: the message is a
            // group message, the adapter has single-chat permission, getMultiChatType() is 1, and
            // the activity has a non-null m2oChatRoom.
            if (currentmsg instanceof GroupChatMessage && chatMsgAdapter.hasSingleChatPermission && currentmsg.getMultiChatType() == 1) {
                if (chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    canForwardToSingleMsg = true;
                }

            }
            showMsgPop(view, canForwardToSingleMsg, isRight);
            return true;
        };
    }

    /**
     * The cast assumes this holder is only bound to sticker messages. A null content returns
     * early, leaving both layouts and the avatar listener as the previous binding left them.
     */
    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        EmojiStickerContent content = (EmojiStickerContent) msg.getContent();
        if (content == null) return;
        String localImagePath = content.getLocalImagePath();

        // A left message is drawn as received unless the adapter classes it as a right message in
        // a mixed chat; that case falls through to the send branch.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // The image is checked on disk, so a stale path falls back to the download branch. The
            // log line records how long the thumbnail call took on this thread.
            if (localImagePath != null && new File(localImagePath).exists()) {
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureReceiveItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, imageFile);
                LogUtils.v(TAG, "showThumbnailImage receive:" + (System.currentTimeMillis() - begin) + "ms");
            } else {
                // A placeholder drawable fills the icon at once, so a recycled view never shows
                // the previous message's image while the download runs.
                receiveImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
                setPictureReceiveItem();
                // The receive item is shown before the download ends. A null or missing file
                // shows the default image instead.
                content.downloadImage((code,message,file)->{
                    // The holder may have been rebound to another message before the download
                    // finished. Drawing then would put this image on the wrong row.
                    if (currentmsg != msg) return;
                    setPictureReceiveItem();
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon);
                    }
                });
            }

        } else {//发送
            // Send side: sending status and the multi-chat bubble flag are set before the image is
            // chosen.
            showSendMessageStatus(msg);
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
            if (localImagePath != null && new File(localImagePath).exists()) {
                long begin = System.currentTimeMillis();
                File imageFile = new File(localImagePath);
                setPictureSendItem();
                ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, imageFile);
                LogUtils.v(TAG, "showThumbnailImage send:" + (System.currentTimeMillis() - begin) + "ms");
                // The progress ring is hidden once a usable local image is shown.
                if (donutProgress != null)
                    donutProgress.setVisibility(View.GONE);
            } else {
                sendImageIcon.setImageResource(R.drawable.bg_avatar_sticker);

                // The send layout and the progress ring are updated only inside this callback,
                // after the stale-message check. A missing or null file shows the default image.
                content.downloadImage((code,message,file)->{
                    if (currentmsg != msg) return;
                    setPictureSendItem();
                    if (file != null && file.exists()) {
                        ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, file);
                    } else {
                        ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon);
                    }
                    if (donutProgress != null)
                        donutProgress.setVisibility(View.GONE);
                });
            }
        }
        // Runs for both branches, but not when the content was null.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Exactly one of the two layouts in the same row is visible at a time. A recycled row must
     * hide the other side, or both bubbles would show.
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
     * Entries are added in a fixed order: add-emoji, withdraw, forward, delete,
     * switch-to-single-chat, multi-select. canForward controls both forward and multi-select.
     * Withdraw also appears for group managers even when canWithdraw is false. The click handler
     * reads currentmsg when an entry is tapped.
     */
    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isRight) {
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if(currentmsg.canAddToEmoji()){
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }

        if (currentmsg.canWithdraw() || isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if(currentmsg.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        if (canForwardToSingleMsg) {
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }

        if (currentmsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }

        chatMsgLongClickPopUtil.preInitFunction(functions);
        chatMsgLongClickPopUtil.setMItemClickListener((function) -> {
            switch (function) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addToEmoji(view.getContext(), currentmsg);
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
            }
        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }

    /**
     * Only sticker content is handled; any other content type makes this a no-op. The sticker's
     * local image path is what gets uploaded as an emoji.
     */
    private void addToEmoji(Context context, AbstractIMMessage currentmsg) {
        AbstractIMMessageContent content = currentmsg.getContent();
        if(content instanceof EmojiStickerContent){
            EmojiStickerContent chatletSticker = (EmojiStickerContent) content;
            AbstractChatActivity  activity1 = null;
            if(activity instanceof AbstractChatActivity){
                activity1 = (AbstractChatActivity) activity;
            }
            // The anonymous callback needs an effectively final copy. It stays null when the
            // activity is not an AbstractChatActivity, and then no dialog or toast is shown.
            AbstractChatActivity finalActivity = activity1;
            EmojiApiHelper.getInstance().addEmojiWithEmojiData(context, chatletSticker.getLocalImagePath(), new EmojiCallBack<List<EmojiBean>>() {
                @Override
                public void onStart() {
                    if (finalActivity != null) {
                        finalActivity.showLoadingDialog();
                    }
                }

                @Override
                public void onComplete(List<EmojiBean> emojiBeanList) {
                    // Results that arrive after the activity has started finishing are dropped, so
                    // no dialog or toast touches a closing window.
                    if(finalActivity == null || finalActivity.isFinishing()){
                        return;
                    }

                    // Posted to the UI thread so that dismissing the dialog and showing the toast
                    // happen there, whatever thread the callback arrives on.
                    finalActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalActivity.dismissLoadingDialog();
                            ImageTextToast.showSuccess(context,activity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
                            EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                            // Subscribers of the default EventBus get the shared refresh event so
                            // they can reload the emoji list.
                            EventBus.getDefault().post(refreshEvent);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    if(finalActivity == null || finalActivity.isFinishing()){
                        return;
                    }
                    finalActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalActivity.dismissLoadingDialog();
                            // An error string of exactly "502" shows a dedicated string resource
                            // instead of the generic failure toast; any other error gets the
                            // failure toast.
                            if ("502".equals(error)) {
                                ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.emoji_add_limit_tx));
                                return;
                            }
                           ImageTextToast.showFail(context,activity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    });
                }
            });
        }

    }

}
