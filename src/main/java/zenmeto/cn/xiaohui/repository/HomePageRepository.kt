package zenmeto.cn.xiaohui.repository

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.home.CommonInfoService
import zenmeto.cn.xiaohui.home.Info
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.DateUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.utils.SPUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * An instance snapshots the current user when it is built, so later user changes do not reach an
 * existing instance or its cache keys.
 */
class HomePageRepository(val context: Context) {
    companion object {
        private const val TAG = "HomePageRepository"

        /**
         * Returns a new instance on every call, so noticeBoardCacheData is never shared between
         * two results of get.
         */
        @JvmStatic fun get(context: Context) = HomePageRepository(context)
    }

    /**
     * One dao instance holds all three cache entries; the keys below keep the entries apart.
     */
    val dao: KeyValueDao = KeyValueDao.getDao("panelsHistory")
    private val userService: UserService = UserService.getInstance()
    /**
     * Read once here and used by the network requests, while composeNotice and
     * getEmailInfoFromCache query UserService again at call time.
     */
    internal val currentUser = userService.currentUser
    /**
     * A null IM user becomes an empty string, so keys then end with the server id and a trailing
     * underscore.
     */
    private val imUser = currentUser.imUser ?: ""
    private val serverId = currentUser.chatServerId
    /**
     * In-memory notice list, written by the notice request success path, its failure fallback and
     * composeNotice, and read back by composeNotice for merging.
     */
    internal var noticeBoardCacheData: List<NoticeBoardItemPojo> = listOf()

    /**
     * For example, serverId 12 and imUser "u1" give "KEY_TODO_AFFAIRS_12_u1".
     */
    internal val cacheKeyTodoAffairs = "KEY_TODO_AFFAIRS_${serverId}_${imUser}"
    private val cacheKeyNoticeBoard = "KEY_NOTICE_BOARD_${serverId}_${imUser}"
    internal val cacheKeyDiligence = "KEY_DILIGENCE_${serverId}_${imUser}"

    fun loadDiligenceDataFromCache(): Observable<List<DiligenceItemPojo>> {
        // unsafeCreate runs this block synchronously on the subscribing thread and emits exactly
        // one list followed by completion. A blank or absent entry yields an empty list rather
        // than an error.
        return Observable.unsafeCreate { observer ->
            val cacheStr = dao.get(cacheKeyDiligence) ?: ""
            LogUtils.v(TAG, "[loadDiligenceData] from cache: $cacheStr")
            if (cacheStr.isNotBlank()) {
                val list = GsonUtil.jsonToList<DiligenceItemPojo>(cacheStr,
                        object : TypeToken<List<DiligenceItemPojo>>() {}.type)
                observer.onNext(list)
            } else {
                observer.onNext(emptyList())
            }
            observer.onComplete()
        }
    }

    fun loadDiligenceDataFromNetwork(): Observable<List<DiligenceItemPojo>> {
        // Emits one list per successful response but never calls onComplete. A failed request
        // becomes onError carrying the response message. Callbacks stay off the main thread, so
        // emission happens on the request's thread.
        return Observable.unsafeCreate { observer ->
            HotTubRestRequest.build()
                    .url("/hottub/chatserver/function/list")
                    .param("chatserver_id", currentUser.chatServerId)
                    .param("im_user_name", currentUser.imUser)
                    .param("function_type", "8")
                    .successOnMainThread(false)
                    .failOnMainThread(false)
                    .success { response ->
                        val data = response.optJSONArray("data")
                        // Elvis binds tighter than the comparison, so a missing or empty "data"
                        // array counts as length 0 and takes the empty-list branch. In that case
                        // the cache is not overwritten, and the cache loader keeps returning the
                        // previous list.
                        if (data?.length() ?: 0 > 0) {
                            // Reads "data" again as raw JSON text, so the same string is both
                            // parsed and stored.
                            val dataStr = response.getString("data")
                            val list = GsonUtil.jsonToList<DiligenceItemPojo>(dataStr,
                                    object : TypeToken<List<DiligenceItemPojo>>() {}.type)
                            observer.onNext(list)
                            LogUtils.v(TAG, "[loadDiligenceData] from network: $list")
                            // The cache is written after the observer has received the list.
                            dao.save(cacheKeyDiligence, dataStr)
                        } else {
                            observer.onNext(emptyList())
                        }
                    }
                    .fail { response -> observer.onError(Throwable(response.message())) }
                    .get()
        }
    }

    fun loadNoticeBoardFromCache(): Observable<List<NoticeBoardItemPojo>> {
        // Same single-emission cache pattern as loadDiligenceDataFromCache, against the notice
        // board key.
        return Observable.unsafeCreate { observer ->
            val cacheStr = dao.get(cacheKeyNoticeBoard) ?: ""
            LogUtils.v(TAG, "[HomePageRepository] from cache: $cacheStr")
            if (cacheStr.isNotBlank()) {
                val noticeBoardList = GsonUtil.jsonToList<NoticeBoardItemPojo>(cacheStr,
                        object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
                observer.onNext(noticeBoardList)
            } else {
                observer.onNext(emptyList())
            }
            observer.onComplete()
        }
    }

    fun getNoticeCache(): List<NoticeBoardItemPojo> {
        // Synchronous read. Only a truly empty string returns early; any other stored string goes
        // to the parser.
        val cacheStr = dao.get(cacheKeyNoticeBoard) ?: ""
        return if (cacheStr.isEmpty()) emptyList() else GsonUtil.jsonToList(cacheStr,
                object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
    }

    fun saveNoticeCache(data: List<NoticeBoardItemPojo>) {
        // Serializes the whole list and replaces the previous entry. An empty list is also
        // written, which clears the earlier entries.
        dao.save(cacheKeyNoticeBoard, GsonUtil.gsonString(data))
    }

    /**
     * Every branch ends in a single onNext and none calls onComplete. When there are no associated
     * accounts or listing them fails, an empty list is emitted. Otherwise the result comes from
     * the failure fallback or from composeNotice.
     */
    fun loadNoticeBoardListFromNetwork(): Observable<List<NoticeBoardItemPojo>> = Observable.unsafeCreate { observer ->
        val associationService = AssociateAccountService.getInstance()
        associationService.list(currentUser, true, true, AssociateAccountService.JobList { associatedUserList, _ ->
            if (associatedUserList.isNotEmpty()) {
                // The chain is subscribed with no error handler and its disposable is not kept.
                getServerNoticeDisable(associatedUserList)
                        .map { chatServerIdList ->
                            // Joins the chat server ids into a comma separated list
                            val sb = StringBuilder()
                            chatServerIdList.forEach { chatserverId ->
                                sb.append(chatserverId)
                                sb.append(",")
                            }
                            // Drops the trailing comma, so ids "3" and "7" give "3,7", and no ids
                            // give "".
                            val result = if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1).toString() else ""
                            result
                        }
                        .map {
                            if (it.isEmpty()) {
                                LogUtils.i(TAG, "[loadNoticeBoard] empty auth domain list..")
                                observer.onNext(emptyList())
                            } else {
                                HotTubRestRequest.build()
                                        .url("/enterprisecircle/notice/list")
                                        .param("company_ids", it)
                                        .host("https://teamwork.example")
                                        .successOnMainThread(false)
                                        .success { response ->
                                            val data = response.optJSONArray("data")
                                            // When "data" is empty, noticeBoardCacheData keeps its
                                            // previous value, which is an empty list on a fresh
                                            // instance, and composeNotice still runs.
                                            if (data?.length() ?: 0 > 0) {
                                                val dataStr = response.getString("data")
                                                val list = GsonUtil.jsonToList<NoticeBoardItemPojo>(dataStr,
                                                        object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
                                                noticeBoardCacheData = list
                                                LogUtils.v(TAG, "[loadNoticeBoard] from network: $noticeBoardCacheData")
                                            }
                                            composeNotice(observer)
                                        }
                                        .fail {
                                            // On failure the persisted list becomes the in-memory
                                            // list and is emitted as is, with no merge.
                                            noticeBoardCacheData = getNoticeCache()
                                            observer.onNext(noticeBoardCacheData)
                                        }
                                        .get()
                            }
                        }
                        .subscribe()
            } else {
                observer.onNext(emptyList())
            }
        }, BizFailListener { _, _ ->
            observer.onNext(emptyList())
        })
    }

    /**
     * Returns the chat server ids of the associated users, minus those whose auth entry contains
     * the text "user.company.notice.view.enable". For example, with users on servers 3 and 7 and
     * only server 7's returned entry containing that text, the result is ["3"]. When the request
     * fails or returns nothing, every id is returned.
     */
    internal fun getServerNoticeDisable(associatedUserList: List<AssociatedUserPo>): Observable<ArrayList<String>> {
        val jsonArray = JSONArray().apply {
            associatedUserList.forEach { associatedUserPo ->
                val jsObject = JSONObject().apply {
                    put("imUserName", associatedUserPo.imUser)
                    put("chatserverApi", associatedUserPo.chatServerApi)
                    put("chatserverId", associatedUserPo.chatServerId)
                }
                put(jsObject)
            }
        }
        // The request body lists every associated user's IM name, API and chat server id.
        val observable1: Observable<JSONArray> = Observable.create { observer ->
            HotTubRestRequest.build()
                    .url("/hottub/chatserver/user/getAuth")
                    .param("userChatserverList", jsonArray)
                    .successOnMainThread(false)
                    .success { response ->
                        val data = response.optJSONArray("userChatserverList")
                        if (data?.length() ?: 0 > 0) {
                            LogUtils.v(TAG, "[loadNoticeBoard] from disableAuthList: $data")
                            // This branch emits without completing, so downstream sees no
                            // completion here. The fallback branches complete.
                            observer.onNext(data)
                        } else {
                            // Falling back to the request array means the filter runs over the
                            // request's own entries, which normally contain no permission text, so
                            // all ids pass.
                            observer.onNext(jsonArray)
                            observer.onComplete()
                        }
                    }
                    .fail {
                        observer.onNext(jsonArray)
                        observer.onComplete()
                    }
                    .post()
        }
        val observable2: Observable<ArrayList<String>> = observable1
                .flatMap { newJsonArray ->
                    Observable.create { observer ->
                        val length = newJsonArray.length()
                        val list = arrayListOf<String>()
                        // Length is 0 only when the request array itself was empty; the else loop
                        // then runs over an empty range and the list stays empty.
                        if (length > 0) {
                            val disableSet = hashSetOf<String>()
                            // An inclusive range from 0 to n-1, which is empty when n is 0.
                            for (i in 0..(newJsonArray.length() - 1)) {
                                newJsonArray.optJSONObject(i)?.let { jsonObject ->
                                    val toString = jsonObject.toString()
                                    // Matches the text anywhere in the serialized object, in keys
                                    // as well as values.
                                    if (toString.contains("user.company.notice.view.enable")) {
                                        // optInt gives 0 for a missing id, so such an entry adds
                                        // "0" to the set.
                                        disableSet.add(jsonObject.optInt("chatserverId").toString())
                                    }
                                }
                            }
                            for (i in 0..(jsonArray.length() - 1)) {
                                // Ids are compared as decimal strings of optInt, the same form put
                                // into disableSet.
                                jsonArray.optJSONObject(i).optInt("chatserverId").toString().let {
                                    if (!disableSet.contains(it)) {
                                        list.add(it)
                                    }
                                }
                            }
                        } else {
                            for (i in 0..(jsonArray.length() - 1)) {
                                list.add(jsonArray.optJSONObject(i).optInt("chatserverId").toString())
                            }
                        }

                        observer.onNext(list)
                        observer.onComplete()
                    }
                }
        return observable2
    }

    // Merges the newest notice of the current chat server into the cached notice board list
    internal fun composeNotice(observer: Observer<in List<NoticeBoardItemPojo>>) {
        // Page 1 with page size 1 asks for only the newest notice; data[0] below is that notice.
        val params = hashMapOf<String, Any>().apply {
            put("pageSize", 1)
            put("pageNum", 1)
            put("lastTime", "")
        }
        // The work runs on the io scheduler and the result is observed on the main thread, so this
        // path calls onNext on the main thread, unlike the direct failure fallback.
        NoticeBoardRepository.get(context).getNoticeList(XiaohuiUtil.getMInstance().xiaohui, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseRSPListBeanBaseResponse ->
                    val value = baseRSPListBeanBaseResponse.value
                    if (value != null) {
                        val listBean = value.list
                        if (listBean != null) {
                            if (listBean.data.isNotEmpty()) {
                                // Items of other chat servers are kept unchanged. The current
                                // server's item is kept only while the user's notice board is
                                // enabled; when it is disabled the item is dropped.
                                if (noticeBoardCacheData.isNotEmpty()) {
                                    val noticeList = arrayListOf<NoticeBoardItemPojo>()
                                    for (item in noticeBoardCacheData) {
                                        if (item.chatServerId.equals(ChatServerService.getInstance()
                                                        .currentChatServerId)) {
                                            val isEnableNoticeBoard = UserService.getInstance().currentUser.isEnableNoticeBoard
                                            if (isEnableNoticeBoard) {
                                                // Replaces time, content and id only when the
                                                // fetched notice is newer. For example, a cached
                                                // createTime of 1000 and a fetched time of 2000
                                                // update the item, while a fetched 900 leaves it as
                                                // is. The item object is changed in place.
                                                if (DateUtil.strToLong(listBean.data[0].createTime) > item.createTime) {
                                                    item.createTime = DateUtil.strToLong(listBean.data[0].createTime)
                                                    item.content = listBean.data[0].content
                                                    item.noticeId = listBean.data[0].id
                                                }
                                                noticeList.add(item)
                                            }
                                            LogUtils.i(TAG, "[loadNoticeBoard] compose noticeBoardCacheData is not null and loop have same item:$isEnableNoticeBoard")
                                        } else {
                                            noticeList.add(item)
                                        }
                                    }
                                    noticeBoardCacheData = noticeList
                                } else {
                                    // With nothing cached, a single item is built from the fetched
                                    // notice if the board is enabled; otherwise the list becomes
                                    // empty.
                                    val noticeList = arrayListOf<NoticeBoardItemPojo>()
                                    val noticeBoardItemPojo = NoticeBoardItemPojo()
                                    val isEnableNoticeBoard = UserService.getInstance().currentUser.isEnableNoticeBoard
                                    if (isEnableNoticeBoard) {
                                        noticeBoardItemPojo.createTime = DateUtil.strToLong(listBean.data[0].createTime)
                                        noticeBoardItemPojo.chatServerId = ChatServerService.getInstance().currentChatServerId
                                        noticeBoardItemPojo.companyLogo = ""
                                        noticeBoardItemPojo.companyName = listBean.data[0].companyName
                                        noticeBoardItemPojo.content = listBean.data[0].content
                                        noticeBoardItemPojo.noticeId = listBean.data[0].id
                                        noticeList.add(noticeBoardItemPojo)
                                    }
                                    noticeBoardCacheData = noticeList
                                }
                            }
                        }
                    }
                    // Both branches persist the result, so an empty outcome overwrites the stored
                    // notice cache with an empty list.
                    if (noticeBoardCacheData.isNotEmpty()) {
                        observer.onNext(noticeBoardCacheData)
                        saveNoticeCache(noticeBoardCacheData)
                    } else {
                        noticeBoardCacheData = emptyList()
                        saveNoticeCache(noticeBoardCacheData)
                        observer.onNext(emptyList())
                    }

                }) { throwable -> observer.onError(throwable) }
    }

    fun loadTodoAffairsFromCache(): Observable<List<TodoAffairsItemPojo>> {
        return Observable.unsafeCreate { observer ->
            val cacheStr = dao.get(cacheKeyTodoAffairs) ?: ""
            LogUtils.v(TAG, "[loadTodoAffairs] from cache: $cacheStr")
            if (cacheStr.isNotBlank()) {
                val todoAffairsList = GsonUtil.jsonToList<TodoAffairsItemPojo>(cacheStr,
                        object : TypeToken<List<TodoAffairsItemPojo>>() {}.type)
                observer.onNext(todoAffairsList)
            } else {
                observer.onNext(emptyList())
            }
            observer.onComplete()
        }
    }

    fun loadTodoAffairsFromNetwork(): Observable<List<TodoAffairsItemPojo>> {
        // Logged when the method is called, not when the Observable is subscribed.
        LogUtils.v(TAG, "[loadTodoAffairs] from network , start...")
        // Uses ChatServerRequest with POST and no thread flags. As with diligence, an empty "data"
        // emits an empty list, leaves the cache untouched and never completes.
        return Observable.unsafeCreate { observer ->
            ChatServerRequest.build()
                    .url("business/user/todo/getlatest")
                    .param("token", currentUser.token)
                    .param("user_name", currentUser.imUser)
                    .param("todo_chatserver_id", currentUser.chatServerId)
                    .success { response ->
                        val data = response.optJSONArray("data")
                        if (data?.length() ?: 0 > 0) {
                            val dataStr = response.getString("data")
                            val todoAffairsList = GsonUtil.jsonToList<TodoAffairsItemPojo>(dataStr,
                                    object : TypeToken<List<TodoAffairsItemPojo>>() {}.type)
                            LogUtils.v(TAG, "[loadTodoAffairs] from network: $todoAffairsList")
                            observer.onNext(todoAffairsList)
                            dao.save(cacheKeyTodoAffairs, dataStr)
                        } else {
                            observer.onNext(emptyList())
                        }
                    }
                    .fail { response -> observer.onError(Throwable(response.message())) }
                    .post()
        }
    }

    fun getLatestMessage(): Observable<Info> {
        // Captured when the method is called, so the logged duration also counts any time before
        // subscription.
        val startTime = System.currentTimeMillis()
        return Observable.unsafeCreate { observer ->
            CommonMessageService.getInstance().getLastestMessageInfo(CommonInfoService.InfoListenter { it ->
                if (it != null) {
                    LogUtils.v(TAG, "[getLatestMessage] in repo, it: $it")
                    observer.onNext(it)
                    Log.d("--->", "updateConversationalMessageBadge=" + (System.currentTimeMillis() - startTime))
                } else {
                    observer.onError(Throwable("getLatestMessage error!"))
                }
            })
        }
    }

    fun getEmailInfoFromCache(): Info? {
        // Queries UserService again instead of using the snapshotted currentUser. A null IM user
        // becomes "" and a null server id becomes 0.
        val imUserId = UserService.getInstance()?.currentUser?.imUser ?: ""
        val chatServerId = UserService.getInstance()?.currentUser?.chatServerId ?: 0L
        var info: Info? = null
        try {
            // The preference key joins "newest_email", the IM user and the server id with no
            // separator, for example "u1" and 12 give "newest_emailu112". Any exception while
            // parsing is caught and null is returned.
            info = GsonUtil.gsonToBean(SPUtils.getString(context, "newest_email$imUserId$chatServerId", ""), Info::class.java)
        } catch (e: Exception) {
            LogUtils.v("ChameleonHomePresenter", "[updateEmailMessage] , onError")
        }
        return info
    }

}
