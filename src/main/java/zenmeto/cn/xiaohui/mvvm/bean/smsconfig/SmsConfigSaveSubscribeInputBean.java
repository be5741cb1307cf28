package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

/**
 * 保存短信提醒订阅状态
 */
public class SmsConfigSaveSubscribeInputBean {
    public long chatserverId;//	聊天服务器ID
    public String imUserName;//	IM登录账号
    public String mobile;//	接收短信的手机号
    public boolean subscribe;//	是否订阅
}
