/*
 * Decides whether an incoming message should play the push ring, and plays it. checkIfRing acts
 * only while the app is in the background. It asks canStartRing, which runs a chain of vetoes and
 * lets the ring play only if every check passes. The checks are: the message carries the "xh-data"
 * extension, the ring setting is on, the sender and the group are not muted, no call or meeting is
 * active, the device ringer is in normal mode, the message is not from the user's own address, and
 * the data type is not a silent one.
 */
package zenmeto.cn.xiaohui.im.smack.ring;

import android.content.Context;
import android.media.AudioManager;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractMessageReceiver;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.org.jitsi.meet.mysdk.MediaPlayUtil;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

/**
 * @Description 铃声判断
 */
public class RingUtil {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private RingUtil() {
    }

    private static final String TAG = "RingUtil";
    /**
     * A single player shared by all calls, so a new ring stops the previous one first instead of
     * overlapping it.
     */
    private static final MediaPlayUtil MEDIA_PLAY_UTIL = new MediaPlayUtil();

    /**
     * 根据条件判断是否播放铃声
     */
    public static void checkIfRing(Message msg) {
        if (AppStatusUtil.isBackground()) {
            boolean ring = canStartRing(msg);
            if (ring) {
                // Stopping before starting keeps rapid message bursts from stacking several rings.
                MEDIA_PLAY_UTIL.stopPlay();
                MEDIA_PLAY_UTIL.startPlay(XiaohuiApp.getApp(), R.raw.push_ring, false, true);
            }
        }
    }

    /**
     * The checks run in order, and the first failing one returns false. The cheap extension and
     * setting checks come first, and the data type is parsed only once everything else has passed.
     */
    private static boolean canStartRing(Message msg) {
        ExtensionElement extension = msg.getExtension("xh-data", "jabber:client");
        // Messages without a DataExtension under "xh-data"/"jabber:client" never ring.
        if (!(extension instanceof DataExtension)) {
            return false;
        }

        boolean isRingEnable = SettingService.getInstance().getMsgSettingRing();
        if (!isRingEnable) {
            return false;
        }

        //免打扰
        if (isNoDisturbing(msg)) {
            LogUtils.d(TAG, "isNoDisturbing");
            return false;
        }

        //群免打扰
        if (Message.Type.groupchat.equals(msg.getType())) {
            // The group mute is consulted only for groupchat messages; the sender mute above
            // applies to every type.
            if (isNoDisturbingGroup(msg)) {
                LogUtils.d(TAG, "isNoDisturbingGroup");
                return false;
            }
        }

        //获取正在通话状态
        if (AudioVideoCallContext.Companion.isCallingNow()) {
            LogUtils.d(TAG, "is in video or audio call");
            return false;
        }

        if (MeetingContext.Companion.isInMeeting()) {
            LogUtils.d(TAG, "is in meeting");
            return false;
        }

        // If the AudioManager lookup throws, the error is logged and the ringer-mode check is
        // skipped, so ringing is still allowed.
        try {
            AudioManager audioManager = (AudioManager) XiaohuiApp.getApp().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int ringMode = audioManager.getRingerMode();
                // Only vibrate and silent modes block; normal mode falls through.
                if (ringMode == AudioManager.RINGER_MODE_VIBRATE || ringMode == AudioManager.RINGER_MODE_SILENT) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "get AudioManager failure:" + e.getMessage());
        }

        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        if (userAtDomain != null && !userAtDomain.isEmpty()) {
            // A message counts as self-sent when both its from and its to addresses contain the
            // current user's address.
            if (msg.getFrom().toString().contains(userAtDomain)
                    && msg.getTo().toString().contains(userAtDomain)) {
                LogUtils.d(TAG, "from self");
                return false;
            }
        }

        String extendData = AbstractMessageReceiver.getExtendData(extension);
        ExtendData extData = new ExtendData(extendData);
        String dataType = extData.getDataType();

        LogUtils.d(TAG, "dataType: " + dataType);

        // These data types are filtered out; any other value reaches the final true.
        switch (dataType) {
            case "tip":
            case "withdraw":
            case "new_calling":
            case "calling":
            case "sync_delete":
                //过滤不弹铃声的消息类型
                return false;
        }

        return true;
    }

    /**
     * Looks up the mute state of the contact named by the sender address. The address is reduced
     * by StringUtils.getLocalAtDomain and then getTargetName, and the result is passed to
     * IMContactsService.
     */
    public static boolean isNoDisturbing(Message msg) {
        String from = msg.getFrom().toString();

        String userAtDomain = StringUtils.getLocalAtDomain(from);
        String imUserName = StringUtils.getTargetName(userAtDomain);
        LogUtils.d(TAG, "imUserName: " + imUserName);
        boolean isNoDisturbing = IMContactsService.getInstance().getNoDisturbStateByImName(imUserName);
        return isNoDisturbing;
    }

    /**
     * Returns false for a null message or when the cache has no entry.
     */
    private static boolean isNoDisturbingGroup(Message msg) {
        boolean isNoDisturbing = false;
        if(msg == null){
            return isNoDisturbing;
        }
        String from = msg.getFrom().toString();

        String userAtDomain = StringUtils.getLocalAtDomain(from);
        String imUserName = StringUtils.getTargetName(userAtDomain);
        LogUtils.d(TAG, "imUserName: " + imUserName);
        // The group lookup uses the userAtDomain form of the sender, not the reduced imUserName,
        // which is only logged.
        Boolean noDisturb = GroupChatService.getInstance().getNoDisturbWithCache(userAtDomain);
        if (noDisturb != null) {
            isNoDisturbing = noDisturb;
        }
        return isNoDisturbing;
    }
}
