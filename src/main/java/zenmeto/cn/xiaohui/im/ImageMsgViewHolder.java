/*
 * Displays one image chat message, on the received (left) layout or the sent (right) layout, and
 * wires up tap-to-zoom and a long-press menu. setData stores the bound message in currentmsg. The
 * thumbnail download callbacks and the click and long-press listeners all read currentmsg later,
 * so a callback that finishes after the row is reused for another message is ignored. A long press
 * builds the menu from the message's capabilities and from a QR decode of the stored image. Chosen
 * entries are sent to the adapter, or to parseQrCode, popAddTodo, tryChangeToMultiSelectMode or
 * quoteMessage. isFileExitsInServer is reset to true on every bind and cleared when a download
 * reports 404, which removes forwarding from the menu.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.scan.ScanException;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.json.JSONException;

public class ImageMsgViewHolder extends AbstractMsgViewHolder {
    private static final String TAG = "ImageMsgViewHolder";
    View sendImageItem;//图片
    ImageView sendImageIcon;//图片
    View receiveImageItem;//图片接收
    ImageView receiveImageIcon;//图片接收
    FrameLayout sendImageIconContainer;//send图片放置容器
    FrameLayout receiveImageIconContainer;//receive图片放置容器
    ImageView multiChatFlagIcon;//@图标
    /**
     * Set back to true at the start of each setData and set to false only by a download callback
     * that gets status 404; showMsgPop reads it to decide whether forwarding is offered.
     */
    boolean isFileExitsInServer = true;
    LinearLayout sendStatusImageLl; //包含图标及百分比
    DonutProgress donut_progress;
    ImageView sendStatusImage; //发送状态图标
    TextView sendStatusImageTv; //发送图片中的百分比
    /**
     * Message from the latest setData; lambdas compare their captured message against it to detect
     * that the holder has been rebound.
     */
    protected AbstractIMMessage currentmsg;


    /**
     * All views, send side and receive side, come from the same item layout and are looked up
     * once; setData then picks which item is visible.
     */
    ImageMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        sendImageItem = itemView.findViewById(R.id.send_image_item);
        sendImageIcon = (ImageView) itemView.findViewById(R.id.send_image_icon);
        receiveImageItem = itemView.findViewById(R.id.receive_image_item);
        receiveImageIcon = (ImageView) itemView.findViewById(R.id.receive_image_icon);
        sendImageIconContainer = itemView.findViewById(R.id.send_image_icon_container);
        receiveImageIconContainer = itemView.findViewById(R.id.receive_image_icon_container);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);
        sendStatusImageLl = itemView.findViewById(R.id.send_status_ll);
        sendStatusImage = itemView.findViewById(R.id.send_status_image);
        sendStatusImageTv = itemView.findViewById(R.id.send_percent_image);
        donut_progress = itemView.findViewById(R.id.donut_progress);
    }

    @Override
    public void setData(AbstractIMMessage imMessage) {
        super.setData(imMessage);
        currentmsg = imMessage;
        // The content is cast without a type check, so only image messages should be bound here;
        // null content returns early and leaves the row showing the previous bind.
        IMImageContent imageContent = (IMImageContent) imMessage.getContent();

        if (imageContent == null) {
            return;
        }
        String localThumbnailPath = imageContent.getLocalThumbnailPath();
        // Computed once before branching and captured by the download callbacks; it is null when
        // the content's width or height cannot be read.
        ImageService.FixedWidthHeight imageFixSizeFile = getImageFixSizeFile(imageContent);
        isFileExitsInServer = true;

        // A left-side message takes the receive layout unless the adapter counts it as the user's
        // own in a mixed chat, in which case it falls through to the send branch.
        if (imMessage.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(imMessage)) {
            setReceiveImgStyle(imMessage, receiveImageIcon);
            chatMsgAdapter.showTargetAvatar(imMessage, itemView, targetAvatar);
            // A thumbnail already on disk is drawn at once, with the fixed size when one could be
            // computed.
            if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                long begin = System.currentTimeMillis();
                File imageFile = new File(localThumbnailPath);
                setPictureReceiveItem(imageContent);
                if (imageFixSizeFile != null) {
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, receiveImageIcon, imageFile, imageFixSizeFile);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, receiveImageIcon, imageFile);
                }
                Log.i(TAG, "showThumbnailImage receive:" + (System.currentTimeMillis() - begin) + "ms");
            } else {
                // With no local thumbnail, the icon is reset to wrap content and shows a
                // placeholder until the download callback replaces it.
                resetSendImageWidthAndHeightArg(receiveImageIcon);
                ImageService.getInstance().showDefaultImage(chatMsgAdapter.chatActivity, receiveImageIcon);
                Disposable disposable = imageContent.downloadThumbnailImage((status, msg, file) -> {
                    // The download may finish after this holder was recycled for a different
                    // message; drawing then would put this image into another row.
                    if (currentmsg != imMessage) {
                        return;
                    }
                    setPictureReceiveItem(imageContent);
                    if (file != null && file.exists()) {
                        if (imageFixSizeFile != null) {
                            ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, receiveImageIcon, file, imageFixSizeFile);
                        } else {
                            ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, receiveImageIcon, file);
                        }
                    } else if (status == 404) {
                        isFileExitsInServer = false;
                        ImageService.getInstance().show404Image(chatMsgAdapter.chatActivity, receiveImageIcon);
                    } else {
                        ImageService.getInstance().showDefaultImage(chatMsgAdapter.chatActivity, receiveImageIcon);
                    }
                });
                // The subscription is handed to the activity so the pending download is disposed
                // along with it rather than outliving the screen.
                chatMsgAdapter.chatActivity.addDisposable(disposable);
            }
            receiveImageIcon.setOnLongClickListener(onLongClickListener(false));
        } else {
            setSendImgStyle(imMessage, sendImageIcon);

            setOtherMsgBubble(imMessage, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
            showSendMessageStatus(imMessage);
            // While the message is created or still sending, the overlay shows a loading animation
            // and the upload progress percentage and ring; any other status hides the overlay.
            IMMessageStatus messageStatus = imMessage.getStatus();
            switch (messageStatus) {
                case created:
                case send_going:
                    sendStatusImageLl.setVisibility(View.VISIBLE);
                    Glide.with(sendStatusTag.getContext())
                            .load(R.drawable.loading_gif)
                            .into(sendStatusImage);
                    subscribeProgress(imMessage.getMessageId(), sendStatusImageTv,donut_progress);
                    break;
                default:
                    sendStatusImageLl.setVisibility(View.GONE);
                    break;
            }


            if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                long begin = System.currentTimeMillis();
                File imageFile = new File(localThumbnailPath);
                setPictureSendItem(imageContent);
                // Unlike the receive branch, the sized overload is used only when both maximum
                // dimensions are positive, otherwise the image is drawn unsized.
                if (imageFixSizeFile != null && imageFixSizeFile.maxWidth > 0 && imageFixSizeFile.maxHeight > 0) {
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, sendImageIcon, imageFile, imageFixSizeFile);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, sendImageIcon, imageFile);
                }
                Log.i(TAG, "showThumbnailImage send:" + (System.currentTimeMillis() - begin) + "ms");
                // The status overlay's layout size is copied from the icon so the progress
                // indicator covers the same area as the thumbnail.
                ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = sendStatusImageLl.getLayoutParams();
                layoutParams1.width = layoutParams.width;
                layoutParams1.height = layoutParams.height;
            } else {
                resetSendImageWidthAndHeightArg(sendImageIcon);
                Disposable disposable = imageContent.downloadThumbnailImage((status, msg, file) -> {
                    if (currentmsg != imMessage) {
                        return;
                    }
                    setPictureSendItem(imageContent);
                    if (file != null && file.exists()) {
                        // Same size rule and overlay sizing as the local-file path, applied once
                        // the downloaded file exists.
                        if (imageFixSizeFile != null && imageFixSizeFile.maxWidth > 0 && imageFixSizeFile.maxHeight > 0) {
                            ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, sendImageIcon, file, imageFixSizeFile);
                        } else {
                            ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, sendImageIcon, file);
                        }
                        ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                        ViewGroup.LayoutParams layoutParams1 = sendStatusImageLl.getLayoutParams();
                        layoutParams1.width = layoutParams.width;
                        layoutParams1.height = layoutParams.height;
                    } else if (status == 404) {
                        isFileExitsInServer = false;
                        ImageService.getInstance().show404Image(chatMsgAdapter.chatActivity, sendImageIcon);
                    } else {
                        ImageService.getInstance().showDefaultImage(chatMsgAdapter.chatActivity, sendImageIcon);
                    }
                });
                chatMsgAdapter.chatActivity.addDisposable(disposable);
            }
            sendImageIcon.setOnLongClickListener(onLongClickListener(true));
        }

        //设置个人头像事件
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, imMessage);
    }


    /**
     * Overridable hook; the base version only clears the container background, skipping the call
     * when it is already null.
     */
    protected void setSendImgStyle(AbstractIMMessage imMessage, ImageView sendImageIcon) {
        if (sendImageIconContainer.getBackground() == null)
            return;
        sendImageIconContainer.setBackground(null);
    }

    protected void setReceiveImgStyle(AbstractIMMessage imMessage, ImageView sendImageIcon) {
        if (receiveImageIconContainer.getBackground() == null)
            return;
        receiveImageIconContainer.setBackground(null);
    }

    /**
     * Wrap-content size with center crop lets the placeholder or an unsized thumbnail set the view
     * size until a fixed size is applied.
     */
    private void resetSendImageWidthAndHeightArg(ImageView sendImageIcon) {
        ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sendImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The listener consumes every long press (returns true). No menu appears in multi-select mode
     * or while the message is still created or sending.
     */
    protected View.OnLongClickListener onLongClickListener(boolean isRight) {
        return v -> {
            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            if (currentmsg.imMessageStatus == IMMessageStatus.created
                    || currentmsg.imMessageStatus == IMMessageStatus.send_going) {
                return true;
            }
            // Switching to single chat is offered only for a GroupChatMessage whose multi-chat
            // type is 1, when the adapter has single-chat permission, the user is not blacklisted
            // and the activity has an m2oChatRoom.
            boolean canForwardToSingleMsg = false;
            if (currentmsg instanceof GroupChatMessage) {
                if (chatMsgAdapter.hasSingleChatPermission &&
                        !chatMsgAdapter.userBlackListStatus &&
                        currentmsg.getMultiChatType() == 1 &&
                        chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    canForwardToSingleMsg = true;
                }
            }
            boolean quoteFunctionEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg,chatMsgAdapter.chatActivity);
            showMsgPop(v, canForwardToSingleMsg, isFileExitsInServer,quoteFunctionEnable, isRight);
            return true;
        };
    }


    /**
     * Turns the decoded QR text into scan parameters and passes them to the chat handler chosen
     * for them; a ScanException is only logged.
     */
    void parseQrCode(Result rawResult) {
        if (rawResult == null) {
            return;
        }
        try {
            ScanResult scanResult = new ScanResult(rawResult.getText());
            Map<String, String> scanParams = scanResult.getParams();
            //是否在当前会话中
            if(!TextUtils.isEmpty(scanParams.get("r"))){
                // When parameter "r" is present, it is compared with CommonUtils.subStringDomain
                // applied to the message's target, and the outcome is stored as the string "true"
                // or "false" under isInCurrentConversation.
                scanParams.put("isInCurrentConversation",""+scanParams.get("r").equals(CommonUtils.subStringDomain("@",currentmsg.getTargetAtDomain())));
            }
            if (currentmsg.getContent() instanceof IMImageContent) {
                IMImageContent content = (IMImageContent) currentmsg.getContent();
                TextUtils.isEmpty(content.getLocalPath());
            }
            AbstractScanResultHandler targetHandler = AbstractScanResultHandler.getTargetHandlerChat(scanParams,chatMsgAdapter.chatActivity);
            // The first callback does nothing. The second closes the chat activity and every
            // ConversationActivity still in the activity stack.
            targetHandler.handleResult(scanParams,()->Nil.doNothing(),()->{
                chatMsgAdapter.chatActivity.finish();
                List<Activity> activityList = ActivityUtils.getActivityList();
                if (activityList != null) {
                    for (Activity activity : activityList) {
                        if (activity instanceof ConversationActivity) {
                            activity.finish();
                        }
                    }
                }
            });
        } catch (ScanException e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }


    /**
     * The full image is preferred and the thumbnail is used when no local full path is set.
     * Decoding runs synchronously while the long press is handled. Null is returned for a
     * non-ImageView or non-image content.
     */
    @Nullable
    public Result getQrCodeResult(View view) {
        Result result = null;
        if (view instanceof ImageView && currentmsg != null && currentmsg.getContent() != null && currentmsg.getContent() instanceof IMImageContent) {
            IMImageContent content = (IMImageContent) currentmsg.getContent();
            String imgPath = "";
            if (!TextUtils.isEmpty(content.getLocalPath())) {
                imgPath = content.getLocalPath();
            } else {
                imgPath = content.getLocalThumbnailPath();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            result = QRCode.parseQrCode(bitmap);
        }
        return result;
    }

    /**
     * For a message shown on the receive side, the sender's nickname followed by a colon becomes
     * the to-do text. The image and thumbnail URLs are passed to the add pop.
     */
    protected void popAddTodo(View v, AbstractIMMessage currentmsg) {
        //添加待办
        if (currentmsg.getContent() instanceof IMImageContent) {
            String obtainText = "";
            if (currentmsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentmsg)) {
                String userName = currentmsg.getTargetUserNickName();
                obtainText = userName + ":" + obtainText;
            }
            UpcomingPops.getInstance().showAddPop(v.getContext(), v, obtainText, ((IMImageContent) currentmsg.getContent()).getImageURL(), ((IMImageContent) currentmsg.getContent()).getThumbnailURL(), false, null, id -> {
            }, null);
        }
    }

    /**
     * Shows the send item and hides the receive item. In multi-select mode, a tap on a forwardable
     * message only toggles selection. A message still created or sending does not zoom; otherwise
     * the image zooms with the send flag true.
     */
    private void setPictureSendItem(IMImageContent imageContent) {
        sendImageItem.setVisibility(View.VISIBLE);
        receiveImageItem.setVisibility(View.GONE);
        sendImageIcon.setOnClickListener(v -> {
            if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
                return;
            }
            if (currentmsg.imMessageStatus == IMMessageStatus.created
                    || currentmsg.imMessageStatus == IMMessageStatus.send_going) {
                return;
            }
            chatMsgAdapter.chatActivity.zoomImg(sendImageIcon, currentmsg, true);
        });
    }

    /**
     * Receive counterpart of setPictureSendItem without the pending-status check, zooming with the
     * flag false.
     */
    private void setPictureReceiveItem(IMImageContent imageContent) {
        receiveImageItem.setVisibility(View.VISIBLE);
        sendImageItem.setVisibility(View.GONE);
        receiveImageIcon.setOnClickListener((v) -> {
            if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
                return;
            }
            chatMsgAdapter.chatActivity.zoomImg(receiveImageIcon, currentmsg, false);
        });
    }

    /**
     * A new popup helper is created on every long press and stored on the adapter, replacing any
     * previous one. Entries are added in a fixed order, and multi-select is always added last.
     */
    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isFileExitsInServer, boolean isQuoteEnable,boolean isRight) {
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity,chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> extraFunctions = new ArrayList<>();
        // The QR decode happens before the menu is built, so the scan entry appears only for
        // images that contain a readable code; the same result is reused when that entry is
        // tapped.
        Result result = getQrCodeResult(view);

        if (currentmsg.canAddToEmoji()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (isQuoteEnable) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        // Withdraw is offered when the message allows it or when isGroupManager is set, even if
        // the message itself cannot be withdrawn.
        if (currentmsg.canWithdraw() || isGroupManager) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentmsg.canForward() && isFileExitsInServer) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentmsg.canAddTodo()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
        }
        if (result != null) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_SCAN_QR_CODE);
        }
        if (currentmsg.canForwardToNewSpace()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }
        if (currentmsg.canDelete()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (canForwardToSingleMsg) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        extraFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(extraFunctions);
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
                    break;
                case FUNCTION_SCAN_QR_CODE:
                    parseQrCode(result);
                    break;
                case FUNCTION_BACKLOG:
                    popAddTodo(view, currentmsg);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    chatMsgAdapter.tryRelayToSpace(currentmsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    chatMsgAdapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentmsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view,isRight);
    }

    /**
     * Reads "width" and "height" from the content and replaces a zero with the screen size. For
     * example, width 0 and height 800 on a 1080-pixel-wide screen becomes getFixedSize(1080, 800).
     * A JSONException yields null, and callers then use the unsized overload.
     */
    private ImageService.FixedWidthHeight getImageFixSizeFile(AbstractIMMessageContent imageContent) {
        try {
            int width = imageContent.getInt("width");
            int height = imageContent.getInt("height");
            if (width == 0) {
                width = ScreenUtils.getScreenWidth();
            }
            if (height == 0) {
                height = ScreenUtils.getScreenHeight();
            }
            ImageService.FixedWidthHeight fixedSize = ImageService.getInstance().getFixedSize(width, height);
            return fixedSize;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
