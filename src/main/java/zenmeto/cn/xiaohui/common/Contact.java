package zenmeto.cn.xiaohui.common;

/**
 * A phone-book entry offered by ChooseContactActivity: the display name and its mobile number.
 */
public class Contact {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
