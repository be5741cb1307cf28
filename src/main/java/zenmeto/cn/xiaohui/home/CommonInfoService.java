/*
 * Builds the home-page list of info items by merging the latest IM message entry with server-side
 * dynamic items, with a fallback to a cache kept for each chat server. listCommonInfo first gets
 * the latest items through listLatestCloudAccountInfo, which uses the network or the cache when
 * offline. It then passes them to appendImInfos, which puts the IM entry first when the user has
 * IM enabled and posts the merged list to the main thread. Successful latest-item responses are
 * stored as raw JSON under getLatestCacheKey, and getCachedLatestList parses that JSON back
 * through getInfos.
 */
package zenmeto.cn.xiaohui.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共消息
 */
public class CommonInfoService {

    /**
     * Shared store whose entries hold raw JSON arrays under getLatestCacheKey, so each chat server
     * has its own cached list.
     */
    private KeyValueDao dao = KeyValueDao.getDao("home.info");

    public interface InfoListenter {
        void callback(@Nullable Info info);
    }

    private static volatile CommonInfoService instance;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static CommonInfoService getInstance() {
        if (instance == null) {
            synchronized (CommonInfoService.class) {
                if (instance == null) {
                    instance = new CommonInfoService();
                }
            }
        }
        return instance;
    }

    /**
     * The key is computed from the chat server current at call time; for example, server id 7
     * gives "OFFLINE_INFO_LATEST_DATA_LIST_7". If the server changes between a save and a read,
     * the read uses a different entry.
     */
    public static final String getLatestCacheKey(){
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        return "OFFLINE_INFO_LATEST_DATA_LIST_" + currentChatServerId;
    }

    public void listLatestCloudAccountInfo(InfoListListenter successCallback, BizFailListener failCallback) {
         // When offline, no request is sent. The cached list, or an empty list if nothing is
         // cached, is delivered on an IO thread instead of the main thread.
         if (!XiaohuiApp.getApp().isConnected()){
             ThreadPoolUtils.executeOnIo(()->{
                 List<Info> lastestList = getCachedLatestList();
                 successCallback.callback(lastestList);
             });
             return;
         }


        // Both callbacks run off the main thread, because successOnMainThread and failOnMainThread
        // are both false.
        ChatServerRequest.build().url("/business/user/dynamic/getlatest").param("token", UserService.getInstance().getCurrentUserToken())
                .success(response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // The cache is written before parsing, so if getInfos then throws, the
                        // saved array stays while the caller gets the fail callback.
                        dao.save(getLatestCacheKey(), data.toString());
                        List<Info> infoList = getInfos(data);
                        successCallback.callback(infoList);

                    } catch (Exception e) {
                        Log.e("main", "get home page info error!", e);
                        // Any exception while reading or parsing the response is reported with
                        // code -1.
                        failCallback.callback(-1, "System error");
                    }
                }).successOnMainThread(false).failOnMainThread(false)
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                }).get();
    }



    public void listCommonInfo(InfoListListenter finishedListener, BizFailListener failCallback) {
        // The IM flag is read once here, before the request, and that value is used when the
        // result arrives.
        boolean imEnable = UserService.getInstance().getCurrentUser().getImEnable();
        listLatestCloudAccountInfo(new InfoListListenter() {
            @Override
            public void callback(@NonNull List<Info> infoList) {
                appendImInfos(finishedListener, imEnable, infoList);

            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                // On failure the caller gets both calls: first the fail callback, then
                // finishedListener with only the IM entry or an empty list.
                failCallback.callback(code, msg);
                appendImInfos(finishedListener, imEnable, Collections.emptyList());
            }
        });

    }

    /**
     * The result order is the IM entry first, then appendInfoList, and both branches deliver the
     * list on the main thread.
     */
    public void appendImInfos(InfoListListenter finishedListener, boolean imEnable, List<Info> appendInfoList) {
        List<Info> allInfo = new LinkedList<>();
        if (imEnable) {
            // The list is filled inside the asynchronous callback; a null imInfo only means no IM
            // entry is added.
            CommonMessageService.getInstance().getLastestMessageInfo((Info imInfo) -> {
                if (imInfo != null) {
                    allInfo.add(imInfo);

                }
                allInfo.addAll(appendInfoList);
                XiaohuiApp.getApp().postMain(()->finishedListener.callback(allInfo));
            });
        } else {
            allInfo.addAll(appendInfoList);
            XiaohuiApp.getApp().postMain(()->finishedListener.callback(allInfo));
        }
    }

    /**
     * Paging parameters are optional and are omitted when null. Unlike the latest list, these
     * results are not cached and there is no offline fallback.
     */
    public void listCloudAccountInfo(Integer pageOff, Integer pageSize, InfoListListenter successCallback, BizFailListener failCallback) {

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/dynamic/list").param("token", UserService.getInstance().getCurrentUserToken());
        if (pageOff != null) {
            requestWrapper.param("page_num", pageOff);
        }
        if (pageSize != null) {
            requestWrapper.param("mPageSize", pageSize);
        }

        requestWrapper.success(response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<Info> infoList = getInfos(data);
                successCallback.callback(infoList);

            } catch (Exception e) {
                Log.e("main", "get home page info error!", e);
                failCallback.callback(-1, "System error");
            }
        }).fail(response -> {
            failCallback.callback(response.code(), response.message());
        }).get();

    }

    /**
     * Never returns null: a missing key or unparseable JSON gives an empty list.
     */
    @NonNull
    public List<Info> getCachedLatestList() {
        String latestCacheKey = getLatestCacheKey();
        if (dao.has(latestCacheKey)) {
            try {
                String cachedJson = dao.get(latestCacheKey);
                JSONArray data = new JSONArray(cachedJson);
                return getInfos(data);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The cached server list is read on the calling thread, the IM cache on a short-task thread,
     * and the result is delivered on the main thread.
     */
    public void getCommonCachedInfoList(InfoListListenter infoListListenter) {
        User currentUser = UserService.getInstance().getCurrentUser();
        boolean imEnable = currentUser.getImEnable();
        List<Info> cachedList = getCachedLatestList();
        ThreadPoolUtils.executeOnShortTask(()->{
            List<Info> infos = new LinkedList<>();
            if (imEnable){
                Info latestInfo = CommonMessageService.getInstance().getCacheImInfo();
                if (latestInfo != null){
                    infos.add(latestInfo);
                }
            }
            infos.addAll(cachedList);
            XiaohuiApp.getApp().postMain(()-> infoListListenter.callback(infos));
        });
    }

    /**
     * Missing fields take the opt defaults, which are 0 for numbers and "" for strings.
     * business_id is turned into a string, so 123 becomes "123"; an absent id leaves businessId
     * unset.
     */
    @NonNull
    public List<Info> getInfos(JSONArray data) throws JSONException {
        List<Info> infoList = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            // If an element is not a JSON object, getJSONObject throws and the whole parse is
            // aborted.
            JSONObject item = data.getJSONObject(i);
            Info info = new Info();
            info.setType(item.optInt("type"));
            info.setSubType(item.optInt("sub_type"));
            Object bizId = item.opt("business_id");
            if (bizId != null) {
                info.setBusinessId(bizId.toString());
            }
            info.setCreateAt(item.optLong("created_at"));
            info.setContent(item.optString("content"));
            info.setUrl(item.optString("url"));
            info.setUnReadTotal(item.optLong("unread_total"));
            infoList.add(info);
        }
        return infoList;
    }
}
