package zenmeto.cn.xiaohui.cof.util;

import android.app.Activity;
import android.content.Context;

/**
 * The status bar: its height and colour (setColor as the mail module's).
 */
public class StatusBarUtil extends zenmeto.cn.powerbabe.mail.utils.StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusHeight(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color, 0);
    }
}
