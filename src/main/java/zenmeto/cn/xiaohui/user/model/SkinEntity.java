/*
 * Holds one skin as plain strings: a few global colours and seven inner theme objects, each
 * created empty so their getters can be called at once. The inner classes are non-static, so a
 * theme instance only exists inside an enclosing SkinEntity. Only getThemeColorInt and the boolean
 * bubble getter compute anything; every other method just reads or writes a field. isAsset, fixed
 * at construction, tells callers how to open the stored paths, and getChat_bubble_android(true)
 * trims the asset URL prefix for that case.
 */
package zenmeto.cn.xiaohui.user.model;

import android.graphics.Color;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

/**
 * A skin: the colours of its global element and, per screen, the paths of its images. SkinXmlParser
 * fills it from the skin's XML, setting each theme's fields by name; a theme holds the image path
 * of each item its themebean names, and null for the rest.
 */
public class SkinEntity {

    /**
     * Final, so a parsed skin stays tied to where its files were found.
     */
    private final boolean isAsset;
    /**
     * Kept as the raw string; getThemeColorInt parses it on each call rather than caching, so a
     * later setTitleBarColor takes effect immediately.
     */
    private String titleBarColor;
    private String bgColor;
    private String chatLinkColor;
    private String addressList;
    /**
     * Each theme starts as an empty instance, so a skin that lacks a whole section still gives
     * non-null themes whose getters return null.
     */
    private TabTheme tabTheme = new TabTheme();
    private MineTheme mineTheme = new MineTheme();
    private HomeTheme homeTheme = new HomeTheme();
    private LoginFunctionTheme loginFunctionTheme = new LoginFunctionTheme();
    private ListCloudAccountTheme listCloudAccountTheme = new ListCloudAccountTheme();
    private ChatTheme chatTheme = new ChatTheme();
    private ChatletTheme chatletTheme = new ChatletTheme();

    /**
     * @param isAsset whether the skin's files are in the app's assets (else on the disk)
     */
    public SkinEntity(boolean isAsset) {
        this.isAsset = isAsset;
    }

    public boolean isAsset() {
        return isAsset;
    }

    /**
     * The title bar's colour as a colour int (black when the skin gives none or a bad one).
     */
    public int getThemeColorInt() {
        // Black is the fallback passed to the parser for a missing or unparsable value.
        return CommonUtils.parseColor(titleBarColor, Color.BLACK);
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    /**
     * No int conversion is offered for this colour; callers parse the string themselves.
     */
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getChatLinkColor() {
        return chatLinkColor;
    }

    public void setChatLinkColor(String chatLinkColor) {
        this.chatLinkColor = chatLinkColor;
    }

    public String getAddressList() {
        return addressList;
    }

    public void setAddressList(String addressList) {
        this.addressList = addressList;
    }

    public TabTheme getTabTheme() {
        return tabTheme;
    }

    /**
     * Replaces the whole theme; passing null undoes the empty default, and chained calls such as
     * getTabTheme().getTab_home() would then throw.
     */
    public void setTabTheme(TabTheme tabTheme) {
        this.tabTheme = tabTheme;
    }

    public MineTheme getMineTheme() {
        return mineTheme;
    }

    public void setMineTheme(MineTheme mineTheme) {
        this.mineTheme = mineTheme;
    }

    public HomeTheme getHomeTheme() {
        return homeTheme;
    }

    public void setHomeTheme(HomeTheme homeTheme) {
        this.homeTheme = homeTheme;
    }

    public LoginFunctionTheme getLoginFunctionTheme() {
        return loginFunctionTheme;
    }

    public void setLoginFunctionTheme(LoginFunctionTheme loginFunctionTheme) {
        this.loginFunctionTheme = loginFunctionTheme;
    }

    public ListCloudAccountTheme getListCloudAccountTheme() {
        return listCloudAccountTheme;
    }

    public void setListCloudAccountTheme(ListCloudAccountTheme listCloudAccountTheme) {
        this.listCloudAccountTheme = listCloudAccountTheme;
    }

    public ChatTheme getChatTheme() {
        return chatTheme;
    }

    public void setChatTheme(ChatTheme chatTheme) {
        this.chatTheme = chatTheme;
    }

    public ChatletTheme getChatletTheme() {
        return chatletTheme;
    }

    public void setChatletTheme(ChatletTheme chatletTheme) {
        this.chatletTheme = chatletTheme;
    }

    /**
     * The main tabs' icons, plain and selected.
     */
    public class TabTheme {
        /**
         * Plain and _select fields come in pairs, one image per tab state; a missing selected
         * image stays null and does not fall back to the plain one.
         */
        private String tab_home;
        private String tab_home_select;
        private String tab_cloud;
        private String tab_cloud_select;
        private String tab_mall;
        private String tab_mall_select;
        private String tab_mine;
        private String tab_mine_select;

        /**
         * Returns the stored path unchanged, null when the skin names no image for it.
         */
        public String getTab_home() {
            return tab_home;
        }

        public String getTab_home_select() {
            return tab_home_select;
        }

        public String getTab_cloud() {
            return tab_cloud;
        }

        public String getTab_cloud_select() {
            return tab_cloud_select;
        }

        public String getTab_mall() {
            return tab_mall;
        }

        public String getTab_mall_select() {
            return tab_mall_select;
        }

        public String getTab_mine() {
            return tab_mine;
        }

        public String getTab_mine_select() {
            return tab_mine_select;
        }
    }

    /**
     * The Mine tab: its card colour and each entry's icon.
     */
    public class MineTheme {
        /**
         * A colour string rather than an image path, and the only MineTheme field with a setter.
         */
        private String mine_card_bg_color;
        private String mine_wallet;
        private String mine_statistics;
        private String mine_setting;
        private String mine_network_status;
        private String mine_help;
        private String mine_email;
        private String mine_clear_cache;
        private String mine_address;
        private String mine_about;
        private String mine_switch_account;
        private String mine_space;
        private String mine_icon_scan_login_helper;
        private String mine_feedback;
        private String mine_personal_card;
        private String mine_message;
        private String mine_domain_qrcode;

        public String getMine_card_bg_color() {
            return mine_card_bg_color;
        }

        /**
         * Changes the card colour alone without replacing the whole MineTheme.
         */
        public void setMine_card_bg_color(String mine_card_bg_color) {
            this.mine_card_bg_color = mine_card_bg_color;
        }

        /**
         * Like the other icon getters, no asset prefix is handled here; null means the skin left
         * this entry out.
         */
        public String getMine_wallet() {
            return mine_wallet;
        }

        public String getMine_statistics() {
            return mine_statistics;
        }

        public String getMine_setting() {
            return mine_setting;
        }

        public String getMine_network_status() {
            return mine_network_status;
        }

        public String getMine_help() {
            return mine_help;
        }

        public String getMine_email() {
            return mine_email;
        }

        public String getMine_clear_cache() {
            return mine_clear_cache;
        }

        public String getMine_address() {
            return mine_address;
        }

        public String getMine_about() {
            return mine_about;
        }

        public String getMine_switch_account() {
            return mine_switch_account;
        }

        public String getMine_space() {
            return mine_space;
        }

        public String getMine_icon_scan_login_helper() {
            return mine_icon_scan_login_helper;
        }

        public String getMine_feedback() {
            return mine_feedback;
        }

        public String getMine_personal_card() {
            return mine_personal_card;
        }

        public String getMine_message() {
            return mine_message;
        }

        public String getMine_domain_qrcode() {
            return mine_domain_qrcode;
        }
    }

    /**
     * The home feed's icons and item backgrounds.
     */
    public class HomeTheme {
        /**
         * One icon path per home feed entry; only the item backgrounds below are held as a list.
         */
        private String home_todo;
        private String home_chat;
        private String home_ttxs;
        private String home_company_alarm;
        private String home_department_alarm;
        private String home_cloud_samescreen;
        private String home_cloud_monitor;
        private String home_cloud_meeting;
        private String home_cloud_desktop;
        /**
         * A list, so several item backgrounds can be given; it stays null, not empty, when the
         * skin has none.
         */
        private List<String> home_item_background;

        public String getHome_todo() {
            return home_todo;
        }

        public String getHome_chat() {
            return home_chat;
        }

        public String getHome_ttxs() {
            return home_ttxs;
        }

        public String getHome_company_alarm() {
            return home_company_alarm;
        }

        public String getHome_department_alarm() {
            return home_department_alarm;
        }

        public String getHome_cloud_samescreen() {
            return home_cloud_samescreen;
        }

        public String getHome_cloud_monitor() {
            return home_cloud_monitor;
        }

        public String getHome_cloud_meeting() {
            return home_cloud_meeting;
        }

        public String getHome_cloud_desktop() {
            return home_cloud_desktop;
        }

        /**
         * Returns the field itself, not a copy, so a caller's changes to the list show up in the
         * skin.
         */
        public List<String> getHome_item_background() {
            return home_item_background;
        }
    }

    /**
     * The icons of the functions that a cloud account logs in to.
     */
    public class LoginFunctionTheme {
        /**
         * One icon path per login function; any the skin leaves out stays null.
         */
        private String function_video_conference;
        private String function_vnc;
        private String function_ssh;
        private String function_same_screen;
        private String function_open_cloud_file;
        private String function_desktop_group;
        private String function_cloud_desktop;
        private String function_browser;
        private String function_embed;
        private String function_powerone;
        private String function_send_file;
        private String function_webchat;
        private String function_new_space;
        private String function_codedigger;

        /**
         * Whether this path points into assets or onto disk is decided by the enclosing skin's
         * isAsset, not here.
         */
        public String getFunction_video_conference() {
            return function_video_conference;
        }

        public String getFunction_vnc() {
            return function_vnc;
        }

        public String getFunction_ssh() {
            return function_ssh;
        }

        public String getFunction_same_screen() {
            return function_same_screen;
        }

        public String getFunction_open_cloud_file() {
            return function_open_cloud_file;
        }

        public String getFunction_desktop_group() {
            return function_desktop_group;
        }

        public String getFunction_cloud_desktop() {
            return function_cloud_desktop;
        }

        public String getFunction_browser() {
            return function_browser;
        }

        public String getFunction_embed() {
            return function_embed;
        }

        public String getFunction_powerone() {
            return function_powerone;
        }

        public String getFunction_send_file() {
            return function_send_file;
        }

        public String getFunction_webchat() {
            return function_webchat;
        }

        public String getFunction_new_space() {
            return function_new_space;
        }

        public String getFunction_codedigger() {
            return function_codedigger;
        }
    }

    /**
     * The icons of the cloud account lists, by account kind.
     */
    public class ListCloudAccountTheme {
        /**
         * list_ and chat_List_ entries sit side by side for the same kind, for example list_vnc
         * and chat_List_vnc.
         */
        private String list_cloud_null;
        private String list_browser;
        private String list_cloud_windows;
        private String list_cloud_desktop_file;
        private String chat_List_video_conference_send;
        private String list_video_conference_send;
        private String list_send_samescreen;
        private String list_cloud_desktop;
        private String list_accept_samescreen;
        private String list_vnc;
        private String list_ssh;
        private String list_cloud_effective;
        private String list_cloud_desktop_group;
        private String list_cloud_all;
        private String list_auth_pd;
        /**
         * Neither list_vnc nor chat_List_vnc falls back to the other when one of them is null.
         */
        private String chat_List_vnc;
        private String chat_List_ssh;
        private String chat_List_cloud_desktop_group;
        private String chat_List_cloud_desktop;
        private String chat_List_browser;
        private String chat_List_auth_pd;
        private String list_codedigger_null;
        private String list_villa;
        private String list_video_conference_accept;
        private String list_screen_cast_manage;
        private String list_powerview;
        private String list_powerone_root;
        private String list_powerone_normal;
        private String list_p2p;
        private String list_free;
        private String list_cmd;
        private String list_clouder_desktop;
        /**
         * These two function_codedigger_ fields live in this theme, not in LoginFunctionTheme, so
         * their getters are found here.
         */
        private String function_codedigger_search;
        private String function_codedigger_overflow;

        /**
         * Null when the skin leaves out this icon.
         */
        public String getList_cloud_null() {
            return list_cloud_null;
        }

        public String getList_browser() {
            return list_browser;
        }

        public String getList_cloud_windows() {
            return list_cloud_windows;
        }

        public String getList_cloud_desktop_file() {
            return list_cloud_desktop_file;
        }

        public String getChat_List_video_conference_send() {
            return chat_List_video_conference_send;
        }

        public String getList_video_conference_send() {
            return list_video_conference_send;
        }

        public String getList_send_samescreen() {
            return list_send_samescreen;
        }

        public String getList_cloud_desktop() {
            return list_cloud_desktop;
        }

        public String getList_accept_samescreen() {
            return list_accept_samescreen;
        }

        public String getList_vnc() {
            return list_vnc;
        }

        public String getList_ssh() {
            return list_ssh;
        }

        public String getList_cloud_effective() {
            return list_cloud_effective;
        }

        public String getList_cloud_desktop_group() {
            return list_cloud_desktop_group;
        }

        public String getList_cloud_all() {
            return list_cloud_all;
        }

        public String getList_auth_pd() {
            return list_auth_pd;
        }

        public String getChat_List_vnc() {
            return chat_List_vnc;
        }

        public String getChat_List_ssh() {
            return chat_List_ssh;
        }

        public String getChat_List_cloud_desktop_group() {
            return chat_List_cloud_desktop_group;
        }

        public String getChat_List_cloud_desktop() {
            return chat_List_cloud_desktop;
        }

        public String getChat_List_browser() {
            return chat_List_browser;
        }

        public String getChat_List_auth_pd() {
            return chat_List_auth_pd;
        }

        public String getList_codedigger_null() {
            return list_codedigger_null;
        }

        public String getList_villa() {
            return list_villa;
        }

        public String getList_video_conference_accept() {
            return list_video_conference_accept;
        }

        public String getList_screen_cast_manage() {
            return list_screen_cast_manage;
        }

        public String getList_powerview() {
            return list_powerview;
        }

        public String getList_powerone_root() {
            return list_powerone_root;
        }

        public String getList_powerone_normal() {
            return list_powerone_normal;
        }

        public String getList_p2p() {
            return list_p2p;
        }

        public String getList_free() {
            return list_free;
        }

        public String getList_cmd() {
            return list_cmd;
        }

        public String getList_clouder_desktop() {
            return list_clouder_desktop;
        }

        public String getFunction_codedigger_search() {
            return function_codedigger_search;
        }

        public String getFunction_codedigger_overflow() {
            return function_codedigger_overflow;
        }
    }

    /**
     * The chat screen's icons (bubbles, file kinds, the send panel).
     */
    public class ChatTheme {
        /**
         * chat_bubble_android is the only field in this class with a second getter that adjusts
         * the path.
         */
        private String chat_bubble_android;
        private String chat_send_image;
        /**
         * The chatlet_anonymous fields are held in ChatTheme, not ChatletTheme, so their getters
         * are here.
         */
        private String chatlet_anonymous;
        private String chat_unknown;
        private String chat_send_samescreen;
        private String chat_Image;
        private String chatlet_anonymous_set;
        private String chat_word;
        private String chat_video;
        private String chat_txt;
        private String chat_send_snapchat;
        private String chat_send_file;
        private String chat_send_camera;
        private String chat_ppt;
        private String chat_pdf;
        private String chat_excel;
        private String chat_compress;
        private String chat_audio;

        /**
         * Returns the raw value, prefix included; the boolean overload is the one to use when
         * opening the file from assets.
         */
        public String getChat_bubble_android() {
            return chat_bubble_android;
        }

        /**
         * The bubble's path as AssetManager.open takes it when inAssets (without a
         * "file:///android_asset/" prefix), else as stored.
         */
        public String getChat_bubble_android(boolean inAssets) {
            String prefix = "file:///android_asset/";
            // A false flag, a null path or a path without the prefix all fall through unchanged,
            // so a disk path is never cut.
            if (inAssets && chat_bubble_android != null && chat_bubble_android.startsWith(prefix)) {
                return chat_bubble_android.substring(prefix.length());
            }
            return chat_bubble_android;
        }

        public String getChat_send_image() {
            return chat_send_image;
        }

        public String getChatlet_anonymous() {
            return chatlet_anonymous;
        }

        /**
         * Returned as stored; nothing here substitutes it for a missing icon of another file kind.
         */
        public String getChat_unknown() {
            return chat_unknown;
        }

        public String getChat_send_samescreen() {
            return chat_send_samescreen;
        }

        public String getChat_Image() {
            return chat_Image;
        }

        public String getChatlet_anonymous_set() {
            return chatlet_anonymous_set;
        }

        public String getChat_word() {
            return chat_word;
        }

        public String getChat_video() {
            return chat_video;
        }

        public String getChat_txt() {
            return chat_txt;
        }

        public String getChat_send_snapchat() {
            return chat_send_snapchat;
        }

        public String getChat_send_file() {
            return chat_send_file;
        }

        public String getChat_send_camera() {
            return chat_send_camera;
        }

        public String getChat_ppt() {
            return chat_ppt;
        }

        public String getChat_pdf() {
            return chat_pdf;
        }

        public String getChat_excel() {
            return chat_excel;
        }

        public String getChat_compress() {
            return chat_compress;
        }

        public String getChat_audio() {
            return chat_audio;
        }
    }

    /**
     * The chatlet bar's icons.
     */
    public class ChatletTheme {
        /**
         * Only video and audio icons are held here; the anonymous chatlet icons live in ChatTheme.
         */
        private String chatlet_video;
        private String chatlet_audio;

        public String getChatlet_video() {
            return chatlet_video;
        }

        /**
         * Null when the skin names no audio icon; no default is applied here.
         */
        public String getChatlet_audio() {
            return chatlet_audio;
        }
    }
}
