/*
 * Binds one voice chat message to a list row that holds both an incoming (left) and an outgoing
 * (right) layout, showing only one of them. setData reads the clip URL and length from the
 * message's "display" extra, sizes the bubble by length, fills in the duration label and attaches
 * tap and long-press listeners. A tap starts or stops playback through the MediaManager singleton.
 * The adapter's audioHolder records which row's icon and progress bar are currently playing, and
 * the static animation field holds the frame animation last started by any row. Before a new clip
 * starts, the previous audioHolder is reset so that one row at a time shows the playing state. A
 * long press opens a popup whose entries depend on what the message allows.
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

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.AutoAudioMsgPlayHelper;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * Row holder for voice messages; both the left and right view sets are resolved once, and each
 * bind chooses which one is visible and live.
 */
public class VoiceMsgDisplayViewHolder extends AbstractMsgViewHolder{

    private AbstractChatMsgAdapter chatMsgAdapter;
    private Activity activity;
    public View leftItem;
    /**
     * 100dp converted to pixels once, when the class loads; a computed bubble width is applied
     * only when it reaches this value.
     */
    public final static int MIN_ITEM_WIDTH = DensityUtils.dp2px(100F);
    private View rightItem;
    /**
     * Static, so every holder shares it: it points at whichever frame animation playReceiverAnim
     * or playSendAnim started last, and stopPlaying and the completion callbacks stop whatever it
     * points at then.
     */
    public static AnimationDrawable animation;
    private ImageView ivReceivePlayIcon;
    private ImageView ivSendPlyIcon;
    private TextView tvReceiveTotalTime;
    private TextView tvSendTotalTime;
    private ProgressBar pbReceiveProgress;
    private ProgressBar pbSendProgress;
    private LinearLayout rightMsg;
    private LinearLayout leftMsg;
    private ImageView ivPlayStatus;

    private String TAG = VoiceMsgDisplayViewHolder.class.getSimpleName();

    /**
     * 当前音频是否正在播放
     */
    private boolean isPlaying;

    /**
     * 当前的消息
     */
    private AbstractIMMessage currentmsg;

    /**
     * Popup menus are shown on the activity taken from the adapter's chatActivity, so the adapter
     * must have that set before holders are built.
     */
    VoiceMsgDisplayViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView, Context context) {
        super(itemView,chatMsgAdapter);
        this.chatMsgAdapter= chatMsgAdapter;
        this.activity = chatMsgAdapter.chatActivity;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        ivReceivePlayIcon = (ImageView) itemView.findViewById(R.id.iv_receive_audio);
        ivSendPlyIcon = (ImageView) itemView.findViewById(R.id.iv_send_audio);
        tvReceiveTotalTime = (TextView) itemView.findViewById(R.id.tv_receive_audio_time);
        tvSendTotalTime = (TextView) itemView.findViewById(R.id.tv_send_audio_time);
        pbReceiveProgress = (ProgressBar) itemView.findViewById(R.id.pb_receive_audio);
        pbSendProgress = (ProgressBar) itemView.findViewById(R.id.pb_send_audio);
        rightMsg = (LinearLayout) itemView.findViewById(R.id.right_msg);
        leftMsg = (LinearLayout) itemView.findViewById(R.id.left_msg);
        ivPlayStatus = (ImageView) itemView.findViewById(R.id.ivPlayStatus);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        LogUtils.v("AutoAudioMsgPlayHelper","ViewHolder---输出ViewHolder对象:"+ this+"--输出消息对象地址:"+msg+"\n---消息Id:"+msg.getMessageId());
        this.currentmsg = msg;
        // A message whose content is another type makes this cast throw, and it sits outside the
        // try below.
        IMComplexChatletVoiceContent messageBody = (IMComplexChatletVoiceContent) msg.getContent();
        if (messageBody == null) return;
        toggleSendReceiveItems(msg);
        // The expected shape is display -> content -> {voiceUrl, sizeInSeconds}. A missing map, a
        // missing length or a value of another type throws inside the try; the catch only prints
        // the trace, and the row keeps the listeners from its previous bind.
        final Map<String, Serializable> extraMap = messageBody.getMapExtra("display");
        try {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) extraMap.get("content");
            final String voiceUrl = (String) hashMap.get("voiceUrl");
            final Integer seconds = (Integer) hashMap.get("sizeInSeconds");
            // Same test as toggleSendReceiveItems, so the branch taken always matches the layout
            // made visible: received messages not shown as the user's own in a mixed chat.
            if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
                int paramsWidth = handleParamWidth(seconds);
                // Widths at or above the minimum are applied. Otherwise the layout keeps whatever
                // width it already has.
                if (paramsWidth >= MIN_ITEM_WIDTH) {
                    ViewGroup.LayoutParams layoutParams1 = leftMsg.getLayoutParams();
                    layoutParams1.width = paramsWidth;
                    leftMsg.setLayoutParams(layoutParams1);
                }
                String voiceTimeStr = getString(R.string.voicetime, seconds);
                tvReceiveTotalTime.setText(voiceTimeStr);
                chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
                pbReceiveProgress.setVisibility(View.GONE);

                // The status marker stays visible until AutoAudioMsgPlayHelper reports this
                // message as played; a first tap hides it.
                if(!AutoAudioMsgPlayHelper.getVoiceMsgPlayStatus(msg)){
                    ivPlayStatus.setVisibility(View.VISIBLE);
                }else{
                    ivPlayStatus.setVisibility(View.GONE);
                }

                // The listener captures msg, voiceUrl and voiceTimeStr from this bind; every
                // rebind replaces the listener, so a recycled row never plays an older clip.
                final VoiceMsgDisplayViewHolder holder = this;
                leftItem.setOnClickListener(v->{
                    LogUtils.v("AutoAudioMsgPlayHelper","语音消息被点击了:"+msg.getMessageId());
                    // In multi-select mode a tap on a forwardable message toggles its selection
                    // and never touches playback.
                    if(holder.chatMsgAdapter.isMultiSelectMode() && holder.currentmsg.canForward()){
                        holder.chatMsgAdapter.handleItemClickInMultiSelectMode(holder.currentmsg,holder.itemView);
                        return;
                    }else{
                        // isPlaying is per holder and flips on a tap while this holder's clip is the
                        // current one. The completion callbacks reset it to false, so a tap after a
                        // clip ends starts playback again rather than stopping it.
                        holder.isPlaying = !holder.isPlaying || holder.chatMsgAdapter.audioHolder == null
                                || holder.chatMsgAdapter.audioHolder.ivAudioPlay != holder.ivReceivePlayIcon;
                        if (holder.isPlaying) {
                            LogUtils.v("AutoAudioMsgPlayHelper","ViewHolder--点击播放---:"+msg);
                            AutoAudioMsgPlayHelper.markAudioMsgPlayed(msg);
                            // Records whether the clip was still unplayed before this tap; only
                            // then does its completion move on to the next voice message.
                            boolean isNotPlayMsg = false;
                            if(holder.ivPlayStatus.getVisibility() == View.VISIBLE){
                                isNotPlayMsg = true;
                            }
                            holder.ivPlayStatus.setVisibility(View.GONE);
                            holder.playReceiverAnim(voiceUrl, holder.ivReceivePlayIcon, holder.pbReceiveProgress,isNotPlayMsg);

                        } else {
                            holder.stopPlaying(holder.pbReceiveProgress, holder.tvReceiveTotalTime, voiceTimeStr);
                        }
                    }
                });
                leftItem.setOnLongClickListener(onLongClickListener(false));
            } else {
                // Outgoing bubbles take the skin's nine-patch background, which
                // setMultiBackgroundBubble then replaces for group messages of multi-chat type 1
                // when the chat room is known.
                Drawable ninePatchDrawable = getNinePatchDrawable(rightMsg.getResources());
                rightMsg.setBackground(ninePatchDrawable);
                if (msg instanceof GroupChatMessage) {
                    if (msg.getMultiChatType() == 1&&chatMsgAdapter.chatActivity.m2oChatRoom!=null) {
                        setMultiBackgroundBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, rightMsg);
                    }
                }
                // Example: a 15 second clip gets 1.4 times 100dp, a 140dp bubble.
                int paramsWidth = handleParamWidth(seconds);
                if (paramsWidth >= MIN_ITEM_WIDTH) {
                    ViewGroup.LayoutParams layoutParams = rightMsg.getLayoutParams();
                    layoutParams.width = paramsWidth;
                    rightMsg.setLayoutParams(layoutParams);
                }
                String voiceTimeStr = getString(R.string.voicetime, seconds);
                tvSendTotalTime.setText(voiceTimeStr);
                pbSendProgress.setVisibility(View.GONE);

                final VoiceMsgDisplayViewHolder holder = this;
                // Sent clips follow the same toggle as received ones but are neither marked as
                // played nor followed by auto-play.
                rightItem.setOnClickListener(v -> {
                    if(holder.chatMsgAdapter.isMultiSelectMode() && holder.currentmsg.canForward()){
                        holder.chatMsgAdapter.handleItemClickInMultiSelectMode(holder.currentmsg,holder.itemView);
                        return;
                    }else{
                        holder.isPlaying = !holder.isPlaying || holder.chatMsgAdapter.audioHolder == null
                                || holder.chatMsgAdapter.audioHolder.ivAudioPlay != holder.ivSendPlyIcon;
                        if (holder.isPlaying) {
                            holder.playSendAnim(voiceUrl, holder.ivSendPlyIcon, holder.pbSendProgress);
                        } else {
                            holder.stopPlaying(holder.pbSendProgress, holder.tvSendTotalTime, voiceTimeStr);
                        }
                    }

                });
                rightItem.setOnLongClickListener(onLongClickListener(true));
            }
            // Runs for both branches; a failure earlier in the try skips it.
            chatMsgAdapter.setSelfAvatarListener(itemView,userAvatar,msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps clip length in seconds to a bubble width in steps: up to 5 gives 100dp, then 120, 140,
     * 160, 180 and 200dp up to 50 seconds, and anything longer gets the 234dp maximum. Zero or
     * negative lengths fall into the first step. A null length throws when unboxed, and setData's
     * catch absorbs it.
     */
    private int handleParamWidth(Integer seconds) {
        int paramsWidth;
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, itemView.getResources().getDisplayMetrics());
        int maxWidth = DensityUtils.dp2px(234f);
        if (seconds <= 5) {
            paramsWidth = width;
        } else if (seconds > 5 && seconds <= 10) {
            paramsWidth = (int) (width * 1.2);
        } else if (seconds > 10 && seconds <= 20) {
            paramsWidth = (int) (width * 1.4);
        } else if (seconds > 20 && seconds <= 30) {
            paramsWidth = (int) (width * 1.6);
        } else if (seconds > 30 && seconds <= 40) {
            paramsWidth = (int) (width * 1.8);
        } else if (seconds > 40 && seconds <= 50) {
            paramsWidth = width * 2;
        } else {
            paramsWidth = maxWidth;
        }
        if (paramsWidth>maxWidth){
            paramsWidth = maxWidth;
        }
        return paramsWidth;
    }

    /**
     * Stops the player and the shared animation, then puts the row registered in audioHolder back
     * to its idle icon and clears the registration. After that, both icons of this row are reset
     * and the duration label is restored.
     */
    private void stopPlaying(ProgressBar pbProgress, TextView tvTotalTime, String voiceTimeStr) {
        MediaManager.getInstance().stop();
        animation.stop();
        pbProgress.setVisibility(View.GONE);
        if (chatMsgAdapter.audioHolder != null) {
            // The view id tells a received icon from a sent one, so the matching idle drawable is
            // restored even when the registered row belongs to another holder.
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        ivReceivePlayIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
        ivSendPlyIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
        tvTotalTime.setText(voiceTimeStr);
    }

    /**
     * Resets any row that is still registered as playing, then starts the received-side frame
     * animation on this icon and registers this icon and progress bar as the adapter's audioHolder
     * before handing it to MediaManager.
     */
    private void playReceiverAnim(String voiceUrl, ImageView ivPlayIcon, ProgressBar pbProgress,boolean isMsgNotPlay) {
        if (chatMsgAdapter.audioHolder != null) {
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        ivPlayIcon.setBackgroundResource(R.drawable.play_voice_anim_receiver);
        // The cast holds only while play_voice_anim_receiver resolves to an animation drawable;
        // the background set just above is the one read back.
        animation = (AnimationDrawable) ivPlayIcon.getBackground();
        animation.start();
        final AudioProgressControlHolder audioHolder = new AudioProgressControlHolder();
        audioHolder.ivAudioPlay = ivPlayIcon;
        audioHolder.pbAudioPlay = pbProgress;
        chatMsgAdapter.audioHolder = audioHolder;
        final VoiceMsgDisplayViewHolder holder = this;
        // The completion callback clears isPlaying and the animation, so the next tap on this row
        // plays again.
        MediaManager.getInstance().playSound(voiceUrl, chatMsgAdapter.audioHolder, mp -> {
            holder.isPlaying = false;
            ivPlayIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            if (animation != null && animation.isRunning()) animation.stop();
            // Auto-advance needs both a clip that was unplayed before this tap and a live chat
            // activity; AutoAudioMsgPlayHelper then picks the next message after holder.msg.
            if(isMsgNotPlay&&holder.chatMsgAdapter.chatActivity!=null){
                LogUtils.v("AutoAudioMsgPlayHelper","音频播放完毕,准备播放下一条:"+voiceUrl);
                AutoAudioMsgPlayHelper.autoPlayNextAudioMsg(holder.msg,holder.chatMsgAdapter.chatActivity);
            }
        });
    }

    /**
     * Same steps as playReceiverAnim with the sender drawables; its completion only resets the
     * icon, the animation and isPlaying, and nothing plays next.
     */
    private void playSendAnim(String voiceUrl, ImageView ivPlayIcon, ProgressBar pbProgress) {
        if (chatMsgAdapter.audioHolder != null) {
            if (chatMsgAdapter.audioHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                chatMsgAdapter.audioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            chatMsgAdapter.audioHolder.pbAudioPlay.setVisibility(View.GONE);
            chatMsgAdapter.audioHolder = null;
        }
        ivPlayIcon.setBackgroundResource(R.drawable.play_voice_anim_sender);
        animation = (AnimationDrawable) ivPlayIcon.getBackground();
        animation.start();
        final AudioProgressControlHolder audioHolder = new AudioProgressControlHolder();
        audioHolder.ivAudioPlay = ivPlayIcon;
        audioHolder.pbAudioPlay = pbProgress;
        chatMsgAdapter.audioHolder = audioHolder;
        final VoiceMsgDisplayViewHolder holder = this;
        MediaManager.getInstance().playSound(voiceUrl, chatMsgAdapter.audioHolder, mp -> {
            holder.isPlaying = false;
            ivPlayIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            //播放动画结束
            if (animation != null && animation.isRunning()) animation.stop();
        });
    }

    /**
     * Exactly one of the two layouts is visible after this, chosen by the same test that setData
     * uses to pick its branch.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        leftItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        rightItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Pairs the play icon and progress bar of the row that is playing now; the adapter holds at
     * most one instance, and the play and stop methods null it when they reset that row.
     */
    public static class AudioProgressControlHolder {
        public ImageView ivAudioPlay;
        public ProgressBar pbAudioPlay;
    }


    /**
     * toCurrentUser is true for the right layout and decides how the popup is shown. The listener
     * returns true in every case, so the long press is always consumed.
     */
    private View.OnLongClickListener onLongClickListener(boolean toCurrentUser) {
        final VoiceMsgDisplayViewHolder holder = this;
        return v -> {
            if(holder.chatMsgAdapter.isLimitLongClick()){
                return true;
            }
            //多选模式时不弹窗
            if(holder.chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            boolean canForwardToSingleMsg = false;
            // Switching to a single chat is offered only for group messages of multi-chat type 1,
            // with a known chat room and single-chat permission on the adapter.
            if (holder.currentmsg instanceof GroupChatMessage && holder.chatMsgAdapter.hasSingleChatPermission) {
                if (holder.currentmsg.getMultiChatType() == 1&&holder.chatMsgAdapter.chatActivity.m2oChatRoom!=null) {
                    canForwardToSingleMsg = true;
                }
            }
            holder.showMsgPop(v, canForwardToSingleMsg, toCurrentUser);
            return true;
        };
    }

    /**
     * Resolves through the application context, so formatting works even when the row's own
     * context is not at hand.
     */
    public String getString(int stringId, Object... params) {
        return XiaohuiApp.getApp().getString(stringId, params);
    }

    /**
     * Builds the outgoing bubble from the current skin. An asset skin reads its image path with
     * getChat_bubble_android(true) from the activity's assets, and any other skin opens
     * getChat_bubble_android() as a file path. Either way, the bitmap is turned into a nine-patch,
     * the stream is closed by try-with-resources, and an IOException falls back to
     * bg_chat_msg_mine.
     */
    Drawable getNinePatchDrawable(Resources res) {
        SkinEntity skinEntity = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skinEntity.getChatTheme();
        if (skinEntity.isAsset()) {
            try (InputStream inputStream = chatMsgAdapter.chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))){
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return NinePatchDrawableFactory.convertBitmap(res, bitmap, null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                return res.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            try (InputStream inputStream = new FileInputStream(chatTheme.getChat_bubble_android())) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return NinePatchDrawableFactory.convertBitmap(res, bitmap, null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                return res.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
    }



    /**
     * Without an activity no popup appears. Entries are added in a fixed order (withdraw, forward,
     * cloud upload, delete, switch to single chat, multi-select), each only when its check passes.
     * canForward gates both forward and multi-select, and group managers may withdraw any message.
     */
    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isCurrentUserMsg){
        if(activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,chatMsgAdapter,view,currentmsg);
        ArrayList<MsgPopExtraFunction> functionMsgPops = new ArrayList<>();
        if(currentmsg.canWithdraw()||isGroupManager){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if(currentmsg.canForward()){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if(currentmsg.canForwardToNewSpace()){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }
        if(currentmsg.canDelete()){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if(canForwardToSingleMsg){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        if(currentmsg.canForward()){
            functionMsgPops.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        chatMsgLongClickPopUtil.preInitFunction(functionMsgPops);
        final VoiceMsgDisplayViewHolder holder = this;
        // The selected entry is applied to holder.currentmsg as it is when clicked, through the
        // matching adapter or holder action.
        chatMsgLongClickPopUtil.setMItemClickListener(function->{
            switch (function){
                case FUNCTION_WITHDRAW:chatMsgAdapter.tryWithdraw(holder.currentmsg);break;
                case FUNCTION_FORWARD:chatMsgAdapter.forwardMsg(holder.currentmsg);break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:chatMsgAdapter.tryRelayToSpace(holder.currentmsg);break;
                case FUNCTION_DELETE:chatMsgAdapter.deleteOneMsg(holder.currentmsg);break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:{
                        chatMsgAdapter.tryForwardToSingleChat(holder.currentmsg);
                }
                   break;
                case FUNCTION_MULTI_SELECT:{
                    holder.tryChangeToMultiSelectMode(holder.currentmsg);
                }
                break;
                default:break;
            }
        });
        // The flag passed in from the long-press listener decides which side the popup is shown
        // for.
        chatMsgLongClickPopUtil.show(view,isCurrentUserMsg);
    }
}
