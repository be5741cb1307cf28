/*
 * Carries a single domain name as request input, and it inherits code and message from BasePojo,
 * which it prints alongside the name.
 */
package zenmeto.cn.xiaohui.mvvm.bean.noticementcompany;

import zenmeto.com.xhbizlib.model.BasePojo;

public class NoticeCompanyInputBean extends BasePojo {

    private String domanName;

    public String getDomanName() {
        return domanName;
    }

    public void setDomanName(String domanName) {
        this.domanName = domanName;
    }

    public NoticeCompanyInputBean(String domanName) {
        this.domanName = domanName;
    }

    @Override
    public String toString() {
        // The values code and message are fields of BasePojo and are printed after domanName.
        return "NoticeCompanyInputBean{" +
                "domanName='" + domanName + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
