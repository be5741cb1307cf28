/*
 * Describes the fixed chat-kit entries, such as meeting, photo, file and voice or video call, as
 * FixedChatkitViewBean objects. Five parallel arrays hold one field each, and index i across all
 * of them describes one entry. getNativeChatkit looks an entry up by name in a shared map that it
 * fills lazily on a miss. getNativeCustomViews builds a fresh list of every entry in array order
 * instead. Both drop the fire-picture and anonymous-chat entries for users whose salable version
 * is enabled.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class NativeChatkit {

    /**
     * Keyed by FULL_NAMES and filled only by init. Because it is concurrent, two threads that both
     * miss can run init at once without corrupting the map; the later puts just replace beans with
     * equivalent ones.
     */
    private static final Map<String, FixedChatkitViewBean> MAP = new ConcurrentHashMap<>();


  /**
   * Lookup keys for getNativeChatkit. Its length drives the init loop, so every other array must
   * have at least as many entries (all five hold 16 now). Each position must line up with the same
   * position in the other arrays.
   */
  private static final String[] FULL_NAMES = {
                                                "meeting",
                                                "backlog",
                                                "cloudDesktop",
                                                "cloudDesktopGroup",
                                                "cloudFile",
                                                "sameScreenDesktop",
                                                "websiteAccount",
                                                "photo",
                                                "camera",
                                                "localFile",
                                                "sshAccount",
                                                "vncAccount",
                                                "firePic",
                                                "anonymousChat",
                                                "voicecall",
                                                "videocall",
                                            };

    /**
     * Local drawable used for each entry alongside the skin URI from ICON_URI_LISTENERS at the
     * same index.
     */
    private static final int[] ICON_IDS = {
                                                R.drawable.videomeeting,
                                                R.drawable.im_chat_share_desktop,
                                                R.drawable.im_chat_share_desktop,
                                                R.drawable.im_chat_share_desktop_group,
                                                R.drawable.im_chat_share_deskfile,
                                                R.drawable.im_chat_share_desklive,
                                                R.drawable.im_chat_share_site_account,
                                                R.drawable.im_chat_share_picture,
                                                R.drawable.im_chat_share_camera,
                                                R.drawable.send_file,
                                                //cloudaccount
                                                R.drawable.cloudaccount_ssh,
                                                R.drawable.cloudaccount_vnc,
                                                R.drawable.im_chat_firepic,
                                                R.drawable.open_anonymity,
                                                R.drawable.chatlet_audio,
                                                R.drawable.chatlet_video,
                                            };

    /**
     * Its length drives the getNativeCustomViews loop, and its order sets the order of that list.
     */
    private static final ChatkitType[] CHATKIT_TYPES = {
                                                ChatkitType.CREATE_VIDEO_MEETING,
                                                ChatkitType.TODO,
                                                ChatkitType.CLOUD_DESKTOP,
                                                ChatkitType.CLOUD_DESKTOP_GROUP,
                                                ChatkitType.CLOUD_DESKTOP_FILE,
                                                ChatkitType.DESKTOP_LIVE,
                                                ChatkitType.CLOUD_SITE_ACCOUNT,
                                                ChatkitType.PICTURE,
                                                ChatkitType.CAMERA,
                                                ChatkitType.FILE,
                                                ChatkitType.CLOUD_SSH_DESKTOP,
                                                ChatkitType.CLOUD_VNC_DESKTOP,
                                                ChatkitType.FIRE_PIC,
                                                ChatkitType.OPEN_ANONYMITY,
                                                ChatkitType.AUDIO_COMMUNICATE,
                                                ChatkitType.VIDEO_COMMUNICATE,
                                            };

    /**
     * Each lambda reads SkinService when it is called, not when the array is built, so an entry's
     * icon URI follows whatever skin is loaded at that moment.
     */
    private static final IconUriListener[] ICON_URI_LISTENERS = {
                                                ()->(SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_video_conference()),
                                                ()->(SkinService.getSkinEntity().getHomeTheme().getHome_todo()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_group()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_file()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChat_send_samescreen()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChat_send_image()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChat_send_camera()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChat_send_file()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_ssh()),
                                                ()->(SkinService.getSkinEntity().getListCloudAccountTheme().getList_vnc()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChat_send_snapchat()),
                                                ()->(SkinService.getSkinEntity().getChatTheme().getChatlet_anonymous()),
                                                ()->(SkinService.getSkinEntity().getChatletTheme().getChatlet_audio()),
                                                ()->(SkinService.getSkinEntity().getChatletTheme().getChatlet_video()),
    };

    /**
     * String resource ids for each entry's display name, matched by index.
     */
    private static final int[] TAB_NAMES = {
                                                R.string.chat_video_meeting,
                                                R.string.chat_uncoming2,
                                                R.string.tab_name_desktop,
                                                R.string.tab_name_desktop_group,
                                                R.string.clouddeskfile_title,
                                                R.string.tab_name_desktop_live,
                                                R.string.tab_name_http_accounts,
                                                R.string.tab_name_picture,
                                                R.string.tab_name_camera,
                                                R.string.tab_name_file,
                                                R.string.tab_name_ssh_desktop,
                                                R.string.tab_name_vnc_desktop,
                                                R.string.fire_pic,
                                                R.string.user_im_open_anonymity,
                                                R.string.user_im_audio_communication,
                                                R.string.user_im_video_communication,
                                            };

    /**
     * Returns null for an unknown name, and also for FIRE_PIC or OPEN_ANONYMITY when the user has
     * the salable version enabled. For example, "firePic" with that flag set yields null, while
     * "photo" yields the PICTURE bean. currentUser is dereferenced only when a bean was found.
     */
    @Nullable
    public static FixedChatkitViewBean getNativeChatkit(String fullName, User currentUser) {
        FixedChatkitViewBean fixedChatkitViewBean = MAP.get(fullName);
        // Any miss rebuilds all 16 entries, so repeated lookups of a name not in FULL_NAMES rerun
        // init on every call.
        if(fixedChatkitViewBean == null) {
            init();
        }
        // Read again after init, since the first lookup result is stale when init just ran.
        fixedChatkitViewBean = MAP.get(fullName);
        // The returned bean is the instance stored in MAP and is shared by every later caller that
        // asks for the same name.
        if (fixedChatkitViewBean != null && currentUser.isSalableVersionEnable() && (fixedChatkitViewBean.getChatkitType()== ChatkitType.FIRE_PIC|| fixedChatkitViewBean.getChatkitType()== ChatkitType.OPEN_ANONYMITY)) {
            return null;
        }
        return fixedChatkitViewBean;
    }

    /**
     * Overwrites every key on each run; it never removes entries, so calling it more than once is
     * harmless.
     */
    private static void init() {
        for (int i = 0; i < FULL_NAMES.length; i++) {
            FixedChatkitViewBean fixBean = new FixedChatkitViewBean();
            fixBean.setNameStrId(TAB_NAMES[i]);
            fixBean.setChatkitType(CHATKIT_TYPES[i]);
            fixBean.setIconDrawable(ICON_IDS[i]);
            fixBean.setUriListener(ICON_URI_LISTENERS[i]);
            MAP.put(FULL_NAMES[i], fixBean);
        }
    }

    /**
     * Builds new beans on each call and does not touch MAP or FULL_NAMES, so callers can change
     * the list freely. It needs a current user, since its flag is read for every entry.
     */
    public static ArrayList<ChatkitViewBean> getNativeCustomViews() {
        User currentUser = UserService.getInstance().getCurrentUser();
        ArrayList<ChatkitViewBean> fixList = new ArrayList<>();
        for (int i = 0; i < CHATKIT_TYPES.length; i++) {
            ChatkitType chatkitType = CHATKIT_TYPES[i];
            // With the salable flag set, the two filtered types are skipped and 14 entries are
            // returned; otherwise all 16 are.
            if(currentUser.isSalableVersionEnable() && (chatkitType == ChatkitType.FIRE_PIC || chatkitType == ChatkitType.OPEN_ANONYMITY)) {
                continue;
            }
            FixedChatkitViewBean fixBean = new FixedChatkitViewBean();
            fixBean.setNameStrId(TAB_NAMES[i]);
            fixBean.setChatkitType(chatkitType);
            fixBean.setIconDrawable(ICON_IDS[i]);
            fixBean.setUriListener(ICON_URI_LISTENERS[i]);
            fixList.add(fixBean);
        }
        return fixList;
    }

}
