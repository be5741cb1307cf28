/*
 * Base type for desktop-style cloud accounts that adds a single name field plus integer codes for
 * where an account came from and for device modes. The name serves as both the display name and
 * the display description, and the manual-add code is reported as the default source id.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

/**
 *
 * VNC 云桌面
 * SSH 云桌面
 * 透明网关
 *
 */
public abstract class AbstractDesktop extends AbstractCloudAccount {

    /**
     * 手动添加
     */
    public static final int SRC_MANUAL = 1 ;

    /**
     * 来自PowerView
     */
    public static final int SRC_POWERVIEW = 2 ;
    /**
     * 来自其他用户桌面
     */
    public static final int SRC_SHARED = 3;
    /**
     * 来自手机共享
     */
    public static final int SRC_PHONE_SHARED = 4;
    /**
     * 来自试用
     */
    public static final int SRC_TRIAL = 5;
    /**
     * 来自小灰地产
     */
    public static final int SRC_VILLA = 6;

    /***
     * 来自聊天框分享
     */
    public static final int SRC_CHAT_SHARED = 7;

    /**
     * 来自扫码添加
     */
    public static final int SRC_SCALE_ADDP2P = 8;

    /**
     * 云设备
     */
    public static final int DESKTOP_TYPE_CLOUDY_DEVICE=9;


    /**
     * 个人模式
     */
    public static final int DEVICE_MODE_PERSON=1;
    /**
     * 域模式
     */
    public static final int DEVICE_MODE_DOMAIN=2;



    /**
     * The only state added here; both display getters read it.
     */
    private String name;




    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Subclasses that don't override this report SRC_MANUAL (1) as their default source id.
     */
    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }

    @Override
    public String getDisplayName() {
        return this.getName();
    }

    /**
     * Returns the same text as getDisplayName, so both lines of a row show the name; an unset name
     * gives null for both.
     */
    @Override
    public String getDisplayDesc() {
        return this.getName();
    }


    @Override
    public String toString() {
        // Only the name is printed, as name='null' when it is unset.
        return "AbstractDesktop{" +
                "name='" + name + '\'' +
                '}';
    }
}
