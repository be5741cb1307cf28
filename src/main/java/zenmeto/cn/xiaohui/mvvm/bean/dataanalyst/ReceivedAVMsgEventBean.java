/*
 * Records how long an incoming audio or video call waited before being handled, in two steps. When
 * the call arrives, saveCallReceivedInfo stores one JSON record in the "data_analyst" key-value
 * store under AV_CALL_RECEIVED_TIME. The record holds the room, the peer's ID and chat server ID,
 * the user's own ID and chat server ID, whether the app was in the background, whether the call is
 * audio, and the local arrival time. Later, addDataAnalystBean reads that record back through
 * getCallReceivedInfo, works out the elapsed time and a server-clock arrival time, fills a bean
 * and hands it to DataAnalystUtil.saveEvent. The save must come before the add; if no record is
 * stored, the add only logs a warning.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import android.app.Activity;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.repository.ServerTimeRepository;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ReceivedAVMsgEventBean extends BaseDataAnalystImBean {
    /**
     * Arrival time moved onto the server clock: the stored local arrival time minus the cached
     * offset from getServerTimeDiff.
     */
    private long receivedAVTime;
    /**
     * Milliseconds from the stored local arrival time to the nowTime passed to addDataAnalystBean.
     */
    private long receivedAVDuration;
    private String roomId;
    private boolean isPush;
    private boolean isAudio;
    // 朋友的ID
    private String friendId;
    // 朋友的聊天服务器ID
    private String chatServerId;
    // 我的ID
    private String myId;
    // 我的聊天服务器ID
    private String myChatServerId;


    public static final String AV_CALL_RECEIVED_TIME       = "av_call_received_time";
    public static final String AV_CALL_ACTIVITY_RAISE_UP   = "av_call_activity_raise_up";
    private static final String TAG               = ReceivedAVMsgEventBean.class.getName();

    public ReceivedAVMsgEventBean() {
        init();
    }

    @Override
    public String initEventCode() {
        return "received_AV_msg";
    }

    @Override
    public int getType() {
        return 13;
    }

    /**
     * nowTime must be on the same clock as System.currentTimeMillis, because saveCallReceivedInfo
     * stamped the arrival with that clock and the duration is the difference between the two.
     */
    public static void addDataAnalystBean(long nowTime) {
        AVCallInfo info = getCallReceivedInfo();
        if (info!= null) {
            long receivedTime = info.getLocalReceivedTime();
            long duration = nowTime - receivedTime;
            // Example: a record stored at local time 1,000,000, a nowTime of 1,004,500 and a
            // cached diff of 200 give a duration of 4,500 and a server time of 999,800. Because
            // the diff is subtracted, it must be cached as local time minus server time.
            long diff = getServerTimeDiff();
            long serverTime = receivedTime - diff;
            ReceivedAVMsgEventBean bean = new ReceivedAVMsgEventBean();
            bean.setReceivedAVTime(serverTime);
            bean.setReceivedAVDuration(duration);
            bean.setRoomId(info.getRoomId());
            bean.setPush(info.isPush);
            bean.setAudio(info.isAudio());
            bean.setFriendId(info.getFriendId());
            bean.setChatServerId(info.getChatServerId());
            bean.setMyId(info.getMyId());
            bean.setMyChatServerId(info.getMyChatServerId());
            DataAnalystUtil.saveEvent(bean);
        } else {
            LogUtils.w(TAG,"保存埋点数据失败，原因：没有获取到呼叫到达的相关信息。请检查" +
                    "saveCallReceivedInfo方法。");
        }
    }

    /**
     * Reads the cached clock offset as text. A blank value, or one that is not a whole number,
     * yields 0, and the arrival time then stays on the local clock.
     */
    public static long getServerTimeDiff() {
        ServerTimeRepository repository = new ServerTimeRepository(XiaohuiApp.getApp().getApplicationContext());
        String timeDiffStr =  repository.getServerTimeDiffFromCache();
        long timeDiff = 0L;
        if (StringUtils.isNotBlank(timeDiffStr)) {
            try {
                timeDiff = Long.parseLong(timeDiffStr);
            } catch (NumberFormatException e) {
                LogUtils.e(TAG,"saveCurrentServerTimeStamp: " + e.getMessage());
            }
        }
        return timeDiff;
    }


    /**
     * Returns null when the stored string is blank or Gson cannot parse it. Each case is logged as
     * an error and nothing is thrown, so callers only need a null check.
     */
    public static AVCallInfo getCallReceivedInfo() {
        KeyValueDao instance = KeyValueDao.getDao("data_analyst");
        String infoJson = instance.get(AV_CALL_RECEIVED_TIME);
        AVCallInfo bean = null;
        if (StringUtils.isNotBlank(infoJson)) {
            try{
                // Gson matches JSON keys to AVCallInfo field names, so the map keys written in
                // saveCallReceivedInfo must keep those exact names.
                bean = (AVCallInfo) GsonUtil.gsonToBean(infoJson, (Type) AVCallInfo.class);
            } catch (Exception e) {
                LogUtils.e(TAG,AV_CALL_RECEIVED_TIME + "：" + e.getMessage());
            }
        } else {
            LogUtils.e(TAG,AV_CALL_RECEIVED_TIME + "： 未保存呼叫信息。");
        }
        return bean;
    }

    /**
     * chatServerId must not be null, because it is unboxed for the -1 check. A value of -1 is
     * replaced by the current user's own chat server ID. subType only decides the audio flag.
     */
    public static void saveCallReceivedInfo(String roomId, String friendId, Long chatServerId, String subType) {
        long nowTime = System.currentTimeMillis();
        String myId = "";
        Long myChatServerId = null;
        User user = UserService.getInstance().getCurrentUser();
        // With no current user, myId stays empty and myChatServerId stays null, so a -1
        // chatServerId is also stored as null.
        if (user != null) {
            myId = user.getImUser();
            myChatServerId = user.getChatServerId();
        }
        // -1 表示与自己在同一聊天服务器
        if (chatServerId.longValue() == -1)
            chatServerId = myChatServerId;
        boolean isAudio = isAudio(subType);
        // Each value goes under an AVCallInfo key that matches a field name, so the JSON can be
        // rebuilt into that class. A null roomId, friendId or myId is stored as an empty string.
        Map<String,Object> map = new HashMap<>(8);
        map.put(AVCallInfo.ROOM_ID_KEY,getOrDefault(roomId,""));
        map.put(AVCallInfo.FRIEND_ID_KEY,getOrDefault(friendId,""));
        map.put(AVCallInfo.CHAT_SERVER_ID_KEY,chatServerId);
        map.put(AVCallInfo.MY_ID_KEY,getOrDefault(myId,""));
        map.put(AVCallInfo.MY_CHAT_SERVER_ID_KEY, myChatServerId);
        map.put(AVCallInfo.IS_PUSH_KEY, checkPush());
        map.put(AVCallInfo.IS_AUDIO_KEY,isAudio);
        map.put(AVCallInfo.LOCAL_RECEIVED_TIME_KEY,nowTime);
        String infoJson = GsonUtil.gsonString(map);
        KeyValueDao.getDao("data_analyst").save(AV_CALL_RECEIVED_TIME,infoJson);
    }


    /**
     * Counts the call as a push when the app is in the background or when no activity is on top.
     * Either condition alone is enough.
     */
    private static boolean checkPush() {
        Activity topActivity = TopActivityUtils.getTopActivity();
        return (AppStatusUtil.isBackground() || topActivity == null);
    }

    /**
     * The call is audio only when subType contains "audio_call" anywhere. A blank subType is
     * treated as not audio.
     */
    private static boolean isAudio(String subType) {
        if (StringUtils.isNotBlank(subType)) {
            return subType.contains("audio_call");
        }
        return false;
    }

    /**
     * Returns defValue only when value is null. An empty string or any other non-null value is
     * returned unchanged.
     */
    private static <T> T getOrDefault(T value, T defValue) {
        if (value== null) {
            return defValue;
        }
        return value;
    }



    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getReceivedAVDuration() {
        return receivedAVDuration;
    }

    public void setReceivedAVDuration(long receivedAVDuration) {
        this.receivedAVDuration = receivedAVDuration;
    }

    public long getReceivedAVTime() {
        return receivedAVTime;
    }

    public void setReceivedAVTime(long receivedAVTime) {
        this.receivedAVTime = receivedAVTime;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getMyChatServerId() {
        return myChatServerId;
    }

    public void setMyChatServerId(String myChatServerId) {
        this.myChatServerId = myChatServerId;
    }

    @Override
    public String toString() {
        return "ReceivedAVMsgEventBean{" +
                "receivedAVTime=" + receivedAVTime +
                ", receivedAVDuration=" + receivedAVDuration +
                ", roomId='" + roomId + '\'' +
                ", isPush=" + isPush +
                ", isAudio=" + isAudio +
                ", friendId='" + friendId + '\'' +
                ", chatServerId='" + chatServerId + '\'' +
                ", myId='" + myId + '\'' +
                ", myChatServerId='" + myChatServerId + '\'' +
                '}';
    }


    /**
     * Shape of the stored call record. The private key constants equal its field names, and that
     * match is what lets the map-built JSON parse back into this type.
     */
    public static class AVCallInfo {
        private static final String ROOM_ID_KEY            = "roomId";
        private static final String FRIEND_ID_KEY          = "friendId";
        private static final String CHAT_SERVER_ID_KEY     = "chatServerId";
        private static final String MY_ID_KEY              = "myId";
        private static final String MY_CHAT_SERVER_ID_KEY  = "myChatServerId";
        private static final String IS_PUSH_KEY            = "isPush";
        private static final String IS_AUDIO_KEY           = "isAudio";
        private static final String LOCAL_RECEIVED_TIME_KEY= "localReceivedTime";

        private String roomId;
        private String friendId;
        private String chatServerId;
        private String myId;
        private String myChatServerId;
        private boolean isPush;
        private boolean isAudio;
        private Long localReceivedTime;


        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public Long getLocalReceivedTime() {
            return localReceivedTime;
        }

        public void setLocalReceivedTime(Long localReceivedTime) {
            this.localReceivedTime = localReceivedTime;
        }

        public boolean isPush() {
            return isPush;
        }

        public void setPush(boolean push) {
            isPush = push;
        }

        public boolean isAudio() {
            return isAudio;
        }

        public void setAudio(boolean audio) {
            isAudio = audio;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getChatServerId() {
            return chatServerId;
        }

        public void setChatServerId(String chatServerId) {
            this.chatServerId = chatServerId;
        }

        public String getMyId() {
            return myId;
        }

        public void setMyId(String myId) {
            this.myId = myId;
        }

        public String getMyChatServerId() {
            return myChatServerId;
        }

        public void setMyChatServerId(String myChatServerId) {
            this.myChatServerId = myChatServerId;
        }
    }
}
