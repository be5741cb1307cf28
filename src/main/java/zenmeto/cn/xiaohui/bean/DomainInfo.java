/*
 * Drop-down item holding a name with an optional phone number and icon URL. The one-argument
 * constructor leaves phoneNum null, and neither constructor sets iconUrl, which stays null until
 * the public field is assigned. getName returns name.
 */
package zenmeto.cn.xiaohui.bean;

import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

import org.jetbrains.annotations.NotNull;

public class DomainInfo implements InputDropsPopupWindow.DropBean {
    public String name;
    public String phoneNum;
    public String iconUrl;

    public DomainInfo(String name, String phoneNum) {
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public DomainInfo(String name) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DomainInfo{" +
                "name='" + name + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
