/*
 * Loads company notices for the current user and turns them into one Info entry. listCompanyNotice
 * picks the source. When the template disables notices, it clears the cache. When offline, it
 * reads the cached JSON array stored under a per-IM-user key. Otherwise it lists the associated
 * accounts, requests notices for their chat-server ids, caches a non-empty response, and falls
 * back to the cache if the request fails. getCompanyInfo builds the notice list, keeping every
 * item when the template enables polling and at most one otherwise.
 */
package zenmeto.cn.xiaohui.im.announcement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.LinkedList;
import java.util.Objects;

import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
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

public class NoticeService {
    /**
     * Public and non-final, so the notice host can be replaced at runtime; each request reads the
     * current value when it is built.
     */
    public static String NOTICE_HOST = "https://teamwork.example";
    private static final NoticeService INSTANCE = new NoticeService();
    /**
     * Holds the raw JSON array text of the last non-empty notice response, under a key per IM
     * user.
     */
    private final KeyValueDao noticeDao = KeyValueDao.getDao("notice");
    private final UserService userService = UserService.getInstance();

    public static NoticeService getInstance() {
        return INSTANCE;
    }


    /**
     * Rebuilds the Info from the cached array for the current IM user. It returns null when
     * nothing is cached, when the array is empty, or when the text does not parse.
     */
    public Info getCompanyNoticeCacheInfo() {
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        User currentUser = userService.getCurrentUser();
        String imUser = currentUser.getImUser();
        String notice = noticeDao.get(getCompanyCacheKey(imUser));
        if (!TextUtils.isEmpty(notice)){
           try{
               JSONArray jsonArray = new JSONArray(notice);
               if (jsonArray.length() > 0){
                   return getCompanyInfo(jsonArray,currentTemplate);
               }
           }catch (JSONException e){
               String TAG = "NoticeService";
               Log.e(TAG,e.getMessage(),e);
               return null;
           }
        }
        return null;
    }


    /**
     * Each branch below ends in a single listener call, often with null.
     */
    public void listCompanyNotice(CommonInfoService.InfoListenter companyNoticeInfoListener) {
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUser = currentUser.getImUser();
        if (currentTemplate.isCompanyNoticeEnable()) {

            // Offline: fall back to the cached notices
            if (!XiaohuiApp.getApp().isConnected()) {
                // The cache read is moved to an IO thread, and the listener is called from that
                // thread.
                ThreadPoolUtils.executeOnIo(()->{
                    Info first0 = getCompanyNoticeCacheInfo();
                    companyNoticeInfoListener.callback(first0);
                });
                return;
            }
            // With no associated accounts, the cache is cleared and the listener gets null.
            AssociateAccountService.getInstance().list(currentUser, true, true, (list, groupId) -> {
                // Collects the chat-server ids of the associated accounts as a comma-separated
                // list for the company_ids parameter.
                StringBuilder sb = new StringBuilder();

                if (list == null || list.size() <= 0) {
                    ThreadPoolUtils.executeOnIo(()->{
                        noticeDao.remove(getCompanyCacheKey(imUser));
                        companyNoticeInfoListener.callback(null);
                    });
                    return;
                }
                // Example: accounts with chat-server ids 12 and 34 build "12,34,"; the next step
                // drops the trailing comma to give "12,34".
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getChatServerId()).append(",");
                }
                // The list is non-empty here, so there is always a trailing comma to remove.
                sb.deleteCharAt(sb.length() - 1);
                // Success and failure handlers are set not to run on the main thread, so a
                // listener that updates UI must switch threads itself.
                HotTubRestRequest.build()
                        .url("/enterprisecircle/notice/list")
                        .param("company_ids", sb.toString())
                        .host(NOTICE_HOST)
                        .successOnMainThread(false)
                        .failOnMainThread(false)
                        .success(response -> {
                            JSONArray data = response.optJSONArray("data");
                            // A missing or empty data array clears the cache, so the offline path
                            // cannot show notices the server no longer returns.
                            if (data != null && data.length() > 0) {
                                noticeDao.save(getCompanyCacheKey(imUser), data.toString());
                                Info info = getCompanyInfo(data, currentTemplate);
                                companyNoticeInfoListener.callback(info);
                            } else {
                                noticeDao.remove(getCompanyCacheKey(imUser));
                                companyNoticeInfoListener.callback(null);
                            }
                        }).fail(response -> {
                    // On a failed request, the last cached notices are delivered instead, and
                    // these may be null.
                    Info first0 = getCompanyNoticeCacheInfo();
                    companyNoticeInfoListener.callback(first0);
                }).get();
            }, (code, msg) -> {
                // If the associated accounts cannot be listed, the listener gets null and the
                // cache is not consulted.
                companyNoticeInfoListener.callback(null);
            });
        } else {
            // Notices are turned off by the template, so the cached copy is dropped as well.
            ThreadPoolUtils.executeOnIo(()->{
                noticeDao.remove(getCompanyCacheKey(imUser));
                companyNoticeInfoListener.callback(null);
            });
        }
    }

    @NonNull
    private String getCompanyCacheKey(String imUser) {
        // Example: IM user "u1" gives the key "notice_company_u1".
        return "notice_company_" + imUser;
    }

    @NonNull
    private Info getCompanyInfo(JSONArray data, Template currentTemplate) {
        Info info = new Info();
        info.setType(-4);

        LinkedList<NoticeItem> noticeItems = new LinkedList<>();

        // Each entry's company_name is compared with the current chat server's company name to
        // find the user's own company.
        ChatServerInfo currentChatServer = ChatServerService.getInstance().getCurrentChatServer();
        String currentCompanyName = currentChatServer.getCompanyName();
        NoticeItem firstNoticeItem = null;
        NoticeItem myCompanyNoticeItem = null;
        boolean companyNoticePollEnable = currentTemplate.isCompanyNoticePollEnable();
        // Example with entries A, B, C and current company B, polling off: A is added and kept as
        // the fallback, then B matches and the loop stops, so the result is [B]. With no match the
        // result is [A]. With polling on, all three come back in array order.
        for (int i = 0; i < data.length(); i++) {
            JSONObject companyJson = data.optJSONObject(i);
            // Entries that are not JSON objects are skipped and cannot become the fallback first
            // item.
            if (companyJson != null) {
                NoticeItem noticeItem = new NoticeItem();
                String companyName = companyJson.optString("company_name");
                noticeItem.setTitle(companyName);
                noticeItem.setContent(companyJson.optString("content"));
                // optLong yields 0 when company_id or create_time is missing.
                noticeItem.setChatServerId(companyJson.optLong("company_id"));
                noticeItem.setTime(companyJson.optLong("create_time"));
                noticeItem.setCompanyLogo(companyJson.optString("company_logo"));
                noticeItems.add(noticeItem);
                if ((!companyNoticePollEnable) && Objects.equals(companyName, currentCompanyName)) {
                    myCompanyNoticeItem = noticeItem;
                    break;
                }
                if ((!companyNoticePollEnable) && noticeItems.size() == 1) {
                    firstNoticeItem = noticeItem;
                }
            }
        }
        // Without polling, show only the current company's notice, or else the first one
        if (!companyNoticePollEnable) {
            LinkedList<NoticeItem> list = new LinkedList<>();
            NoticeItem e = myCompanyNoticeItem != null ? myCompanyNoticeItem : firstNoticeItem;
            if (e != null) {
                list.add(e);
            }
            info.setNoticeItems(list);
        } else {
            info.setNoticeItems(noticeItems);
        }
        return info;
    }
}
