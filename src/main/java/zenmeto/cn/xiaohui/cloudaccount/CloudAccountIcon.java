/*
 * Maps each kind of cloud account to the icon shown for it in lists. An icon is a drawable
 * resource id plus a callback that fetches the current skin's image path. Each constant records
 * the account class it matches and, where needed, a source id, or a third-party id and root flag,
 * used as match keys. from() dispatches on the account's runtime class. Site accounts and desktops
 * then scan values() in declaration order through fromSiteAccount and fromDesktop, so the order of
 * the constants decides which entry wins when several share a key. Accounts with no matching entry
 * fall back to SITE_ACCOUNT or DESKTOP.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 应用图标
 */
public enum CloudAccountIcon {
    /**
     * Constants with a null class are skipped by the class scans in fromDesktop and
     * fromSiteAccount, so they are only chosen by naming them directly, as from() and fromDesktop
     * do for their defaults and special cases.
     */
    DESKTOP(null, false, null, R.drawable.cloudaccount_desktop, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop()),
    DESKTOP_CLOUDY(null, false, null, R.drawable.clouder_list_clouder_desktop, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_clouder_desktop()),
    /**
     * For Desktop the third argument is the source id compared with getSrcId(): 1, 2, 6 and 5
     * select these four entries. MENUAL and TRIAL share the plain desktop drawable and differ only
     * in their skin image.
     */
    DESKTOP_MENUAL(Desktop.class, false, 1, R.drawable.cloudaccount_desktop, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop()),
    DESKTOP_POWERVIEW(Desktop.class, false, 2, R.drawable.cloudaccount_desktop_powerview, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerview()),
    DESKTOP_VILLA(Desktop.class, false, 6, R.drawable.cloudaccount_desktop_villa, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_villa()),
    DESKTOP_TRIAL(Desktop.class, false, 5, R.drawable.cloudaccount_desktop, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_free()),
    DESKTOP_P2P(null, false, null, R.drawable.cloudaccount_desktop_p2p, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_p2p()),
    DESKTOP_DYNAMIC_PASSWORD(null, false, null, R.drawable.cloudaccount_desktop_dynamic_password, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cmd()),
    /**
     * Shares source id 1 with DESKTOP_MENUAL without clashing, because an entry's class must equal
     * the account's class before its source id is compared.
     */
    DESKTOP_GROUP(DesktopGroup.class, false, 1, R.drawable.cloudaccount_desktop_group, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_group()),
    SITE_ACCOUNT(null, false, null, null, null, R.drawable.cloudaccount_site, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    /**
     * POWERONE must stay before POWERONE_ROOT. A non-root account with third-party id "1" takes
     * the first entry carrying that id, so swapping the two would give non-root accounts the root
     * icon.
     */
    POWERONE(SiteAccount.class, false, 1, "1", false, R.drawable.cloudaccount_site_powerone, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerone_normal()),
    POWERONE_ROOT(SiteAccount.class, false, 1, "1", true, R.drawable.cloudaccount_site_powerone_root, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerone_root()),
    SHOUDIAN_CLOUD(SiteAccount.class, false, 1, "2", false, R.drawable.shoudian_cloud_listitem, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    VILLA(SiteAccount.class, false, 1, "3", false, R.drawable.cloudaccount_site, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    YesPMP(SiteAccount.class, false, 1, "4", false, R.drawable.cloudaccount_site, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    /**
     * Carries a class, but from() returns it directly for any DeskFile without scanning.
     */
    DESKTOP_File(DeskFile.class, false, null, R.drawable.cloudaccount_desktop_file, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_file()),
    /**
     * Takes its skin image from the chat theme rather than the list theme used by the other
     * entries.
     */
    ONLOOK(null, false, null, R.drawable.cloudaccount_onlook, () -> SkinService.getSkinEntity().getChatTheme().getChat_send_samescreen()),
    SSH(SshDesktop.class, false, null, R.drawable.cloudaccount_ssh, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_ssh()),
    VNC(VncDesktop.class, false, null, R.drawable.cloudaccount_vnc, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_vnc()),
    VIDEO_MEETING(null, false, null, R.drawable.videomeeting, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_video_conference_send()),
    VIDEO_MEETING_ACCEPT(null, false, null, R.drawable.videomeeting, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_video_conference_accept()),
    CAST_SCREEN_MANAGE(null, false, null, R.drawable.icon_cast_screen_manage, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_screen_cast_manage()),
    CONTROL_CLOUD_LOGIN(null, false, null, R.drawable.icon_cloud_controllogin_windows, () -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows()),
    ;
    /**
     * 对应的类
     */
    private final Class classType;
    /**
     * 是否被共享
     */
    private final boolean beingShared;
    /**
     * 从什么地方来的
     */
    private final Integer srcId;
    /**
     * icon资源id
     */
    private final int iconResId;
    /**
     * 第三方身份
     */
    private String thirdPartyId;
    /**
     * 是否是超级用户
     */
    private Boolean isRoot;

    /**
     * The lambda runs on each getImagePath() call, so the path comes from whatever skin entity
     * SkinService holds at that moment, not from when the enum was loaded.
     */
    private final ImagePathListener imagePathListener;

    <T extends AbstractCloudAccount> CloudAccountIcon(Class<T> cloudAccountType, boolean beingShared, Integer desktopSrcId, @DrawableRes
            int iconResId, ImagePathListener imagePathListener) {
        // This constructor leaves thirdPartyId and isRoot null, so these constants never match in
        // fromSiteAccount, which compares a non-null id against thirdPartyId.
        this.classType = cloudAccountType;
        this.beingShared = beingShared;
        this.srcId = desktopSrcId;
        this.iconResId = iconResId;
        this.imagePathListener = imagePathListener;
    }

    /**
     * Used by the site-account constants, whose match key is the third-party id plus, for id "1",
     * the root flag.
     */
    CloudAccountIcon(Class<SiteAccount> type,
                     boolean beingShared,
                     Integer srcId,
                     String thirdPartyId,
                     Boolean isRoot,
                     @DrawableRes
                             int iconResId, ImagePathListener imagePathListener) {
        this.beingShared = beingShared;
        this.srcId = srcId;
        this.classType = type;
        this.iconResId = iconResId;
        this.thirdPartyId = thirdPartyId;
        this.isRoot = isRoot;
        this.imagePathListener = imagePathListener;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Picks the icon by runtime class, testing instanceof in the order written so the first match
     * wins, and never returns null. SiteAccount and OnLookListBean fall back to SITE_ACCOUNT. Any
     * class not listed is cast to AbstractDesktop and falls back to DESKTOP.
     */
    @NonNull
    public static CloudAccountIcon from(AbstractCloudAccount cloudAccount) {
        CloudAccountIcon desktopIcon;
        if (cloudAccount instanceof SiteAccount) {
            desktopIcon = fromSiteAccount((SiteAccount) cloudAccount);
            return desktopIcon != null ? desktopIcon : SITE_ACCOUNT;
        } else if (cloudAccount instanceof DeskFile) {
            return DESKTOP_File;
        } else if (cloudAccount instanceof OnLookListBean) {
            desktopIcon = fromOnLookPlay((OnLookListBean) cloudAccount);
            return desktopIcon != null ? desktopIcon : SITE_ACCOUNT;
        } else if (cloudAccount instanceof SshDesktop) {
            return SSH;
        } else if (cloudAccount instanceof VncDesktop) {
            return VNC;
        } else if (cloudAccount instanceof VideoMeetingBean) {
            return VIDEO_MEETING;
        } else if (cloudAccount instanceof PurchaseListBean) {
            return DESKTOP;
        } else {
            desktopIcon = fromDesktop((AbstractDesktop) cloudAccount);
            //默认
            return desktopIcon != null ? desktopIcon : DESKTOP;
        }
    }

    /**
     * 前端需要特殊处理的，单独增加icon类型
     *
     * @param desktopOrGroup 桌面信息
     * @param <T>            具体桌面类型
     * @return 桌面类型
     */
    private static <T extends AbstractDesktop> CloudAccountIcon fromDesktop(T desktopOrGroup) {
        int desktopSrcId = desktopOrGroup.getSrcId();
        // Scans in declaration order for an entry whose class equals the desktop's exact runtime
        // class. A subclass of Desktop therefore matches no entry and ends with null.
        for (CloudAccountIcon cloudAccountIcon : CloudAccountIcon.values()) {
            if (cloudAccountIcon.classType != null && cloudAccountIcon.classType.equals(desktopOrGroup.getClass())) {
                // For a Desktop, types 2, 4 and 9 return DESKTOP_P2P, DESKTOP_DYNAMIC_PASSWORD and
                // DESKTOP_CLOUDY at the first class match, before any source id is compared.
                if (desktopOrGroup instanceof Desktop) {
                    if (((Desktop) desktopOrGroup).getType() == 2) {
                        return DESKTOP_P2P;
                    } else if (((Desktop) desktopOrGroup).getType() == 4) {
                        return DESKTOP_DYNAMIC_PASSWORD;
                    } else if (((Desktop) desktopOrGroup).getType() == 9) {
                        return DESKTOP_CLOUDY;
                    }


                }
                // Example: a Desktop of another type with source id 6 passes DESKTOP_MENUAL (id 1)
                // and DESKTOP_POWERVIEW (id 2) and returns DESKTOP_VILLA. With source id 3 no
                // entry matches, null is returned, and from() uses DESKTOP.
                if (cloudAccountIcon.srcId != null && cloudAccountIcon.srcId.equals(desktopSrcId)) {
                    return cloudAccountIcon;
                }
            }
        }
        return null;
    }

    private static CloudAccountIcon fromSiteAccount(SiteAccount cloudAccount) {
        String thirdPartyId = cloudAccount.getThirdPartyId();
        boolean root = cloudAccount.isRoot();
        // With no third-party id there is nothing to match, and from() then uses SITE_ACCOUNT.
        if (thirdPartyId == null) {
            return null;
        }
        // Example: id "1" with root true skips POWERONE (isRoot false) and returns POWERONE_ROOT.
        // Id "1" with root false returns POWERONE at once. Id "3" returns VILLA. Id "9" matches
        // nothing and gives null.
        for (CloudAccountIcon accountIcon : CloudAccountIcon.values()) {
            if (accountIcon.classType != null && accountIcon.classType.equals(cloudAccount.getClass())) {
                if (thirdPartyId.equals(accountIcon.thirdPartyId)) {
                    if (thirdPartyId.equals("1")) {
                        if (root) {
                            // Unboxing is reached only by SiteAccount-class constants with a
                            // matching id, and all of them pass a non-null isRoot.
                            if (accountIcon.isRoot) {
                                return accountIcon;
                            }
                        } else {
                            return accountIcon;
                        }
                    } else {
                        return accountIcon;
                    }
                }
            }
        }
        return null;
    }

    private static CloudAccountIcon fromOnLookPlay(OnLookListBean cloudAccount) {
        // Every on-look item gets the same icon whatever its content.
        return ONLOOK;
    }

    public ImagePathListener getImagePathListener() {
        return imagePathListener;
    }

    /**
     * Each constant's implementation reads SkinService when called, so one instance can return
     * different paths after the skin changes.
     */
    public interface ImagePathListener {
        String getImagePath();
    }
}
