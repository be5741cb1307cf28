/*
 * A request body recording which agreement versions one account on one chat server accepted.
 */
package zenmeto.cn.xiaohui.mvvm.bean;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 用户同意的协议版本
 */
public class AgreeInputBean extends BasePojo {
    public String chatserverId;//	聊天服务器ID
    public String imUserName;//	IM登录账号
    public String privacyVersion;//	隐私政策版本
    public String userVersion;//	用户协议版本
}
