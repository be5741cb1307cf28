/*
 * Shared string keys for a report action and two notice types, plus integer load-state flags: 1
 * for refresh, 0 for loading.
 */
package zenmeto.cn.xiaohui.cof.constants;

public class AllCode {
    public final static String ACTION_REPORT_MESSAGE = "ACTION_REPORT_MESSAGE";
    //公告类型
    public static final String NOTICE_BOARD = "notice_board";
    public static final String FEEDBACK = "feed_back";
    //公告的加载状态
    public static final int LOAD_TPYE_REFRESH = 1;
    public static final int LOAD_TYPE_LOADING = 0;
}
