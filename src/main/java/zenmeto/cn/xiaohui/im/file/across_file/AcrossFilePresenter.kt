/*
 * Downloads and previews a cross-domain file for one screen. downloadFile takes the id, type, name
 * and size from the held AcrossFileContent and the current chat server API, then passes progress,
 * the finished file path and errors to the view. previewFileOnline turns the file URL into a
 * server preview path. It then posts that path to an office agent endpoint and gives the returned
 * preview URL to the view's web view. Results reach the screen only through the
 * AcrossFileProtocol.View given to the constructor, so that view must stay usable until the
 * callbacks arrive.
 */
package zenmeto.cn.xiaohui.im.file.across_file

import android.app.Activity
import android.net.Uri

import java.io.File

import zenmeto.cn.xiaohui.im.AcrossFileContent
import zenmeto.cn.xiaohui.im.officefile.download.DownloadListener
import zenmeto.cn.xiaohui.im.officefile.download.DownloadUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

class AcrossFilePresenter(activity: Activity, fileContent: AcrossFileContent, view: AcrossFileProtocol.View) : AcrossFileProtocol.Presenter {

    companion object {
        const val TAG = "AcrossFilePresenter"
        const val URL = "url"
    }

    private var mActivity: Activity = activity
    private var acrossFileContent: AcrossFileContent = fileContent
    private var mView: AcrossFileProtocol.View = view

    /*
  * 下载跨域文件
  * */
    override fun downloadFile() {
        val instance = ChatServerService.getInstance()

        val currentApi = instance.currentChatServerApi
        val fileId = acrossFileContent.fileId
        val fileType = acrossFileContent.fileType
        val fileName = acrossFileContent.fileName
        // fileSize must be set on the content here; `!!` throws NullPointerException before any
        // download starts if it is null.
        val longValue = acrossFileContent.fileSize!!
        // The listener below touches views directly and relies on the callback-on-UI-thread flag
        // set on this builder.
        val inputParameter = AcrossInputParameter.Builder(
                currentApi,
                fileId,
                fileType,
                fileName,
                longValue)
                .setCallbackOnUiThread(true).build()


        DownloadUtil.getInstance().downloadAcrossFile(inputParameter, object : DownloadListener {


            override fun onProgress(progress: Int, downloadedLengthKb: Long, totalLengthKb: Long) {
                LogUtils.i("AcrossFilePresenter", "onProgress: " + progress)
                // The view gets the raw percentage; the kilobyte counts are only available here
                // and are not passed on.
                mView.showProgress(progress)
            }

            override fun onFinish(file: File) {
                LogUtils.e("AcrossFilePresenter", "onFinish: " + file.absolutePath)
                // Only the absolute path goes to the view, which stores it and writes it to the
                // database.
                mView.onFinish(file.absolutePath)
            }

            override fun onFailed(errMsg: String?) {
                // A null error message is only logged; the user sees no toast in that case.
                if (null != errMsg) {
                    mView.showToastMsg(errMsg)
                }
                LogUtils.e("AcrossFilePresenter", "onFailed: " + errMsg)
            }

        })


    }

    override fun previewFileOnline(fileUrl: String) {
        val parse = Uri.parse(fileUrl)

        // Keeps fileUrl from its first "chat/" onward; without "chat/" the whole fileUrl is kept.
        val index = fileUrl.indexOf("chat/").coerceAtLeast(0)
        val newUrl = fileUrl.removeRange(0, index)

        val path = parse.scheme + "://" + parse.authority + "/chat/file/preview?file_path=" + newUrl
        val chatServerService = ChatServerService.getInstance()
        // An absent current server, or one without an office agent API, yields "" and sends
        // control to the lookup branch below.
        val officeAgentApi = chatServerService.currentChatServer?.officeAgentApi
                ?: ""
        if (officeAgentApi == null || officeAgentApi.isEmpty()) {
            val chatServerService = ChatServerService.getInstance()
            val currentUser = UserService.getInstance().currentUser
            var chatServerOfficeAgentApi = ""
            run {
                // Falls back to the server recorded on the current user; if that lookup also
                // fails, the request is built on an empty base.
                val chatServer = chatServerService.getChatServer(currentUser.chatServerId)
                chatServerOfficeAgentApi = chatServer?.officeAgentApi ?: ""
            }
            // Success reads the "previewUrl" field of the response and loads it in the web view;
            // failure hides the preview button and toasts the message.
            ChatServerRequest.build(chatServerOfficeAgentApi).url("/office/agent/file/preview").param("path", path)
                    .success(ReqCallback { response -> mView.showWebViewShow(response.optString("previewUrl")) })
                    .fail(ReqCallback { response ->
                        val message = response?.message()
                        println(message)
                        mView.showBtnPreview(false)
                        mView.showToastMsg(response.message())
                    })
                    .post()
        } else
            ChatServerRequest.build(officeAgentApi).url("/office/agent/file/preview").param("path", path)
                    .success(ReqCallback { response -> mView.showWebViewShow(response.optString("previewUrl")) })
                    .fail(ReqCallback { response ->
                        val message = response?.message()
                        println(message)
                        mView.showBtnPreview(false)
                        mView.showToastMsg(response.message())
                    })
                    .post()
    }
}
