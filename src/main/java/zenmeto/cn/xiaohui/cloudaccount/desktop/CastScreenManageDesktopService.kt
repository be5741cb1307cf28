/*
 * Manages cast-screen desktop entries for the current user through one process-wide instance.
 * Lists come from the office API, and the raw JSON array is cached in a key-value store. Offline
 * calls and listPreferCached answer from that cache, while delete clears the whole cache so the
 * next preferred listing goes back to the server. Single lookups, deletes and updates go through
 * ChatServerRequest and report through the small listener interfaces, with failures passed to a
 * BizFailListener as a code and a message.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CastScreenDesktop
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

import org.json.JSONArray

/**
 * một dịch vụ đơn giản để quản lý ssh desktop jobjects
 **/
class CastScreenManageDesktopService {

    fun setUsername(username: String?) {
        this.username = username
    }

    interface ListListener {
        fun callback(sshList: List<CastScreenDesktop>?)
    }

    interface GetListener {
        fun callback(ssh: CastScreenDesktop?)
    }
    interface SaveListener {
        fun callback(success: Boolean)
    }

    interface CountListener {
        fun callback(count: Int)
    }


    private var username: String? = null
    /**
     * Holds the cached list as a JSON string under CACHE_KEY; clearCache wipes this entire store,
     * not just that key.
     */
    private val dao = KeyValueDao.getDao("cast_screen_desktop")

    private val userService = UserService.getInstance()

    /**
     * Private so that instances come only from getInstance.
     */
    private constructor() {}

    /**
     * Uses the cache whenever it holds at least one entry; an empty or absent cache triggers a
     * server fetch through list.
     */
    fun listPreferCached(successCallback: ListListener, failCallback: BizFailListener) {
        val list = getCachedList()
        if (list != null && !list.isEmpty()) {
            successCallback.callback(list)
        } else {
            list(successCallback, failCallback)
        }
    }

    fun delete(id: String?, successCallback: BizIgnoreResultListener, failCallback: BizFailListener) {
        LogUtils.v("Cast Screen Desktop", "delete action begin....")
        ChatServerRequest.build().url("/business/user/ssh/delete").header("jg_im_uname", UserService.getInstance().getCurrentUser().getImUser())
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id",id)
                .success(ReqCallback { response ->
                    successCallback.callback()
                    // Runs after the success callback, so a listener that calls listPreferCached
                    // right away still sees the old cached entries.
                    clearCache()
                })
                .fail { failCallback.callback(it.code(), it.message()) }
                .get()
    }

    fun getDesktop(businessId: String?, successCallback: GetListener, failCallback: BizFailListener) {
        ChatServerRequest.build().url("/business/user/ssh/get")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", businessId)
                .success(ReqCallback { response ->
                    LogUtils.v("desktop", response.toString())
                    // A response without a data object is reported as failure code -104 rather
                    // than as a null desktop.
                    val data = response.optJSONObject("data")
                    if (data != null) {
                        val instance = GsonUtil.gsonToBean(data.toString(), CastScreenDesktop::class.java)
                        successCallback.callback(instance)
                    } else {
                        failCallback.callback(-104, "系统错误")
                    }
                })
                .fail { failCallback.callback(it.code(), it.message()) }
                .get()
    }


    fun list(successCallback: ListListener, failCallback: BizFailListener) {
        // When offline, the cached list is returned as a success, which is empty if nothing has
        // been cached, and failCallback is not called.
        if (!XiaohuiApp.getApp().isConnected()){
            successCallback.callback(getCachedList())
            return
        }
        // The header named token is filled with the current user's IM user name, not with the
        // session token that the other endpoints send as a parameter.
        ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().officeApi).header("token", UserService.getInstance().getCurrentUser().getImUser())
                .url("rest/boot-admin/api/v1/admin/outer/screen/list")
                .success(ReqCallback { response ->
                    try {
                        val data = response.getJSONArray("data")
                        val list = getDesktopList(data)
                        // The cache is overwritten only after the whole array parses. On any
                        // exception the old cache stays and failure code -104 is reported.
                        dao.save(CACHE_KEY, data.toString())
                        successCallback.callback(list)
                    } catch (e: Exception) {
                        Log.e("Cast Screen Desktop", "error when getting list from server. ", e)
                        failCallback.callback(-104, "系统错误")
                    }
                })
                .fail { failCallback.callback(it.code(), it.message()) }
                .get()

    }

    fun saveCastScreen(params: HashMap<String, Any>, successCallback: SaveListener, failCallback: BizFailListener) {
        // When offline, the callback gets false and no request is sent.
        if (!XiaohuiApp.getApp().isConnected()){
            successCallback.callback(false)
            return
        }
        ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().officeApi).header("token", UserService.getInstance().getCurrentUser().getImUser())
                .url("rest/boot-admin/api/v1/admin/outer/screen/update").contentType(JsonRestRequest.URLENCODED_JSON)
                .keyValueBody(params)
                .success(ReqCallback { response ->
                    try {
                        // The callback receives the response's isSuccess flag, and an exception
                        // while reading it also yields false; transport failures go to
                        // failCallback instead.
                        successCallback.callback(response.isSuccess)
                    } catch (e: Exception) {
                        Log.e("Cast Screen Desktop", "error when getting list from server. ", e)
                        successCallback.callback(false)
                    }
                })
                .fail { failCallback.callback(it.code(), it.message()) }
                .post()

    }

    fun clearCache() {
        dao.clear()
    }

    fun getCachedList(): List<CastScreenDesktop> {
        val list: List<CastScreenDesktop>
        if (dao.has(CACHE_KEY)) {
            val str = dao.get(CACHE_KEY)
            // Throws JSONException if the stored text is not a JSON array, and nothing here
            // catches it, so it reaches callers such as listPreferCached and offline list.
            val data = JSONArray(str)
            list = getDesktopList(data)
        } else {
            list = listOf()
        }
        return list
    }

    /**
     * Parses each element by its JSON text into a CastScreenDesktop, keeping array order. For
     * example, a three-element array yields three desktops in the same order, while a null or
     * empty array yields an empty list.
     */
    fun getDesktopList(jsonArray: JSONArray?): List<CastScreenDesktop> {
        if (jsonArray == null || jsonArray.length() == 0) {
            return listOf()
        }
        val size = jsonArray.length()
        val list = ArrayList<CastScreenDesktop>(size)
        for (i in 0 until size) {
            val instance = GsonUtil.gsonToBean(jsonArray[i].toString(), CastScreenDesktop::class.java)
            list.add(instance)
        }
        return list
    }

    companion object {
        private const val CACHE_KEY = "OFFLINE_SSH_DESKTOP_DATA_LIST"
        private var instance: CastScreenManageDesktopService? = null

        @JvmStatic
        fun getInstance(): CastScreenManageDesktopService? {
            // Creates the instance on the first call and returns that same object on every later
            // call.
            if (instance == null) {
                instance = CastScreenManageDesktopService()
            }
            return instance
        }
    }
}
