/*
 * Maps the integer type codes 1 to 9 of cloud accounts to named constants and back.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import androidx.annotation.Nullable;

import java.io.Serializable;

public enum CloudAccountType implements Serializable {
    DESKTOP(1),           //云桌面
    DESKTOP_GROUP(2),     //桌面组
    SITE_ACCOUNT(3),      //站点账号
    DESKTOP_FILE(4),       //云块文件
    DESKTOP_LIVE(5),       //视频直播
    SSH_DESKTOP(6),         //SSH账号
    VNC_DESKTOP(7),         //VNC账号
    VIDEO_MEETING(8),        //视频会议
    AUTH_XZ(9)              //授权协助
    ;

    private final int code;

    CloudAccountType(int status) {
        this.code = status;
    }

    /**
     * Compares by intValue, so a Long 3, or even a Double 3.7, matches SITE_ACCOUNT; null never
     * matches.
     */
    public boolean is(Number i){
        return i != null && i.intValue() == code;
    }

    public int value() {
        return code;
    }

    @Nullable
    public static CloudAccountType get(Number type){
        CloudAccountType[] values = values();
        for (CloudAccountType cloudAccountType : values) {
            if (cloudAccountType.is(type)){
                return cloudAccountType;
            }
        }
        return null;
    }
}
