package zenmeto.cn.xiaohui.videomeeting.bean;

/**
 * One row of the meeting open-type choice: its text, the open type it stands for (0 private,
 * 1 public, 2 invite only) and whether it is the one chosen.
 */
public class ItemInfo {
    private String content;
    private int openType;
    private boolean check;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
