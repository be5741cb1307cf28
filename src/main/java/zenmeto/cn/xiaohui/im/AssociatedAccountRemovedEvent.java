/*
 * Event object that carries the IM user of an associated account that was deleted.
 */
package zenmeto.cn.xiaohui.im;

/**
 * 关联账号被删除事件
 */
public class AssociatedAccountRemovedEvent {
    public String imUser;  //关联账号

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }
}
