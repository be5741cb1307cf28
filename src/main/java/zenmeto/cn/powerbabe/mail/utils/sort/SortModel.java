/*
 * A contact entry: display name, its sort letters, account address, and ids.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import java.io.Serializable;

public class SortModel implements Serializable {
    public String name;//显示的数据
    public String letters;//显示数据拼音的首字母
    public String account;
    public String id;
    public String confId;
}
