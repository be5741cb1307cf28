/*
 * Fetches remote configuration for named extension keys and caches it locally. It also offers rule
 * checks that decide whether a configured feature applies to the current domain, OS, device,
 * system version, user, channel, event code or app version. init asks getComponentApi for the
 * wallet and sensitive entries and stores each one in SPUtils as JSON under its own name. The list
 * checks all go through checkAllowed, and version bounds are compared inclusively as integers
 * built by getVersionInt.
 */
package zenmeto.cn.xiaohui.helper

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.functions.Consumer

import java.util.Locale
import java.util.regex.Pattern

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.StringUtils

object ComponentApiHelper {
    const val ELASTIC_API = "elastic_api"
    const val SENSITIVE_API = "sensitive_api"
    const val WALLET_API = "wallet_api"
    //实名认证时间
    const val REALNAMETIME = "realNameTime"
    //实名认证次数
    const val REALNAMENUMBER = "realNameNumber"
    //是否实名认证
    const val REALNAME = "realName"
    //服务器配置信息
    const val EXTPARAM = "extParam"

    /**
     * An entry missing from the response only gets logged and its SPUtils value is left as it was,
     * so an earlier cached copy stays in use; a failed request writes nothing.
     */
    @JvmStatic
    fun init(){
        val extendApiNames=ArrayList<String>()
        extendApiNames.add(WALLET_API)
        extendApiNames.add(SENSITIVE_API)
        getComponentApi(extendApiNames, Consumer{stringMapMap ->
            extendApiNames.forEach { api ->
                stringMapMap[api]?.let { SPUtils.getInstance().put(api, GsonUtil.mapToGson(it as MutableMap<String, Any>)) }
                        ?:LogUtils.e("getComponentApi","${EXTPARAM}.${api}为空.")
            }
        }, Consumer{
            LogUtils.e("getComponentApi","获取远程配置异常，改用缓存配置.")
        })

    }

    /**
     * 获取远程配置
     */
    fun getComponentApi(extendApiName: List<String>,successCallback:Consumer<Map<String,Map<String, Any>>>, errorCallback: Consumer<Any>) {

        // Takes the bean's first component as a map, URL-decodes its extParam string, then for
        // each requested name pulls that key's string from the decoded JSON, HTML-decodes it and
        // parses it into a map. Names with blank values are left out. Exceptions are logged, and
        // the finally block always hands successCallback whatever was collected, so a parse
        // failure yields a partial or empty map instead of the error callback. errorCallback is
        // reached only through the view model's error consumer.
        SmartCloudBossViewModel().getComponentApi(null, ChatServerService.getInstance().currentChatServerId.toInt(), Consumer<Any> { componentBean->
            val tempMap = mutableMapOf<String,Map<String, Any>>()
            try {
                if(componentBean is ComponentApiBean){
                    componentBean.component1()?.get(EXTPARAM)?.let {
                        if (StringUtils.isNotBlank(it)) {
                            val extParamJson = EncodeUtils.urlDecode(it)
                            extendApiName.forEach {
                                //获取数据字典值
                                val htmlParamJson = GsonUtil.getRespString(extParamJson, it)
                                if(StringUtils.isNotBlank(htmlParamJson)){
                                    val paramJson=EncodeUtils.htmlDecode(htmlParamJson).toString()
                                    tempMap[it]=GsonUtil.gsonToMaps(paramJson)
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){
                LogUtils.e("ComponentApiHelper#getComponentApi",e.message)
            }finally {
                successCallback.accept(tempMap)
            }
        }, Consumer<Any> { error -> errorCallback.accept(error) })
    }

    /**
     * Marker kept only in source with no members; nothing in this object applies it.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EXTPARAMKEY

    //domain通配符
    private const val WILDCARD_ALL = "*"

    /**
     * Turns Double entries into Int before matching, so a number parsed as 80.0 is compared as
     * "80"; other elements are kept unchanged, and a null element throws at the !!.
     */
    @JvmStatic
    fun checkDomain(domains: List<*>?, currentDomain: String?): Boolean {
        var domains = domains
        if (domains != null) {
            val tmp: MutableList<Any> = ArrayList()
            for (i in domains) {
                if (i is Double) {
                    tmp.add(i.toInt())
                } else {
                    tmp.add(i!!)
                }
            }
            domains = tmp
        }
        return checkAllowed(domains, currentDomain)
    }

    @JvmStatic
    fun checkOs(os: List<Any?>?, currentOs: String?): Boolean {
        return checkAllowed(os, currentOs)
    }

    @JvmStatic
    fun checkDevice(devices: List<Any?>?, currentDevice: String?): Boolean {
        return checkAllowed(devices, currentDevice)
    }

    @JvmStatic
    fun checkSystemVersion(systemVersions: List<Any?>?, currentSystemVersion: String?): Boolean {
        return checkAllowed(systemVersions, currentSystemVersion)
    }

    /**
     * 检查APP版本号
     *
     * @param minVersion
     * @param maxVersion
     * @param currentVersion
     */
    @JvmStatic
    fun checkVersion(minVersion: String?, maxVersion: String?, currentVersion: String?): Boolean {
        // Blank bounds are skipped. If both bounds are blank, any current version passes;
        // otherwise a blank current version throws. The max bound is checked only when the min
        // bound passed. With min "1.2.0", max "2.0.0" and current "1.10.3", 11003 ≥ 10200 and
        // 11003 ≤ 20000, so the result is true.
        val minBlank = StringUtils.isBlank(minVersion)
        val maxBlank = StringUtils.isBlank(maxVersion)
        val currentBlank = StringUtils.isBlank(currentVersion)
        return if (minBlank && maxBlank) {
            true
        } else if (currentBlank) {
            throw RuntimeException("currentVersion为空.")
        } else {
            var pass = true
            pass = if (!minBlank) {
                checkAboveMinVersion(minVersion, currentVersion)
            } else {
                pass
            }
            pass = if (pass && !maxBlank) {
                checkUnderMaxVersion(maxVersion, currentVersion)
            } else {
                pass
            }
            pass
        }
    }

    @JvmStatic
    fun checkUserId(userIds: List<Any?>?, currentUserId: String?): Boolean {
        return checkAllowed(userIds, currentUserId)
    }

    fun checkChannel(channels: List<Any?>?, currentChannels: String?): Boolean {
        return checkAllowed(channels, currentChannels)
    }

    @JvmStatic
    fun checkEventCode(eventCodes: List<Any?>?, currentEventCode: String?): Boolean {
        return checkAllowed(eventCodes, currentEventCode)
    }

    /**
     * A null list allows, a null target throws, and an empty list denies. Matching is
     * case-insensitive through uppercase. With values ["*", "-ios"], target "ios" meets "-IOS" and
     * returns false at once, ahead of the wildcard. Target "android" passes through "*", and
     * ["web"] with "Web" passes by direct match.
     */
    @JvmStatic
    fun checkAllowed(values: List<*>?, target: String?): Boolean {
        //允许协议v不存在即为通过
        if (values == null) {
            return true
        }
        //v存在但当前为空即为不通过
        if (target == null) {
            throw RuntimeException("Param is null")
        }
        //空数组禁止通过，禁用原则
        if (values.isEmpty()) {
            return false
        }
        //转大写后进行比较
        val ctarget = target.uppercase(Locale.getDefault())
        //添加反选支持，按照如果数组中存在-XX（X为任意自定义字符串），则XX被禁用，优先级最高
        val nctarget = "-" + ctarget.uppercase(Locale.getDefault())
        var containAll = false
        var contain = false
        for (`val` in values) {
            val value = `val`.toString().uppercase(Locale.getDefault())
            if (nctarget == value) {
                //直接命中，禁止优先级最高，返回失败
                return false
            } else if (WILDCARD_ALL == value) {
                //包含*通配符
                containAll = true
            } else if (ctarget == value) {
                //直接命中
                contain = true
            }
        }
        return containAll || contain
    }

    /**
     * Unlike the list form, this overload compares case-sensitively and throws rather than
     * returning when either side is blank.
     */
    fun checkAllowed(value: String, target: String): Boolean {
        if (StringUtils.isBlank(value) || StringUtils.isBlank(target)) {
            throw RuntimeException("Param is blank")
        }
        return value == target
    }

    /**
     * 检查当前的版本号最大版本号
     *
     * @param maxVersion
     * @param currentVersion
     * @return
     */
    fun checkUnderMaxVersion(maxVersion: String?, currentVersion: String?): Boolean {
        val maxVersionNumber = getVersionInt(maxVersion)
        val currentVersionNumber = getVersionInt(currentVersion)
        return currentVersionNumber <= maxVersionNumber
    }

    /**
     * 检查当前的版本号最小版本号
     *
     * @param minVersion
     * @param currentVersion
     * @return
     */
    fun checkAboveMinVersion(minVersion: String?, currentVersion: String?): Boolean {
        val minVersionNumber = getVersionInt(minVersion)
        val currentVersionNumber = getVersionInt(currentVersion)
        return currentVersionNumber >= minVersionNumber
    }

    /**
     * Packs major*10000 + minor*100 + patch, so "1.2.3" becomes 10203. Anything other than exactly
     * three dot-separated digit groups throws. A patch longer than 10 digits loses its last 10, so
     * "1.0.123456789012" uses patch 12.
     */
    fun getVersionInt(version: String?): Int {
        val regex = "^(\\d+\\.\\d+\\.\\d+)$"
        if (!Pattern.matches(regex, version)) {
            throw RuntimeException("版本格式错误,应为'数字1.数字2.数字3'形式")
        }
        val v = version!!.split("\\.".toRegex()).toTypedArray()
        var v3 = v[2]
        //三位版本，最后一位可能会出现超出int最大值的情况，这里对最后一位超过10位时去掉末尾10位。
        if (v3.length > 10) {
            v3 = v3.substring(0, v3.length - 10)
        }
        return v[0].toInt() * 10000 + v[1].toInt() * 100 + v3.toInt()
    }
}
