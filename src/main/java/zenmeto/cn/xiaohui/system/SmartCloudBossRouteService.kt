/*
 * Resolves a company's chat-server record, first from "/hottub/chatserver/get" by company name or
 * id, then by merging in route data from ROUTE_HOST that is cached in SharedPreferences with an
 * expiry measured in hours. The public loadChatServerData clears the companion's
 * currentChatServerKey and concatenates the lookup step with the route step, so the route step
 * runs only after the lookup completes. The lookup fills currentChatServerKey, and the route step
 * builds its cache keys from it and merges into that same object. Every emitted record goes to the
 * ServerListener on the main thread, and a lookup error triggers logout unless it carries the
 * network-unavailable message.
 */
package zenmeto.cn.xiaohui.system

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.route.UserRouteService

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse

import org.json.JSONException
import org.json.JSONObject

class SmartCloudBossRouteService {

    /**
     * Copies only the keys the JSON actually has, so an absent key leaves the record's default.
     * For example, {"domain":"a"} gives a record with only domain set, which mergeData then treats
     * as empty everywhere else. Both lookup responses and cached or fresh route "result" objects
     * are parsed here.
     */
    private fun getChatServerInfo(response: JSONObject): ChatServerInfo {
        val chatServerInfo = ChatServerInfo()
        if (response.has("company_name")) {
            chatServerInfo.companyName = response.optString("company_name")
        }

        if (response.has("domain"))
            chatServerInfo.domain = response.optString("domain")

        if (response.has("openfire_xmpp_host"))
            chatServerInfo.openfireXmppHost =
                response.optString("openfire_xmpp_host")

        if (response.has("openfire_xmpp_port"))
            chatServerInfo.openfireXmppPort = response.optInt("openfire_xmpp_port")

        if (response.has("chatserver_api"))
            chatServerInfo.chatServerApi = response.optString("chatserver_api")

        if (response.has("chatserver_id"))
            chatServerInfo.chatServerId = response.optLong("chatserver_id")

        if (response.has("openfire_chatlet_cache"))
            chatServerInfo.cacheServer =
                response.optString("openfire_chatlet_cache")

        if (response.has("villa_api"))
            chatServerInfo.vilaApi = response.optString("villa_api")

        if (response.has("recommend_enable"))
            chatServerInfo.isRecommendEnable =
                response.optBoolean("recommend_enable")

        if (response.has("recommend_image"))
            chatServerInfo.recommendImage =
                response.optString("recommend_image")

        if (response.has("search_enable"))
            chatServerInfo.isSearchEnable = response.optBoolean("search_enable")

        if (response.has("company_logo_url"))
            chatServerInfo.companyLogoUrl =
                response.optString("company_logo_url")

        if (response.has("chameleon_api"))
            chatServerInfo.chameleonApi = response.optString("chameleon_api")

        if (response.has("space_api"))
            chatServerInfo.spaceApi = response.optString("space_api")

        if (response.has("mail_api"))
            chatServerInfo.mailApi = response.optString("mail_api")


        if (response.has("meeting_api"))
            chatServerInfo.meetingApi = response.optString("meeting_api")

        if (response.has("office_api"))
            chatServerInfo.setOfficeApi(response.optString("office_api"))


        if (response.has("officeagent_api"))
            chatServerInfo.setOfficeAgentApi(
                response.optString("officeagent_api"))

        if (response.has("officefile_api"))
            chatServerInfo.officeFileApi =
                response.optString("officefile_api")

        if (response.has("cloudprint_api"))
            chatServerInfo.setCloudPrintApi(
                response.optString("cloudprint_api"))

        if (response.has("calling_api"))
            chatServerInfo.setCallingApi(response.optString("calling_api"))

        if (response.has("cobot_url"))
            chatServerInfo.cobotUrl = response.optString("cobot_url")

        if (response.has("point_api"))
            chatServerInfo.setPointApi(response.optString("point_api"))

        if (response.has("elastic_api"))
            chatServerInfo.setElasticApi(response.optString("elastic_api"))
        return chatServerInfo
    }

    private fun zipData(loadChatServerData: Observable<ChatServerInfo>, loadBossRouterData: Observable<ChatServerInfo>, serverListener: ChatServerService.ServerListener): Disposable {
        return Observable.zip<ChatServerInfo, ChatServerInfo, ChatServerInfo>(loadChatServerData, loadBossRouterData, { old, info ->
            val callingApi = info.callingApi
            if (callingApi != null && callingApi.length > 0)
                old.callingApi = callingApi

            val openfireXmppHost = info.getOpenfireXmppHost()
            if (openfireXmppHost != null && openfireXmppHost.length > 0)
                old.openfireXmppHost = openfireXmppHost

            val cloudPrintApi = info.cloudPrintApi
            if (cloudPrintApi != null && cloudPrintApi.length > 0)
                old.cloudPrintApi = cloudPrintApi

            val cacheServer = info.getCacheServer()
            if (cacheServer != null && cacheServer.length > 0)
                old.cacheServer = cacheServer

            val spaceApi = info.getSpaceApi()
            if (spaceApi != null && spaceApi.length > 0)
                old.spaceApi = spaceApi

            val chameleonApi = info.getChameleonApi()
            if (chameleonApi != null && chameleonApi.length > 0)
                old.chameleonApi = chameleonApi

            val chatServerApi = info.getChatServerApi()
            if (chatServerApi != null && chatServerApi.length > 0)
                old.chatServerApi = chatServerApi

            val meetingApi = info.getMeetingApi()
            if (meetingApi != null && meetingApi.length > 0)
                old.meetingApi = meetingApi

            val pointApi = info.pointApi
            if (pointApi != null && pointApi.length > 0)
                old.pointApi = pointApi

            val openfireBosh = info.openfireBosh
            if (openfireBosh != null && openfireBosh.length > 0)
                old.openfireBosh = openfireBosh

            val officeApi = info.officeApi
            if (officeApi != null && officeApi.length > 0)
                old.officeApi = officeApi

            if (info.getOpenfireXmppPort() != 0) {
                old.openfireXmppPort = info.getOpenfireXmppPort()
            }

            val officeAgentApi = info.officeAgentApi
            if (officeAgentApi != null && officeAgentApi.length > 0)
                old.officeAgentApi = officeAgentApi


            if (info.getChatServerId() != 0L) {
                old.chatServerId = info.getChatServerId()
            }

            val mailApi = info.getMailApi()
            if (mailApi != null && mailApi.length > 0) {
                old.mailApi = mailApi
            }

            val companyName = info.getCompanyName()
            if (companyName != null && companyName.length > 0)
                old.companyName = companyName

            old
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { chatServerInfo ->
            serverListener.callback(
                chatServerInfo
            )
        }, Consumer { throwable ->
            if (throwable.message != "网络连接不可用") {
                logout()
            }
        })
    }

    /**
     * concat subscribes to the route step only after the lookup step completes, so the listener
     * can be called twice: once with the lookup record, then again with that same object after
     * route data is merged into it. If the lookup emits without completing, the route step never
     * runs. Any error whose message is not the network-unavailable text calls logout.
     */
    private fun concat(loadChatServerData: Observable<ChatServerInfo>, loadBossRouterData: Observable<ChatServerInfo>, serverListener: ChatServerService.ServerListener): Disposable {
        return Observable.concat(loadChatServerData, loadBossRouterData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { chatServerInfo ->
            serverListener.callback(
                chatServerInfo
            )
        }, Consumer { throwable ->
            if (throwable.message != "网络连接不可用") {
                logout()
            }
        })
    }

    /**
     * The body runs only when subscribed, on the io scheduler. companyName takes priority over
     * chatServerId. Each branch stores the parsed record in currentChatServerKey before emitting
     * it, because the route step reads that field.
     */
    private fun loadChatServerData(companyName: String?, chatServerId: Long?): Observable<ChatServerInfo> {
        return Observable.unsafeCreate { observer ->
            if (companyName != null) {
                // A null body emits an empty record, completes, and leaves currentChatServerKey
                // null. A failed request by name emits an empty record but never completes, so
                // concat never starts the route step.
                HotTubRestRequest.build().url("/hottub/chatserver/get").param("company_name", companyName).successOnMainThread(false).success { bodyInfo: Any? ->
                    if (bodyInfo != null) {
                        val info = getChatServerInfo(bodyInfo as JSONObject)
                        currentChatServerKey = info
                        observer.onNext(currentChatServerKey!!)
                    } else {
                        observer.onNext(ChatServerInfo())
                    }
                    observer.onComplete()
                }.fail { response: Any ->
                    observer.onNext(
                        ChatServerInfo()
                    )
                }.get()
            } else if (chatServerId != null) {
                // Unlike the name branch, a failed request by id ends the stream with an error
                // carrying the response message, which reaches concat's error handler.
                HotTubRestRequest.build().url("/hottub/chatserver/get").param("chatserver_id", chatServerId).successOnMainThread(false).success { bodyInfo: Any? ->
                    if (bodyInfo != null) {
                        val info = getChatServerInfo(bodyInfo as JSONObject)
                        currentChatServerKey = info
                        observer.onNext(currentChatServerKey!!)
                    } else {
                        observer.onNext(ChatServerInfo())
                    }
                    observer.onComplete()
                }.fail { response: JsonRestResponse ->
                    observer.onError(
                        Throwable(response.message())
                    )
                }.get()
            } else {
                // With neither a name nor an id, the error message "error" is not the
                // network-unavailable text, so this path always leads to logout.
                observer.onError(Throwable("error"))
            }
        }
    }

    /**
     * Because this body runs only on subscription, and concat subscribes after the lookup
     * completes, the keys below see the record this lookup just stored. The route step reports its
     * failures by emitting, never through onError.
     */
    private fun loadBossRouterData(companyName: String?, chatServerId: Long?): Observable<ChatServerInfo> {
        return Observable.unsafeCreate { observer ->
            val catchKey = RouteBossDataKey + "${currentChatServerKey?.chatServerApi}${currentChatServerKey?.chatServerId}"
            val catchExpireKey = "$RouteBossDataExpireKey${currentChatServerKey?.chatServerApi}${currentChatServerKey?.chatServerId}"
            val catchExpireTimeStampKey = "$RouteBossDataExpireTiemStmpKey${currentChatServerKey?.chatServerApi}${currentChatServerKey?.chatServerId}"
            // Use the cached route while it is still valid, otherwise fetch it again
            if (localDataSave.contains(catchKey)) {
                // The expiry key holds hours and the timestamp key holds the epoch milliseconds
                // that the hours count from.
                if (localDataSave.contains(catchExpireKey)) {
                    var expireHours: Int = localDataSave.getInt(catchExpireKey)
                    var expireTimeStamp: Long = localDataSave.getLong(catchExpireTimeStampKey)
                    if (checkIsExpire(expireHours, expireTimeStamp)) {
                        realRefreshRouteData(companyName, chatServerId, observer)
                    } else {
                        getCatchRoute(catchKey, observer)
                    }
                } else {
                    // A cache entry with no expiry record gets a 24-hour window starting now and
                    // is served at once. loadExpireTimeData may replace the hours and timestamp
                    // later, which affects only the next call.
                    localDataSave.put(catchExpireKey, 24)
                    localDataSave.put(catchExpireTimeStampKey, System.currentTimeMillis())
                    loadExpireTimeData(catchExpireKey,catchExpireTimeStampKey)
                    getCatchRoute(catchKey, observer)
                }

            } else {
                realRefreshRouteData(companyName, chatServerId, observer);
            }

        }
    }

    /**
     * The cached value is the raw "result" JSON written by feedbackAndSaveRouteInfo. It is parsed
     * again and merged into the current record.
     */
    private fun getCatchRoute(
        catchKey: String,
        observer: Observer<in ChatServerInfo>
    ) {
        try {
            val catchString = localDataSave.getString(catchKey)
            val catchJsonObject = JSONObject(catchString)
            val info = getChatServerInfo(catchJsonObject);
            // If currentChatServerKey is null, nothing is emitted, but the stream still completes.
            currentChatServerKey?.let {
                mergeData(it, info)
                observer.onNext(it)
            }
            observer.onComplete()
        } catch (E: JSONException) {
            observer.onNext(ChatServerInfo())
        }
    }


    /**
     * The entry counts as expired once the start time plus the hours is earlier than now. For
     * example, 24 hours from timestamp T expires after T + 86,400,000 ms. Converting to Long
     * before multiplying keeps large hour counts from overflowing Int: 1000 hours is 3,600,000,000
     * ms, which is above Int's maximum of 2,147,483,647.
     */
    private fun checkIsExpire(expireHours: Int, expireTimeStamp: Long): Boolean {
        var realExpireTime: Long = expireHours.toLong() * 60 * 60 * 1000 + expireTimeStamp;
        val currentTimeMillis = System.currentTimeMillis()
        return realExpireTime < currentTimeMillis
    }

    /**
     * On failure the current record is passed on without the route data, so the listener still
     * gets the chat-server values. When a later lookup has cleared the record, nothing is passed
     * on.
     */
    private fun realRefreshRouteData(
        companyName: String?,
        chatServerId: Long?,
        observer: Observer<in ChatServerInfo>
    ) {
        // Built the same way as loadBossRouterData's cache key, so a successful fetch overwrites
        // the entry that the next call will read.
        val catchKey =
            RouteBossDataKey + "${currentChatServerKey?.chatServerApi}${currentChatServerKey?.chatServerId}"
        val host = ROUTE_HOST
        // The route host is queried with "companyName" by preference, otherwise with "id". Neither
        // callback completes the stream on failure.
        if (companyName != null) {
            HotTubRestRequest.build().host(host).url("/chatserver/component/")
                .param("companyName", companyName).success { bodyInfo: JsonRestResponse? ->
                    feedbackAndSaveRouteInfo(bodyInfo, catchKey, observer)
                }.fail { response: Any? -> currentChatServerKey?.let { observer.onNext(it) } }.get()
        } else if (chatServerId != null) {
            HotTubRestRequest.build().host(host).url("/chatserver/component/")
                .param("id", chatServerId).success { response: JsonRestResponse? ->
                    feedbackAndSaveRouteInfo(
                        response,
                        catchKey,
                        observer
                    )
                }
                .fail { response: Any? -> currentChatServerKey?.let { observer.onNext(it) } }.get()
        } else {
            // With neither a name nor an id, the lookup step has already ended in an error, so
            // concat does not reach this branch through loadChatServerData.
            observer.onNext(currentChatServerKey!!)
        }
    }

    /**
     * Runs on its own, outside any stream, and a failed request is ignored. The stored values only
     * change how later calls judge expiry.
     */
    fun loadExpireTimeData(catchExpireKey: String, catchExpireTimeStampKey: String) {
        val host = ROUTE_HOST
        HotTubRestRequest.build().host(host).url("/config/getConfig")
            .param("keys",  "expireTime")
            .success { bodyInfo: JsonRestResponse? ->
                if (bodyInfo != null) {
                    // The timestamp is reset to the response time, so the new window starts now,
                    // not at the moment the cache was first seeded.
                    localDataSave.put(catchExpireTimeStampKey, System.currentTimeMillis())
                    // For example, a "result" of {"ExpireTime":6} stores 6 hours. If "result" is
                    // missing, or has no ExpireTime, 24 is stored.
                    var optJSONObject = bodyInfo.optJSONObject("result")
                    localDataSave.put(catchExpireKey, optJSONObject?.optInt("ExpireTime", 24) ?: 24)
                }
            }
            .fail { response: Any? -> }
            .get()
    }

    /**
     * Only a response with a "result" object is cached and merged. Anything else passes on the
     * current record, if any, unchanged and does not complete.
     */
    private fun feedbackAndSaveRouteInfo(
        response: JsonRestResponse?,
        catchKey: String,
        observer: Observer<in ChatServerInfo>,
    ) {
        if (response != null) {
            val optJSONObject = response.optJSONObject("result")
            if (optJSONObject != null) {
                // The expiry keys are not written here. Only loadBossRouterData's seeding and
                // loadExpireTimeData set them.
                localDataSave.put(catchKey, optJSONObject.toString())
                val info = getChatServerInfo(optJSONObject);
                currentChatServerKey?.let {
                    mergeData(it, info)
                    observer.onNext(it)
                }
                observer.onComplete()
            } else {
                currentChatServerKey?.let { observer.onNext(it) }
            }
        } else {
            currentChatServerKey?.let { observer.onNext(it) }
        }
    }

    /**
     * Mutates old in place: a value from info wins only when it is a non-empty string or a
     * non-zero number. For example, info.mailApi "" keeps old's mail API. Fields not named here,
     * such as domain, callingApi, meetingApi and the recommend and search flags, always keep old's
     * values.
     */
    private fun mergeData(old: ChatServerInfo, info: ChatServerInfo) {
        val openfireXmppHost = info.getOpenfireXmppHost()
        if (openfireXmppHost != null && openfireXmppHost.length > 0)
            old.openfireXmppHost = openfireXmppHost

        val cloudPrintApi = info.cloudPrintApi
        if (cloudPrintApi != null && cloudPrintApi.length > 0)
            old.cloudPrintApi = cloudPrintApi

        val cacheServer = info.getCacheServer()
        if (cacheServer != null && cacheServer.length > 0)
            old.cacheServer = cacheServer

        val spaceApi = info.getSpaceApi()
        if (spaceApi != null && spaceApi.length > 0)
            old.spaceApi = spaceApi

        val chameleonApi = info.getChameleonApi()
        if (chameleonApi != null && chameleonApi.length > 0)
            old.chameleonApi = chameleonApi

        val chatServerApi = info.getChatServerApi()
        if (chatServerApi != null && chatServerApi.length > 0)
            old.chatServerApi = chatServerApi

        val pointApi = info.pointApi
        if (pointApi != null && pointApi.length > 0)
            old.pointApi = pointApi

        val openfireBosh = info.openfireBosh
        if (openfireBosh != null && openfireBosh.length > 0)
            old.openfireBosh = openfireBosh

        val officeApi = info.officeApi
        if (officeApi != null && officeApi.length > 0)
            old.officeApi = officeApi

        // Zero means absent for the port and the id, because getChatServerInfo leaves them at
        // their defaults when the key is missing.
        if (info.getOpenfireXmppPort() != 0) {
            old.openfireXmppPort = info.getOpenfireXmppPort()
        }

        val officeAgentApi = info.officeAgentApi
        if (officeAgentApi != null && officeAgentApi.length > 0)
            old.officeAgentApi = officeAgentApi


        if (info.getChatServerId() != 0L) {
            old.chatServerId = info.getChatServerId()
        }

        val mailApi = info.getMailApi()
        if (mailApi != null && mailApi.length > 0) {
            old.mailApi = mailApi
        }


        val cobotUrl = info.getCobotUrl()
        if (cobotUrl != null && cobotUrl.length > 0) {
            old.cobotUrl = cobotUrl
        }

        val companyName = info.getCompanyName()
        if (companyName != null && companyName.length > 0)
            old.companyName = companyName

        val elasticApi = info.elasticApi
        if (elasticApi != null && elasticApi.length > 0)
            old.elasticApi = elasticApi
    }


    /**
     * The public entry point. Results arrive through serverListener. failListener is not used by
     * anything in this method.
     */
    fun loadChatServerData(
        companyName: String?,
        chatServerId: Long?,
        serverListener: ChatServerService.ServerListener,
        failListener: BizFailListener,
    ) {
        // A fresh container holds this subscription, so disposeAll cancels the current load, and a
        // later load works even after an earlier disposeAll.
        disposable = CompositeDisposable()
        // Clearing the record first means the route cache keys and merges never use a previous
        // company's data.
        currentChatServerKey = null
        val loadChatServerData = loadChatServerData(companyName, chatServerId)
        val loadBossRouterData = loadBossRouterData(companyName, chatServerId);
        // concat, not zip, drives the load, so the route step's keys are computed only after the
        // lookup has finished.
        val subscribe = concat(loadChatServerData, loadBossRouterData, serverListener)
        disposable.add(subscribe)
    }

    /**
     * Disposing a CompositeDisposable also disposes anything added to it later. loadChatServerData
     * avoids this by creating a new container each time.
     */
    fun disposeAll() {
        disposable.dispose()
    }

    /**
     * Resolves the user service through ARouter and does nothing if the result is not a
     * UserRouteService.
     */
    fun logout() {
        (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.logout()
    }


    /**
     * All state is shared through the companion: the current record, the disposable container, and
     * one SharedPreferences file. Every caller therefore sees the same cache and the same
     * in-flight record.
     */
    companion object {
        /**
         * Written by the lookup step, then read and mutated by the route step. It is reset at the
         * start of each load.
         */
        var currentChatServerKey: ChatServerInfo? = null
        // "rc" builds talk to their own route host.
        @JvmField var ROUTE_HOST = if (BuildConfig.BUILD_TYPE == "rc") "https://route-service-rc.example" else "https://route-service.example"
        var disposable = CompositeDisposable()
        /**
         * Names the preferences file "SmartCloudBossRouteServiceBossRouter", which holds the route
         * cache and its expiry entries.
         */
        val spDaoName: String = SmartCloudBossRouteService::class.java.simpleName+"BossRouter"
        val localDataSave = SPUtils.getInstance(spDaoName)
        val OriginChatServerCatchKey = "OriginChatServerCatchKey"
        /**
         * This prefix and the two below are each combined with the record's chatServerApi and
         * chatServerId, so every chat server gets its own cache and expiry entries.
         */
        val RouteBossDataKey = "RouteBossDataKey"
        val RouteBossDataExpireKey = "RouteBossDataExpireKey"
        val RouteBossDataExpireTiemStmpKey = "RouteBossDataExpireTiemStmpKey"

        val instance = SmartCloudBossRouteService()

        /**
         * Returns the single shared instance, not a new object.
         */
        fun newInstance(): SmartCloudBossRouteService {
            return instance
        }
    }
}
