/*
 * A reply with the latest agreement version numbers; code and message, which toString prints, come
 * from BasePojo.
 */
package zenmeto.cn.xiaohui.mvvm.bean;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 用户协议和隐私政策的最新版本号
 */
public class PrivacyBean extends BasePojo {
    public int user;//	用户协议版本
    public int pricacy;//	隐私政策版本

    @Override
    public String toString() {
        return "PrivacyBean{user=" + user + ", pricacy=" + pricacy + ", code=" + code + ", message='" + message + "'}";
    }
}
