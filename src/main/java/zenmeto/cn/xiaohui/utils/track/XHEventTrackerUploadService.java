/*
 * Reports usage counts and active time in the background, each on its own repeating schedule.
 * startChecker creates a looper thread and a handler when none exists, then posts two
 * self-rescheduling runnables: one sends the three counters from EventTrackerRuntime every 30
 * minutes, the other sends active time every 5 minutes. The counters are also stored under the
 * same keys in a key-value store, so counts survive until a report goes through. cancelChecker
 * stops the rescheduling, quits the background looper and drops the handler, so a later start
 * builds a fresh thread.
 */
package zenmeto.cn.xiaohui.utils.track;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smack.util.Async;

public class XHEventTrackerUploadService {
    private static XHEventTrackerUploadService instance;
    private final KeyValueDao trackerDao = KeyValueDao.getDao("Tracker");
    Handler handler;
    /**
     * Set by cancelChecker; the runnables check it before posting themselves again, and the report
     * callbacks check it to remove posts still pending.
     */
    boolean isNeedCancel = false;
    public static final int MSG_REVERSE_TIME = 30 * 60 * 1000;
    public static final int ACTIVE_REVERSE_TIME = 5 * 60 * 1000;

    private void reportChatData() {
        String token = UserService.getInstance().getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A stored value of zero means nothing is waiting, so only nonzero stored counts replace
        // the in-memory ones.
        int msgForwardTime = trackerDao.getInt("MSG_FORWARD_TIME");
        int fileForwardTime = trackerDao.getInt("FILE_FORWARD_TIME");
        int downloadTime = trackerDao.getInt("FILE_DOWNLOAD_TIME");
        if (msgForwardTime != 0) {
            EventTrackerRuntime.MSG_FORWARD_TIME = msgForwardTime;
        }
        if (fileForwardTime != 0) {
            EventTrackerRuntime.FILE_FORWARD_TIME = fileForwardTime;
        }
        if (downloadTime != 0) {
            EventTrackerRuntime.FILE_DOWNLOAD_TIME = downloadTime;
        }
        XHEventTracker.getINSTANCE().messageForward(EventTrackerRuntime.MSG_FORWARD_TIME).
                fileForward(EventTrackerRuntime.FILE_FORWARD_TIME).fileDownLoad(EventTrackerRuntime.FILE_DOWNLOAD_TIME).
                reportChatData(() -> {
                            // In the first callback, the counters are zeroed in memory and in
                            // storage, so counts already reported are not sent twice.
                            if (handler != null && isNeedCancel) {
                                handler.removeCallbacks(msgRunnable);
                            }
                            EventTrackerRuntime.MSG_FORWARD_TIME = 0;
                            EventTrackerRuntime.FILE_FORWARD_TIME = 0;
                            EventTrackerRuntime.FILE_DOWNLOAD_TIME = 0;
                            ContentValues values = trackerDao.getContentValues();
                            trackerDao.saveWithoutCommit(values, "MSG_FORWARD_TIME", EventTrackerRuntime.MSG_FORWARD_TIME);
                            trackerDao.saveWithoutCommit(values, "FILE_FORWARD_TIME", EventTrackerRuntime.FILE_FORWARD_TIME);
                            trackerDao.saveWithoutCommit(values, "FILE_DOWNLOAD_TIME", EventTrackerRuntime.FILE_DOWNLOAD_TIME);
                            trackerDao.commit(values);
                            return null;
                        },
                        () -> {
                            // In the second callback, the current counts are written back
                            // unchanged, so they are still there for the next attempt.
                            if (handler != null && isNeedCancel) {
                                handler.removeCallbacks(msgRunnable);
                            }
                            ContentValues values = trackerDao.getContentValues();
                            trackerDao.saveWithoutCommit(values, "MSG_FORWARD_TIME", EventTrackerRuntime.MSG_FORWARD_TIME);
                            trackerDao.saveWithoutCommit(values, "FILE_FORWARD_TIME", EventTrackerRuntime.FILE_FORWARD_TIME);
                            trackerDao.saveWithoutCommit(values, "FILE_DOWNLOAD_TIME", EventTrackerRuntime.FILE_DOWNLOAD_TIME);
                            trackerDao.commit(values);
                            return null;
                        }
                );


    }


    /**
     * The single shared instance is created on first call.
     */
    public static XHEventTrackerUploadService getInstance() {
        if (instance == null) {
            synchronized (XHEventTrackerUploadService.class) {
                if (instance == null) {
                    instance = new XHEventTrackerUploadService();
                }
            }
        }
        return instance;
    }

    long lastNotifyTime = 0L;
    private long lastReportTime = 0;
    private final Runnable msgRunnable = new Runnable() {
        @Override
        public void run() {
            // The one-second gap keeps two copies posted close together from sending the same
            // report twice; for example, two back-to-back startChecker calls post this runnable
            // twice.
            if (System.currentTimeMillis() - lastReportTime > 1000) {
                lastReportTime = System.currentTimeMillis();
                reportChatData();
            }
            if (handler != null && !isNeedCancel) {
                // Any pending copy is removed before the new post, so only one is ever queued.
                handler.removeCallbacks(msgRunnable);
                handler.postDelayed(msgRunnable, MSG_REVERSE_TIME);
            }
        }
    };

    final Runnable activeRunnable = new Runnable() {
        @Override
        public void run() {
            // Same one-second guard and rescheduling as the message runnable, with a 5-minute
            // period.
            if (System.currentTimeMillis() - lastNotifyTime > 1000) {
                lastNotifyTime = System.currentTimeMillis();
                XHEventTracker.getINSTANCE().reportActiveTime(() -> {
                    if (handler != null && isNeedCancel) {
                        handler.removeCallbacks(activeRunnable);
                    }
                    return null;
                });
            }
            if (handler != null && !isNeedCancel) {
                handler.removeCallbacks(activeRunnable);
                handler.postDelayed(activeRunnable, ACTIVE_REVERSE_TIME);
            }
        }
    };

    /**
     * 开始上传埋点信息
     */
    public void startChecker() {
        this.isNeedCancel = false;
        if (handler != null) {
            handler.post(msgRunnable);
            handler.post(activeRunnable);
        } else {
            // Looper.prepare has to come before new Handler(), because the no-argument Handler
            // attaches to the current thread's looper and throws if there is none. Looper.loop
            // then blocks this thread, which runs the posted runnables until the looper is quit.
            Async.go(() -> {
                Looper.prepare();
                this.handler = new Handler();
                this.handler.post(msgRunnable);
                this.handler.post(activeRunnable);
                Looper.loop();
            });
        }
    }

    /**
     * 关闭上传服务
     */
    public void cancelChecker() {
        if (handler != null) {
            this.isNeedCancel = true;
            handler.removeCallbacks(msgRunnable);
            handler.removeCallbacks(activeRunnable);
            // The main looper may not be quit, so only a background looper is stopped; that ends
            // the loop started in startChecker.
            if (handler.getLooper() != Looper.getMainLooper()) {
                handler.getLooper().quit();
            }
            // With the handler cleared, the next startChecker starts a new thread and a new
            // handler.
            handler = null;
        }
    }

}
