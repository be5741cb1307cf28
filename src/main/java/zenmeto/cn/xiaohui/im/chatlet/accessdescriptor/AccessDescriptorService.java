/*
 * Keeps the current user's chatlet descriptors in a key-value store and turns them into the view
 * beans shown in the chat panel. loadChatletList and loadComplexChatletWithNativeViews fetch two
 * lists from the server: a newer JSON object stored raw under a key ending "_NEW", and an older
 * descriptor array stored under a key ending "_OLD". Readers such as
 * getComplexChatletWithNativeViews and findById prefer the new cache and fall back to the old one,
 * and the panel builder falls back further to built-in native views. Popup heights are resolved
 * from a unit string into pixels, and all but the keyboard-height case are capped at screen
 * height. Both cache keys are derived from the current user, so each user reads a separate cache.
 */
package zenmeto.cn.xiaohui.im.chatlet.accessdescriptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean;
import zenmeto.cn.xiaohui.im.NativeChatkit;
import zenmeto.cn.xiaohui.im.bean.AccessDescriptorServiceBean;
import zenmeto.cn.xiaohui.im.bean.UserChatletListDataBean;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.model.ChatletIconBean;
import zenmeto.cn.xiaohui.model.ChatletMessageBean;
import zenmeto.cn.xiaohui.model.ContentCallbackBean;
import zenmeto.cn.xiaohui.model.IconBean;
import zenmeto.cn.xiaohui.model.MappableEventBean;
import zenmeto.cn.xiaohui.model.RightClickBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CacheServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessDescriptorService {
    private final String TAG = "AccessDescriptorService";
    /**
     * Eagerly created shared instance that getInstance returns.
     */
    public static AccessDescriptorService instance = new AccessDescriptorService();

    /**
     * Values of AccessDescriptor.getSortCatalog: 1 builds a ComplexChatletViewBean, 2 maps to a
     * built-in native chatkit, and the panel builder drops any other value.
     */
    private static final int TYPE_COMPLEX_CHATLET = 1;
    private static final int TYPE_NATIVE_CHATKIT = 2;

    public static AccessDescriptorService getInstance() {
        return instance;
    }


    /**
     * Prefix shared by both cache keys; see getCacheKeyNew for the full form.
     */
    private static final String COMPLEX_CHATLET_CACHE_KEY = "COMPLEX_CHATLET_CACHE_KEY_";
    /**
     * Store holding both cache editions, with keys separated per chat server and IM user.
     */
    private final KeyValueDao dao = KeyValueDao.getDao("chatletx");

    public AccessDescriptorService() {
    }

    public boolean isSupportNewEdition(){
       // True once a non-empty new-edition payload is cached for the current user; a payload that
       // later fails to parse still counts.
       return !TextUtils.isEmpty(getChatletListNew());
    }

    public List<AccessDescriptor> getChatletListOld() {
        // Reads and parses the old-edition array on every call; a missing value or malformed JSON
        // yields Collections.emptyList(), which is immutable, so callers must copy it before
        // adding.
        User currentUser = UserService.getInstance().getCurrentUser();
        String key = getCacheKeyOld(currentUser);
        String value = dao.get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray accessDescriptors = new JSONArray(value);
                return getAccessDescriptors(accessDescriptors);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return Collections.emptyList();
    }

    public String getChatletListNew() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String key = getCacheKeyNew(currentUser);
        // Returns the raw cached JSON without parsing; an absent or empty value becomes "" rather
        // than null.
        String value = dao.get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * 加载模块列表，chatletId 为空时不传 id
     */
    public void loadChatletList(String chatletId, BizFailListener failListener) {
        // Passes all as null, so the old-edition response is never written to cache here; only the
        // new-edition request updates the store.
        loadAccessDescriptors(chatletId, null, failListener);
    }

    public void loadComplexChatletWithNativeViews(String chatletId, BizFailListener failListener) {
        // Passes all=true, so when chatletId is null the old-edition array is also cached; with a
        // non-null id nothing from the old request is saved.
        loadAccessDescriptors(chatletId, true, failListener);
    }

    private void loadAccessDescriptors(String chatletId, Boolean all, BizFailListener failListener) {
        // The new-edition request is always sent first, to the current chat server API, whatever
        // chatletId and all are; the old-edition request below goes to the default cache server.
        // Each has its own fail handler, so failListener can be called twice for one load and must
        // not be null.
        loadAccessDescriptorsNew(failListener);
        // Captured before the request so the response is cached under the user who started the
        // load.
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper wrapper = CacheServerRequest.build();
        // When no request can be built, the old-edition fetch is skipped and failListener is not
        // called for it.
        if (wrapper != null) {
            JsonRestRequest.RequestWrapper rw = wrapper.url("/business/chatletx/list");
            if (chatletId != null) {
                rw.param("id", chatletId);
            }
            if (all != null) {
                rw.param("all", all);
            }
            rw.successOnMainThread(false)
                    .success(jrr -> {
                        JSONArray accessDescriptors = jrr.optJSONArray("accessDescriptors");
                        // The old cache is written only for requests without an id and with an
                        // explicit all flag, so an id-filtered response never replaces the stored
                        // list.
                        if (chatletId == null && all != null) {
                            saveChatletxCacheOld(currentUser, accessDescriptors);
                        }
                    }).fail(rs -> {
                failListener.callback(rs.code(), rs.message());
            }).get();
        }
    }

    private void loadAccessDescriptorsNew(BizFailListener failListener) {

        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper rw = CacheServerRequest.build(ChatServerService.getInstance().getCurrentChatServerApi());
        if (rw != null) {
            // Sends the user's token and field=1; success is not asked to run on the main thread,
            // while failure is.
            rw.url("/business/user/chatlet/list2")
                    .param("token", UserService.getInstance().getCurrentUser().getToken())
                    .param("field",1)
                    .successOnMainThread(false).failOnMainThread(true)
                    .success(jrr -> {
                        LogUtils.v(TAG, "loadAccessDescriptors: " + jrr);
                        JSONObject data = jrr.optJSONObject("data");
                        // A response without a data object leaves the previous new-edition cache
                        // untouched rather than clearing it.
                        if (data != null) {
                            saveChatletxCache(currentUser,data.toString());
                        }

                    }).fail(rs -> {
                failListener.callback(rs.code(), rs.message());
            }).get();
        }
    }

    public boolean chatletxCacheExists() {
        User user = UserService.getInstance().getCurrentUser();
        String key = getCacheKeyNew(user);
        // Checks key presence only, and only for the new edition; the old cache is not consulted.
        return dao.has(key);
    }

    /**
     * Converts each JSON object in the array into an AccessDescriptor with Gson; entries that are
     * not objects are skipped, so the result can be shorter than the array.
     */
    @NonNull
    private List<AccessDescriptor> getAccessDescriptors(JSONArray accessDescriptors) {
        List<AccessDescriptor> list = new ArrayList<>();
        for (int i = 0; i < accessDescriptors.length(); i++) {
            JSONObject jsonObject = accessDescriptors.optJSONObject(i);
            if (jsonObject != null) {
                AccessDescriptor accessDescriptor = GsonUtil.gsonToBean(jsonObject.toString(), AccessDescriptor.class);
                list.add(accessDescriptor);
            }
        }
        return list;
    }

    /**
     * Stores the array serialized back to JSON text so getChatletListOld can parse it again.
     */
    private void saveChatletxCacheOld(User user, JSONArray accessDescriptors) {
        String key = getCacheKeyOld(user);
        dao.save(key, accessDescriptors.toString());
    }

    /**
     * Stores the payload as given, without validation; malformed text only shows up when a reader
     * parses it.
     */
    public void saveChatletxCache(User user, String accessDescriptors) {
        String key = getCacheKeyNew(user);
        dao.save(key, accessDescriptors);
    }
    /**
     * The key is the prefix, chat server id, '_', IM user and an edition suffix; for example
     * server 7 and user u1 give COMPLEX_CHATLET_CACHE_KEY_7_u1_NEW, so each server and user pair
     * keeps its own cache.
     */
    @NonNull
    private String getCacheKeyNew(User currentUser) {
        return COMPLEX_CHATLET_CACHE_KEY + currentUser.getChatServerId() + '_' + currentUser.getImUser() + "_NEW";
    }
    /**
     * Same shape as getCacheKeyNew with the _OLD suffix, so both editions coexist in the store.
     */
    @NonNull
    private String getCacheKeyOld(User currentUser) {
        return COMPLEX_CHATLET_CACHE_KEY + currentUser.getChatServerId() + '_' + currentUser.getImUser() + "_OLD";
    }

    private List<AccessDescriptor> getLocalAccessDescriptor() {
        // Builds a one-element list from the bundled raw resource parsed as a single
        // AccessDescriptor; if the resource cannot be read the list is empty.
        String accessDescriptorStr = ResourceUtils.readRaw2String(R.raw.accessdescriptor, "UTF-8");
        if (accessDescriptorStr != null) {
            AccessDescriptor accessDescriptor = GsonUtil.gsonToBean(accessDescriptorStr, AccessDescriptor.class);
            ArrayList<AccessDescriptor> list = new ArrayList<>();
            list.add(accessDescriptor);
            return list;
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * 获取模块显示的高度 返回像素px
     * 先获取模块popupDisplayHeightUnit是否存在
     * 不存在的话再从icon里获取
     */
    public double getPopupDisplayHeightRade(@NonNull AccessDescriptor accessDescriptor) {
        // Resolves the popup height in pixels from the descriptor's unit: screenWidth treats
        // popupDisplayHeight as a fraction of screen width, px and dp both go through dp2px,
        // keyBoardHeight uses the default keyboard height, and anything else falls back to the
        // icon's ratio. All but the keyboard height are capped at screen height, and 0 means
        // nothing could be resolved.
        MappableEventBean mappableEvent = accessDescriptor.getMappableEvent();
        String heightUnit = accessDescriptor.getPopupDisplayHeightUnit();
        int screenHeight = ScreenUtils.getScreenHeight();
        if (StringUtils.isNotBlank(heightUnit) && POPDISPLAYHEIGHTUNIT_TYPE_SCREENWIDTH.equals(heightUnit)) { //如果是屏幕比例
            // Example: 0.6 on a 1080-wide screen gives 648 px; 3.0 would give 3240 and is capped
            // at a 2340 screen height.
            double height = accessDescriptor.getPopupDisplayHeight() * ScreenUtils.getScreenWidth();
            return height > screenHeight ? screenHeight : height;
        } else if (StringUtils.isNotBlank(heightUnit) && (POPDISPLAYHEIGHTUNIT_TYPE_PX.equals(heightUnit) || POPDISPLAYHEIGHTUNIT_TYPE_DP.equals(heightUnit))) {  //如果是px或dp
            // dp 和 px 都按 dp 换算成像素
            double popupDisplayHeightInDp = accessDescriptor.getPopupDisplayHeight();
            // The cast drops the fraction before conversion, so 250.9 is converted as 250 dp.
            int popupDisplayHeight = ConvertUtils.dp2px((int) popupDisplayHeightInDp);
            return popupDisplayHeight > screenHeight ? screenHeight : popupDisplayHeight;
        } else if (POPDISPLAYHEIGHTUNIT_TYPE_KEYBOARDHEIGHT.equals(heightUnit)) {  //如果是keyBoardHeight  软键盘高度
            return AbstractChatActivity.getDefaultKeyboardHeight();
        } else {  //旧的取值方式
            // Legacy path: an unset or unknown unit uses the icon's popupDisplayHeight as a
            // fraction of screen width, and falls through to 0 when the event or icon is missing.
            if (mappableEvent != null) {
                ChatletIconBean chatletIcon = mappableEvent.getChatletIcon();
                if (chatletIcon != null) {
                    double height = chatletIcon.getPopupDisplayHeight() * ScreenUtils.getScreenWidth();
                    return height > screenHeight ? screenHeight : height;
                }
            }
        }
        return 0;
    }


    /**
     * Unit strings are compared case-sensitively against popupDisplayHeightUnit; as instance
     * fields they are initialised when the instance is built, before any method that reads them
     * runs.
     */
    private final String POPDISPLAYHEIGHTUNIT_TYPE_SCREENWIDTH = "screenWidth";       //屏幕百分比
    /**
     * px is still accepted and is handled exactly like dp by both height resolvers.
     */
    @Deprecated
    private final String POPDISPLAYHEIGHTUNIT_TYPE_PX = "px";
    private final String POPDISPLAYHEIGHTUNIT_TYPE_DP = "dp";                        //直接按照dp计算
    private final String POPDISPLAYHEIGHTUNIT_TYPE_KEYBOARDHEIGHT = "keyBoardHeight";//软键盘高度

    public double getPopupDisplayHeightRade(String chatletId) {
        // Returns 0 for a blank or unknown id as well as for a height that cannot be resolved.
        AccessDescriptor accessDescriptor = findById(chatletId);
        if (accessDescriptor != null) {
            return getPopupDisplayHeightRade(accessDescriptor);
        }
        return 0;
    }

    public String getChatletType(String chatletId) {
        // Returns "" rather than null when the id is blank or not found.
        AccessDescriptor accessDescriptor = findById(chatletId);
        if (accessDescriptor != null) {
            return accessDescriptor.getType();
        }
        return "";
    }

    /**
     * 模块发消息消息后的消息区域高度 返回像素px
     */
    public double getMsgDisplayHeight(String chatletId) {
        // Returns the descriptor's stored msgDisplayHeight unchanged; a missing descriptor and a
        // zero height both give 0.
        AccessDescriptor accessDescriptor = findById(chatletId);
        if (accessDescriptor != null && accessDescriptor.getMsgDisplayHeight() != 0) {
            return accessDescriptor.getMsgDisplayHeight();
        }
        return 0;
    }

    /**
     * 新获取模块的方式
     */
    public AccessDescriptorServiceBean getUserDefineBean(){
        // Unlike findById, parse errors are not caught here, so a malformed cache throws to the
        // caller.
        String value = getChatletListNew();
        return GsonUtils.fromJson(value, AccessDescriptorServiceBean.class);
    }

    /**
     * 按聊天类型过滤模块，优先使用新版缓存，其次旧版缓存，都没有时返回原生插件
     */
    public ArrayList<ChatkitViewBean> getComplexChatletWithNativeViews(ChatType chatType) {
        // The old cache is read and parsed on every call even when the new one wins; a parse
        // failure of the new payload is swallowed and treated as absent.
        String value = getChatletListNew();
        AccessDescriptorServiceBean chatletListNew = null;
        List<AccessDescriptor> chatletListOld = getChatletListOld();
        try {
            chatletListNew = GsonUtils.fromJson(value, AccessDescriptorServiceBean.class);
        } catch (Exception e) {
            //解析失败
        }

        // A new payload counts only if its descriptor list is non-empty; simple chatlets from
        // userChatletListData are then appended after the complex and native ones, without any
        // chat-type filter.
        if (chatletListNew != null && chatletListNew.getAccessDescriptors() != null && chatletListNew.getAccessDescriptors().size() > 0) {
            ArrayList<ChatkitViewBean> complexChatletWithNativeViews = getComplexChatletWithNativeViews(chatletListNew.getAccessDescriptors(),chatType);
            if (chatletListNew.getUserChatletListData() != null) {  //不为空时才组装并添加集合属性
                complexChatletWithNativeViews.addAll(getSimpleChatletList(chatletListNew.getUserChatletListData()));
            }
            return complexChatletWithNativeViews;
        } else if (chatletListOld != null && chatletListOld.size() > 0) {
            return getComplexChatletWithNativeViews(chatletListOld,chatType);
        } else {
            // Reached when neither cache holds descriptors, for example before the first
            // successful load.
            return NativeChatkit.getNativeCustomViews();
        }

    }

    /**
     * 获取表情插件
     */
    public ChatkitViewBean findStickerChatlet(){
        // Builds with the group filter, so a sticker chatlet scoped to single chat only is not
        // found; the type must equal "Sticker" exactly, and the first match wins.
        ArrayList<ChatkitViewBean> chatkitViewBeans = getComplexChatletWithNativeViews(ChatType.group);
        for (ChatkitViewBean chatkitViewBean : chatkitViewBeans) {
            if (chatkitViewBean instanceof ComplexChatletViewBean && Objects.equals(((ComplexChatletViewBean) chatkitViewBean).getType(), "Sticker")) {
                return chatkitViewBean;
            }
        }
        return null;
    }

    /**
     * Maps descriptors into panel beans in list order. user maps to the scope "chat", group to
     * "groupChat", and null or any other type to "bothChat"; under "bothChat" only descriptors
     * with an empty or bothChat scope pass the filter.
     */
    private ArrayList<ChatkitViewBean> getComplexChatletWithNativeViews(List<AccessDescriptor> chatletList, ChatType chatType) {
        String filterChatType = "bothChat";
        if (chatType != null){
            switch (chatType) {
                case user:
                    filterChatType = "chat";
                    break;
                case group:
                    filterChatType = "groupChat";
                    break;
            }
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        ArrayList<ChatkitViewBean> chatletViewBeans = new ArrayList<>();
        for (AccessDescriptor accessDescriptor : chatletList) {
            //跳过该 id 的模块
            if ("a62734a5-1950-4f5f-bdb5-a7198ef54c70".equalsIgnoreCase(accessDescriptor.getId())) {
                continue;
            }
            if (accessDescriptor.getSortCatalog() == TYPE_COMPLEX_CHATLET) {
                String scope = accessDescriptor.getScope();
                //非正式版时，会议插件在单聊中也显示
                if (Cxt.getStr(R.string.user_im_menu_quote_meeting).equals(accessDescriptor.getShortName()) && "chat".equals(filterChatType)  && !UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                    scope = "bothChat";
                }
                //按 scope 过滤，bothChat 或为空时都添加
                if (!TextUtils.isEmpty(scope) && !"bothChat".equalsIgnoreCase(scope) && !filterChatType.equalsIgnoreCase(scope)) {
                    continue;
                }
                ComplexChatletViewBean chatletViewBean = new ComplexChatletViewBean();
                chatletViewBean.setId(accessDescriptor.getId());
                chatletViewBean.setChatkitDisplayName(accessDescriptor.getShortName());
                chatletViewBean.setType(accessDescriptor.getType());
                chatletViewBean.setScope(scope);
                chatletViewBean.setTouchOutsideAction(ComplexChatletViewBean.TouchOutsideAction.get(accessDescriptor.getActionOnTouchOutside()));
                chatletViewBean.setChatScope(accessDescriptor.getChatScope());
                chatletViewBean.setChatCategory(accessDescriptor.getChatCategory());
                chatletViewBean.setUserDefine(accessDescriptor.isUserDefine());
                MappableEventBean mappableEvent = accessDescriptor.getMappableEvent();
                ChatletIconBean chatletIcon = mappableEvent != null ? mappableEvent.getChatletIcon() : null;
                // A complex chatlet without a chatletIcon is dropped even though its bean was
                // already filled, because both the height fallback and the click URL read the
                // icon.
                if (chatletIcon == null) {
                    continue;
                }

                IconBean icon = accessDescriptor.getIcon();

                String heightUnit = accessDescriptor.getPopupDisplayHeightUnit();  //模块高度单位
                // Same unit rules as getPopupDisplayHeightRade, repeated inline so the bean stores
                // the resolved pixel height; the fallback branch always has an icon because of the
                // check above.
                if (StringUtils.isNotBlank(heightUnit) && POPDISPLAYHEIGHTUNIT_TYPE_SCREENWIDTH.equals(heightUnit)) { //如果是屏幕比例
                    double popupDisplayHeight = accessDescriptor.getPopupDisplayHeight() * ScreenUtils.getScreenWidth();
                    if (popupDisplayHeight > ScreenUtils.getScreenHeight()) {
                        popupDisplayHeight = ScreenUtils.getScreenHeight();
                    }
                    chatletViewBean.setPopupDisplayHeight(popupDisplayHeight);
                } else if (StringUtils.isNotBlank(heightUnit) && (POPDISPLAYHEIGHTUNIT_TYPE_PX.equals(heightUnit) || POPDISPLAYHEIGHTUNIT_TYPE_DP.equals(heightUnit))) {//如果是px或dp
                    int screenHeight = ScreenUtils.getScreenHeight();
                    double popupDisplayHeightInDp = accessDescriptor.getPopupDisplayHeight();
                    int popupDisplayHeightInPx = ConvertUtils.dp2px((int) popupDisplayHeightInDp);
                    chatletViewBean.setPopupDisplayHeight(Math.min(popupDisplayHeightInPx,screenHeight));
                } else if (POPDISPLAYHEIGHTUNIT_TYPE_KEYBOARDHEIGHT.equals(heightUnit)) {  //如果是keyBoardHeight
                    int height = AbstractChatActivity.getDefaultKeyboardHeight();
                    chatletViewBean.setPopupDisplayHeight(height);
                } else {
                    double popupDisplayHeight = chatletIcon.getPopupDisplayHeight() * ScreenUtils.getScreenWidth();
                    if (popupDisplayHeight > ScreenUtils.getScreenHeight()) {   //不超过屏幕高度
                        popupDisplayHeight = ScreenUtils.getScreenHeight();
                    }
                    chatletViewBean.setPopupDisplayHeight(popupDisplayHeight);
                }
                String cacheServerApi = ChatServerService.getInstance().getCurrentCacheServerApi();
                if (icon != null) {
                    // Example: cache server API A, id x and icon path i.png give A/x/i.png.
                    String iconClickUrl = cacheServerApi + "/" + accessDescriptor.getId() + "/" + icon.getPath();
                    chatletViewBean.setIconUrl(iconClickUrl);
                } else {
                    // A missing icon only logs; the bean is still added, without an icon URL.
                    Log.e(TAG, "icon not found in chatlet " + accessDescriptor.getShortName());
                }
                // Built from the icon's leftClick, unlike findLeftClick, which uses the
                // chatletMessage's leftClick.
                chatletViewBean.setOnclickUrl(accessDescriptor.getFullName() + '/' + chatletIcon.getLeftClick());
                chatletViewBeans.add(chatletViewBean);
            } else if (accessDescriptor.getSortCatalog() == TYPE_NATIVE_CHATKIT) {
                String scope = accessDescriptor.getScope();
                // Native entries use the plain scope filter, without the meeting exception above.
                if (!TextUtils.isEmpty(scope) && !"bothChat".equalsIgnoreCase(scope) && !filterChatType.equalsIgnoreCase(scope)) {
                    continue;
                }
                String fullName = accessDescriptor.getFullName();
                FixedChatkitViewBean nativeChatkit = NativeChatkit.getNativeChatkit(fullName, currentUser);
                // When getNativeChatkit returns null the entry is skipped; otherwise the
                // descriptor's id, chat scope, category and user-define flag are set on the native
                // bean.
                if (nativeChatkit != null) {
                    nativeChatkit.setId(accessDescriptor.getId());
                    nativeChatkit.setChatScope(accessDescriptor.getChatScope());
                    nativeChatkit.setChatCategory(accessDescriptor.getChatCategory());
                    nativeChatkit.setUserDefine(accessDescriptor.isUserDefine());
                    chatletViewBeans.add(nativeChatkit);
                }
            }
        }
        return chatletViewBeans;
    }

    /**
     * Applies the bothChat filter; see the two-argument form.
     */
    private ArrayList<ChatkitViewBean> getComplexChatletWithNativeViews(List<AccessDescriptor> chatletList) {
        return getComplexChatletWithNativeViews(chatletList,null);
    }

    /**
     * Converts user-defined chatlet entries into SimpleChatletViewBeans in list order; a null list
     * gives an empty result.
     */
    private List<ChatkitViewBean> getSimpleChatletList(@Nullable List<UserChatletListDataBean> data) {
        ArrayList<ChatkitViewBean> chatletViewBeans = new ArrayList<>();
        if(null != data) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    SimpleChatletViewBean chatletViewBean = new SimpleChatletViewBean();
                    UserChatletListDataBean item = data.get(i);
                    chatletViewBean.setId(item.getId() + "");
                    chatletViewBean.setChatkitDisplayName(item.getName());
                    chatletViewBean.setOnclickUrl(item.getUrl());
                    chatletViewBean.setToken(item.getToken());
                    // The icon path is appended to the chat server API with no separator added
                    // between them.
                    chatletViewBean.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + item.getIcon());
                    chatletViewBean.setChatScope(item.getChatScope());
                    chatletViewBean.setChatCategory(item.getChatCategory());
                    chatletViewBeans.add(chatletViewBean);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return chatletViewBeans;
    }

    public static interface GetDescriptorsListener {
        void callback(List<AccessDescriptor> descriptors);
    }

    /**
     * Returns the first content callback whose label equals eventLabel, or null if the descriptor,
     * its mappable event or its callback list is missing; eventLabel must not be null because
     * equals is called on it.
     */
    @Nullable
    public ContentCallbackBean findEvent(AccessDescriptor descriptor, String eventLabel) {
        if (descriptor != null) {
            MappableEventBean mappableEvent = descriptor.getMappableEvent();
            if (mappableEvent != null) {
                List<ContentCallbackBean> contentCallbacks = mappableEvent.getContentCallback();
                if (contentCallbacks != null) {
                    for (ContentCallbackBean callbackBean : contentCallbacks) {
                        if (eventLabel.equals(callbackBean.getLabel())) {
                            return callbackBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the descriptor's fullName and the chatletMessage leftClick with '/'; returns null when
     * the id is unknown or there is no chatletMessage.
     */
    @Nullable
    public String findLeftClick(String chatletId) {
        AccessDescriptor accessDescriptor = findById(chatletId);
        if (accessDescriptor != null) {
            MappableEventBean mappableEvent = accessDescriptor.getMappableEvent();
            if (mappableEvent != null && mappableEvent.getChatletMessage() != null) {
                ChatletMessageBean chatletMessage = mappableEvent.getChatletMessage();
                return accessDescriptor.getFullName() + '/' + chatletMessage.getLeftClick();
            }
        }
        return null;
    }

    /**
     * Turns each right-click entry of the chatletMessage into a map with keys name, value and url,
     * in list order; returns a new list that is empty when the descriptor, event, message or
     * entries are absent.
     */
    @NonNull
    public List<Map<String, Serializable>> findRightClick(String chatletId) {
        AccessDescriptor accessDescriptor = findById(chatletId);
        List<Map<String, Serializable>> list = new ArrayList<>();
        if (accessDescriptor != null) {
            MappableEventBean mappableEvent = accessDescriptor.getMappableEvent();
            if (mappableEvent != null && mappableEvent.getChatletMessage() != null) {
                ChatletMessageBean chatletMessage = mappableEvent.getChatletMessage();
                List<RightClickBean> rightClicks = chatletMessage.getRightClick();
                if (rightClicks != null) {
                    for (RightClickBean rightClickBean : rightClicks) {
                        Map<String, Serializable> map = new HashMap<>();
                        map.put("name", rightClickBean.getMenuName());
                        map.put("value", rightClickBean.getValue());
                        map.put("url", rightClickBean.getUrl());
                        list.add(map);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Searches the new cache first and the old one only when the new payload fails to parse or has
     * no descriptor list; a present but empty new list ends the search without the old cache. The
     * id match is exact and case-sensitive, and the first match wins.
     */
    @Nullable
    public AccessDescriptor findById(String chatletId) {

        // Blank ids return null without reading either cache.
        if (StringUtils.isBlank(chatletId)) {
            return null;
        }
        String value = getChatletListNew();
        AccessDescriptorServiceBean chatletListNew = null;
        try {
            chatletListNew = GsonUtils.fromJson(value, AccessDescriptorServiceBean.class);
        } catch (Exception e) {
            //解析失败
        }
        List<AccessDescriptor> checkList = null;
        if (chatletListNew != null && chatletListNew.getAccessDescriptors() != null) {
            checkList = chatletListNew.getAccessDescriptors();
        } else {
            List<AccessDescriptor> chatletListOld = getChatletListOld();
            if (chatletListOld != null) {
                checkList = chatletListOld;
            }
        }
        if (checkList != null) {
            for (AccessDescriptor accessDescriptor : checkList) {
                if (chatletId.equals(accessDescriptor.getId())) {
                    return accessDescriptor;
                }
            }
        }
        return null;
    }

}
