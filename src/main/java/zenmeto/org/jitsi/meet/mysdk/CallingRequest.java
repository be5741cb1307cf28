/*
 * Runs the caller-side ring timeout for an outgoing call and reports whether any call is active.
 * startTimeoutTask stamps the shared start time and schedules a runnable that broadcasts
 * CALLING_TIME_OUT after the configured ring timeout. It also hooks the static cancel and accept
 * listeners of AbstractAVCallActivity so that either event unschedules the runnable. A cancel is
 * also forwarded to the listener stored by setCancelCallListener.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzf.easyfloat.EasyFloat;

import java.util.concurrent.atomic.AtomicLong;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseApplication;

import org.jitsi.meet.sdk.JitsiMeetActivity;

public class CallingRequest{
    private static final String TAG = "CallingRequest";
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * object, and the timeout runs on that thread.
     */
    private final Handler handler = new Handler();
    private CancelCallListener cancelCallListener;
    /**
     * Static and shared by all instances; each startTimeoutTask overwrites it with the current
     * wall-clock millis.
     */
    public static AtomicLong startCallTime= new AtomicLong(0);
    public final static String FRIEND_BUSY_CALLING = "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling";
    public final static String FRIEND_CANCEL_CALLING = "zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling";

    public final static String CALLING_TIME_OUT="CALLING_TIME_OUT";
    public final static int  DEFAULT_TIME_OUT_CALL =60000;//默认超时时间
    public static final String CALLING="calling";
    public static final String IS_AUDIO="is_audio";

    public final static int DEFAUL_WAIT_TIME_OUT = 60 * 1000;

    public static volatile boolean isReceivingCallNotification=false;

    // 定义任务
    private final Runnable timeOutRunnable = ()->{
            LogUtils.i(TAG, "time out runnable run...send broad cast --"+CallingRequest.CALLING_TIME_OUT) ;
            // The broadcast carries no extras and goes only to receivers registered in this
            // process for the CALLING_TIME_OUT action.
            Intent intent = new Intent(CallingRequest.CALLING_TIME_OUT);
            LocalBroadcastManager.getInstance(BaseApplication.getBaseApp().getApplicationContext()).sendBroadcast(intent);

    };

    public void setCancelCallListener(CancelCallListener cancelCallListener) {
        this.cancelCallListener = cancelCallListener;
    }

    public void startTimeoutTask() {
        startCallTime.set(System.currentTimeMillis());
        LogUtils.i(TAG,"startJanusCall invoked...enqueue timeout runnable..delay:"+ AudioVideoCallService.getInstance().getCallingConfig().getRingTimeout());
        // 启动任务，delayMillis 毫秒后执行
        handler.postDelayed(timeOutRunnable, AudioVideoCallService.getInstance().getCallingConfig().getRingTimeout());

        // These listeners are statics on AbstractAVCallActivity, so a later call replaces them;
        // removing the runnable first keeps a timeout from firing after the call has ended.
        AbstractAVCallActivity.setAbstractCancelListener((callType, ctime, isTimeout) -> {
            handler.removeCallbacks(timeOutRunnable);
            EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW");
            cancelCallListener.callback(callType, ctime, isTimeout);
        });

        AbstractAVCallActivity.setAbstractAcceptListener(()->{

            handler.removeCallbacks(timeOutRunnable);

        });
    }


    /**
     * True when either the Jitsi activity or AudioVideoCallContext reports a call, so busy state
     * covers both call stacks.
     */
    public static boolean isCallingNow() {
        return JitsiMeetActivity.getCallingStatus() || AudioVideoCallContext.Companion.isCallingNow();
    }

}
