/*
 * Caches the pay mode and auth info fetched through HttpRepository, shared through getInstance.
 * getPayMode and getAuthInfo run inside activity.onFlow. request returns the cached bean when its
 * key (current chat server id or IM user name) still matches, otherwise fetches. each stores the
 * result and key and then calls back. The is* accessors read these cached beans and return false
 * when nothing is cached.
 */
package zenmeto.cn.xiaohui.wallet.helper

import androidx.fragment.app.FragmentActivity
import com.lanvalor.xhbase.ext.chatServer
import com.lanvalor.xhbase.ext.userService
import com.lanvalor.xhbase.ext.onFlow
import com.lanvalor.xhcommonlib.utils.toast
import zenmeto.cn.xiaohui.repository.api.HttpRepository
import zenmeto.cn.xiaohui.wallet.bean.NdbAuthInfoBean
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean
import zenmeto.com.xhbizlib.model.BaseDataPojo

class NdbConfigHelper {

    var payModeBean: NdbPayModeBean? = null
    /**
     * Chat server id that payModeBean was loaded for; 0 until each first runs.
     */
    private var chatServiceId : Long = 0

    var authInfoBean: NdbAuthInfoBean? = null
    /**
     * IM user name that authInfoBean belongs to, updated only on a succeed code.
     */
    private var userName : String = ""

    fun isUsePoint(): Boolean {
        return payModeBean?.isUsePoint ?: false
    }

    fun isAllowTX(): Boolean {
        return payModeBean?.isAllowTX ?: false
    }

    fun isChangeMode(): Boolean {
        return payModeBean?.isChangeMode ?: false
    }

    @JvmOverloads
    fun getPayMode(
        activity: FragmentActivity,
        isFinish : Boolean = false,
        callback: ((NdbPayModeBean?) -> Unit)?
    ) {
        activity.onFlow(false, request = {
            // Reuse the cached pay mode while the chat server is unchanged
            if (chatServiceId == chatServer.currentChatServerId && payModeBean != null){
                payModeBean
            }else{
                // If this yields null, each stores null and skips the callback, so the caller gets
                // no call.
                HttpRepository.instance.getPayMode()
            }
        }, each = {
            payModeBean = it
            chatServiceId = chatServer.currentChatServerId
            payModeBean?.let { it1 -> callback?.invoke(it1) }
        }, function = {
            it.message.toast()
            if(isFinish){
                // With isFinish set, callback is never invoked on error; otherwise it receives
                // null.
                activity.finish()
            }else{
                callback?.invoke(null)
            }
        })
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance: NdbConfigHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built on the first getInstance call; SYNCHRONIZED gives concurrent first callers one
            // instance.
            NdbConfigHelper()
        }

        @JvmStatic
        fun getInstance(): NdbConfigHelper = instance
    }

    fun isAuthSucceed() : Boolean{
        return authInfoBean?.isAuthSucceed() ?: false
    }

    fun isAuthUpdate() : Boolean{
        return authInfoBean?.isUpdate() ?: false
    }

    fun refreshAuthInfo(activity : FragmentActivity, callback: ((Boolean) -> Unit)?){
        // Clearing first makes the cache check in getAuthInfo fail, so a new request is made.
        authInfoBean = null
        getAuthInfo(activity, callback)
    }

    fun getAuthInfo(activity : FragmentActivity, callback: ((Boolean) -> Unit)?) {
        activity.onFlow(false, request = {
            // Reuse the cached auth info while the signed-in user is unchanged
            if (userName == userService.currentImUserName && authInfoBean != null){
                // Wrapped so both branches give each the same BaseDataPojo type.
                BaseDataPojo<NdbAuthInfoBean>().apply {
                    data = authInfoBean
                }
            }else{
                HttpRepository.instance.getAuthInfo()
            }
        }, each = {
            if (it?.isSucceedCode() == true){
                // Any other response clears the cache; callback gets true only for a succeed code
                // whose bean reports auth succeeded.
                authInfoBean = it.data
                userName = userService.currentImUserName
            }else
                authInfoBean = null
            val result = it?.isSucceedCode() == true && authInfoBean?.isAuthSucceed() == true
            callback?.let { it(result) }
        }, function = {
            it.message.toast()
            activity.finish()
        })
    }
}
