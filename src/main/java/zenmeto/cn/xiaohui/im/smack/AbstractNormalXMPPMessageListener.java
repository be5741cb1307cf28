/*
 * Decides what happens when a sent chat message times out or fails. If the message is still young
 * enough, it is queued on the SmackClient for resending. Otherwise a message-status IQ is sent,
 * and a delayed fallback reports the message as failed. timeout and sendFailedWithTryAgainOrNot
 * both go through tryAgainIfNecessary, which picks the branch with isNecessaryToResend. The
 * fallback task is kept in timeOutTask so that disposeTimeOutRunnable or the IQ callback can
 * cancel it. setMessage must be called before any of this runs, because every path reads
 * getMessage.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.im.smack.iq.IQSenderHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

/**
 * get this listener in timeout or get failed and try again call back
 */
public abstract class AbstractNormalXMPPMessageListener extends BaseXMPPMessageListener {
    private Disposable timeOutTask;
    private Runnable msgStatusIqRunnable;
    private Scheduler computationScheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
    private static final String TAG="AbstractNormalXMPPMessageListener";

    public AbstractNormalXMPPMessageListener(){
        // Built once per listener and reused by every status query. getSmackClient declares
        // XiaohuiException, so a lookup failure is logged here instead of escaping from the
        // scheduler thread.
        msgStatusIqRunnable=()->{
            try {
                SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
                Message message=getMessage();
                smackClient.sendFailed(message.getStanzaId(),"timeout to resend this message if beyond 30s");
            } catch (XiaohuiException e) {
                e.printStackTrace();
                LogUtils.e(TAG,"get smack client error:"+e);
            }
        };
    }

    @Override
    public void timeout() {
        tryAgainIfNecessary();
    }

    @Override
    public void sendFailedWithTryAgainOrNot() {
        tryAgainIfNecessary();
    }



    private void tryAgainIfNecessary() {
        XiaohuiException.tryCatch(()->{
            SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
            if(isNecessaryToResend()){
                smackClient.addFailedQueueForResend(this);
            }else {
                sendQueryMsgStatusIq(smackClient);
            }
        });
    }

    private void sendQueryMsgStatusIq(SmackClient smackClient){
        Message message = getMessage();
        // report the message as failed if the status query gets no answer in time
        final Disposable task = computationScheduler.scheduleDirect(msgStatusIqRunnable, 60000L - ReSendProcessor.RESEND_MESSAGE_TIMEOUT, TimeUnit.MILLISECONDS);
        timeOutTask = task;
        IQSenderHelper.getInstance().sendMsgStatusIQ(message.getStanzaId(),()->{
            // Disposing first stops the scheduled fallback from reporting the same stanza id a
            // second time after the callback has already reported it.
            task.dispose();
            smackClient.sendFailed(message.getStanzaId(),"timeout to resend this message if beyond 30s");
            return null;
        });
    }

    public boolean isNecessaryToResend(){
        ExtensionElement xhData = getMessage().getExtension("xh-data", "jabber:client");
        // A missing extension, or one that is not a DataExtension, gives false, so the caller
        // falls through to the status query. Example: server time 100000 and createTime 95000 give
        // an elapsed 5000, which triggers a resend only if it is at most RESEND_MESSAGE_TIMEOUT.
        if(xhData instanceof DataExtension){
            String data = ((DataExtension) xhData).getData();
            ExtendData extendData = new ExtendData(data);
            long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
            Long createTime = extendData.getCreateTime();
            if(createTime!=null){
                return appccSystemTime-createTime <= ReSendProcessor.RESEND_MESSAGE_TIMEOUT;
            }else {
                Log.e(TAG,"the createTime is empty");
            }
        }
        return false;
    }

    public void disposeTimeOutRunnable(){
        if(timeOutTask!=null){
            timeOutTask.dispose();
        }
    }
}
