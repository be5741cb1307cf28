/*
 * Throttles repeated clicks with one shared timestamp: every call records the current time, and a
 * call passes only when at least 500 ms have passed since the previous call.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

public class ButtonUtils {
    /**
     * 按钮点击动作的最小释放间隔
     */
    private static final long CLICK_PARDON = 500L;
    public static long lastClickTime = 0;

    /**
     * 判断按钮是否可以点击
     */
    public static boolean isCanClick() {
        long timeLast = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - timeLast >= CLICK_PARDON){
            return true;
        } else {
            return false;
        }
    }

}
