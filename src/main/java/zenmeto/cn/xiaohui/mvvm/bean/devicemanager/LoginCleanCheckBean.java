/*
 * The reply naming the accounts whose data this device must clear. data has no initializer, so
 * check it for null before looping.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 本设备待清除的账号，及清除完成后上报的清除ID
 */
public class LoginCleanCheckBean extends BasePojo {
    public ArrayList<LoginCleanCheckBeanItem> data;
    public String app_login_clean_ids;//	清除ID，逗号分隔

    public static class LoginCleanCheckBeanItem {
        public String im_user_name;//	IM登录账号
        public String chatserver_id;//	聊天服务器ID
    }
}
