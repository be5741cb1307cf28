/*
 * Holds the in-memory counts of message forwards, file forwards and file downloads waiting to be
 * reported.
 */
package zenmeto.cn.xiaohui.utils.track;

public class EventTrackerRuntime {
    public static int MSG_FORWARD_TIME = 0;
    public static int FILE_FORWARD_TIME = 0;
    public static int FILE_DOWNLOAD_TIME = 0;
}
