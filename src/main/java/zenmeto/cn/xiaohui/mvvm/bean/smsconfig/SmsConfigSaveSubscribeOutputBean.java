/*
 * A save reply that adds only toast to BasePojo's reply fields.
 */
package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 保存短信提醒订阅的结果；toast 是要给用户看的提示
 */
public class SmsConfigSaveSubscribeOutputBean extends BasePojo {
    public String toast;
}
