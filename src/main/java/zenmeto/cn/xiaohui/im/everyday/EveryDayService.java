/*
 * Supplies the daily recommendation card for the current user. It fetches a function list from the
 * chat server, caches the raw JSON array per IM user, and turns it into an Info through getInfo.
 * getEveryDayInfo picks one of three paths from the template flag and connectivity: offline reads
 * the cache via getCacheInfo, online requests the server and refreshes or clears the cache, and a
 * disabled template clears the cache. Each path ends with one listener call, sometimes with null.
 * Two paths use executeOnIo and the request asks for off-main-thread callbacks.
 */
package zenmeto.cn.xiaohui.im.everyday;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;

import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayService {

    private static final EveryDayService INSTANCE = new EveryDayService();
    private String TAG = "EveryDayService";

    /**
     * Key-value store named after TAG; it holds one JSON array string per IM user, under the key
     * from getCacheKey.
     */
    private KeyValueDao noticeDao = KeyValueDao.getDao(TAG);
    private UserService userService = UserService.getInstance();


    public static final EveryDayService getInstance() {
        return INSTANCE;
    }
    /**
     * 请求服务器 每日一荐数据
     */
    public void getEveryDayInfo(CommonInfoService.InfoListenter infoListenter) {
        // The template is read once and passed on to getInfo, so the one-or-all decision uses the
        // template as of this call.
        Template template = TemplateService.getInstance().getCurrentTemplate();
        LogUtils.i(TAG,template.isEveryDayEnable()?"true":"false");
        LogUtils.i(TAG,"getEveryDayInfo");

        // The user is captured before any async work, so the callbacks save or remove the cache
        // entry of this user even if the current user changes meanwhile.
        User currentUser = userService.getCurrentUser();
        if (template.isEveryDayEnable()) {
            if(!XiaohuiApp.getApp().isConnected()){
                //网络不好时  读取本地数据
                ThreadPoolUtils.executeOnIo(() -> {
                    // Offline path: no request is sent, and the listener gets the cached Info or
                    // null when nothing usable is cached.
                    Info cacheInfo = getCacheInfo();
                    infoListenter.callback(cacheInfo);
                });
                return;
            }
            //每日一荐
            HotTubRestRequest.build()
                    .url("/hottub/chatserver/function/list")
                    .param("chatserver_id", currentUser.getChatServerId())
                    .param("im_user_name", currentUser.getImUser())
                    .param("function_type", "8")
                    .successOnMainThread(false)
                    .failOnMainThread(false)
                    .success(response -> {
                        Logger.t("chaozl").json(response.toString());
                        LogUtils.i(TAG, response.toString());
                        JSONArray array = response.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            // The raw array is cached, not the built Info, so a later getCacheInfo
                            // reapplies whatever template is current then.
                            noticeDao.save(getCacheKey(currentUser.getImUser()), array.toString());
                            Info info = getInfo(array, template);
                            infoListenter.callback(info);
                        } else {
                            //删除数据
                            noticeDao.remove(getCacheKey(currentUser.getImUser()));
                            infoListenter.callback(null);
                        }

                    })
                    .fail(response -> {
                        // On failure the last cached result is used; getCacheInfo resolves the
                        // current user again here instead of using currentUser.
                        Info cacheInfo = getCacheInfo();
                        infoListenter.callback(cacheInfo);
                    }).get();
        } else {
            //模板未打开
            ThreadPoolUtils.executeOnIo(() -> {
                noticeDao.remove(getCacheKey(currentUser.getImUser()));
                infoListenter.callback(null);
            });

        }


    }

    /**
     * Null entries are skipped. When polling is disabled, only one item is kept: the last item
     * whose chatserver_id equals the current chat server id, otherwise the first non-null item.
     * Example: entries for servers 5, 7, 7 with current id 7 keep the third entry; with current id
     * 9 they keep the first. When polling is enabled, all items are kept in array order.
     */
    private Info getInfo(JSONArray array, Template template) {
        Info info = new Info();
        info.setType(-6);
        LinkedList<EveryDayItem> everydayItems = new LinkedList<>();
        boolean everydaypollEnable = template.isEverydaypollEnable();
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        EveryDayItem myCompnayItem = null;
        EveryDayItem firstItem = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                EveryDayItem item = new EveryDayItem();
                item.setIcon(obj.optString("icon"));
                item.setFunction_title(obj.optString("function_title"));
                String company_name = obj.optString("company_name");
                item.setCompany_name(company_name);
                long chatServerId = obj.optLong("chatserver_id");
                item.setChatServerId(chatServerId);
                item.setCreate_time(obj.optLong("create_time"));
                item.setFunction_type(obj.optString("function_type"));
                item.setLink_url(obj.optString("link_url"));
                item.setContent(obj.optString("content"));
                item.setCompanyLogo(obj.optString("company_logo"));
                everydayItems.add(item);
                if (currentChatServerId == chatServerId && !everydaypollEnable) {
                    myCompnayItem = item;
                }
                // A size of 1 right after an add means this is the first non-null entry.
                if (everydayItems.size() == 1 && !everydaypollEnable) {
                    firstItem = item;
                }
            }
        }
        if (!everydaypollEnable) {
            //只能显示1条
            LinkedList<EveryDayItem> items = new LinkedList<>();
            EveryDayItem uniqueItem;
            if (myCompnayItem != null) {
                uniqueItem = myCompnayItem;
            } else {
                uniqueItem = firstItem;
            }
            // An array whose entries are all null yields an Info with an empty item list rather
            // than null.
            if(uniqueItem!=null){
                items.add(uniqueItem);
            }
            info.setEveryDayItems(items);
        } else {
            //可以显示所有的
            info.setEveryDayItems(everydayItems);
        }
        return info;
    }

    /**
     * Returns null when nothing is cached for the current IM user, when the stored array is empty,
     * or when it fails to parse; a parse error is only logged.
     */
    public Info getCacheInfo() {
        Template template = TemplateService.getInstance().getCurrentTemplate();
        User currentUser = userService.getCurrentUser();
        String imUser = currentUser.getImUser();
        String jsonArrStr = noticeDao.get(getCacheKey(imUser));
        if (!TextUtils.isEmpty(jsonArrStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrStr);
                if (jsonArray.length() > 0) {
                    return getInfo(jsonArray, template);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    @NonNull
    private String getCacheKey(String imUser) {
        return "everyday_dept_" + imUser;
    }


}
