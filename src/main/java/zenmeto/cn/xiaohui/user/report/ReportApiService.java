/*
 * Supplies the report screens with a single shared ReportApiService, which builds two ReportApi
 * instances: one against the chat server and one against the wisdom API.
 */
package zenmeto.cn.xiaohui.user.report;

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class ReportApiService {
    private static String TAG = "ReportApiService";

    private volatile static ReportApiService instance;
    /**
     * Uses double-checked locking; the volatile field makes sure a thread that skips the lock
     * still sees a fully built instance.
     */
    public static ReportApiService getInstance() {
        if (instance == null) {
            synchronized (ReportApiService.class) {
                if (instance == null) {
                    instance = new ReportApiService();
                }
            }
        }
        return instance;
    }

    /**
     * Each call asks RetrofitServiceGenerator for a fresh ReportApi, so callers that want reuse
     * must keep the result.
     */
    public ReportApi getReportApi() {
        return RetrofitServiceGenerator.createChatServerApi(ReportApi.class);
    }

    public ReportApi getWisdomReportApi() {
        return RetrofitServiceGenerator.createWisdomApi(ReportApi.class);
    }
}
