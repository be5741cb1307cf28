/*
 * Holds four public search values. The constructor takes mailType before the search text sea.
 */
package zenmeto.cn.powerbabe.mail.utils;

public class MailTypeSearch {
    public  int type;
    public  String sea;
    public  int mailType;
    public  boolean ifS;

    public MailTypeSearch(int type, int mailType, String sea, boolean ifS) {
        this.type = type;
        this.sea = sea;
        this.mailType = mailType;
        this.ifS = ifS;
    }
}
