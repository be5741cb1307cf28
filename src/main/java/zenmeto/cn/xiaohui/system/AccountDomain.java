/*
 * Serializable data holder with four string properties (banner, pointOut, linkUrl, buttonColor),
 * each exposed by a plain getter and setter and printed by toString.
 */
package zenmeto.cn.xiaohui.system;

import java.io.Serializable;

public class AccountDomain implements Serializable {

    private String banner;
    private String pointOut;
    private String linkUrl;
    private String buttonColor;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPointOut() {
        return pointOut;
    }

    public void setPointOut(String pointOut) {
        this.pointOut = pointOut;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null banner prints as banner='null'.
        return "AccountDomain{" +
                "banner='" + banner + '\'' +
                ", pointOut='" + pointOut + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", buttonColor='" + buttonColor + '\'' +
                '}';
    }
}
