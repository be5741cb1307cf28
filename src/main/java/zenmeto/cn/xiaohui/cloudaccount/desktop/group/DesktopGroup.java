/*
 * Data model for a desktop group, read from JSON by Gson, with annotated fields mapped to their
 * serialized names. It extends AbstractDesktop with a group id, desktop count and list, a share
 * permission, a selection flag and the sharer held in a Desktop.From object. The sharer setters
 * write both to the superclass and to that From object, while the sharer getters read only From.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.user.UserService;

public class DesktopGroup extends AbstractDesktop {

    private String deskGroupId;
    @SerializedName("total_desktop")
    private int desktopSize = 0;
    private Desktop.From from;
    @SerializedName("allow_share")
    private boolean allowShare;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean select;

    /**
     * With a sharer set, the group counts as shared when the sharer's mobile differs from the
     * logged-in user's and validUntil is nonzero. Without one, it falls back to share status 2 or
     * source id 3, 4 or 7.
     */
    @Override
    public boolean isShared2() {
        if (from != null) {
            return !from.mobile.equals(UserService.getInstance().getCurrentUser().getMobile()) && getValidUntil() != 0;
        } else {
            int shareStatus = getShareStatus();
            int srcId = getSrcId();
            return shareStatus == 2 || srcId == 3 || srcId == 7 || srcId == 4;
        }
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public int getDesktopSize() {
        return desktopSize;
    }

    public void setDesktopSize(int desktopSize) {
        this.desktopSize = desktopSize;
    }

    /**
     * Starts as an immutable empty list; adding to it throws UnsupportedOperationException until
     * setDesktops replaces it.
     */
    private List<Desktop> desktops = Collections.emptyList();

    public List<Desktop> getDesktops() {
        return desktops;
    }

    public void setDesktops(List<Desktop> desktops) {
        this.desktops = desktops;
    }

    public String getDeskGroupId() {
        return deskGroupId;
    }

    public void setDeskGroupId(String deskGroupId) {
        this.deskGroupId = deskGroupId;
    }

    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        // Creates the From object on first use so a nickname can be stored before a mobile number,
        // or the other way round.
        if (from == null) {
            from = new Desktop.From();
        }
        from.nickname = fromNickName;
    }

    @Override
    public void setFromMobile(String fromMobile) {
        super.setFromMobile(fromMobile);
        if (from == null) {
            from = new Desktop.From();
        }
        from.mobile = fromMobile;
    }

    /**
     * Stores the object first, then the setters copy its mobile and nickname into the superclass.
     * A null argument leaves the superclass values as they were, but the getters here then return
     * "".
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if (from == null) return;
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);
    }

    @Override
    public String getFromMobile() {
        // Ignores any superclass value and returns "" when no sharer is set.
        if (from == null) {
            return "";
        } else {
            return from.mobile;
        }
    }

    @Override
    public String getFromNickName() {
        if (from == null) {
            return "";
        } else {
            return from.nickname;
        }
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "DesktopGroup{" +
                "deskGroupId='" + deskGroupId + '\'' +
                ", desktopSize=" + desktopSize +
                ", from=" + from +
                ", allowShare=" + allowShare +
                ", select=" + select +
                ", desktops=" + desktops +
                '}';
    }
}
