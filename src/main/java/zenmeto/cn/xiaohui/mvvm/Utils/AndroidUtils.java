package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.utils.DeviceUtils;

/**
 * Device and message helpers of the MVVM screens.
 */
public class AndroidUtils {

    /**
     * The device's IPv4 address on its active network; "" when it has none.
     */
    public static String getIPAddress(Context context) {
        return DeviceUtils.getLocalIpAddress();
    }

    /**
     * The read status a message is saved with, from its body: a message without content has
     * nothing to read and is saved as read (1); any other starts unread (0).
     */
    public static int getReadStatusByContent(String body) {
        return TextUtils.isEmpty(body == null ? null : body.trim()) ? 1 : 0;
    }
}
