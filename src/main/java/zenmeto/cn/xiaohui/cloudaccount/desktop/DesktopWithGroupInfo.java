package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * A desktop that reaches the user through a desktop group, with the group's name.
 */
public class DesktopWithGroupInfo extends Desktop {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
