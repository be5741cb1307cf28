/*
 * An owner entry that holds only the IM account name, read and written through its getter and
 * setter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

/**
 * 群主
 */
public class ChatRoomListOwnersBean {
    private String im_user_name;

    public String getIm_user_name() {
        return im_user_name;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }
}
