/*
 * Loads every associated account with its conversations in the background, then clears cached
 * files, chat history and Glide's disk cache for those accounts, reporting each outcome to a
 * caller-supplied Handler by message code. initAssociationList fills list and cacheAssociatedList,
 * and both clearing methods read those two fields, so the load has to finish before a clear has
 * anything to work on. Each background job is kept in its own field so releaseAllTask can cancel
 * it. sortFileList reads the same list to keep only accounts whose conversations add up to a
 * positive size.
 */
package zenmeto.cn.xiaohui.utils

import android.os.Handler
import android.os.Message
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.ResetBadgeEvent
import zenmeto.cn.xiaohui.bean.event.UpdateConversationFromClearCache
import zenmeto.cn.xiaohui.business.conversation.bean.AssociatedAccountConversation
import zenmeto.cn.xiaohui.business.conversation.bean.LatestAssociatedAccountConversation
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import org.greenrobot.eventbus.EventBus

class CacheDataUtils {
    /**
     * Replaced as a whole by initAssociationList, and read by the clearing and sorting methods; it
     * stays empty until the first load completes.
     */
    var list = ArrayList<DFAccountTotalInfo>()
    private var cacheAssociatedList: List<AssociatedAccountConversation?> = emptyList()
    private var initAssociateListTask: ThreadUtils.SimpleTask<Boolean>? = null
    private var clearCacheTask: ThreadUtils.SimpleTask<Boolean>? = null
    private var clearAllHistoryTask: ThreadUtils.SimpleTask<Boolean>? = null

    fun initAssociationList(handler: Handler) {
        initAssociateListTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                // Both lists are rebuilt from scratch on a rerun instead of appending to the
                // previous results.
                val newList = ArrayList<DFAccountTotalInfo>()
                // Reset before the reload, so if getCacheList throws, the field is left empty
                // rather than holding the previous accounts.
                cacheAssociatedList = emptyList()
                val user = UserService.getInstance().currentUser
                val cacheList = LatestAssociatedAccountConversation.getInstance().getCacheList(true)
                cacheAssociatedList = cacheList ?: emptyList()
                LogUtils.v(TAG, "cacheList.size-----" + cacheList.size)
                for (userAccount in cacheList) {
                    val userPo = userAccount.user
                    val accountTotalInfo = DFAccountTotalInfo(userAccount.iconUrl, userPo.trueName, userPo.companyName).apply {
                        param = DFAccountTotalInfo.Param(userAccount.user.imUser, userAccount.user.userAtDomain, userPo.chatServerId, userPo.imDomain, userPo.trueName)
                        // Marks the entry whose IM user matches the logged-in user, so that
                        // account can be told apart from the other associated ones.
                        isCurrentLoginAccount = user.imUser == userAccount.user.imUser
                        associationConversations = IMChatDataDao.getInstance().getConversationList(userPo, userPo.imUser, userPo.userAtDomain, userPo.chatServerId, userPo.imDomain)
                        LogUtils.v(TAG, "associationConversations.size-----" + associationConversations.size)
                    }
                    newList.add(accountTotalInfo)
                }
                // Assigned only after the loop, so other methods reading list see either the old
                // list or the complete new one, never a partly built one.
                list = newList
                return true
            }

            // Sends MSG_REFRESH with no obj; the receiver has to read list or sortFileList to get
            // the data.
            override fun onSuccess(result: Boolean) {
                val message = Message.obtain().apply {
                    what = CacheDataUtils.MSG_REFRESH
                }
                handler.sendMessage(message)
            }
        }
        ThreadPoolUtils.executeOnIo(10, initAssociateListTask)
    }

    /**
     * The lock covers only creating and submitting the task; the background work runs outside it.
     */
    @Synchronized
    fun clearXiaoHuiCache(uiHandler: Handler){
        clearCacheTask = object : ThreadUtils.SimpleTask<Boolean>(){

            override fun doInBackground(): Boolean {
                // Cleans the package cache directories and deletes only audio, video and text
                // files (see isCache), leaving images and thumbnails in place.
                return clearCache(list, false, true)
            }

            override fun onSuccess(result: Boolean?) {
                val message: Message = Message.obtain().apply {
                    what = MSG_CLEAR_CACHE
                    // obj carries the Boolean from clearCache, with false when the result is null.
                    obj = result ?: false
                }
                uiHandler.sendMessage(message)
            }
        }
        ThreadPoolUtils.executeOnIo(10, clearCacheTask)
    }

    @Synchronized
    fun clearAllHistory(isClearHistoryAndContact: Boolean, uiHandler: Handler) {
        clearAllHistoryTask = object : ThreadUtils.SimpleTask<Boolean>() {

            override fun doInBackground(): Boolean {
                // Deletes all three stored paths for every file record, but leaves the package
                // cache directories alone.
                val isClear= clearCache(list, true)
                var isDelete = false
                cacheAssociatedList.forEach {
                    if (it == null) return@forEach
                    // The delete call comes first in the expression, so it runs for every account
                    // even after an earlier one has already set isDelete to true.
                    isDelete = IMChatDataDao.getInstance().deleteHistoryByUserName(it.user.imUser,it.user.chatServerId) || isDelete
                    IMChatDataDao.getInstance().clearConversationUnreadCount(it.user.imUser, it.user.chatServerId)
                    // Conversation entries are removed only when contacts are cleared as well;
                    // otherwise only the history is deleted and the unread counts are reset.
                    if (isClearHistoryAndContact) {
                        IMChatDataDao.getInstance().deleteConversationsByCompanyId(it.user.imUser, it.user.chatServerId)
                    }
                }
                // Put the assistant's welcome tip back after the history is wiped
                if (UserService.getInstance().currentUser.isPublicVersionAndHaveNoCompany){
                    // Which tip variant is saved depends on isPublicVersionAndHaveNoCompany; both
                    // use the same title resource and the same trailing arguments.
                    IMChatDataDao.getInstance().saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">\u6b22\u8fce\u4f7f\u7528\u5c0f\u6167\uff0c\u52a0\u5165\u4f01\u4e1a\u4f7f\u7528\u5b8c\u6574\u529f\u80fd\uff5e</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> \u5982\u4f55\u521b\u5efa</p>\n<p style=\"font-size: 14px; color: #666666\"><small><a href=\"xiaohui://schemas.zenmeto.cn/me/joinEnterprise\">\u70b9\u51fb\u8fd9\u91cc\u524d\u5f80 </a>\uff0c\u521b\u5efa\u65b0\u516c\u53f8\u6216\u52a0\u5165\u5df2\u6709\u4f01\u4e1a\u3002</small></p>",
                            Cxt.getStr(R.string.user_im_robot_title),2,false)
                }else{
                    IMChatDataDao.getInstance().saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">\u6b22\u8fce\u4f7f\u7528\u5c0f\u6167\u52a9\u624b\uff0c\u8bf7\u6309\u7167\u6307\u5f15\u5b8c\u6210\u5de5\u4f5c\u5427\uff5e</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> \u521b\u5efa\u7fa4\u804a</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> \u7fa4\u804a</a>\uff0c\u4e0e\u5c0f\u4f19\u4f34\u5728\u4e0d\u540c\u7684\u8ba8\u8bba\u7ec4\u4e2d\u8ddf\u8fdb\u5de5\u4f5c\u5185\u5bb9\u6216\u9879\u76ee\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> \u521b\u5efa\u89c6\u9891\u4f1a\u8bae</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> \u89c6\u9891\u4f1a\u8bae</a> \u8fdc\u7a0b\u9762\u5bf9\u9762\u6c9f\u901a\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> \u524d\u5f80\u4e91\u684c\u9762</p>\n<div style=\"font-size: 14px; color: #666666\"><small>\u524d\u5f80<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> \u4e91\u684c\u9762</a> \u968f\u65f6\u8fdb\u5165\u8fdc\u7a0b\u4e91\u684c\u9762\u529e\u516c\u3002</small></div>\n<div style=\"font-size: 14px; color: #666666\"><small>\u8bf7\u53c2\u8003<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.example/html/help/zhiyin.html\"> \u4e91\u684c\u9762\u767b\u5f55\u6307\u5f15 </a></small></div>",
                        Cxt.getStr(R.string.user_im_robot_title),2,false)
                }
                // Glide's clearDiskCache must not run on the main thread, which is why it sits
                // inside doInBackground.
                Glide.get(Cxt.get()).clearDiskCache()
                // True if at least one file was deleted or at least one account's history delete
                // reported success.
                return isClear || isDelete
            }

            override fun onSuccess(result: Boolean?) {
                val message: Message = Message.obtain().apply {
                    obj = result ?: false
                    what = MSG_CLEAR_ALL
                }
                // Badge, conversation list and associated-unread listeners are all notified before
                // the Handler gets MSG_CLEAR_ALL with the Boolean result in obj.
                ResetBadgeEvent.postUpdateEvent()
                EventBus.getDefault().post(UpdateConversationFromClearCache(isClearHistoryAndContact))
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation()
                uiHandler.sendMessage(message)
            }
        }
        ThreadPoolUtils.executeOnIo(10, clearAllHistoryTask)
    }

    /**
     * Walks every file record of every conversation in every account: isClearAll deletes the file,
     * local image and thumbnail paths, otherwise only files that isCache accepts. The result is
     * true as soon as any single delete succeeds.
     */
    private fun clearCache(list: List<DFAccountTotalInfo>, isClearAll: Boolean, isClearPackageCache: Boolean = false): Boolean {
        // With an empty list, nothing is cleaned, including the package cache, and false is
        // returned.
        if (list.isEmpty()) return false
        var isClear = false
        if (isClearPackageCache){
            // Because of &&, the external cache is cleaned only when cleaning the internal cache
            // returns true.
            isClear = CleanDataUtils.cleanInternalCache(Cxt.get()) && CleanDataUtils.cleanExternalCache(Cxt.get())
        }
        list.forEach {
            if (it == null) return@forEach
            if (it.associationConversations == null || it.associationConversations.isEmpty()) return@forEach
            it.associationConversations.forEach {
                if (it.fileInfos == null || it.fileInfos.isEmpty()) return@forEach
                it.fileInfos.forEach { file ->
                    if (isClearAll) {
                        val tempFile = CleanDataUtils.deleteFile(file.filePath)
                        val tempLocalImg = CleanDataUtils.deleteFile(file.localImgPath)
                        val tempThumbImg = CleanDataUtils.deleteFile(file.localThumbPath)
                        // All three deletes have already run above, so this check only stops a
                        // later failure from turning an earlier success back into false.
                        if (!isClear) {
                            isClear = tempFile || tempLocalImg || tempThumbImg
                        }
                    } else {
                        if (isCache(file.filePath)) {
                            val tempFile = CleanDataUtils.deleteFile(file.filePath)
                            if (!isClear) {
                                isClear = tempFile
                            }
                        }
                    }
                }
            }
        }
        return isClear
    }

    /**
     * Decides by file name alone, through FileTypeIconMapping; a null or empty name counts as not
     * cache.
     */
    private fun isCache(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) return false
        return FileTypeIconMapping.isAudio(fileName)
                || FileTypeIconMapping.isVideo(fileName)
                || FileTypeIconMapping.isText(fileName)
    }

    fun sortFileList(): ArrayList<DFAccountTotalInfo> {
        return sortFileList(list)
    }

    /**
     * Filters rather than reorders: accounts keep their input order, and only those whose size is
     * above zero after adding up their conversations are returned.
     */
    fun sortFileList(list: List<DFAccountTotalInfo>): ArrayList<DFAccountTotalInfo> {
        if (list.isEmpty()) return ArrayList()
        val tempList = ArrayList<DFAccountTotalInfo>()
        list.forEach {
            if (it == null) return@forEach
            if (it.associationConversations == null || it.associationConversations.isEmpty()) return@forEach
            // Adds onto the size the account already holds; for example, conversations of 300 and
            // 0 on an account starting at 0 give 300, so it is kept, and all-zero conversations
            // leave it at 0, so it is dropped.
            it.associationConversations.forEach {conversation ->
                it.size += conversation.size
            }
            if (it.size > 0) {
                tempList.add(it)
            }
        }
        return tempList
    }

    /**
     * Cancels each task that has been created and is not already cancelled.
     */
    fun releaseAllTask(){
        if (initAssociateListTask != null && !initAssociateListTask?.isCanceled!!){
            initAssociateListTask?.cancel()
        }
        if (clearCacheTask != null && !clearCacheTask?.isCanceled!!){
            clearCacheTask?.cancel()
        }
        if (clearAllHistoryTask != null && !clearAllHistoryTask?.isCanceled!!){
            clearAllHistoryTask?.cancel()
        }
    }

    companion object{
        val TAG: String = CacheDataUtils::class.java.simpleName
        /**
         * Message codes for the Handler: the two clear codes carry a Boolean in obj, and
         * MSG_REFRESH carries nothing.
         */
        const val MSG_CLEAR_CACHE = 10
        const val MSG_CLEAR_ALL = 11
        const val MSG_REFRESH = 12
    }
}
