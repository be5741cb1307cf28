/*
 * A request body asking which devices one account has logged in from on one chat server; an unset
 * chatserver_id stays 0.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 查询账号登录过的设备
 */
public class LoginListInputBean extends BasePojo {
    private long chatserver_id;//	聊天服务器ID
    private String im_user_name;//	IM登录账号

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }
}
