/*
 * Builds Retrofit service proxies that decode JSON with one shared Gson instance and return
 * RxJava2 call adapters, with the OkHttp client taken from OKHttpClientProvider. Every create
 * variant ends in the core create, which caches one proxy per service class and host string. Most
 * host-specific helpers first ask the UserRouteService found through ARouter for a host. If that
 * service has none, they fall back to the last host it returned, then add a trailing slash before
 * building. The Wisdom, Boss and data-ES helpers read mutable companion fields instead, so a
 * change to those fields affects proxies built afterwards.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.GsonBuilder
import com.lanvalor.xhcommonlib.route.UserRouteService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.BuildConfig
import zenmeto.com.xhbizlib.utils.EnvConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceGenerator {

    companion object {
        const val TAG = "RetrofitServiceFactory"
        private var appccUrl = EnvConfig.APPCC_URL
        // Last non-empty host per API, used when the user service returns none
        private var CHAT_SERVER_API: String? = null
        private var OFFICE_AGENT_API: String? = null
        private var CHAMELEON_API: String? = null
        private var DOMAIN_URL: String? = null
        private var CLOUD_PRINT_API: String? = null
        private var HOT_NEWS_API: String? = null
        private var BAIDU_ADS_API: String? = null
        private var REMOTE_CONTROL_HOST: String? = null
        private var SPACE_SERVER_API: String? = null
        // Debug builds use the staging hosts and release builds the production hosts.
        @JvmField var WISDOM_API = if(BuildConfig.DEBUG) "https://wisdom2.staging.example" else "https://wisdomcloud.prod.example"
        @JvmField var BOSS_API = if(BuildConfig.DEBUG) "https://wisdomboss.staging.example" else "https://wisdomboss.prod.example"
        @JvmField var DATA_ES_API = if(BuildConfig.DEBUG) "https://elastic.staging.example/" else "https://data-es.prod.example/"

        /**
         * One Gson instance, built with SafeTypeAdapterFactory, backs the converter of every proxy
         * this class creates.
         */
        private var gson = GsonBuilder()
                .registerTypeAdapterFactory(SafeTypeAdapterFactory())
                .create()
        /**
         * Process-wide cache keyed by class name and host; it is never cleared, so proxies live as
         * long as the class.
         */
        private val serviceCache = HashMap<String, Any>()

        /**
         * Uses the core create with gzip off and logging on.
         */
        @JvmStatic fun <T> create(service:Class<T>, host: String): T {
            return create(service, host, enableLog = true)
        }

        /**
         * Same as the core create but lets the caller choose logging; gzip stays off.
         */
        @JvmStatic fun <T> create(service:Class<T>, enableLog: Boolean, host: String): T {
            return create(service, host, enableLog = enableLog)
        }

        /**
         * The cache key uses only the class name and host, so a later call for the same pair with
         * different isGzip or enableLog returns the proxy built by the first call.
         */
        @JvmStatic fun <T> create(service:Class<T>, host: String, isGzip: Boolean = false, enableLog: Boolean): T {
            val cacheKey = service.name + "_" + host
            val cacheInstance = serviceCache[cacheKey]
            val instance = if(cacheInstance != null) {
                LogUtils.v(TAG, "fetch service from cache!")
                cacheInstance
            } else {
                LogUtils.v(TAG, "fetch service by creating a instance!")
                Retrofit.Builder()
                        .baseUrl(host)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(OKHttpClientProvider.getRemoteSensing(isGzip, enableLog))
                        .build()
                        .create(service)
            }
            // Runs on hits too, so a hit just stores the same proxy again.
            serviceCache[cacheKey] = instance as Any
            // The cast cannot be checked because T is erased; it holds because a given key is only
            // ever filled by create(service) for that class name.
            @Suppress("UNCHECKED_CAST")
            return instance as T
        }

        @JvmStatic fun <T> createChatServerApi(service:Class<T>): T {
            return createChatServerApi(service, enableLog = true)
        }

        /**
         * Host resolution: a non-empty host from the user service wins and is remembered in
         * CHAT_SERVER_API. Otherwise the remembered value is used, and when none exists the host
         * is empty.
         */
        @JvmStatic fun <T> createChatServerApi(service:Class<T>, enableLog: Boolean = true): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            // A safe cast, so a missing route or an object of another type gives null, and the
            // host then comes from the fallback.
            var userService = arouter as? UserRouteService
            var api = userService?.getChatServerApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = CHAT_SERVER_API ?: ""
            } else {
                CHAT_SERVER_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            // Named arguments are needed because host follows enableLog in this overload.
            return create(service, enableLog = enableLog, host = api)
        }

        /**
         * Same resolve, remember and add-a-slash steps as the chat helper, with CHAMELEON_API as
         * the fallback; logging is always on.
         */
        @JvmStatic fun <T> createChameleon(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getChameleonApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = CHAMELEON_API ?: ""
            } else {
                CHAMELEON_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Follows the same pattern with OFFICE_AGENT_API as the remembered host.
         */
        @JvmStatic fun <T> createOfficeAgentApi(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getOfficeAgentApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = OFFICE_AGENT_API ?: ""
            } else {
                OFFICE_AGENT_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Same pattern with CLOUD_PRINT_API as the fallback. It also logs the final host.
         */
        @JvmStatic fun <T> createCloudPrintApi(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getCloudPrintApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = CLOUD_PRINT_API ?: ""
            } else {
                CLOUD_PRINT_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            // Logged under the PrintPresenter tag rather than TAG, so it shows up with that
            // presenter's output.
            LogUtils.i("PrintPresenter", "cloudPrintApi:  ${api}")
            return create(service, api)
        }

        /**
         * Same pattern, backed by DOMAIN_URL.
         */
        @JvmStatic fun <T> createDomainUrl(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getDomainUrl() ?: ""
            if(api.isNullOrEmpty()) {
                api = DOMAIN_URL ?: ""
            } else {
                DOMAIN_URL = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Same pattern, backed by HOT_NEWS_API.
         */
        @JvmStatic fun <T> createHotNewsUrl(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getHotNewsApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = HOT_NEWS_API ?: ""
            } else {
                HOT_NEWS_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Same pattern, backed by BAIDU_ADS_API.
         */
        @JvmStatic fun <T> createBaiduAdsApi(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getBaiduAdsApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = BAIDU_ADS_API ?: ""
            } else {
                BAIDU_ADS_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Same pattern using getRemoteControlApi, backed by REMOTE_CONTROL_HOST.
         */
        @JvmStatic fun <T> createRemoteSensingLanding(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getRemoteControlApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = REMOTE_CONTROL_HOST ?: ""
            } else {
                REMOTE_CONTROL_HOST = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Same pattern, backed by SPACE_SERVER_API.
         */
        @JvmStatic fun <T> createSpaceApi(service:Class<T>): T {
            var arouter = ARouter.getInstance()
                    .build("/service/user").navigation()
            var userService = arouter as? UserRouteService
            var api = userService?.getSpaceServerApi() ?: ""
            if(api.isNullOrEmpty()) {
                api = SPACE_SERVER_API ?: ""
            } else {
                SPACE_SERVER_API = api
            }
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Reads WISDOM_API when called, so a reassigned value is used with a new cache key;
         * proxies built earlier keep the old host.
         */
        @JvmStatic fun <T> createWisdomApi(service:Class<T>): T {
            var api = WISDOM_API
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Like createWisdomApi but reads BOSS_API.
         */
        @JvmStatic fun <T> createBossApi(service:Class<T>): T {
            var api = BOSS_API
            api = if(api.endsWith("/")) api else "$api/"
            return create(service, api)
        }

        /**
         * Unlike the other helpers, adds no trailing slash. Both default values already end in
         * "/", but a reassigned value without one would be rejected by Retrofit.
         */
        @JvmStatic fun <T> createDataEsicApi(service:Class<T>): T {
            var api = DATA_ES_API
            return create(service, api)
        }
    }
}
