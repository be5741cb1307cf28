/*
 * Connection states, each with a fixed numeric code from 0 (none) to 2 (connected).
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

public enum LinkStatus {
    NONE(0),
    DisConnect(1),
    Connected(2);


    private int status;

    LinkStatus(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
