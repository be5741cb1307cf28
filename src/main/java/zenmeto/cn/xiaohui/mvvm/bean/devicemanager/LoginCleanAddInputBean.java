/*
 * Groups a chat server id, an IM account name and a login id as a BasePojo input bean. It is
 * filled only through setters and has no getters. A server id that is never set stays 0, and unset
 * strings stay null.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanAddInputBean extends BasePojo {
    private long chatserver_id;//	聊天服务器ID
    private String im_user_name;//	IM登录账号
    private String app_login_id;//  	登录ID

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }

    public void setApp_login_id(String app_login_id) {
        this.app_login_id = app_login_id;
    }

    @Override
    public String toString() {
        return "LoginCleanAddInputBean{" +
                "chatserver_id=" + chatserver_id +
                ", im_user_name='" + im_user_name + '\'' +
                ", app_login_id='" + app_login_id + '\'' +
                '}';
    }
}
