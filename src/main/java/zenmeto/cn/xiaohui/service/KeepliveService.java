/*
 * Keeps the app process alive in the background. Each start command asks KeepLiveManager, on an
 * I/O thread, to make the service foreground. It also takes a partial wake lock, starts a
 * 30-second logging heartbeat on a private single-thread scheduler, and launches a loop that
 * records the current user's server id, phone, name, local IP and timestamp every five minutes.
 * Field guards let repeated starts reuse what already exists. onDestroy undoes each piece and
 * clears the volatile flag the loop polls.
 */
package zenmeto.cn.xiaohui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.concurrent.Executors;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.KeepLiveBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class KeepliveService extends Service {

    private static final String TAG = "KeepLiveService";
    /**
     * Created once per instance and released in onDestroy; null means no lock is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    private int count;
    /**
     * Used both as the initial delay and as the period, so heartbeat logs appear at 30s, 60s, 90s
     * and so on after the first start.
     */
    private static final int SCHEDULE_PERIOD_TIME = 30;

    private final ScheduledExecutorService singleExecutorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture scheduledFuture = null;
    /**
     * Volatile because onDestroy writes it on the main thread while the collection loop reads it
     * on an I/O thread. The loop only sees the change at its next check, after its current sleep.
     */
    private volatile boolean isCollect = true;
    /**
     * Read and written only in onStartCommand, so repeated start commands launch the collection
     * loop once per service instance.
     */
    private boolean collectStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ThreadPoolUtils.executeOnIo(10, () -> KeepLiveManager.getInstance().setServiceForeground(this));
        XiaohuiApp.keepAliveServiceStatus.set(false);
        if (wakeLock == null) { // 防止重复初始化
            try {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":" + TAG);
                // Acquired without a timeout, so the CPU stays awake until onDestroy releases it.
                // Reference counting is turned off, so that single release frees the lock.
                wakeLock.acquire();
                wakeLock.setReferenceCounted(false);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        if (scheduledFuture == null) {
            // The task only logs and increments count. It runs on the scheduler's single thread,
            // so count needs no other synchronisation.
            scheduledFuture = singleExecutorService.scheduleAtFixedRate(() -> {
                LogUtils.v(TAG, "保活定时任务：" + (count++));
            }, SCHEDULE_PERIOD_TIME, SCHEDULE_PERIOD_TIME, TimeUnit.SECONDS);
        }
        if (!collectStarted) {
            collectStarted = true;
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                // The user is read once before the loop, so every record carries the user who was
                // current when collection began.
                User user = UserService.getInstance().getCurrentUser();
                while(isCollect){
                    KeepLiveBean keepLiveBean =new KeepLiveBean();
                    keepLiveBean.setChatServerId(user.getChatServerId());
                    keepLiveBean.setCurrentTime(System.currentTimeMillis());
                    keepLiveBean.setPhone(user.getMobile());
                    keepLiveBean.setUserNickName(user.getTrueName());
                    keepLiveBean.setIp(DeviceUtils.getLocalIpAddress());
                    DataAnalystUtil.saveEvent(keepLiveBean);
                    try {
                        // 1000*60*5 = 300000 ms, five minutes between records. An interrupt is
                        // only logged, and the loop continues while isCollect stays true.
                        Thread.sleep(1000*60*5);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG,e.getMessage());
                    }
                }
            }
        });
        }
        // START_STICKY asks the system to recreate the service after it is killed. The null and
        // boolean guards above keep a restarted instance from doubling any work.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCollect=false;
        stopForeground(true); //删除Service前台服务
        KeepLiveManager.getInstance().unRegisterReceiver(this);
        XiaohuiApp.keepAliveServiceStatus.set(false);
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        // cancel(true) interrupts the heartbeat if it is mid-run. Shutting down the executor
        // afterwards lets its thread end.
        if (scheduledFuture!=null && !scheduledFuture.isDone() && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        singleExecutorService.shutdown();
    }
}
