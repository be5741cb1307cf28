package zenmeto.cn.xiaohui.user;

import androidx.annotation.ColorRes;

import zenmeto.cn.xiaohui.R;

/**
 * The network quality NetworkStatusActivity measures by ping, best first: its text and the colour
 * of its status badge.
 */
public enum NetworkStatus {
    Best("极好", R.color.network_status_best),
    Good("良好", R.color.network_status_good),
    Normal("一般", R.color.network_status_normal),
    Bad("较差", R.color.network_status_bad),
    Terrible("很差", R.color.network_status_terrible),
    Offline("无网络", R.color.network_status_offline);

    private final String desc;
    @ColorRes
    private final int color;

    NetworkStatus(String desc, @ColorRes int color) {
        this.desc = desc;
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    @ColorRes
    public int getColor() {
        return color;
    }
}
