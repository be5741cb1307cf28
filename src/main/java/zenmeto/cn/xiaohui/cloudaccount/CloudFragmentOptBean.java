/*
 * Deprecated list of the twelve tabs on the cloud account screen. Each tab pairs a display string,
 * a position index and a supplier for its skin icon path. The icon path is read through
 * SkinService only when getIconPath is called, so it reflects whichever skin is current at that
 * moment rather than at class load.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 云账号
 * 所有云块数据
 * type:0
 * <p>
 * 有效云块数据
 * type:1
 * <p>
 * 云桌面
 * type:2
 * <p>
 * 桌面组
 * type:3
 * <p>
 * 站点账号
 * type:4
 * <p>
 * 云块文件
 * type:5
 * <p>
 * 视频直播
 * type:6
 * <p>
 * ssh桌面
 * type:7
 * <p>
 * vnc桌面
 * type:8
 * <p>
 * 云会议
 * type:9
 * <p>
 * 控制终端
 * type:10
 * <p>
 * 嵌入式应用
 * type:11
 */
@Deprecated
public enum CloudFragmentOptBean {

    /**
     * Each index equals the constant's declaration position, from 0 for CLOUD_ALL to 11 for
     * CLOUD_INJECT_APP, matching the type numbers in the comment above.
     */
    CLOUD_ALL(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_all(),
            R.string.tab_name_allcloud, 0),
    CLOUD_NOTNULL(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_effective(),
            R.string.tab_name_notnullcloud, 1),
    CLOUD_DESKTOP(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_cloud_desktop(),
            R.string.tab_name_desktop, 2),
    CLOUD_DESKGROUP(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_desktop_group(),
            R.string.tab_name_desktop_group, 3),
    CLOUD_WEBSITE(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_browser(),
            R.string.tab_name_http_accounts, 4),
    CLOUD_DESKTOPFILE(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_open_cloud_file(),
            R.string.clouddeskfile_title, 5),
    CLOUD_SCREENDESK(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_same_screen(),
            R.string.onlook_desktop, 6),
    CLOUD_SSHDESK(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_ssh(),
            R.string.tab_name_ssh_desktop, 7),
    CLOUD_VNCDESK(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_vnc(),
            R.string.tab_name_vnc_desktop, 8),
    CLOUD_VIDEOMEETING(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_video_conference(),
            R.string.tab_name_videomeeting, 9),
    CLOUD_CONTROL_LOGIN(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows(),
            R.string.tab_name_control_login, 10),
    CLOUD_INJECT_APP(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_embed(),
            R.string.tab_name_inject_app, 11);

    /**
     * Mutable flag on an enum constant, so setEmpty changes it for every user of that constant in
     * the process. It starts false.
     */
    private boolean isEmpty;

    /**
     * The supplier is stored, not called, so creating the constants does not touch SkinService.
     */
    CloudFragmentOptBean(FilePathCallBack filePathCallBack, int nameId, int index) {
        this.nameId = nameId;
        this.filePathCallBack = filePathCallBack;
        this.index = index;
    }

    private FilePathCallBack filePathCallBack;
    private int nameId;
    private int index;

    public int getNameId() {
        return nameId;
    }

    public String getIconPath() {
        return filePathCallBack.getPath();
    }

    public int getIndex() {
        return index;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Private functional interface that lets each constant hold a lambda reading one field of the
     * skin theme.
     */
    private interface FilePathCallBack {
        String getPath();
    }
}
