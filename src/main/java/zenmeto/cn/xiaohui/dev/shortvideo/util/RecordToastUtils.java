package zenmeto.cn.xiaohui.dev.shortvideo.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts of the video recorder and of the chat connection (a login taken over elsewhere).
 */
public class RecordToastUtils {

    public static void s(String message) {
        ToastUtils.showShort(message);
    }
}
