/*
 * Plain Serializable holder with no checks; a new bean has null id and name, type 0 and both flags
 * false, and each setter just stores its value. UpcomingBean keeps its tags as a list of these.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

/**
 * A tag of to-dos (or a chat server shown as a tab), with its delete icon in edit mode.
 */
public class UpcomingTabBean implements Serializable {

    private String id;
    private String name;
    private int type;
    private boolean withDeleteIcon;
    /**
     * checked is stored apart from withDeleteIcon; setting one never changes the other.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isWithDeleteIcon() {
        return withDeleteIcon;
    }

    public void setWithDeleteIcon(boolean withDeleteIcon) {
        this.withDeleteIcon = withDeleteIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
