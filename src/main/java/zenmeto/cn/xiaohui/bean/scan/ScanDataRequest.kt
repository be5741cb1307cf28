/*
 * Request payload for the scan feature, carrying app, device and account details; platform
 * defaults to android and entry to 1.
 */
package zenmeto.cn.xiaohui.bean.scan

/**
 * 扫一扫
 */
class ScanDataRequest(

    /**app当前版本*/
    var appVersion: String? = null,
    var channel: String? = null,
    var platform: String = "android",
    /**组织简称*/
    var domain: String? = null,
    /**设备唯一标识*/
    var deviceId: String? = null,
    /**当前登录账户*/
    var account: String? = null,
    var entry: String = "1"
) {
    /**
     * Prints every field, quoting only the two non-null strings, for logging.
     */
    override fun toString(): String {
        return "ScanDataRequest(appVersion=$appVersion, channel=$channel, platform='$platform', domain=$domain, deviceId=$deviceId, account=$account, entry='$entry')"
    }
}
