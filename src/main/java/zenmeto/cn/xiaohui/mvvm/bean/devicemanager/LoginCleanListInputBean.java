/*
 * A request body, with setters only, asking for one account's clean records on one chat server,
 * narrowed by status.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 查询设备清除记录
 */
public class LoginCleanListInputBean extends BasePojo {
    private long chatserverId;//	聊天服务器ID
    private String imUserName;//	IM登录账号
    /**
     * For example, "1,2" asks for both pending and cleared records, going by LoginCleanListBean's
     * status codes.
     */
    private String statuses;//	状态，逗号分隔

    public void setChatserverId(long chatserverId) {
        this.chatserverId = chatserverId;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setStatuses(String statuses) {
        this.statuses = statuses;
    }
}
