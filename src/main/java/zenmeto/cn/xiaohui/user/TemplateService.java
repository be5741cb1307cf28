/*
 * Fetches, caches and parses the per-chat-server home template, and requests the access tokens
 * that template entries need. getTemplate(User, ...) downloads the template JSON, stores the raw
 * text under "template_<chatServerId>" and hands back a Template built by the private parser.
 * getCurrentTemplate later rebuilds a Template from that cached text, falling back to a bundled
 * asset. validate posts a store or home-banner id and caches the returned access_token under a key
 * that also holds the type and the current user's IM account. One key-value store serves both
 * templates and tokens, which works because the two key prefixes differ.
 */
package zenmeto.cn.xiaohui.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ResourceUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateService {

    public static final int POSITION_LEFT = 0;
    /**
     * Eager singleton, so every caller shares the one templateDao.
     */
    private static final TemplateService INSTANCE = new TemplateService();
    private static final String TAG = "TemplateService";
    /**
     * The two validation types are sent as the request's "type" parameter and are also part of the
     * cached token key, so the same id validated as banner (0) and as store (1) keeps two separate
     * tokens.
     */
    private static final int TYPE_VALIDATE_3_TAB = 1;
    private static final int TYPE_VALIDATE_HOME_BANNER = 0;
    private static final String NFJG_TOKEN = "nfjg-token";
    public static final int TITLE_CLICK_ACTION_ME = 0;
    public static final int TITLE_CLICK_ACTION_SHOP = 1;
    public static final int TITLE_CLICK_ACTION_CLOUDACCOUNT = 2;
    public static final int TITLE_CLICK_ACTION_CHAT_CONVERSATION = 3;
    /**
     * Key-value store obtained under the name "template"; it holds both cached template JSON and
     * validation tokens.
     */
    private KeyValueDao templateDao;

    private TemplateService() {
        templateDao = KeyValueDao.getDao("template");
    }

    public static final TemplateService getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a GET request built from the current user's token and IM account plus the current chat
     * server's company name. Success goes straight to reqCallback; failure is reduced to a code
     * and a message. A logged-in user and a current chat server are required, since both are
     * dereferenced without checks.
     */
    public void getLinkParam(ReqCallback reqCallback, BizFailListener failListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String token = currentUser.getToken();
        String company_name = ChatServerService.getInstance().getCurrentChatServer().getCompanyName();

        ChatServerRequest.build().url("/outer/business/user/store/getLinkParam")
                .param("token", token)
                .param("xiaohui", currentUser.getImUser())
                .param("company_name", company_name)
                .success(reqCallback)
                .fail(resp -> {
                    failListener.callback(resp.code(), resp.message());
                }).get();
    }

    /**
     * Downloads the template for the given user's chat server. Both callbacks are asked not to run
     * on the main thread, so listeners that touch views must switch threads themselves.
     */
    public void getTemplate(User currentUser, TemplateListener templateListener, BizFailListener failListener) {
        // Read once up front, so the success lambda uses this value for the cache key.
        final long chatServerId = currentUser.getChatServerId();
        String token = currentUser.getToken();

        ChatServerRequest.build()
                .url("/business/user/template/info")
                .param("token",token)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> {
                    LogUtils.d(TAG,response.toString());
                    Template template = getTemplate(response);
                    //保存到本地
                    saveTemplate(chatServerId,response);
                    // The skin version is saved for the current user id from UserService, not for
                    // the user passed in.
                    UserService.getInstance().saveSkinVersion(UserService.getInstance().getCurrentUserId(),template.getSkinVersion());
                    templateListener.callback(template);
                })
                .fail(resp -> {
                    failListener.callback(resp.code(), resp.message());
                }).get();
    }



    public void saveTemplate(long chatServerId, JSONObject response) {
        templateDao.save(getTemplateKey(chatServerId), response.toString());
    }

    public Template saveTemplateAndRet(long chatServerId, JSONObject response) {
        templateDao.save(getTemplateKey(chatServerId), response.toString());
        return this.getTemplate(response);
    }

    /**
     * Never returns null: a blank or missing cache entry makes it parse the bundled default asset
     * instead. Each call reads and parses the JSON anew.
     */
    @NonNull
    public Template getCurrentTemplate() {
        User currentUser = UserService.getInstance().getCurrentUser();
        long chatServerId = currentUser.getChatServerId();
        String templateJsonStr = templateDao.get(getTemplateKey(chatServerId));
        if(StringUtils.isNotBlank(templateJsonStr)){
            JSONObject template = JSONConstructor.builder(templateJsonStr).build();
            return getTemplate(template);
        }else{
            JSONObject template = JSONConstructor.builder(ResourceUtils.getAssetText("template/default/template.json")).build();
            return getTemplate(template);
        }
    }

    /**
     * Maps template JSON onto a Template with opt* reads, so missing fields become 0, "" or false
     * rather than errors, except where a default is passed. Example: {"template_id": 5} yields id
     * 5, an empty title, scan position 0, an empty function array and all notice flags true.
     */
    @NonNull
    private Template getTemplate(JSONObject response) {
        Template template = new Template();
        template.setTemplateId(response.optLong("template_id"));
        template.setTemplateVersion(response.optString("template_version"));
        template.setSkinVersion(response.optString("skin_version"));
        template.setTitle(response.optString("title"));
        template.setScanPosition(response.optInt("scan_position"));
        template.setFunctionPosition(response.optInt("function_postion"));
        template.setTitleClickAction(response.optInt("title_click_action"));
        JSONArray functionList = response.optJSONArray("function_list");
        LinkedList<TemplateFunction> templateFunctions = new LinkedList<>();
        // Entries that are not JSON objects are skipped; the resulting array keeps the JSON order.
        if (functionList != null) {
            for (int i = 0; i < functionList.length(); i++) {
                JSONObject item = functionList.optJSONObject(i);
                if (item != null) {
                    String name = item.optString("name");
                    int type = item.optInt("type");
                    TemplateFunction templateFunction = new TemplateFunction();
                    templateFunction.setName(name);
                    templateFunction.setType(type);
                    templateFunctions.add(templateFunction);
                }
            }
        }
        template.setFunctionList(templateFunctions.toArray(new TemplateFunction[templateFunctions.size()]));
        template.setType(response.optInt("type"));
        template.setBgImage(response.optString("bgimage"));
        JSONObject store_info = response.optJSONObject("store_info");
        // When store_info is absent the store is not set; validateIn3Tab and getNfjgTokenIn3Tab
        // test the store against null.
        if (store_info != null) {
            String store_icon = store_info.optString("store_icon");
            String store_link = store_info.optString("store_link");
            String store_title = store_info.optString("store_title");
            int linkType = store_info.optInt("link_type");
            boolean needValidate = store_info.optBoolean("need_validate");
            TemplateStore templateStore = new TemplateStore();
            templateStore.setStoreIcon(store_icon);
            templateStore.setStoreLink(store_link);
            templateStore.setTitle(store_title);
            templateStore.setLinkType(linkType);
            templateStore.setNeedValidate(needValidate);
            templateStore.setId(store_info.optInt("id"));
            template.setTemplateStore(templateStore);
        }
        // Notice and daily flags default to enabled when their key is absent, unlike
        // subscribe_enable below, which defaults to disabled.
        template.setBranchNoticeEnable(response.optBoolean("branch_notice_enable", true));
        template.setBranchNoticePollEnable(response.optBoolean("branch_notice_poll_enable", true));
        template.setCompanyNoticeEnable(response.optBoolean("company_notice_enable", true));
        template.setCompanyNoticePollEnable(response.optBoolean("company_notice_poll_enable", true));
        template.setEveryDayEnable(response.optBoolean("every_day_enable", true));
        template.setEverydaypollEnable(response.optBoolean("every_day_poll_enable", true));
        JSONArray middle_area_info = response.optJSONArray("middle_area_info");
        LinkedList<TemplateHomeInfo> templateHomeInfos = new LinkedList<>();
        if (middle_area_info != null) {
            for (int i = 0; i < middle_area_info.length(); i++) {
                JSONObject item = middle_area_info.optJSONObject(i);
                TemplateHomeInfo templateHomeInfo = new TemplateHomeInfo();
                templateHomeInfo.setName(item.optString("name"));
                templateHomeInfo.setType(item.optInt("type"));
                templateHomeInfo.setContent(item.optString("content"));
                templateHomeInfo.setLink(item.optString("link"));
                templateHomeInfo.setIcon(item.optString("icon"));
                templateHomeInfo.setLinkType(item.optInt("link_type"));
                templateHomeInfo.setNeedValidate(item.optBoolean("need_validate"));
                templateHomeInfo.setId(item.optInt("id"));
                templateHomeInfos.add(templateHomeInfo);
            }
        }
        template.setTemplateHomeInfos(templateHomeInfos);
        JSONArray subScribeJsonArray = response.optJSONArray("subscribe_list");
        // Parsed through Gson into SubscribeItemInfo objects; without the key the subscribe list
        // is not set at all.
        if (subScribeJsonArray != null) {
            ArrayList<SubscribeItemInfo> subscribeItemInfos = (ArrayList<SubscribeItemInfo>) GsonUtil.gsonToBean(subScribeJsonArray.toString(),
                    new TypeToken<List<SubscribeItemInfo>>() {
                    }.getType());
            template.setSubscribeList(subscribeItemInfos);
        }
        template.setSubscribeEnable(response.optBoolean("subscribe_enable", false));
        template.setSubscribeUrl(response.optString("subscribe_url"));
        return template;
    }

    /**
     * Seeds the cache from a bundled asset only when no entry exists: public users get the
     * "deprecated" asset, others get "default". An existing entry, even an empty string, is left
     * as is; getCurrentTemplate treats a blank entry as missing on its own.
     */
    public void initIfNeed(long chatServerId) {
        String key = getTemplateKey(chatServerId);
        String s = templateDao.get(key);
        if (s == null) {
            String type = "default";
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                type = "deprecated";
            }
            s = ResourceUtils.getAssetText("template/"+type+"/template.json");
            templateDao.save(key, s);
        }
    }

    /**
     * Ids of 0 or below are not sent, and in that case neither listener is called.
     */
    public void validateInHome(TemplateHomeInfo templateHomeInfo, BizIgnoreResultListener successListener, BizFailListener failListener) {
        if (templateHomeInfo.getId() > 0) {
            validate(templateHomeInfo.getId(), TYPE_VALIDATE_HOME_BANNER, successListener, failListener);
        }
    }

    /**
     * Validates the store of the cached template. With no store, or an id of 0 or below, nothing
     * is sent and neither listener runs.
     */
    public void validateIn3Tab(BizIgnoreResultListener successListener, BizFailListener failListener) {
        Template template = getInstance().getCurrentTemplate();
        TemplateStore templateStore = template.getTemplateStore();
        if (templateStore != null) {
            if (templateStore.getId() > 0) {
                validate(templateStore.getId(), TYPE_VALIDATE_3_TAB, successListener, failListener);
            }
        }
    }

    /**
     * Retries after every failure by calling itself again, with no delay and no retry limit. It
     * stops only on success, or when the cached template no longer has a non-zero store id. A
     * negative id passes this check, but validateIn3Tab sends nothing for it, so the success
     * listener is not called.
     */
    public void validateIn3TabUtilSucc(BizIgnoreResultListener successListener) {
        Template template = getInstance().getCurrentTemplate();
        TemplateStore templateStore = template.getTemplateStore();
        if (templateStore != null && templateStore.getId() != 0) {
            // 失败后重试，直到校验成功
            validateIn3Tab(successListener, new BizFailListener() {
                @Override
                public void callback(int code, String msg) {
                    Log.e(TAG, "code:"+code+" msg:"+msg);
                    validateIn3TabUtilSucc(successListener);
                }
            });
        }else{
            Log.e(TAG, "templateStore.getId():0");
        }
    }

    /**
     * POSTs the id and type with the current user's token. On success the returned access_token is
     * cached under getKey(id, type) before the listener runs, so the listener can read it straight
     * away. A response without access_token caches an empty string.
     */
    private void validate(long id, int type, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/template/validate")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("id", id)
                .success(response -> {
                    String token = response.optString("access_token");
                    templateDao.save(getKey(id, type), token);
                    successListener.callback();
                })
                .fail(resp -> {
                    failListener.callback(resp.code(), resp.message());
                }).post();
    }

    /**
     * Scopes tokens by id, type and the current user's IM account; for example, id 12, type 1 and
     * account "u1" give "nfjg-token_12_1_u1".
     */
    public String getKey(long id, int type) {
        String companyAccount = UserService.getInstance().getCurrentUser().getImUser();
        return NFJG_TOKEN + "_" + id + "_" + type + "_" + companyAccount;
    }

    /**
     * Returns null when nothing was cached for the key, for example before any successful
     * validate.
     */
    @Nullable
    private String getNfjgToken(long id, int type) {
        String key = getKey(id, type);
        return templateDao.get(key);
    }

    @Nullable
    public String getNfjgTokenInHome(long id) {
        return getNfjgToken(id, TYPE_VALIDATE_HOME_BANNER);
    }

    /**
     * Returns "" when the template has no store, but can return null when the store exists and no
     * token has been saved.
     */
    public String getNfjgTokenIn3Tab() {
        Template template = getInstance().getCurrentTemplate();
        TemplateStore templateStore = template.getTemplateStore();
        if(templateStore != null){
            return getNfjgToken(templateStore.getId(), TYPE_VALIDATE_3_TAB);
        }
        return "";
    }

    /**
     * Keeps one cached template per chat server; for example, id 7 maps to "template_7".
     */
    @NonNull
    private String getTemplateKey(long chatServerId) {
        return "template_" + chatServerId;
    }

    /**
     * Receives the parsed template from getTemplate(User, ...) on the request's callback thread,
     * which is not forced to be the main thread.
     */
    public interface TemplateListener {
        void callback(Template template);
    }


}
