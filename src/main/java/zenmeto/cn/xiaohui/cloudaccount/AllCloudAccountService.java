/*
 * Fetches the current user's cloud account list from the chat server, saves the raw response per
 * user in a key-value store, and rebuilds the list from that store on demand. Two further calls
 * fetch the embedded desktop app list and one app's details. One lazily created instance is shared
 * through getInstance, and each of the three requests carries the current user's token.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.List;

import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONObject;

public class AllCloudAccountService {
    private static final String TAG = "AllCloudAccountService";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AllCloudAccountService instance;
    private final String ALL_CLOUD_KEY = "all_cloud_key";
    private UserService userService;
    private KeyValueDao keyValueDao;

    public AllCloudAccountService() {
        userService = UserService.getInstance();
        keyValueDao = KeyValueDao.getDao("all_cloud");
    }

    public static AllCloudAccountService getInstance() {
        if (instance == null) {
            synchronized (AllCloudAccountService.class) {
                if (instance == null) {
                    instance = new AllCloudAccountService();
                }
            }
        }
        return instance;
    }

    private String getALL_CLOUD_KEY() {
        User currentUser = UserService.getInstance().getCurrentUser();
        // Joins chat server id, IM user and a constant, so each user on each server gets a
        // separate cache entry. getCurrentUser must not return null here.
        return currentUser.getChatServerId() + currentUser.getImUser() + ALL_CLOUD_KEY;
    }

    public void getCloudAccountList(GetCloudAccountListener successListener, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/cloud/list").param("token", token).success(response -> {
            // The raw text is saved before parsing, so getCachedList later parses the very same
            // response. A body Gson turns into null becomes an empty CloudItemsInfo.
            keyValueDao.save(getALL_CLOUD_KEY(), response.toString());
            CloudItemsInfo itemsInfo = GsonUtil.gsonToBean(response.toString(), CloudItemsInfo.class);
            itemsInfo = itemsInfo == null ? new CloudItemsInfo() : itemsInfo;
            successListener.callback(itemsInfo);
        }).fail(response -> failCallback.callback(response.code(), response.message())).logTag(TAG).get();
    }

    /**
     * Never returns null: a missing key, a parse exception or a null Gson result each give an
     * empty CloudItemsInfo. Text that is not a JSON object fails in the JSONObject constructor and
     * lands in the catch.
     */
    public CloudItemsInfo getCachedList() {
        if (keyValueDao.has(getALL_CLOUD_KEY())) {
            try {
                String responseStr = keyValueDao.get(getALL_CLOUD_KEY());
                JSONObject responseObj = new JSONObject(responseStr);
                CloudItemsInfo itemsInfo = GsonUtil.gsonToBean(responseObj.toString(), CloudItemsInfo.class);
                itemsInfo = itemsInfo == null ? new CloudItemsInfo() : itemsInfo;
                return itemsInfo;
            }catch (Exception e){
                return new CloudItemsInfo();
            }
        }
        return new CloudItemsInfo();
    }

    public void clearCache() {
        // clear() is called on the whole "all_cloud" store instead of removing only the current
        // user's key.
        keyValueDao.clear();
    }

    public void getInjectAppinfos(AbstractReqCallBackWithCommonBean<List<InjectAppInfo>> reqCallBackWithCommonBean, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        // The callback bean receives the parsed list; failures are passed on as the response's
        // code and message.
        ChatServerRequest.build().url("/business/user/embedment/desktop/list").param("token", token).success(reqCallBackWithCommonBean).fail(response -> failListener.callback(response.code(), response.message())).get();
    }

    public void getDetailInjectAppinfo(String id, AbstractReqCallBackWithCommonBean<InjectAppDetailInfo> reqCallBackWithCommonBean, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/embedment/desktop/get").param("token", token).param("id", id).success(reqCallBackWithCommonBean).fail(response -> failListener.callback(response.code(), response.message())).get();
    }


    public interface GetCloudAccountListener {
        void callback(CloudItemsInfo cloudItemsInfo);
    }
}
