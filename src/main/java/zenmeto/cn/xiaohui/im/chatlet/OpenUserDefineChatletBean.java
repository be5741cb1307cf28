package zenmeto.cn.xiaohui.im.chatlet;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;

/**
 * The panel entry that opens the user's own chatlet menu: its name and built-in icon.
 */
public class OpenUserDefineChatletBean extends ChatkitViewBean {
    private String nameStr;
    private int iconDrawable;

    public String getNameStr() {
        return nameStr;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
