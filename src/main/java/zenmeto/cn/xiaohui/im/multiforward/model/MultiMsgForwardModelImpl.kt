/*
 * Sends one text or image message to many selected conversations at once, records each successful
 * send in the local IM database, and reads those records back as history. Each public method wraps
 * a callback-based service call in an Observable that subscribes on the io scheduler and delivers
 * results on the Android main thread. The text and image sends build a JSON payload with
 * convertToXhData or convertToXhImageData and pass it to GroupChatService. On success they save a
 * summary row and a detail row, then emit the result's showTip flag. An image has to go through
 * uploadPic first, because sendImageMsg needs the FileInfo that the upload returns.
 */
package zenmeto.cn.xiaohui.im.multiforward.model

import android.text.TextUtils

import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.bean.SendBatchResult
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.im.smack.ImageFileInfo
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressFileRequestBody
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo

class MultiMsgForwardModelImpl : MultiMsgForwardContract.IMultiMsgForwardModel {

    /**
     * Both services are obtained once per model instance through their getInstance calls and
     * reused by every request.
     */
    private val groupChatService = GroupChatService.getInstance()
    private var fileUploaderService: FileUploaderService

    init {
        fileUploaderService = FileUploaderService.getInstance()
    }
    /**
     * Reads the stored detail rows for this user and chat server on an io thread and maps each one
     * with transformData. It emits a single list and then completes; no stored rows gives an empty
     * list.
     */
    override fun getMultiForwardHistory(imUserName: String, chatServerId: Long): Observable<ArrayList<MultiMsgForwardHistory>> {
        return Observable.create(ObservableOnSubscribe<ArrayList<MultiMsgForwardHistory>> {
            val result = IMChatDataDao.getInstance().getMultiMsgForwardDatas(imUserName, chatServerId)
            var completedList = ArrayList<MultiMsgForwardHistory>()
            result.forEach({
                completedList.add(transformData(it))
            })
            it.onNext(completedList)
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Nothing is sent until the Observable is subscribed. The emission happens inside the service
     * callback, and observeOn moves it to the main thread whichever thread the callback runs on.
     */
    override fun sendTextMsg(content: String, selectedConList: List<Conversation>): Observable<BaseResponse<Boolean>> {
        return Observable.create(ObservableOnSubscribe<BaseResponse<Boolean>> {
            val currentUser = UserService.getInstance().getCurrentUser()
            val userId = currentUser.imUser
            val buildXhContent = convertToXhData(content)
            // The raw text is passed as shortContent in the request and is also stored as both
            // content and shortContent in the local rows.
            val extraParams = mapOf<String, String>("shortContent" to content)
            // The same "3" argument and the same listener shape are used by sendImageMsg, so both
            // sends go through one service path.
            groupChatService.sendMultiMsgForward(userId, selectedConList, "3", buildXhContent, extraParams, object : BizResultListener<SendBatchResult> {
                override fun callback(besultBean: SendBatchResult?) {
                    //插入一条数据到multiMsgForward
                    val multiMsgForwardInfo = MultiMsgForwardInfo()
                    // The local rows use the device clock (System.currentTimeMillis). The JSON
                    // payload's create_time comes from SystemTimeService instead.
                    multiMsgForwardInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardInfo.chatServerId = UserService.getInstance().getCurrentUser().chatServerId
                    multiMsgForwardInfo.imUserId = UserService.getInstance().getCurrentUser().imUser
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.shortContent = content
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.toImUserNames = besultBean!!.toImUserNames
                    multiMsgForwardInfo.toRoomIds = besultBean.toRoomIds
                    multiMsgForwardInfo.title = "群发工具"
                    // The summary row is saved before the detail row. Only the detail rows, read
                    // back through getMultiMsgForwardDatas, feed getMultiForwardHistory.
                    IMChatDataDao.getInstance().saveMultiMsgForward(multiMsgForwardInfo)

                    val forwardDataInfo = MultiMsgForwardDataInfo()
                    forwardDataInfo.toImUserNames = besultBean.toImUserNames
                    forwardDataInfo.toImUserTrueNames = besultBean.toImUserTrueNames
                    forwardDataInfo.toRoomIds = besultBean.toRoomIds
                    forwardDataInfo.createTime = System.currentTimeMillis()
                    forwardDataInfo.chatServerId = UserService.getInstance().getCurrentUser().chatServerId
                    forwardDataInfo.imUserId = UserService.getInstance().getCurrentUser().imUser
                    forwardDataInfo.content = content
                    forwardDataInfo.shortContent = content
                    IMChatDataDao.getInstance().saveMultiMsgForwardData(forwardDataInfo)
                    val baseResponse = BaseResponse<Boolean>()
                    // The caller receives only showTip as the response data; the recipient lists
                    // stay in the database.
                    baseResponse.data = besultBean.showTip
                    it.onNext(baseResponse)
                    it.onComplete()
                }
            }, object : BizFailListener {
                override fun callback(errorCode: Int, errorMsg: String?) {
                    // The error code is dropped; only errorMsg reaches subscribers, wrapped in a
                    // Throwable.
                    it.onError(Throwable(errorMsg))
                }

            })
        }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This expects a FileInfo already uploaded by uploadPic, since the payload and the stored row
     * point at its URLs rather than at a local file.
     */
    override fun sendImageMsg(fileInfo: FileInfo, selectedConList: List<Conversation>): Observable<BaseResponse<Boolean>> {
        return Observable.create(ObservableOnSubscribe<BaseResponse<Boolean>> {
            val currentUser = UserService.getInstance().getCurrentUser()
            val userId = currentUser.imUser
            val buildXhContent = convertToXhImageData(fileInfo)
            // "[图片]" is the placeholder text for an image. It is used in the request's
            // shortContent and in the content and shortContent of both stored rows.
            val extraParams = mapOf<String, String>("shortContent" to "[图片]")
            groupChatService.sendMultiMsgForward(userId, selectedConList, "3", buildXhContent, extraParams, object : BizResultListener<SendBatchResult> {
                override fun callback(besultBean: SendBatchResult?) {
                    //插入一条数据到multiMsgForward
                    val multiMsgForwardInfo = MultiMsgForwardInfo()
                    multiMsgForwardInfo.createTime = System.currentTimeMillis()
                    multiMsgForwardInfo.chatServerId = UserService.getInstance().getCurrentUser().chatServerId
                    multiMsgForwardInfo.imUserId = UserService.getInstance().getCurrentUser().imUser
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.shortContent = "[图片]"
                    multiMsgForwardInfo.content = "[图片]"
                    multiMsgForwardInfo.isTop = false
                    multiMsgForwardInfo.toImUserNames = besultBean!!.toImUserNames
                    multiMsgForwardInfo.toRoomIds = besultBean.toRoomIds
                    multiMsgForwardInfo.title = "群发工具"
                    IMChatDataDao.getInstance().saveMultiMsgForward(multiMsgForwardInfo)

                    val forwardDataInfo = MultiMsgForwardDataInfo()
                    forwardDataInfo.toImUserNames = besultBean.toImUserNames
                    forwardDataInfo.toImUserTrueNames = besultBean.toImUserTrueNames
                    forwardDataInfo.toRoomIds = besultBean.toRoomIds
                    forwardDataInfo.createTime = System.currentTimeMillis()
                    forwardDataInfo.chatServerId = UserService.getInstance().getCurrentUser().chatServerId
                    forwardDataInfo.imUserId = UserService.getInstance().getCurrentUser().imUser
                    forwardDataInfo.content = "[图片]"
                    // rootUrl being non-empty is what transformData later uses to recognise an
                    // image entry and copy its URL and size.
                    forwardDataInfo.rootUrl=fileInfo.url
                    // Width and height are stored only for ImageFileInfo; any other FileInfo
                    // leaves them at their defaults.
                    if (fileInfo is ImageFileInfo) {
                        forwardDataInfo.width = fileInfo.width
                        forwardDataInfo.hegiht = fileInfo.height
                    }
                    forwardDataInfo.shortContent = "[图片]"
                    IMChatDataDao.getInstance().saveMultiMsgForwardData(forwardDataInfo)
                    val baseResponse = BaseResponse<Boolean>()
                    baseResponse.data = besultBean.showTip
                    it.onNext(baseResponse)
                    it.onComplete()
                }
            }, object : BizFailListener {
                override fun callback(errorCode: Int, errorMsg: String?) {
                    it.onError(Throwable(errorMsg))
                }

            })
        }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The file and actionType are chosen as soon as this method is called, but the upload itself
     * starts only on subscription.
     */
    override fun uploadPic(imageItem: ImageItem): Observable<FileInfo> {
        // 判断是否选中发原图
        val isSendOrigin= imageItem.isOrigin
        // Example: isOrigin false with a compressFilePath set uploads the compressed file with
        // actionType 0. isOrigin true always uploads imageItem.path with actionType 1. If isOrigin
        // is false but there is no compressed path, the original path is uploaded with actionType
        // 0.
        var file = if (!isSendOrigin && imageItem.compressFilePath!=null) File(imageItem.compressFilePath) else File(imageItem.path)
        val actionType = if (isSendOrigin) 1 else 0
        return Observable.create(ObservableOnSubscribe<FileInfo> {
            fileUploaderService.uploadFile(file, true, actionType,
                    object : FileUploaderService.UploadSuccessListener<FileInfo> {
                        override fun callback(fileInfo: FileInfo) {
                            it.onNext(fileInfo)
                            it.onComplete()
                        }
                    }, object : BizFailListener {
                // The failure is logged with its code and message; subscribers receive only the
                // message.
                override fun callback(code: Int, msg: String) {
                    Log.e("MultiMsgForwardPresenterImpl", "upload file failed: $code $msg")
                    it.onError(Throwable(msg))
                }

            }, object : ProgressFileRequestBody.UploadProgressListener {

                // Upload progress is received here but not passed on, so subscribers see only the
                // final FileInfo or an error.
                override fun onProgress(total: Long, current: Long) {

                }

            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 构建小灰文本消息内容
     */
    internal fun convertToXhData(content: String): String {

        // Produces a JSON string whose type and data-type are both "text" and whose value is the
        // raw content.
        val xhMsg = JSONConstructor.builder()

        try {
            xhMsg.put("data-type", "text")
            xhMsg.put("type", "text")
            val currentTime = SystemTimeService.getInstance().getAppccSystemTime()
            xhMsg.put("create_time", currentTime)
            xhMsg.put("client_create_time", System.currentTimeMillis())
            // create_time and mobile_create_time get the same SystemTimeService value, while
            // client_create_time records the device clock.
            xhMsg.put("mobile_create_time", currentTime)
            xhMsg.put("value", content)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return xhMsg.build().toString()
    }

    /**
     * 构建小灰图片消息内容
     */
    internal fun convertToXhImageData(fileInfo: FileInfo?): String {
        // xhMsg holds the type and time fields; xhData holds the image details and is nested under
        // the "data" key.
        val xhMsg = JSONConstructor.builder()
        val xhData = JSONConstructor.builder()

        try {
            val currentTime = SystemTimeService.getInstance().getAppccSystemTime()
            xhMsg.put("create_time", currentTime)
            xhMsg.put("client_create_time", System.currentTimeMillis())
            xhMsg.put("mobile_create_time", currentTime)

            xhMsg.put("type", "image/jpg")
            xhMsg.put("data-type", "image/jpg")

            // If fileInfo is not an ImageFileInfo, this cast throws and the catch block swallows
            // it. The returned JSON then has the time and type fields but no "data" object.
            xhData.put("width", (fileInfo as ImageFileInfo).width)
            xhData.put("height", fileInfo.height)
            // appropriate_url takes thumbSrcUrl, thumb_url takes thumbUrl, and original_url takes
            // the full url, so the payload carries all three addresses.
            xhData.put("appropriate_url", fileInfo.thumbSrcUrl)
            xhData.put("original_size", fileInfo.size)
            xhData.put("thumb_url", fileInfo.thumbUrl)
            xhData.put("original_url", fileInfo.url)
            xhMsg.put("data", xhData.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return xhMsg.build().toString()
    }

    /**
     * Maps one stored detail row to a history entry. Recipient strings are stored comma-joined and
     * are split back into individual list entries here.
     */
    private fun transformData(multiMsgForwardData: MultiMsgForwardDataInfo): MultiMsgForwardHistory {
        val multiMsgForwardHistory = MultiMsgForwardHistory()
        // The display names are appended exactly as stored, with no splitting.
        multiMsgForwardHistory.forwardNamesStr.append(multiMsgForwardData.toImUserTrueNames)
        if (!TextUtils.isEmpty(multiMsgForwardData.toImUserNames)) {
            // Example: "a,b" adds the two entries "a" and "b". A null or empty string is skipped
            // by the isEmpty check, and the safe call adds nothing if the list itself is null.
            multiMsgForwardData.toImUserNames.split(",").forEach {
                multiMsgForwardHistory.forwardImUserNames?.add(it)
            }
        }

        if (!TextUtils.isEmpty(multiMsgForwardData.toRoomIds)) {
            multiMsgForwardData.toRoomIds.split(",").forEach {
                multiMsgForwardHistory.forwardImUserNames?.add(it)
            }
        }
        // Only rows saved by sendImageMsg carry a rootUrl, so text entries keep the history's
        // default url and picture size.
        if (!TextUtils.isEmpty(multiMsgForwardData.rootUrl)){
            multiMsgForwardHistory.url=multiMsgForwardData.rootUrl
            multiMsgForwardHistory.picWidth=multiMsgForwardData.width
            multiMsgForwardHistory.picHeight=multiMsgForwardData.hegiht
        }
        multiMsgForwardHistory.forwardContent = multiMsgForwardData.content
        return multiMsgForwardHistory
    }
}
