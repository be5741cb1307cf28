/*
 * Shared constants for the business layer: server domains, a geofence broadcast action, two
 * URL-matching regexes, key strings grouped in nested classes, and account tag names. Two helpers
 * build per-account storage keys by appending the chat server id and IM user id to a base key; one
 * reads those ids from the user route service and falls back to the bare key when no user token is
 * present. A further helper supplies the default quick replies offered when rejecting a call.
 */
package zenmeto.com.xhbizlib.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import java.util.ArrayList;
import java.util.List;

public class BizConstants {
    public static final String DOMAIN_POWER_TURBO = "https://powerturbo.zenmeto.cn";
    public static final String DOMAIN_CODIGGER = "https://www.codigger.com";
    public static final String DOMAIN_HOT_NEWS = "https://hotnews.pispower.com";
    public static final String DOMAIN_HOT_NEWS2 = "http://hotnews.pispower.com";

    public static final String GEOFENCE_BROADCAST_ACTION = "zenmeto.cn.xiaohui.geofence.round";

    /**
     * Matches an http or https URL with no whitespace that contains a "/doc/" segment followed
     * somewhere later by "T=25"; because each gap is \S*, a space ends the match.
     */
    public static final String SHARESPACE_URLREGEX = "(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*";
    /**
     * Same shape as the share-space regex, but requires the "/shop/praise/detail" path and the
     * text "productId" somewhere after it.
     */
    public static final String SHARERAISE_URLREGEX = "(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*";

    /**
     * Unlike the other constants this field is not final, so any code can reassign the tag
     * globally.
     */
    static public String SELECT_TAB_TAG = "selectTabTag";

    /**
     * Key strings shared by callers; the names starting with EXTRA__ (double underscore) have
     * values that begin with an underscore, while EXTRA_ names do not.
     */
    public static class KEY {
        public static final String CURRENT_USERNAME = "current_username";
        public static final String USERNAME = "username";
        public static final String ID = "id";
        public static final String UUID = "uuid";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String HEAD = "head";
        public static final String BTN_POSITIVE = "btn_positive";
        public static final String BTN_POSITIVE_TXT_COLOR = "btn_positve_txt_color";
        public static final String BTN_NEGATIVE = "btn_negative";
        public static final String BTN_NEGATIVE_TXT_COLOR = "btn_negative_txt_color";
        public static final String INFO = "info";
        public static final String TYPE = "type";
        public final static String GROUP = "group";
        public static final String CONTACT = "contact";
        public static final String PARAM = "param";
        public static final String LATEST = "latest";
        public static final String DEFAULT_SELECT = "default_select";
        public static final String LAST_TIME = "last_time";
        public static final String KEY_SELECT_UNCHECKBOX = "selectedImList";
        public static final String KEY_SELECT_UNCHECKBOX_GROUP = "selectedImList_group";
        public static final String FROM = "from";
        public static final String HINK = "hink";
        public static final String MSG_SETTING_SMS = "msg_setting_sms";  //短信
        public static final String MSG_SETTING_MEDIA = "msg_setting_media"; // 媒体消息
        public static final String MSG_SETTING_MEDIA_VIB = "msg_setting_media_vib"; // 媒体消息-震动
        public static final String MSG_SETTING_MEDIA_RING = "msg_setting_media_ring"; // 媒体消息-响铃
        public static final String MSG_SETTING_TOP_NOTICE = "msg_setting_top_notice"; // 顶部提示
        public static final String MSG_SETTING_MEDIA_REJECT_BACK = "msg_setting_media_reject_back"; // 媒体消息-拒绝接听待回复
        public final static String EXTRA__CALLBACK_METHOD = "_callback_method";
        public final static String EXTRA__BODY = "_body";
        public final static String EXTRA__OPERATION = "_operation";
        public final static String EXTRA__TARGET_IM_USRES = "_target_im_users";
        public final static String EXTRA__TARGET_IM_ROOMS = "_target_im_room_names";
        public final static String EXTRA_MSGS = "msgs";
        public final static String EXTRA_DATA = "data";
        public final static String FROM_OUT_BROWSER = "from_out_browser";
        public final static String IS_ALL_FOR_ONE_ENV = "isAllForOneEnv";
        public final static String KEY_OF_SELECTED_CONVERSATIONS = "list";
        public final static String KEY_OF_USER_VIEW_MODEL = "KEY_OF_USER_VIEW_MODEL";
        public final static String KEY_OF_IM_USER_NAMES = "KEY_OF_IM_USER_NAMES";
        public final static String SUBJECT_ID = "subject_id";
        public final static String EXTRA_DATATYPE = "data-type";
        public final static String EXTRA_BODY = "body";
        public static final String EXTRA__SUCCESS_URL_CALLBACK = "_send_success_url_callback";
        public static final String SEND = "send";
    }


    /**
     * Fetches the user service through ARouter at "/service/user" on every call; with no current
     * token the base key comes back unchanged, otherwise it appends server id then IM user id with
     * no separator, e.g. "draft" with server 7 and user "u42" gives "draft7u42".
     */
    public static String generateAssositeAccountKey(String accountnamekey) {
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        if (TextUtils.isEmpty(userRouteService.getCurrentUserToken())) {
            return accountnamekey;
        }
        return accountnamekey + userRouteService.getChatServerId() + userRouteService.getImUserId();
    }

    /**
     * Builds the same concatenated form without the service lookup, for callers that already hold
     * the ids, e.g. ("site", 3, "abc") gives "site3abc".
     */
    public static String getAccountKey(String accountnamekey, long chatServerId, String imUserId) {
        return accountnamekey + chatServerId + imUserId;
    }

    /**
     * Tag names for stored cloud account categories; each value is a plain lowercase string.
     */
    public static class CloudAccountTag {
        public static final String TAG_VNC_ACCOUNT = "vnc_account";//存储VNC同屏账号信息KEY
        public static final String TAG_DESKTOP_FILE = "desktop_file";
        public static final String TAG_DESKTOP_GROUP = "desktop_group";
        public static final String TAG_SSH_ACCOUNT = "ssh_account";
        public static final String TAG_SITE_ACCOUNT = "site_account";//存储站点信息KEY
        public static final String TAG_DESKTOP = "desktop";
        public static final String TAG_SAME_SCREEN = "same_screen";
        public static final String TAG_VIDEO_MEETING = "video_meeting";
    }

    /**
     * Returns a new list on each call, so a caller may edit or reorder it without affecting later
     * calls; the four preset replies come in the order added.
     */
    public static List<String> getDefaultRejectWithReplys(){
        List<String> ringBackList = new ArrayList<>();
        ringBackList.add("稍后给您回电。");
        ringBackList.add("抱歉，现在不方便接听。");
        ringBackList.add("正在开会，稍后联系。");
        ringBackList.add("稍等，马上就好。");
        return  ringBackList;
    }

    public static class CODE {
    }
}
