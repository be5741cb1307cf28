/*
 * Holds one cast screen as read from server data and shows it in account lists through the display
 * hooks of AbstractCloudAccount: the theme is the display name and seq is the description. The
 * shown desktops are kept only as ids, each in a serializable CastDesktop. All members are plain
 * getters and setters with no checks.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

/**
 * A cast screen (投屏) of the office server: its number, theme, layout (pattern: the number of
 * panes, 6 for 2*3), interaction mode, status and available time, and the desktops it shows.
 */
public class CastScreenDesktop extends AbstractCloudAccount {

    private String seq;
    private String theme;
    private int pattern;
    /**
     * Gson fills this from either "interactMode" or "InteractMode", so both spellings of the
     * server field work.
     */
    @SerializedName(value = "interactMode", alternate = {"InteractMode"})
    private int interactMode;
    private int status;
    /**
     * The start and end times are kept as the server's strings; nothing here parses or compares
     * them.
     */
    private String availableStart;
    private String availableEnd;
    /**
     * Null when the data has no desktops, because Gson leaves absent fields at their defaults.
     */
    private List<CastDesktop> desktops;

    /**
     * A desktop shown on the screen.
     */
    public static class CastDesktop implements Serializable {
        private String desktopId;

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }
    }

    /**
     * Returns 1 as the default source id for cast screens.
     */
    @Override
    protected int getDefaultSrcId() {
        return 1;
    }

    @Override
    public String getDisplayName() {
        return theme;
    }

    @Override
    public String getDisplayDesc() {
        return seq;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getInteractMode() {
        return interactMode;
    }

    public void setInteractMode(int interactMode) {
        this.interactMode = interactMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvailableStart() {
        return availableStart;
    }

    public void setAvailableStart(String availableStart) {
        this.availableStart = availableStart;
    }

    public String getAvailableEnd() {
        return availableEnd;
    }

    public void setAvailableEnd(String availableEnd) {
        this.availableEnd = availableEnd;
    }

    public List<CastDesktop> getDesktops() {
        return desktops;
    }

    public void setDesktops(List<CastDesktop> desktops) {
        this.desktops = desktops;
    }
}
