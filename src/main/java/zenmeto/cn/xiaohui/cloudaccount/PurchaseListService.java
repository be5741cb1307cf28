/*
 * Supplies the current user's purchase list: from the server when the app reports a connection,
 * otherwise from a stored JSON copy. getInstance lazily creates one shared instance whose
 * key-value store is opened under the name purchaseList. getPurchaseList posts the user token,
 * saves the returned data array under CACHE_KEY, parses it and passes the result to the caller's
 * listener. Server failures go to the separate BizFailListener with their code and message.
 * getCachedList reads the stored JSON back for the offline path.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONArray;

public class PurchaseListService {
    private static PurchaseListService instance;
    private final static String CACHE_KEY = "OFFLINE_PURCHSELIST_DATA_LIST";
    private UserService userService;
    private KeyValueDao dao;

    public PurchaseListService() {
        userService = UserService.getInstance();
        dao = KeyValueDao.getDao("purchaseList");
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PurchaseListService getInstance() {
        if (instance == null) {
            synchronized (PurchaseListService.class) {
                if (instance == null) {
                    instance = new PurchaseListService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取采购清单列表
     */
    public void getPurchaseList(PurchaseListService.GetPurchaseListListener listener, BizFailListener bizFailListener) {
        // Offline path. The listener is called at once, on the calling thread, with the cached
        // list, and no request is sent.
        if (!XiaohuiApp.getApp().isConnected()) {
            listener.call(getCachedList());
        } else {
            ChatServerRequest.build().url("/business/user/purchase/list")
                    .param("token", userService.getCurrentUserToken())
                    .success(jsonRestResponse -> {
                        JSONArray data = jsonRestResponse.optJSONArray("data");
                        List<PurchaseListBean> PurchaseListBeans = null;
                        // When the response has no data array, nothing is saved and the listener
                        // receives null. The offline path gives an empty list instead.
                        if (data != null) {
                            dao.save(CACHE_KEY, data.toString());
                            PurchaseListBeans = GsonUtil.jsonToList(data.toString(), new TypeToken<List<PurchaseListBean>>() {
                            }.getType());
                        }

                        listener.call(PurchaseListBeans);
                        clearCache();
                    }).fail((jsonRestResponse) -> bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message()))
                    .post();
        }
    }


    public List<PurchaseListBean> getCachedList() {
        // Returns an empty list, not null, both when nothing is stored and when reading or parsing
        // the stored JSON throws.
        if (dao.has(CACHE_KEY)) {
            try {
                String json = dao.get(CACHE_KEY);
                return GsonUtil.jsonToList(json, new TypeToken<List<PurchaseListBean>>() {
                }.getType());
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    public void clearCache() {
        dao.clear();
    }

    /**
     * Callback for getPurchaseList. The value can be a parsed list, an empty list or null,
     * depending on the path taken.
     */
    public interface GetPurchaseListListener {
        void call(List<PurchaseListBean> value);
    }
}
