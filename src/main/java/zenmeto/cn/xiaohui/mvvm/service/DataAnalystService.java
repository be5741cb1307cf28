/*
 * Stores tracking events locally and uploads them as one batch from a started Android Service.
 * Static init() loads the current user, the company name and the stored last user/server key,
 * zeroes the counter, and sets up the helper on an I/O thread. saveEvent() inserts a row and
 * raises numDataAnalyst. startService() starts the service when forced or when the helper reports
 * enough waiting. Each start queues upload() on an I/O thread; upload() sends every row that
 * DataAnalystUtil.getQuery() returns and, on success, deletes exactly those rows and lowers the
 * counter. The static uploading flag keeps a second batch from starting while a reply is pending.
 */
package zenmeto.cn.xiaohui.mvvm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.EventDataBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DataAnalystViewModel;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

/**
 * 数据埋点：保存事件，并把当前用户已保存的事件分批上传到统计服务器，上传成功的事件随即删除。
 * 事件按用户和聊天服务器分开保存；init() 在登录或切换账号后取当前用户。
 */
public class DataAnalystService extends Service {

    private static final String TAG = "DataAnalystService";

    /**
     * This stays empty until init() finds a current user. A null user leaves the previous userName
     * and chatServerId in place.
     */
    private static String userName = "";
    private static long chatServerId;
    private static String enterprise = "";
    /**
     * Read once when the class loads; Build.MODEL does not change while the app runs.
     */
    private static final String device = Build.MODEL;
    private static String lastUsernameChatserverid;
    /**
     * Only events saved before this time are uploaded, so events saved during an upload wait
     * for the next one.
     */
    private static long lastPostTime;
    /**
     * In-memory count of stored events. init() zeroes it before the helper's I/O-thread setup
     * runs, and saveEvent() and a successful upload change it under the class lock.
     */
    private static int numDataAnalyst;
    /**
     * Static, so it guards across service instances. It is set only after the request is built,
     * and it is cleared on both success and error.
     */
    private static boolean uploading;

    public static void init() {
        User user = UserService.getInstance().getCurrentUser();
        if (user != null) {
            userName = user.getImUser();
            chatServerId = user.getChatServerId();
        }
        enterprise = ChatServerService.getInstance().getCompanyName();
        lastUsernameChatserverid = KeyValueDao.getDao("data_analyst").get("last_username_chatserverid");
        numDataAnalyst = 0;
        // The helper setup runs off the calling thread, so init() returns before the setup
        // finishes.
        ThreadPoolUtils.executeOnIo(() -> {
            DataAnalystUtil.init();
            DataAnalystUtil.initNumDataAnalyst();
        });
    }

    public static String getUserName() {
        return userName;
    }

    public static long getChatServerId() {
        return chatServerId;
    }

    public static String getEnterprise() {
        return enterprise;
    }

    public static String getDevice() {
        return device;
    }

    public static long getLastPostTime() {
        return lastPostTime;
    }

    public static String getLastUsernameChatserverid() {
        return lastUsernameChatserverid;
    }

    public static void setLastUsernameChatserverid(String id) {
        lastUsernameChatserverid = id;
    }

    public static int getNumDataAnalyst() {
        return numDataAnalyst;
    }

    public static void setNumDataAnalyst(int num) {
        numDataAnalyst = num;
    }

    /**
     * Stores the event until it is uploaded.
     */
    public static void saveEvent(DataAnalystBean bean) {
        // The insert runs on the caller's thread; only the counter update takes the class lock.
        DataAnalystUtil.getDtaAnalystBeanDao().insert(bean);
        synchronized (DataAnalystService.class) {
            numDataAnalyst++;
        }
    }

    /**
     * Uploads the stored events now when isMust, else once enough of them are waiting.
     */
    public static void startService(Context context, boolean isMust) {
        // isMust short-circuits the helper check; otherwise nothing starts while the helper
        // reports no need.
        if (isMust || DataAnalystUtil.isNeedPushData()) {
            context.startService(new Intent(context, DataAnalystService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ThreadPoolUtils.executeOnIo(() -> upload(startId));
        // With START_NOT_STICKY, the system does not restart a killed service, so unsent rows wait
        // for the next start.
        return START_NOT_STICKY;
    }

    /**
     * Synchronized on this instance, so queued runs execute one after another. Because the request
     * itself is asynchronous, the uploading flag is what rejects a new batch while a reply is
     * still outstanding.
     */
    private synchronized void upload(int startId) {
        if (uploading) {
            // stopSelf(startId) stops the service only if this is the latest start request, so a
            // rejected run does not cut off a newer one.
            stopSelf(startId);
            return;
        }
        lastPostTime = System.currentTimeMillis();
        List<DataAnalystBean> saved = DataAnalystUtil.getQuery().list();
        if (saved == null || saved.isEmpty()) {
            stopSelf(startId);
            return;
        }
        Gson gson = new Gson();
        TrackApplyInputBean input = new TrackApplyInputBean();
        for (DataAnalystBean bean : saved) {
            // A row that getActualBean turns into null is left out of the request but stays in
            // sent, so a success deletes it too. For example, 5 rows with 1 null upload 4 events
            // and delete 5 rows.
            EventDataBean event = EventDataBean.getActualBean(bean, gson);
            if (event != null) {
                input.data.add(event);
            }
        }
        uploading = true;
        // A copy of the rows read now, so the success path deletes exactly these rows and not ones
        // saved since.
        List<DataAnalystBean> sent = new ArrayList<>(saved);
        new DataAnalystViewModel().apply(input, result -> {
            ThreadPoolUtils.executeOnIo(() -> {
                // The delete is posted to an I/O thread instead of running inside the callback.
                DataAnalystUtil.getDtaAnalystBeanDao().deleteInTx(sent);
                synchronized (DataAnalystService.class) {
                    // Clamped at 0: with a count of 3 and 5 rows sent, the count becomes 0, not
                    // -2.
                    numDataAnalyst = Math.max(0, numDataAnalyst - sent.size());
                }
                // The flag is cleared only after the delete, so a new run cannot re-read rows that
                // are still being removed.
                uploading = false;
                stopSelf(startId);
            });
        }, error -> {
            // On error nothing is deleted, so the same rows are sent again on the next run.
            uploading = false;
            LogUtils.w(TAG, "upload failed: " + error);
            stopSelf(startId);
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
