/*
 * A plain public-field query body, not a BasePojo.
 */
package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

/**
 * 查询短信提醒订阅状态
 */
public class SmsConfigSubscribeInputBean {
    public long chatserverId;//	聊天服务器ID
    public String imUserName;//	IM登录账号
}
