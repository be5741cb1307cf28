/*
 * Forwards system phone activity to a JanusRequest as call actions. Every broadcast is logged, and
 * without a JanusRequest nothing else happens. An outgoing-call broadcast only logs the
 * audio-accept flag, and only while connected. A phone-state broadcast received while janusRequest
 * reports a real connection registers a PhoneStateListener. That listener sends
 * STOP_FROM_SYSTEM_CALL when the line goes off-hook and RESUME_FROM_SYSTEM_CALL when it returns to
 * idle.
 */
package zenmeto.cn.xiaohui.audiovideocall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.janus.JanusRequest;
import zenmeto.cn.xiaohui.log.LogUtils;

public class SystemPhoneReceiver extends BroadcastReceiver {
    public static final String TAG = "SystemPhoneReceiver";

    /**
     * Comes from the constructor and may be null, in which case onReceive returns after logging.
     */
    private final JanusRequest janusRequest;

    private PhoneStateListener phoneStateListener;

    public SystemPhoneReceiver(JanusRequest janusRequest) {
        this.janusRequest = janusRequest;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(TAG, "receive system call..." + intent.getAction());
        if (janusRequest == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {//外拨电话
            if (janusRequest.isRealConnected()) {
                LogUtils.i(TAG,"isAudio call :"+ AudioVideoCallContext.Companion.isAudioAccept()+"--- system outgoing call");
            }

        } else if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {//来电
            // A phone-state broadcast while not connected registers nothing, and a later connected
            // one can still register the listener.
            if(janusRequest.isRealConnected()){
                LogUtils.i(TAG,"receive system call from contact and meeting server still connected");
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The first phone-state broadcast that arrives while connected registers one
                // listener. That listener then acts on each later state change.
                if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String phoneNumber) {
                        super.onCallStateChanged(state, phoneNumber);
                        LogUtils.i(TAG,"onCallStateChanged:" + state);
                        // RINGING has no case and is ignored, while IDLE sends RESUME whether or
                        // not OFFHOOK came first. For example, a call that rings but is never
                        // answered still ends with RESUME.
                        switch (state){
                            case TelephonyManager.CALL_STATE_IDLE:{//通话结束
                                LogUtils.i(TAG,"after system call...try reconnect to meeting server");
                                janusRequest.doCallAction(JanusRequest.CallAction.RESUME_FROM_SYSTEM_CALL);
                            }
                            break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:{//开始通话
                                // Answering or placing a call takes the line off-hook.
                                janusRequest.doCallAction(JanusRequest.CallAction.STOP_FROM_SYSTEM_CALL);
                            }
                            break;
                        }
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }
}
