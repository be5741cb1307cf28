/*
 * Keeps, for each logged-in user, a cache of their contacts that carry a nonempty remark, and
 * resolves a searched user id to that remark. syncUserRemarkData loads every contact of the
 * current user from IMChatDataDao, filters them and stores the list under the user's userAtDomain.
 * addUserRemarkList edits a cached entry in place, and getTargetUserDomainName reads from the
 * cache. Until a sync has run for the current user, lookups return null and edits do nothing.
 */
package zenmeto.cn.xiaohui.im

import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhdatabaselib.entity.im.IMContact

/**
 * Description： 备注服务类
 */
class IMRemarkService private constructor() {

    /**
     * Key is the logged-in user's userAtDomain; the map is concurrent, so syncs and lookups from
     * different threads share it.
     */
    private val userRemarkList = ConcurrentHashMap<String, List<IMContact>>()

    /**
     * 同步备注通讯录数据
     */
    fun syncUserRemarkData() {
        val userService = UserService.getInstance()
        val myselfUser = userService.currentUser
        // With no userAtDomain nothing is loaded and any earlier entry is left as it was.
        val userAtDomain = myselfUser.userAtDomain ?: return
        val allRemarkUser = IMChatDataDao.getInstance().getAllContacts(userAtDomain)
        // Contacts whose remark is null or "" are dropped, so the cache holds only remarked
        // contacts.
        val remarkedUserList = allRemarkUser.filter { !it.remark.isNullOrEmpty() }
        // Replaces the whole list for this user rather than merging with the old one.
        userRemarkList[userAtDomain] = remarkedUserList
    }

    /**
     * 刷新备注通讯录数据
     */
    fun addUserRemarkList(userAtDomain: String?, friendUserName: String?, remarkName: String) {
        val remarkList = userRemarkList[userAtDomain] ?: return
        // Matches on imUserName. A friend who had no remark at the last sync is not in the list,
        // so nothing changes for them until the next sync.
        val imContact = remarkList.firstOrNull { it.imUserName == friendUserName }
        // Mutates the cached IMContact object; the list itself is not rebuilt.
        imContact?.remark = remarkName
    }

    /**
     * @param userAtDomain String 当前登录用户的用户id
     * 获取备注通讯录数据
     */
    private fun getUserRemarkData(userAtDomain: String): List<IMContact>? {
        return userRemarkList[userAtDomain]
    }

    /**
     * 根据搜索用户 userName 获取目标用户备注名称
     * @param searchUserDomain String 目标搜索用户的用户id
     */
    fun getTargetUserDomainName(searchUserDomain: String?): String? {
        if (searchUserDomain == null || searchUserDomain.isEmpty()) return null
        // A bare name gets the domain appended, e.g. "alice" becomes "alice@chat.example", so
        // it can match imUnameAtDomain.
        val searchUserAtDomain = if (searchUserDomain.endsWith("@chat.example")) {
            searchUserDomain
        } else {
            "${searchUserDomain}@chat.example"
        }
        val userService = UserService.getInstance()
        val myselfUser = userService.currentUser
        val userAtDomain = myselfUser.userAtDomain ?: return null
        val userRemarkData = getUserRemarkData(userAtDomain) ?: return null
        // Matches on imUnameAtDomain, unlike addUserRemarkList, which matches imUserName.
        val imContact = userRemarkData.firstOrNull { it.imUnameAtDomain == searchUserAtDomain }
        return imContact?.remark
    }

    fun notifyTargetConversationUpdate(targetAtDomain: String) {
        UpdateConversationEvent.updateConversation(targetAtDomain)
    }

    companion object {
        /**
         * Description: 双重校验单例（外置）
         */
        @get:JvmName("lazyInstance")
        val instance: IMRemarkService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            IMRemarkService()
        }

        /** The one instance. */
        @JvmStatic
        fun getInstance(): IMRemarkService = instance
    }
}
