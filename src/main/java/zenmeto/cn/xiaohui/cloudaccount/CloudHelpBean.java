/*
 * Plain data holder for one help entry: icon address, title, description and the detail page
 * address opened on tap.
 */
package zenmeto.cn.xiaohui.cloudaccount;

public class CloudHelpBean {

    //网络地址
    public String iconPath;
    public String title;
    public String des;
    public String detailUr;

    public CloudHelpBean(String iconPath, String title, String des, String detailUr) {
        this.iconPath = iconPath;
        this.title = title;
        this.des = des;
        this.detailUr = detailUr;
    }
}
