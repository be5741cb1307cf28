/*
 * Decides whether a URL's top domain is allowed. It checks against a server-supplied domain list,
 * or against a built-in default list while no list has been loaded. checkDomainAccessList is the
 * entry point: a cached list in the key-value store is reused until it expires; otherwise the list
 * is fetched, kept only for type "1" entries, reduced to top domains and saved with a timestamp.
 * The expiry hours are stored separately and fetched before the cache is first read. The active
 * list, defaults and expiry live in companion state shared by every instance.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.functions.Consumer

import zenmeto.cn.xiaohui.cof.util.TimeUtils
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean
import zenmeto.cn.xiaohui.mvvm.bean.DomainAccessBean
import zenmeto.cn.xiaohui.mvvm.bean.DomainAccessDetailBean
import zenmeto.cn.xiaohui.mvvm.bean.DomainAccessSaveBean
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

class DomainAccessService {

    init {
        defaultAddressList = defaultAddressList.map {
            when {
                it.toLowerCase().startsWith("http://") ->
                    //已经包含http协议的url一般来说可能路由，无法判断准确域名，现解析成标准格式
                    StringUtils.getTopDomain(it)
                it.toLowerCase().startsWith("https://") -> StringUtils.getTopDomain(it)
                else -> StringUtils.getTopDomain("http://${it}")
            }
        }
    }


    private val dao = KeyValueDao.getDao("domainAccessData")

    companion object {
        const val TAG = "DomainAccessService"
        // Stays empty until a list is loaded from cache or server, and while empty the defaults
        // are used.
        var domainAccessList = listOf<DomainAccessDetailBean>()
        const val domainAccessDataCacheKey = "domainAccessDataCacheKey"
        const val expireTimeCacheKey = "expireTimeCacheKey"
        const val domainAccessDataCacheTimeKey = "domainAccessDataCacheTimeKey"
        var defaultAddressList = listOf(
                "pispower.com",
                "zenmeto.cn",
                "yespmp.com",
                "ganzhe.net",
                "pismarket.com",
                "cloudak47.com"
        )
        var expireTime = 24
        val instance = DomainAccessService()

        fun newInstance() = instance

    }


    /**
     * A non-empty loaded list fully replaces the defaults, so a default domain missing from it is
     * rejected.
     */
    fun checkUrlInWhiteList(url: String): Boolean {
        val list = DomainAccessService.domainAccessList
       return if (list.isEmpty()) {
           DomainAccessService.defaultAddressList.contains(StringUtils.getTopDomain(url))
        } else {
           list.find { it.domainAddress == StringUtils.getTopDomain(url) } != null
        }
    }



    fun checkDomainAccessList() {
        if (dao.has(domainAccessDataCacheKey)) {
            if (dao.has(expireTimeCacheKey)) {
                getCacheList()
            } else {
                // The default expiry is saved before the server request, so the cache check has an
                // expiry value even if that request fails.
                dao.save(expireTimeCacheKey, expireTime)
                getExpireTime {
                    getCacheList()
                }
            }
        } else {
            getDomainAccessData()
        }
    }

    private fun getCacheList() {
        val jsonData = dao.get(domainAccessDataCacheKey)
        jsonData?.also {
            val domainAccessSaveBean = GsonUtil.gsonToBean(jsonData, DomainAccessSaveBean::class.java)
            domainAccessSaveBean?.also {
                // A stored expiry that does not parse as an integer falls back to 24 hours. An
                // expired cache is refetched instead of being used.
                if (TimeUtils.checkIsExpire(dao.get(expireTimeCacheKey).toIntOrNull() ?: 24, domainAccessSaveBean.saveTimeMillis)) {
                    getDomainAccessData()
                } else {
                    domainAccessList =  domainAccessSaveBean.list
                }
            }
        }
    }

    private fun getDomainAccessData() {
        val model = SmartCloudBossViewModel()
        model.getDomainAccessList(UserService.getInstance().currentUserToken, Consumer<Any> {
            if (it is DomainAccessBean) {
                // Each kept bean's address is overwritten in place with its top domain, using the
                // same normalization as the defaults.
                it.result?.filter { it.domainType == "1" }?.map {
                    it.domainAddress =
                        when {
                            it.domainAddress.toLowerCase().startsWith("http://") ->
                                //已经包含http协议的url一般来说可能路由，无法判断准确域名，现解析成标准格式
                                StringUtils.getTopDomain(it.domainAddress)
                            it.domainAddress.toLowerCase().startsWith("https://") ->
                                StringUtils.getTopDomain(it.domainAddress)
                            else ->
                                StringUtils.getTopDomain("http://${it.domainAddress}")
                        }
                    it
                }?.also {
                    domainAccessList = it
                    // Saving the current time with the list lets getCacheList measure its age
                    // later.
                    val saveBean = DomainAccessSaveBean(System.currentTimeMillis(), domainAccessList)
                    dao.save(domainAccessDataCacheKey, GsonUtil.gsonString(saveBean))
                }
            }

        }, Consumer<Any> {
            // Failures are only logged, so checks keep using the previous list, or the defaults if
            // that is empty.
            LogUtils.e(TAG, "getDomainAccessData\u00a0Error: $it")
        })
    }

    private fun getExpireTime(callback: () -> Unit) {
        val model = SmartCloudBossViewModel()
        model.getExpireTime(Consumer<Any> {
            if (it is ComponentApiBean) {
                // A missing "expireTime" entry gives 24 hours.
                expireTime = (it.result["expireTime"] as String?)?.toInt() ?: 24
                dao.save(expireTimeCacheKey, expireTime)
            }
            // The callback runs on both success and error, so the cache is read either way.
            callback.invoke()
        }, Consumer<Any> {
            callback.invoke()
        })
    }
}
