/*
 * Drives the couple chat's hold-to-talk overlay from the speech gesture view's callbacks. Pressing
 * shows the overlay, starts the countdown and the voice animation, and stops any voice message
 * that is playing. Entering or leaving the cancel zone swaps the overlay's look and text.
 * Releasing or cancelling hides the overlay and cancels the timer. When recognition finishes, the
 * recorded file is sent with its transcript and duration, and volume updates stretch the
 * microphone image.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.cn.xiaohui.widget.SpeechRecognizerGestureView;

class CoupleChatSpeechListener implements SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener {
    final CoupleChatActivity activity;

    CoupleChatSpeechListener(CoupleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDown() {
        activity.speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_bg);
        activity.speechingImg.setVisibility(View.VISIBLE);
        activity.speechingTv.setVisibility(View.VISIBLE);
        activity.speechingTv.setText("上滑取消发送");
        activity.speechingLayout.setVisibility(View.VISIBLE);
        activity.countDownTv.setVisibility(View.GONE);
        // −2 lies below the −1 floor checked in onRecognizedFinished, so if the tick still holds
        // this value when recognition ends, nothing is sent.
        activity.countDownTick = -2;
        activity.countDown();
        activity.speechingImg.setBackgroundResource(R.drawable.speech_voice_anim);
        // The animation is kept in a static field of the activity so that onActionUp and
        // onActionCancel can stop it.
        CoupleChatActivity.animation = (AnimationDrawable) activity.speechingImg.getBackground();
        CoupleChatActivity.animation.start();
        // The image starts at half height; onAsrVolume stretches it as the volume rises.
        activity.speechingImg.setScaleY(0.5f);
        // A playing voice message gets its play icon reset and its audio stopped. The holder is
        // cleared even if either step throws.
        if (activity.chatMsgAdapter.speechAudioHolder != null) {
            try {
                activity.chatMsgAdapter.speechAudioHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
                MediaManager.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.chatMsgAdapter.speechAudioHolder = null;
        }
    }

    @Override
    public void onActionUp() {
        // The null and isRunning checks allow release to arrive without a running animation.
        if (CoupleChatActivity.animation != null && CoupleChatActivity.animation.isRunning()) {
            CoupleChatActivity.animation.stop();
        }
        activity.speechingLayout.setVisibility(View.GONE);
        if (activity.speechingTimer != null) {
            activity.speechingTimer.cancel();
        }
    }

    @Override
    public void onActionCancel() {
        activity.speechingLayout.setVisibility(View.GONE);
        if (activity.speechingTimer != null) {
            activity.speechingTimer.cancel();
        }
        if (CoupleChatActivity.animation != null && CoupleChatActivity.animation.isRunning()) {
            CoupleChatActivity.animation.stop();
        }
    }

    @Override
    public void onTouchCancelRangeChanged(boolean isInCancelRange) {
        if (isInCancelRange) {
            activity.speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_cancel_bg);
            activity.speechingImg.setVisibility(View.INVISIBLE);
            activity.speechingTv.setText("取消发送");
        } else {
            activity.speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_bg);
            activity.speechingImg.setVisibility(View.VISIBLE);
            activity.speechingTv.setText("上滑取消发送");
        }
    }

    @Override
    public void onRecognizedFinished(String currentResult) {
        File amrFile = new File(activity.btnRobotSpeechLayout.getCurrentPath());
        if (amrFile.exists()) {
            // A recording is sent only when the tick lies between −1 and 59000 inclusive.
            if (activity.countDownTick < -1 || activity.countDownTick > 59000) {
                return;
            }
            // countDownTick counts down from 60 seconds, so the spoken length is what has elapsed
            long speechDuration = (60000L - activity.countDownTick) / 1000;
            AbstractIMMessage message = activity.getMessageService().sendSpeechTextMessage(amrFile, speechDuration, currentResult, activity.baseData, (code, desc) -> {
                // Only positive result codes are shown as a toast.
                if (code > 0) {
                    activity.displayToast(code);
                }
            });
            // The returned message is added to the chat as sending as soon as the send call
            // returns, without waiting for the callback.
            activity.addSendingMessage(message);
        }
    }

    @Override
    public void onAsrVolume(int volumePercent, int originVolume) {
        Log.d("asrvolume", "volumePercent:" + volumePercent + "...volume:" + originVolume);
        // Below 10% the image stays at 0.5 height; above that it scales as 0.5 + percent × 0.01.
        // For example, 40 gives 0.9 and 100 gives 1.5.
        if (volumePercent < 10) {
            activity.speechingImg.setScaleY(0.5f);
        } else {
            float scaleY = 0.5f + volumePercent * 0.01f;
            activity.speechingImg.setScaleY(scaleY);
        }
    }
}
