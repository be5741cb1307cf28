/*
 * Binds a chat row for a voice message that carries recognised text, showing either the incoming
 * or the outgoing layout and playing the clip on tap. setData picks the side, sizes the bubble
 * from the clip length and installs click and long-click listeners. The play helpers record the
 * playing row in the adapter's audioHolder and reset whichever row held it before, so only one row
 * shows the playing state at a time. The static animation field holds the animation of the most
 * recently started playback for all rows. Long-click opens a menu whose entries follow the
 * message's permissions.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class SpeechRecognizeMsgViewHolder extends AbstractMsgViewHolder {
    private String TAG = SpeechRecognizeMsgViewHolder.class.getSimpleName();

	/**
	 * Floor in pixels for the computed bubble width: setData applies the computed width only when
	 * it exceeds this value and otherwise restores the layout's own width.
	 */
	public static final int MIN_ITEM_WIDTH = DensityUtils.dp2px(100);

    /**
     * Static, so one field serves every row: each play call overwrites it, and stopPlaying and the
     * playback callbacks stop whichever animation was stored last.
     */
    public static AnimationDrawable animation;

    private View leftItem;
    private View rightItem;

    private ImageView ivReceivePlayIcon;
    private ImageView ivSendPlyIcon;

    private ProgressBar pbReceiveProgress;
    private ProgressBar pbSendProgress;

    private TextView tvReceiveTotalTime;
    private TextView tvSendTotalTime;

    private LinearLayout rightMsg;
    private LinearLayout leftMsg;
    /**
     * Widths read from the layout params in the constructor, before any bind changes them, so a
     * short clip can restore the bubble to its original size.
     */
    private int leftMsgDefaultWidth;
    private int rightMsgDefaultWidth;

    private TextView tvSendRecognizeBody;

    /**
     * Per-row toggle flipped by the tap handlers and reset to false by the playback completion
     * callbacks.
     */
    private boolean isPlaying;

    private Activity activity;
    private AbstractChatMsgAdapter chatMsgAdapter;
    /**
     * Replaced on every bind; the click lambdas read it when tapped rather than capturing it, so
     * they act on the message bound most recently.
     */
    private AbstractIMMessage currentmsg;

    SpeechRecognizeMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView, Context context) {
        super(itemView, chatMsgAdapter);

        this.chatMsgAdapter = chatMsgAdapter;

        activity=chatMsgAdapter.chatActivity;

        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        ivReceivePlayIcon = itemView.findViewById(R.id.iv_receive_audio);
        ivSendPlyIcon = itemView.findViewById(R.id.iv_send_audio);
        tvReceiveTotalTime = itemView.findViewById(R.id.tv_receive_audio_time);
        tvSendTotalTime = itemView.findViewById(R.id.tv_send_audio_time);
        pbReceiveProgress = itemView.findViewById(R.id.pb_receive_audio);
        pbSendProgress = itemView.findViewById(R.id.pb_send_audio);
        rightMsg =  itemView.findViewById(R.id.right_msg);
        leftMsg = itemView.findViewById(R.id.left_msg);
        // Must run before setData changes these params, or the saved default would be a
        // clip-specific width.
        leftMsgDefaultWidth = leftMsg.getLayoutParams().width;
        rightMsgDefaultWidth = rightMsg.getLayoutParams().width;
        tvSendRecognizeBody = itemView.findViewById(R.id.recognize_tv_send);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.currentmsg = msg;
        // The cast assumes this row type only receives text content; a null content returns before
        // any view is touched, leaving the views as the previous bind left them.
        IMTextContent content = (IMTextContent) msg.getContent();
        if (null == content) {
            return;
        }
        toggleSendReceiveItems(msg);
        String voiceUrl = content.getStringExtra("audioUrl");
        String secondStr = content.getStringExtra("audioDuration");
        // Fallback duration: Integer.parseInt throws NumberFormatException on a null or
        // non-numeric extra, so a missing duration shows as 1 second and gets the minimum width.
        int seconds = 1;
        try {
            seconds = Integer.parseInt(secondStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Incoming messages go to the left layout unless the adapter says that, in a mixed chat,
        // they belong on the right; every other message uses the right layout, matching
        // toggleSendReceiveItems.
        if (msg.isLeftMsg()&&!chatMsgAdapter.isRightMsgInMixChat(msg)) {
            int totalWidth = handleParamWidth(seconds);
            // The width is widened for long clips and otherwise reset to the layout width. With
            // 60dp per step, 60 × 1.7 = 102dp is
            // the first value above the 100dp minimum, so only clips of 21 seconds or more change
            // the layout width.
            if (totalWidth > MIN_ITEM_WIDTH) {
                ViewGroup.LayoutParams layoutParams = leftMsg.getLayoutParams();
                layoutParams.width = totalWidth;
                leftMsg.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = leftMsg.getLayoutParams();
                layoutParams.width = leftMsgDefaultWidth;
                leftMsg.setLayoutParams(layoutParams);
            }
            String playTime = getString(R.string.voicetime, seconds);
            tvReceiveTotalTime.setText(playTime);

            chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar);

            pbReceiveProgress.setVisibility(View.GONE);

            // Listeners are reinstalled on each bind so the lambdas capture this message's
            // voiceUrl and playTime.
            leftMsg.setOnClickListener(view -> {
                if (chatMsgAdapter.isMultiSelectMode()&&currentmsg.canForward()){
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
                    return;
                }
                // This assigns and then tests. It flips isPlaying while this row's clip is the
                // current one (else it plays), starts playback when the new value is true and stops
                // it when it is false.
                if (isPlaying =!isPlaying || chatMsgAdapter.audioHolder == null
                        || chatMsgAdapter.audioHolder.ivAudioPlay != ivReceivePlayIcon) {
                    playReceiverAnim(voiceUrl, ivReceivePlayIcon, pbReceiveProgress);
                } else {
                    stopPlaying(pbReceiveProgress, tvSendTotalTime, playTime);
                }
            });
            // Registered on the whole left item, while taps go to the bubble; false marks the menu
            // as opened for a received message.
            leftItem.setOnLongClickListener(onLongClickListener(false));
        } else {
            //确认自己发送的内容区域背景，如果是多端群聊，需要区分开特定端
            Drawable ninePatchDrawable = getNinePatchDrawable(rightMsg.getResources());
            rightMsg.setBackground(ninePatchDrawable);

            // Only group messages with multi-chat type 1, and only while the activity has a room
            // object, get the per-endpoint bubble, which replaces the skin bubble set just above.
            if (msg instanceof GroupChatMessage&&msg.getMultiChatType()== 1&& chatMsgAdapter.chatActivity.m2oChatRoom!=null){
                setMultiBackgroundBubble(msg,chatMsgAdapter.chatActivity.m2oChatRoom,rightMsg);
            }

            //消息时长逻辑处理
            int totalWidth = handleParamWidth(seconds);
            if (totalWidth > MIN_ITEM_WIDTH) {
                ViewGroup.LayoutParams layoutParams = rightMsg.getLayoutParams();
                layoutParams.width = totalWidth;
                rightMsg.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = rightMsg.getLayoutParams();
                layoutParams.width = rightMsgDefaultWidth;
                rightMsg.setLayoutParams(layoutParams);
            }
            String playTime = getString(R.string.voicetime, seconds);
            tvSendTotalTime.setText(playTime);

            pbSendProgress.setVisibility(View.GONE);

            // Only the outgoing layout shows the recognised text; the incoming branch shows only
            // the duration.
            tvSendRecognizeBody.setText(content.getText());

            rightItem.setOnClickListener(view -> {
                if (chatMsgAdapter.isMultiSelectMode()&&currentmsg.canForward()){
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg,itemView);
                    return;
                }
                if (isPlaying =!isPlaying || chatMsgAdapter.audioHolder == null
                        || chatMsgAdapter.audioHolder.ivAudioPlay != ivSendPlyIcon) {
                    playSendAnim(voiceUrl, ivSendPlyIcon, pbSendProgress);
                } else {
                    stopPlaying(pbSendProgress, tvSendTotalTime, playTime);
                }
            });
            rightItem.setOnLongClickListener(onLongClickListener(true));
        }
        // Runs for both sides, after the branch, so the avatar listener is wired even when the
        // incoming path also shows the other party's avatar.
        chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar, msg);
    }
    /**
     * Base 60dp converted to pixels, grown by 10% for each full 3 seconds (integer division), then
     * capped at 65% of the screen width. With 3px per dp, 60dp is 180px: 4 seconds gives 4/3 = 1,
     * so 180 × 1.1 = 198px; 30 seconds gives 10, so 180 × 2.0 = 360px; on a 1080px screen the cap
     * is 702px.
     */
    private int handleParamWidth(Integer seconds) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, itemView.getResources().getDisplayMetrics());
        int screenWidth = ScreenUtils.getScreenWidth();
        int maxWidth = (int) (screenWidth * 0.65);
        int paramsWidth = (int) (width * (1 + (seconds / 3) * 0.1));
        if (paramsWidth > maxWidth) {
            paramsWidth = maxWidth;
        }
        return paramsWidth;
    }

    /**
     * Stops the shared player and animation, then returns the row recorded in audioHolder to its
     * idle icon, chosen by whether its view id is the receive icon, hides its progress bar and
     * clears audioHolder, so the next tap on any row starts a fresh playback.
     */
    private void stopPlaying(ProgressBar progressBar, TextView textView, String playTime) {
        MediaManager.getInstance().stop();
        animation.stop();
        progressBar.setVisibility(View.GONE);
//        reset Audio Holder

        if (chatMsgAdapter.audioHolder != null) {
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        // Both icons of this row are reset, because only one of them is visible and this keeps the
        // method independent of the side.
        ivReceivePlayIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
        ivSendPlyIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);

        textView.setText(playTime);

    }


    /**
     * Same order as playSendAnim: clear the previous row's playing state, start this row's
     * animation, record the new holder, then start playback.
     */
    private void playReceiverAnim(String voiceUrl, ImageView ivPlay, ProgressBar pbPlay) {
        if (chatMsgAdapter.audioHolder != null) {
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        // The drawable set here must be an animation list, because getBackground is cast to
        // AnimationDrawable on the next line.
        ivPlay.setBackgroundResource(R.drawable.play_voice_anim_receiver);
        animation = (AnimationDrawable) ivPlay.getBackground();
        animation.start();

        AudioProgressControlHolder controlHolder = new AudioProgressControlHolder();
        controlHolder.ivAudioPlay = ivPlay;
        controlHolder.pbAudioPlay = pbPlay;
        controlHolder.isReceive = true;
        // The new holder is stored in audioHolder, so the next row can reset it, and in
        // speechAudioHolder, so a new recording stops it.
        chatMsgAdapter.audioHolder = controlHolder;
        chatMsgAdapter.speechAudioHolder = controlHolder;

        // The lambda runs when MediaManager reports the clip is finished; it resets the toggle so
        // the next tap plays again, restores the idle icon, and stops the shared animation only if
        // it is still running.
        MediaManager.getInstance().playSound(voiceUrl, chatMsgAdapter.audioHolder, mediaPlayer -> {
            isPlaying=false;
            ivPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);

            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
        });

    }

    /**
     * Mirror of playReceiverAnim for outgoing bubbles, differing only in the animated and idle
     * drawables and in isReceive being false.
     */
    private void playSendAnim(String voiceUrl, ImageView ivPlay, ProgressBar pbPlay) {
        if (chatMsgAdapter.audioHolder != null) {
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        ivPlay.setBackgroundResource(R.drawable.play_voice_anim_sender);
        animation = (AnimationDrawable) ivPlay.getBackground();
        animation.start();

        AudioProgressControlHolder controlHolder = new AudioProgressControlHolder();
        controlHolder.ivAudioPlay = ivPlay;
        controlHolder.pbAudioPlay = pbPlay;
        controlHolder.isReceive = false;
        chatMsgAdapter.audioHolder = controlHolder;
        chatMsgAdapter.speechAudioHolder = controlHolder;

        MediaManager.getInstance().playSound(voiceUrl, chatMsgAdapter.audioHolder, mediaPlayer -> {
            isPlaying=false;
            ivPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);

            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
        });

    }

    /**
     * Extends the voice row's holder with a flag set true by playReceiverAnim and false by
     * playSendAnim, recording which side started the playback.
     */
    static class AudioProgressControlHolder extends VoiceMsgDisplayViewHolder.AudioProgressControlHolder {
        boolean isReceive;
    }

    /**
     * Exactly one of the two items is visible, decided by the same condition setData uses to
     * choose its branch.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        leftItem.setVisibility(msg.isLeftMsg()&&!chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
		rightItem.setVisibility(msg.isLeftMsg()&&!chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Every path returns true, consuming the long press so no click fires after it; while the
     * adapter limits long clicks or is in multi-select mode the press does nothing else.
     */
    private View.OnLongClickListener onLongClickListener(boolean isSender) {
        return view->{
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            // Passed as false here, so the switch-to-single-chat entry is not added to this row's
            // menu.
            boolean canForwardToSingleMsg = false;
            showMsgPop(view,canForwardToSingleMsg,isSender);
            return true;
        };

    }

    /**
     * Formats through the application's resources, so it works without an activity; with
     * R.string.voicetime the single argument is the duration in seconds.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId,formatArgs);
    }

    /**
     * Builds the outgoing bubble from the current skin: asset-based skins open the image from the
     * activity's assets, others from a file path. Try-with-resources closes the stream, and any
     * IOException falls back to the bundled bg_chat_msg_mine drawable.
     */
    Drawable getNinePatchDrawable(Resources res){
        SkinEntity skinEntity = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skinEntity.getChatTheme();
        Drawable drawable;
        if (skinEntity.isAsset()) {
            try (InputStream open = chatMsgAdapter.chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))) {
                Bitmap bitmap =  BitmapFactory.decodeStream(open);

                drawable = NinePatchDrawableFactory.convertBitmap(res,bitmap,null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                drawable = res.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            try (InputStream open = new FileInputStream(chatTheme.getChat_bubble_android())) {
                Bitmap bitmap =  BitmapFactory.decodeStream(open);
                drawable = NinePatchDrawableFactory.convertBitmap(res,bitmap,null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                drawable = res.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
        return drawable;
    }

    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isSender) {

        // The activity was read from the adapter in the constructor; without it the menu cannot be
        // built, so the long press does nothing.
        if (activity == null){
            return;
        }
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();

        // Withdraw is offered when the message allows it or when the inherited isGroupManager flag
        // is set; the entries are added in the order withdraw, forward, delete, switch to single
        // chat, multi-select.
        if (currentmsg.canWithdraw()||isGroupManager) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentmsg.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        currentmsg.canForwardToNewSpace();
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
        // Maps the chosen menu entry to the matching adapter action on the message currently bound
        // to this row; entries without a case are ignored.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_WITHDRAW:
                    chatMsgAdapter.tryWithdraw(currentmsg);
                    break;
                case FUNCTION_FORWARD:
                    chatMsgAdapter.forwardMsg(currentmsg);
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
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    chatMsgAdapter.tryRelayToSpace(currentmsg);
                    break;
                default:
                    break;
            }
        });
        // isSender tells the helper which side the bubble is on: true for the right layout, false
        // for the left.
        chatMsgLongClickPopUtil.show(view, isSender);
    }
}
