/*
 * Estimates the current server time for the current chat server. It syncs once with a gettime
 * request and then advances the result with the monotonic elapsedRealtime clock. For each chat
 * server id, loadSystemTime records the server time, the request round trip and the
 * elapsedRealtime at the moment of response. getAppccSystemTime and getAppStartTime combine these
 * three maps, and fall back to the device clock when the current server has no sync. A sync is
 * reused only if its round trip was under the threshold; otherwise the next load requests again.
 * The class is a lazily created singleton.
 */
package zenmeto.cn.xiaohui.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class SystemTimeService {
    private static final String TAG = "SystemTimeService";
    private static SystemTimeService instance;
    /**
     * The elapsedRealtime value at app start, read by getAppStartTime; it stays 0 until set.
     */
    private long appStartRealTime = 0;
    /**
     * key=chatServerId
     */
    private final Map<Long, Integer> apiTimeMap = new ConcurrentHashMap<>();
    /**
     * Server time from the last stored sync, per chat server id.
     */
    private final Map<Long, Long> appccTimeMap = new ConcurrentHashMap<>();
    /**
     * The elapsedRealtime when that sync response arrived, per chat server id.
     */
    private final Map<Long, Long> sysClockMap = new ConcurrentHashMap<>();
    /**
     * Round trips of 150 ms or more are too slow for a sync to be reused.
     */
    private static final int TIME_THRESHOLD = 150;
    private SystemTimeService(){}
    public static SystemTimeService getInstance(){
        if(instance==null){
            synchronized (SystemTimeService.class){
                if(instance==null){
                    instance = new SystemTimeService();
                }
            }
        }
        return instance;
    }

    /**
     * With non-null listeners the caller learns the result, while updateAppccTime passes nulls and
     * only refreshes the stored sync.
     */
    public void loadAppccTime(SystemTimeListener successListener, BizFailListener failListener){
        loadSystemTime(successListener,failListener);
    }

    public void updateAppccTime(){
        loadSystemTime(null,null);
    }
    public interface SystemTimeListener{
        void callback(Long result);
    }

    /**
     * 获取当前服务器同步的时间
     * @return appcc时间
     */
    public long getAppccSystemTime(){
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        Long errorTime = appccTimeMap.get(currentChatServerId);
        if(errorTime==null){
            LogUtils.w(TAG,"未同步appcc Time，使用本机时间");
            return  System.currentTimeMillis();
        }
        long sysClock = sysClockMap.get(currentChatServerId);
        int apiTime = apiTimeMap.get(currentChatServerId);
        // Adds the time elapsed since the response, plus half the round trip as the assumed
        // one-way delay. For a server time of 1,000,000, a response at elapsed 5,000, now at 8,000
        // and a round trip of 100, the result is 1,000,000 + 3,000 + 50 = 1,003,050.
        return errorTime + (SystemClock.elapsedRealtime() - sysClock) + apiTime/2;
    }

    /**
     * 启动时间必须配合 setAppStartRealTime 使用
     */
    public long getAppStartTime(){
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        Long errorTime = appccTimeMap.get(currentChatServerId);
        if(errorTime==null){
            LogUtils.w(TAG,"getAppStartTime，使用本机时间");
            return  System.currentTimeMillis();
        }
        long sysClock = sysClockMap.get(currentChatServerId);
        int apiTime = apiTimeMap.get(currentChatServerId);
        // Uses the same formula with the recorded app start in place of now. With app start at
        // 3,000 and the response at 5,000, the middle term is -2,000.
        return errorTime + (appStartRealTime - sysClock) + apiTime/2;
    }

    public void setAppStartRealTime(long appStartRealTime) {
        this.appStartRealTime = appStartRealTime;
    }
    private void loadSystemTime(SystemTimeListener successListener, BizFailListener failListener){
        // The server id is captured once here, so results are stored under the server that was
        // current when the request started.
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        boolean isLoad = isLoadServerTime(currentChatServerId);
        // On this path the listener gets the advanced estimate, whereas a fresh sync passes it the
        // raw server time.
        if(isLoad){
            //已同步过
            if(successListener!=null){
                successListener.callback(getAppccSystemTime());
            }
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        ChatServerRequest.build().url("/business/sys/gettime")
                .successOnMainThread(false)
                .success(response -> {
                    // A null response or one with a non-zero code returns without calling either
                    // listener.
                    if(response==null||response.code() != 0){
                        return;
                    }
                    long endTime = SystemClock.elapsedRealtime();
                    // The round trip in milliseconds, measured from just before building the
                    // request to the response.
                    int apiTime = (int) (endTime-startTime);
                    long sysTime = response.optLong("time");
                    LogUtils.i(TAG,"sysTime="+sysTime+", apiTime="+apiTime+", elapsedTime="+endTime);
                    // Only a positive time is stored, but the success listener still runs with
                    // whatever value was read.
                    if(sysTime>0){
                        apiTimeMap.put(currentChatServerId,apiTime);
                        appccTimeMap.put(currentChatServerId,sysTime);
                        sysClockMap.put(currentChatServerId,endTime);
                    }
                    if(successListener!=null){
                        successListener.callback(sysTime);
                    }
                })
                .fail(response -> {
                    LogUtils.e(TAG,"errorCode:"+response.code()+" errorMsg:"+response.message());
                    if(failListener!=null){
                        failListener.callback(response.code(),response.message());
                    }
                }).get();
    }

    private boolean isLoadServerTime(long chatServerId){
        Integer currentApiTime = apiTimeMap.get(chatServerId);
        // True only for a stored round trip of 1 to 149 ms. A stored 200 ms, for example, makes
        // every load request again.
        return (currentApiTime!=null&&currentApiTime>0&&currentApiTime<TIME_THRESHOLD);
    }

    /**
     * 生成xh_av_session_id规则
     */
    public String getXhAvUUID(){
        // A UUID without dashes is 32 hex characters. Doubling it gives 64, and the cut keeps 40,
        // so the result is those 32 characters followed by their first 8 again.
        String xh_av_session_id = UUID.randomUUID().toString().replace("-", "");
        xh_av_session_id += xh_av_session_id;
        if(xh_av_session_id!=null && xh_av_session_id.length() > 40){
            xh_av_session_id = xh_av_session_id.substring(0, 40);
        }
        return xh_av_session_id;
    }
}
