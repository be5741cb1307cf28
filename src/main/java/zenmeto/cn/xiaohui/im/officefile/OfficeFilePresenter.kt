/*
 * Shows an office file either by downloading a decrypted copy or by asking an office agent for an
 * online preview URL, and reports each step to the view. getFileKey asks the data source for a key
 * and cipher, then hands both to startDownload, which passes download progress, the local path or
 * an error to the view. previewFileOnline instead posts the file's chat/ path to the office agent
 * and gives the view the returned preview URL. Each flow opens the loading dialog first and closes
 * it on success, on failure or when data is missing.
 */
package zenmeto.cn.xiaohui.im.officefile

import android.app.Activity
import android.net.Uri
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.DownloadListener
import zenmeto.cn.xiaohui.im.officefile.download.DownloadUtil
import zenmeto.cn.xiaohui.im.officefile.download.InputParameter
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class OfficeFilePresenter(activity: Activity, fileContent: SIMFileContent, view: OfficeFileProtocol.View) : OfficeFileProtocol.Presenter {
    private val mActivity: Activity = activity
    private var mView: OfficeFileProtocol.View = view
    private val dataSource: OfficeFileImpl = OfficeFileImpl()
    /**
     * Supplies the file name and URL used to build the download request in startDownload.
     */
    private var simFileContent = fileContent
    companion object {
        const val URL = "url"
        const val TAG = "OfficeFilePresenter"
    }
    /**
     * The request runs on an IO thread and its results arrive on the main thread. Because
     * errorToastShown(false) is set, onError is what shows the message.
     */
    override fun getFileKey(url: String) {
        mView.showLoadingDialog(false)
        val params = hashMapOf<String, String>(
                URL to url
        )
        RxRetrofitEnhancer.Builder(mActivity)
                .errorToastShown(false)
                .build()
                .load(dataSource.getFileKey(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<OfficeBean>() {
                    override fun onError(code: Int, msg: String) {
                        mView.showToastMsg(msg)
                        mView.dismissLoadingDialog()
                        LogUtils.e("OfficeFileActivity", "onError:  code: $code -- msg $msg")
                    }

                    override fun onNext(baseBean: OfficeBean) {
                        LogUtils.i(TAG,"start download office file:${baseBean.key}")
                        // A null key or cipher ends the flow quietly: the dialog closes, but no
                        // toast appears and no download starts.
                        val key = baseBean.key?:run { mView.dismissLoadingDialog(); return }
                        val cipher = baseBean.cipher?:run { mView.dismissLoadingDialog(); return }
                        startDownload(key,cipher)
                    }
                })
    }

    private fun startDownload(key: String, cipher: String) {
        // Both lookups are null-safe, so officeAgentApi may be null when no chat server is
        // current. Unlike previewFileOnline, there is no fallback to the user's own server here.
        val chatServer = ChatServerService.getInstance()?.currentChatServer
        val officeAgentApi = chatServer?.officeAgentApi
        val inputParameter = InputParameter.Builder(officeAgentApi, key, cipher, simFileContent.fileName, simFileContent.fileUrl)
                .setCallbackOnUiThread(true)
                .build()

        // The listener methods update the view directly, which relies on the UI-thread callbacks
        // requested above.
        DownloadUtil.getInstance().downloadFileWithDecrypt(inputParameter, object : DownloadListener {
            override fun onFinish(file: File) {
                Log.e(TAG, "onFinish: ${file.absolutePath}")
                mView.onFinish(file.absolutePath)
                mView.dismissLoadingDialog()
            }

            override fun onProgress(progress: Int, downloadedLengthKb: Long, totalLengthKb: Long) {
                Log.e(TAG, "onProgress: $progress")
                mView.showProgress(progress)
            }

            // A null errMsg closes the dialog without a toast, so only the log records the
            // failure.
            override fun onFailed(errMsg: String?) {
                mView.dismissLoadingDialog()
                errMsg?.let {
                    mView.showToastMsg(it)
                }
                Log.e(TAG, "onFailed: $errMsg")

            }
        })
    }
    fun previewFileOnline(fileUrl: String) {
        mView.showLoadingDialog(false)
        // A URL without a chat/ segment cannot be previewed, so the view is told at once and no
        // request is sent.
        if (-1 == fileUrl.indexOf("chat/")) {
            mView.preOnlineFailed()
            mView.dismissLoadingDialog()
            return
        }
        val uri = Uri.parse(fileUrl)
        val start = fileUrl.indexOf("chat/")
        val previewFileUrl = fileUrl.removeRange(0, start)

        // Fall back to the user's own chat server when the current one has no office agent
        var officeAgentApi = ChatServerService.getInstance().currentChatServer?.officeAgentApi ?: ""
        if (officeAgentApi.isEmpty()) {
            val chaServer = ChatServerService.getInstance().getChatServer(UserService.getInstance().currentUser.chatServerId)
            officeAgentApi = chaServer?.officeAgentApi ?: ""
        }
        ChatServerRequest.build(officeAgentApi)
            .url("/office/agent/file/preview")
            .param("path", "${uri.scheme}://${uri.authority}/chat/file/preview?file_path=${previewFileUrl}")
            .success(object : ReqCallback {
                override fun callback(response: JsonRestResponse) {
                    // The view gets whatever the response holds under previewUrl.
                    mView.showWebViewShow(response.optString("previewUrl"))
                    mView.dismissLoadingDialog()
                }

            })
            .fail(object : ReqCallback {
                override fun callback(response: JsonRestResponse) {
                    println(response.message())
                    // On failure the preview button is hidden, the server message is shown, and
                    // the view is notified.
                    mView.showBtnPreview(false)
                    mView.showToastMsg(response.message())
                    mView.preOnlineFailed()
                    mView.dismissLoadingDialog()
                }
            }).post()
    }
}
