package zenmeto.cn.xiaohui.utils;

import androidx.annotation.StringRes;

import com.lanvalor.xhcommonlib.utils.Cxt;

/**
 * App-wide helpers of the message contents.
 */
public class CommonUtils {

    /**
     * The app's string resource, for code that has no Context of its own.
     */
    public static String getString(@StringRes int resId) {
        return Cxt.getStr(resId);
    }
}
