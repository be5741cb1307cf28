/*
 * Holds messages that failed to send and resends them one by one on a single background worker.
 * Callers use start() to turn the gate on and submit the worker loop, resend() to queue a
 * listener, and end() to close the gate, interrupt the worker and empty the queue. The queue is
 * the only state shared between callers and the worker: resend() fills it from any thread, and the
 * worker takes from it, calls the account's SmackClient to resend, then pauses before the next
 * item.
 */
package zenmeto.cn.xiaohui.im;

import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.im.smack.BaseXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.ReSendProcessor;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * 存放发送失败的消息,并在单独的线程中按间隔逐条重发.
 */
public class FailedQueueResendProcessor {

    private static final String TAG = "FailedQueueResendProcessor";
    /**
     * Gates both resend() and start(); compareAndSet in start() lets only the first of several
     * concurrent calls submit the worker loop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private XMPPAccount xmppAccount;
    /**
     * A tenth of the resend timeout, in milliseconds, as Thread.sleep below takes it.
     */
    private final long resendInterval = ReSendProcessor.RESEND_MESSAGE_TIMEOUT / 10;
    /**
     * Filled from caller threads and drained by the single worker; it is built without a capacity,
     * so it is bounded only by Integer.MAX_VALUE.
     */
    private LinkedBlockingQueue<BaseXMPPMessageListener> blockingQueue = new LinkedBlockingQueue<>();

    private final ExecutorService executorService;

    /**
     * Worker loop that runs until interrupted; take() blocks while the queue is empty.
     */
    private final Runnable runnable = () -> {
        while (true) {
            try {
                BaseXMPPMessageListener messageListener = blockingQueue.take();
                if (messageListener != null) {
                    // The client is looked up for each item, using the account passed to the
                    // constructor.
                    SmackClient smackClient = SmackClient.getInstance(this.xmppAccount);
                    smackClient.doReSendFailedMessage(messageListener);
                    Message message = messageListener.getMessage();
                    if (message != null) {
                        LogUtils.i(TAG, "resend message:" + message.getStanzaId());
                    }
                    // Spaces resends apart by resendInterval; an interrupt here or in take() ends
                    // the loop.
                    Thread.sleep(resendInterval);
                } else {
                    LogUtils.i(TAG, "no failed-message waiting for resend.");
                }
            } catch (InterruptedException e) {
                // Reached when end() calls shutdownNow(), which interrupts the worker thread.
                LogUtils.i(TAG, "FailedQueueResendProcessor job go to end");
                return;
            }
        }
    };

    public FailedQueueResendProcessor(XMPPAccount xmppAccount) {
        this.xmppAccount = xmppAccount;

        // A single worker thread, so resends go out one at a time in queue order. The served
        // utilcode keeps its own pool and queue classes package-private, so the JDK's do the work.
        executorService = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new ThreadFactorySafe("daemon", true));
    }

    public void resend(BaseXMPPMessageListener messageListener) {
        // Items offered before start() or after end() are dropped without logging.
        if (!running.get()) {
            return;
        }
        try {
            LogUtils.i(TAG, "add the message to failed-queue and resend it again:" + (messageListener != null ? messageListener.getMessage() : null));
            // Because the queue has no set capacity, offer returns true at once and the
            // three-minute wait applies only to a full queue.
            boolean success = blockingQueue.offer(messageListener, 3, TimeUnit.MINUTES);
            if (!success) {
                LogUtils.e(TAG, "offer message failed:" + messageListener);
            }
        } catch (InterruptedException e) {
            // An interrupt while offering is logged, and the item is not queued.
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    public void end() {
        running.set(false);
        // The interrupt stops the worker, so nothing takes from the queue after this point.
        executorService.shutdownNow();
        if (blockingQueue.size() > 0) {
            List<BaseXMPPMessageListener> allFailedMessages = new LinkedList<>();
            // Leftover items are moved out and only logged, which leaves the queue empty.
            blockingQueue.drainTo(allFailedMessages);
            for (BaseXMPPMessageListener messageListener : allFailedMessages) {
                Message message = messageListener.getMessage();
                if (message != null) {
                    LogUtils.i(TAG, "message send failed and will try to resend after login next time:" + message.getStanzaId());
                }
            }
        }
    }

    public void start() {
        if (running.compareAndSet(false, true)) {
            try {
                // If execute throws, the error is logged and running stays true.
                executorService.execute(runnable);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        } else {
            LogUtils.i(TAG, "FailedQueueResendProcessor already start");
        }
    }
}
