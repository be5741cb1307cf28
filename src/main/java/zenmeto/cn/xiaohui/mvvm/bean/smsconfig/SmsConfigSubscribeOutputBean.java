/*
 * A subscription reply; subscribe is private, read only through isSubscribe, and false unless the
 * reply sets it.
 */
package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 短信提醒订阅状态；toast 是要给用户看的提示
 */
public class SmsConfigSubscribeOutputBean extends BasePojo {
    public String toast;
    private boolean subscribe;//	是否已订阅

    public boolean isSubscribe() {
        return subscribe;
    }
}
