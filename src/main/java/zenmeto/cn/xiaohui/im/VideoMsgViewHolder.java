/*
 * Renders one video chat message as a list row, on either a receive layout or a send layout. It
 * sizes the thumbnail box from the video's stored width and height and the screen size, and places
 * the duration label to match. The thumbnail is read from a local file if one exists, else
 * downloaded from the content's URL, else replaced by a placeholder. Download callbacks compare
 * against currentmsg so that a recycled row ignores results meant for an earlier message. A tap
 * opens the player, or toggles selection in multi-select mode, and a long press builds an action
 * popup whose choices are passed to the adapter.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.groupseach.SearchTimeLimitViewHelper;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.json.JSONException;

public class VideoMsgViewHolder extends AbstractMsgViewHolder {
    @BindView(R.id.receive_item)
    LinearLayout llReceiveItem;
    @BindView(R.id.receive_photo_item)
    ConstraintLayout rlReceivePhotoItem;
    @BindView(R.id.receive_photo)
    ImageView ivReceivePhoto;
    @BindView(R.id.send_item)
    LinearLayout llSendItem;
    @BindView(R.id.send_photo_item)
    ConstraintLayout rlSendPhotoItem;
    @BindView(R.id.send_photo)
    ImageView ivSendPhoto;
    @BindView(R.id.multi_chat_flag_icon)
    ImageView multiChatIcon;
    @BindView(R.id.tvReceiveVideoTime)
    TextView tvReceiveVideoTime;
    @BindView(R.id.tvSendVideoTime)
    TextView tvSendVideoTime;
    /**
     * Overlay shown together with donut_progress, only while an outgoing message is in the created
     * or send_going state.
     */
    @BindView(R.id.view_bg)
    View sendBg;
    @BindView(R.id.donut_progress)
    DonutProgress donut_progress;
    /**
     * Spinner on the receive side, visible only while the thumbnail download started by setData is
     * pending.
     */
    @BindView(R.id.receive_progress)
    ProgressBar receive_progress;

    /**
     * Message most recently bound to this holder. Click handlers and download callbacks read it at
     * run time, so they always act on whatever the row shows now, not on the message captured when
     * they were created.
     */
    private AbstractIMMessage currentmsg;
    VideoMsgViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view, adapter);
        ButterKnife.bind(this, view);
    }

    /**
     * position is captured by the click lambdas and later passed to the player as "msg_position".
     */
    void setData(final int position, final AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        final IMVideoContent content = (IMVideoContent) msg.getContent();
        if (content == null) {
            return;
        }
        // Copies the message's ids onto the content object, which is the object later downloaded
        // into and passed to the player.
        content.setMsgID(msg.getMessageId());
        content.setChatHistoryId(msg.getHistoryId());
        String photoFilepath = content.getPhotoFilepath();
        File photo = null;

        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
        String videoTimeStr = getVideoTime(content);
        // Computed once and shared by both branches for thumbnail sizing and for placing the
        // duration label.
        ImageService.FixedWidthHeight imageFixSizeFile = getVideoFixSizeFile(content);
        // Left messages use the receive layout, unless the adapter reports that this mixed-chat
        // message belongs on the right, in which case it falls through to the send layout.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            // Resets the image to the default video picture and hides any spinner left from a
            // previous binding before the real thumbnail is resolved.
            ImageService.getInstance().showDefaultVideoImage(chatMsgAdapter.chatActivity ,ivReceivePhoto);
            receive_progress.setVisibility(View.GONE);
            rlReceivePhotoItem.setVisibility(View.VISIBLE);
            tvReceiveVideoTime.setText(videoTimeStr) ;
            setVideoTimeLayout(tvReceiveVideoTime,imageFixSizeFile);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            llSendItem.setVisibility(View.GONE);
            llReceiveItem.setVisibility(View.VISIBLE);

            // false tells the popup it is anchored to a left-side bubble.
            ivReceivePhoto.setOnLongClickListener(onLongClickListener(false));
            // In multi-select mode a forwardable message toggles its selection instead of playing,
            // and the click goes no further.
            ivReceivePhoto.setOnClickListener(v -> {
                if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
                    return;
                }
                playVideo(position, content);
            });

            boolean hasPhoto = !StringUtils.isBlank(photoFilepath);
            if (hasPhoto) {
                photo = new File(photoFilepath);
            }
            // A path that is not blank but points to a missing file or a directory falls through
            // to the download branch.
            if (hasPhoto && photo.exists() && photo.isFile()) {//假如相片文件已经存在，则去读取相片显示出来。
                if(imageFixSizeFile!=null){
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity,ivReceivePhoto, photo,imageFixSizeFile);
                }else {
                    displayPhoto(ivReceivePhoto,photo);
                }
                rlReceivePhotoItem.setVisibility(View.VISIBLE);
            } else if (!(TextUtils.isEmpty(content.getPhotoUrl())) && !"null".equals(content.getPhotoUrl())) {
                receive_progress.setVisibility(View.VISIBLE);
                // The spinner stays visible until one of the two callbacks runs.
                content.downloadPhoto(new IMVideoContent.SuccessListener() {
                    @Override
                    public void call(IMVideoContent imMessageContent) {
                        // The holder may have been rebound to another message while the download
                        // ran. In that case the result is dropped so it cannot overwrite the new
                        // row.
                        if (currentmsg != msg) {
                            return;
                        }
                        receive_progress.setVisibility(View.GONE);
                        if(imageFixSizeFile!=null){
                            ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity,ivReceivePhoto, new File(imMessageContent.getPhotoFilepath()),imageFixSizeFile);
                        }else {
                            displayPhoto(ivReceivePhoto, new File(imMessageContent.getPhotoFilepath()));
                        }
                    }
                }, new BizFailListener() {
                    @Override
                    public void callback(int code, String errMsg) {
                        if (currentmsg != msg) {
                            return;
                        }
                        // Skips image loading once the chat activity is finishing or destroyed,
                        // because Glide refuses to load into a destroyed activity.
                        if (chatMsgAdapter != null && chatMsgAdapter.chatActivity != null && !chatMsgAdapter.chatActivity.isFinishing() && !chatMsgAdapter.chatActivity.isDestroyed()) {
                            ImageService.getInstance().show404Image(chatMsgAdapter.chatActivity, ivReceivePhoto);
                            receive_progress.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // With no usable file and no URL, photo is null or missing, so the three-argument
                // displayPhoto loads the missing-picture drawable at the fixed box size.
                displayPhoto(ivReceivePhoto,photo,imageFixSizeFile);
                rlReceivePhotoItem.setVisibility(View.VISIBLE);
            }
        } else {
            // Send layout, which is also used for right-side messages in mixed chat.
            tvSendVideoTime.setText(videoTimeStr) ;
            setVideoTimeLayout(tvSendVideoTime,imageFixSizeFile);
            // Shows the send-status indicator. The switch below may hide sendStatusTag again while
            // the message is still going out.
            showSendMessageStatus(msg);
            llReceiveItem.setVisibility(View.GONE);
            llSendItem.setVisibility(View.VISIBLE);

            ivSendPhoto.setOnLongClickListener(onLongClickListener(true));
            ivSendPhoto.setOnClickListener(v -> {
                if (chatMsgAdapter.isMultiSelectMode() && currentmsg.canForward()) {
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
                    return;
                }
                playVideo(position, content);
            });

            boolean hasPhoto = !StringUtils.isBlank(photoFilepath);
            if (hasPhoto) {
                photo = new File(photoFilepath);
            }
            if (hasPhoto && photo.exists() && photo.isFile()) {
                if(imageFixSizeFile!=null){
                    ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, ivSendPhoto, photo,imageFixSizeFile);
                }else {
                    displayPhoto(ivSendPhoto, photo);
                }
                rlSendPhotoItem.setVisibility(View.VISIBLE);
            } else if (!(TextUtils.isEmpty(content.getPhotoUrl())) && !"null".equals(content.getPhotoUrl())) {
                // Unlike the receive side, no spinner is shown. The photo box is made visible when
                // either callback fires.
                content.downloadPhoto(new IMVideoContent.SuccessListener() {

                                          @Override
                                          public void call(IMVideoContent imMessageContent) {
                                              if (currentmsg != msg) {
                                                  return;
                                              }
                                              if(imageFixSizeFile!=null){
                                                  ImageService.getInstance().showThumbnailImage(chatMsgAdapter.chatActivity, ivSendPhoto, new File(imMessageContent.getPhotoFilepath()),imageFixSizeFile);
                                              }else {
                                                  displayPhoto(ivSendPhoto, new File(imMessageContent.getPhotoFilepath()));
                                              }

                                              rlSendPhotoItem.setVisibility(View.VISIBLE);
                                          }
                                      }, new BizFailListener() {
                                          @Override
                                          public void callback(int code, String errMsg) {
                                              if (currentmsg != msg) {
                                                  return;
                                              }
                                              if (chatMsgAdapter != null && chatMsgAdapter.chatActivity != null && !chatMsgAdapter.chatActivity.isFinishing() && !chatMsgAdapter.chatActivity.isDestroyed()) {
                                                  ImageService.getInstance().show404Image(chatMsgAdapter.chatActivity, ivSendPhoto);
                                                  rlSendPhotoItem.setVisibility(View.VISIBLE);
                                              }
                                          }
                                      }
                );
            } else {
                displayPhoto(ivSendPhoto,photo,imageFixSizeFile);
            }
            // Reset first so a recycled row does not keep the icon; setOtherMsgBubble then decides
            // the icon and bubble for this message.
            multiChatIcon.setVisibility(View.GONE);
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatIcon);
            IMMessageStatus status = msg.getStatus();

            // Only created and send_going show upload progress; every other status hides the
            // progress ring and its overlay.
            switch (status) {
                case created:
                case send_going:
                    donut_progress.setVisibility(View.VISIBLE);
                    sendBg.setVisibility(View.VISIBLE);
                    sendStatusTag.setVisibility(View.GONE);
                    // Progress updates are looked up by message id.
                    subscribeProgress(msg.getMessageId(), donut_progress);
                    break;
                default:
                    donut_progress.setVisibility(View.GONE);
                    sendBg.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * Fits the video's aspect ratio into a box. Landscape or square videos get half the short
     * screen side as width; portrait videos get 2/7 of the long screen side as height. Multiplying
     * before dividing keeps integer precision.
     */
    private ImageService.FixedWidthHeight getVideoFixSizeFile(AbstractIMMessageContent content){
        int width;
        int height = 340;
        try {
            width = content.getInt("width");
            height = content.getInt("height");
        } catch (JSONException e) {
            // If either key is missing, the catch leaves 460x340, because height keeps its default
            // whenever the height read did not succeed.
            width = 460;
        }
        int screenWidth =  ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        //取较大值类似landScreenwidth
        int landScreenWidth = Math.max(screenWidth, screenHeight);
        //取较小值类似portScreenwidth
        int portScreenWidth = Math.min(screenWidth, screenHeight);
        int fixedWidth;
        int fixedHeight;
        // Example on a 1080x2340 screen: 460x340 gives width 540 and height 540*340/460 = 399. A
        // 720x1280 video gives height 2340*2/7 = 668 and width 668*720/1280 = 375.
        if (width >= height) {
            fixedWidth = portScreenWidth / 2;
            fixedHeight = fixedWidth * height / width;
        }else {
            fixedHeight = landScreenWidth * 2 / 7;
            fixedWidth = fixedHeight * width / height;
        }
        ImageService.FixedWidthHeight value = new ImageService.FixedWidthHeight();
        value.maxWidth = fixedWidth;
        value.maxHeight = fixedHeight;
        return value;
    }

    /**
     * Places the duration label inside its ConstraintLayout parent. For a wider-than-tall box it
     * sits at the bottom end with a 16dp end margin and its start constraint cleared. Otherwise it
     * is centered horizontally. Both cases use a 10dp bottom margin.
     */
    private void setVideoTimeLayout(TextView textView, ImageService.FixedWidthHeight imageFixSizeFile){
        textView.getLayoutParams();
        ConstraintLayout parent = (ConstraintLayout) textView.getParent();
        ConstraintSet set = new ConstraintSet();
        if(imageFixSizeFile!=null&&imageFixSizeFile.maxWidth>imageFixSizeFile.maxHeight){
            // Cloning copies the parent's current constraints, so applyTo changes only the label's
            // constraints and leaves the other children as they are.
            set.clone(parent);
            set.clear(textView.getId(), ConstraintSet.START);
            set.connect(textView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeUtils.dp2px(16));
            set.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10));
        }else{
            set.clone(parent);
            set.connect(textView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(textView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10));
        }
        set.applyTo(parent);
    }
    /**
     * Reads "video_time" in seconds. Zero or a missing key gives an empty label.
     */
    private String getVideoTime(IMVideoContent content) {
        int video_time;
        try {
            video_time = content.getInt("video_time");
            if (video_time == 0) {
                return "";
            }
        } catch (JSONException e) {
            return "";
        }
        // Seconds are converted to milliseconds for the date formatter, for example 95 becomes
        // 95000, then formatted with the "mm:ss" pattern.
        return DateUtil.getInstance().timestampToDateStr(video_time*1000,"mm:ss");
    }

    /**
     * isRight chooses which side the popup is laid out for. Returning true in every path consumes
     * the long press, so no click follows it.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight){
        return view -> {
            // While long clicks are limited, or while in multi-select mode, the press is swallowed
            // and no popup appears.
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            boolean canForwardToSingleMsg = false;
            // Switching to single chat is offered only for a group message whose multi-chat type
            // is 1, when the adapter allows single chat, the user is not blacklisted, and the
            // activity has an m2oChatRoom.
            if (currentmsg instanceof GroupChatMessage
                    && chatMsgAdapter.hasSingleChatPermission
                    && !chatMsgAdapter.userBlackListStatus
                    && currentmsg.getMultiChatType() == 1
                    && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                canForwardToSingleMsg = true;
            }
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentmsg, chatMsgAdapter.chatActivity);
            showMsgPop(view, canForwardToSingleMsg,isRight,isQuoteEnable);
            return true;
        };
    }

    /**
     * Sizes the box from the image file's own dimensions rather than from the stored video size,
     * using the same formula as getVideoFixSizeFile. It does nothing if the file is null, missing
     * or not a regular file.
     */
    @Deprecated
    private void displayPhoto(ImageView imageView, File photo) {
        if (photo != null && photo.exists() && photo.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so outWidth and outHeight are filled without allocating the
            // bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            int width = options.outWidth;
            int height = options.outHeight;

            int screenWidth =  ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            //取较大值类似landScreenwidth
            int landScreenWidth = screenWidth > screenHeight ? screenWidth : screenHeight;

            //取较小值类似portScreenwidth
            int portScreenWidth = screenWidth < screenHeight ? screenWidth : screenHeight;

            int fixedWidth;
            int fixedHeight;
            if (width >= height) {
                fixedWidth = portScreenWidth / 2;
                fixedHeight = fixedWidth * height / width;
            } else {
                fixedHeight = landScreenWidth * 2 / 7;
                fixedWidth = fixedHeight * width / height;
            }


            // Rounded 4dp corners with center-crop, scaled to exactly the computed box.
            RequestOptions requestOptions = new RoundCornerOption(DisplayUtil.dp2px(4f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidth, fixedHeight);

            if (!chatMsgAdapter.chatActivity.isDestroyed()) {
                Glide.with(chatMsgAdapter.chatActivity).load(photo).apply(requestOptions).into(imageView);
            }
        }
    }
    /**
     * Uses a precomputed box. The local names screenWidth and screenHeight hold the box size, not
     * the screen size. It does nothing when the box is null.
     */
    private void displayPhoto(ImageView imageView, File photo,ImageService.FixedWidthHeight fixedWidthHeight) {
        if (fixedWidthHeight != null) {
            int screenWidth = fixedWidthHeight.maxWidth;
            int screenHeight = fixedWidthHeight.maxHeight;

            RequestOptions requestOptions = new RoundCornerOption(DisplayUtil.dp2px(4f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                    .override(screenWidth,screenHeight);
            if (photo != null && photo.exists() && photo.isFile()) {
                if (!chatMsgAdapter.chatActivity.isDestroyed()) {
                    Glide.with(chatMsgAdapter.chatActivity).load(photo).apply(requestOptions).into(imageView);
                }
            }else {
                if (!chatMsgAdapter.chatActivity.isDestroyed()) {
                    // Missing or absent file: the missing-picture drawable is shown at the same
                    // size and shape as a real thumbnail.
                    Glide.with(chatMsgAdapter.chatActivity).load(R.drawable.ic_default_missing_pic).apply(requestOptions).into(imageView);
                }
            }
        }
    }



    /**
     * Videos whose creation date falls under the search time limit are refused with a toast. A
     * content without a creation date skips the check and always opens the player.
     */
    private void playVideo(int position, IMVideoContent content) {
        if(content != null && content.getCreateDate() != null){
            long timeStamp = content.getCreateDate().getTime();
            boolean isLimit = SearchTimeLimitViewHelper.SearchFileLimitUtil.isVideoTimeLimit(timeStamp);
            if(isLimit){
                ToastUtils.showShort(Cxt.getStr(R.string.video_with_time_limit));
                return;
            }
        }
        Intent intent = new Intent(chatMsgAdapter.chatActivity, VideoPlayActivity.class);
        intent.putExtra("msg_position", position);
        intent.putExtra("video_content",content);
        // The result comes back to the chat activity's onActivityResult under request code 295.
        chatMsgAdapter.chatActivity.startActivityForResult(intent, 295);
    }

    /**
     * Builds a fresh popup for each long press; functions are added in the order shown and appear
     * only when the message allows them.
     */
    private void showMsgPop(View view ,boolean canForwardToSingleMsg, boolean isRightLay,boolean isQuoteEnable) {



        // Stored on the adapter, replacing any earlier popup helper.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (currentmsg.canAddToEmoji()){
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (isQuoteEnable){
            functions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        // Group managers get withdraw even when the message itself cannot be withdrawn.
        if (currentmsg.canWithdraw() || isGroupManager){
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentmsg.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }

        if (currentmsg.canForwardToNewSpace()) {
            functions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }

        if (currentmsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }


        if (canForwardToSingleMsg){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        // Multi-select is always offered, so the list is never empty.
        functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);

        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        // Each chosen function is sent to the matching adapter or holder action for currentmsg.
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(msgPopExtraFunction -> {
            switch (msgPopExtraFunction){
                case FUNCTION_ADD_EMOJI_IMAGE:
                    chatMsgAdapter.addImageToEmoji(currentmsg);
                    break;
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    chatMsgAdapter.tryRelayToSpace(currentmsg);
                    break;
                case FUNCTION_MULTI_SELECT:
                    tryChangeToMultiSelectMode(currentmsg);
                    break;
                case FUNCTION_QUOTE:
                    quoteMessage(currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
            }
        });
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view,isRightLay);
    }
}
