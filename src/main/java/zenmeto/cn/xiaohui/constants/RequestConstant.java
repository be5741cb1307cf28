/*
 * Collects request limits and timing values in milliseconds, plus a lookup of per-path timeouts
 * that a static block fills once when the class loads. Values here are plain constants; callers
 * decide how the request state codes and the path map are applied.
 */
package zenmeto.cn.xiaohui.constants;

import android.util.ArrayMap;

import java.util.Map;

public final class RequestConstant
{
    public final static int MAX_FAILED_TIMES = 3;

    public final static int URL_CONNECT_TIMEOUT_MILLISECONDS = 10000;
    public final static int URL_READ_TIMEOUT_MILLISECONDS = 10000;
    public final static int URL_WRITE_TIMEOUT_MILLISECONDS = 10000;

    public static final int REQUEST_STATE_CONNECTING = 0;
    public static final int REQUEST_STATE_SUCCESS = 1;
    public static final int REQUEST_STATE_FAIL = -1;

    public final static int TIMEOUT_SECOND = 1000;
    public final static int TIMEOUT_10_SECONDS = 10000;
    public final static int TIMEOUT_20_SECONDS = 20000;
    public final static int TIMEOUT_30_SECONDS = 30000;
    public final static int TIMEOUT_1_MINUTE = 60000;
    /**
     * TIMEOUT_DEFAULT has the same value as TIMEOUT_SECOND, 1000 ms.
     */
    public final static int TIMEOUT_DEFAULT = 1000;
    public final static int TIMEOUT_1_HOUR = 60 * 60 * 1000;
    /**
     * All of these products fit in an int: 6 hours is 21,600,000 ms and 24 hours is 86,400,000 ms,
     * far below the int maximum of about 2.1 billion.
     */
    public final static int TIMEOUT_6_HOURS = 60 * 60 * 1000 * 6;
    public final static int TIMEOUT_24_HOURS = 60 * 60 * 1000 * 24;

    public final static int THREAD_MAX_TIME_OUT_WARNING = 50;

    /**
     * Keys are URL paths or path fragments stored exactly as written, some without a leading
     * slash, and each maps to one of the timeout constants above or to 0. Entries are added only
     * in the static block below.
     */
    public static final Map<String ,Integer> TIMEOUT_URLS = new ArrayMap<>();
    static {
        TIMEOUT_URLS.put("/office/agent/file/check",TIMEOUT_1_HOUR);

        TIMEOUT_URLS.put("/hottub/chatserver/user/setmessagenum",0);
        TIMEOUT_URLS.put("/business/sys/promotion/app/latest",TIMEOUT_1_HOUR);
        TIMEOUT_URLS.put("/api/update/android/latest",TIMEOUT_1_HOUR);
        TIMEOUT_URLS.put("/business/user/template/validate",TIMEOUT_1_HOUR);
        TIMEOUT_URLS.put("/bonus/api/open/event/send.json",TIMEOUT_1_HOUR);
        TIMEOUT_URLS.put("/business/user/chat/room/list",0);
        TIMEOUT_URLS.put("/business/user/chat/room/get",0);
        TIMEOUT_URLS.put("/business/user/login2",0);
        TIMEOUT_URLS.put("/business/user/chat/top/add",0);

        TIMEOUT_URLS.put("chat/file/upload",0);
        TIMEOUT_URLS.put("chat/file/deal",0);
        TIMEOUT_URLS.put("/meeting/subject/person/add",0);
    }

}
