package zenmeto.cn.xiaohui.cof.http;

import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * Hands out the notice board's ApiService: on the notice board's base (HttpConstants.BASE_URL), or,
 * with getApiService(false), on the current chat server.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the chat server as a domain that requests can name (RetrofitUrlManager).
     */
    public void init() {
        RetrofitUrlManager.initDefaultSetting();
    }

    public static ApiService getApiService() {
        return getApiService(true);
    }

    public static ApiService getApiService(boolean noticeBoard) {
        if (noticeBoard) {
            return RetrofitServiceGenerator.create(ApiService.class, HttpConstants.BASE_URL);
        }
        return RetrofitServiceGenerator.createChatServerApi(ApiService.class);
    }
}
