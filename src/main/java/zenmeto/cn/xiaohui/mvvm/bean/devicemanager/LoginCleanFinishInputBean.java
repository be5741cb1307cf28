/*
 * A request body whose ids take the same comma-separated form that LoginCleanCheckBean's
 * app_login_clean_ids carries.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 上报设备数据已清除
 */
public class LoginCleanFinishInputBean extends BasePojo {
    private String app_login_clean_ids;//	清除ID，逗号分隔

    public void setApp_login_clean_ids(String app_login_clean_ids) {
        this.app_login_clean_ids = app_login_clean_ids;
    }
}
