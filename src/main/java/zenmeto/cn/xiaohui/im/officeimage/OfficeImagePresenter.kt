/*
 * Fetches the decryption key and cipher for an office file, then downloads and decrypts that file
 * and reports progress, the finished file and failures to the view. getFileKey posts the file link
 * to the data source. Only when both key and cipher come back does it hand them to startDownload.
 * startDownload takes its download address from the current chat server's office agent API.
 */
package zenmeto.cn.xiaohui.im.officeimage

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.cn.xiaohui.im.officefile.OfficeFileImpl
import zenmeto.cn.xiaohui.im.officefile.download.DownloadListener
import zenmeto.cn.xiaohui.im.officefile.download.DownloadUtil
import zenmeto.cn.xiaohui.im.officefile.download.InputParameter
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class OfficeImagePresenter(view: OfficeImageProtocol.View) :
        BasePresenterImpl<OfficeImageProtocol.View>(view),
        OfficeImageProtocol.Presenter {

    companion object {
        const val TAG = "OfficeImagePresenter"
        /**
         * Parameter name under which the file link is sent in the key request.
         */
        const val URL = "url"

    }

    private val dataSource = OfficeFileImpl()

    /**
     * 获取office文件的解密key和cipher，成功后开始下载该文件
     * @param fileUrl 该office文件的链接
     * @param fileName 文件名
     */
    override fun getFileKey(fileUrl: String, fileName: String) {
        val params = HashMap<String, String>()
        params[URL] = fileUrl
        // Automatic error toasts are off, so the only message the user sees comes from onError
        // below. The request runs on the IO scheduler and its callbacks run on the main thread.
        RxRetrofitEnhancer.Builder(view.getIContext())
        .errorToastShown(false)
        .build()
        .load(dataSource.getFileKey(params))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : RxSubscriber<OfficeBean>() {
            override fun onSubscribe(d: Disposable) {
                // The Disposable goes only to the base subscriber; this presenter keeps no
                // reference to it.
                super.onSubscribe(d)
            }

            override fun onError(code: Int, msg: String) {
                view.showToastMsg(msg)
                LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
            }

            override fun onNext(t: OfficeBean) {
                t?.let {
                    val key = it.key
                    val cipher = it.cipher
                    // If either value is null, nothing happens at all: no download starts and no
                    // message is shown.
                    if(key != null && cipher != null){
                        startDownload(key,cipher,fileName,fileUrl)
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
            }

        })

    }

    private fun startDownload(key: String, cipher:String,fileName:String,officeUrl:String?){
        // With no current chat server, url is null and is still passed into the download
        // parameters.
        val currentChatServer = ChatServerService.getInstance().currentChatServer
        val url = currentChatServer?.officeAgentApi
        // Callbacks are requested on the UI thread, so each listener method below calls the view
        // directly.
        DownloadUtil.getInstance().downloadFileWithDecrypt(InputParameter.Builder(url,key,cipher,fileName,officeUrl).setCallbackOnUiThread(true).build(),object :DownloadListener{
            override fun onProgress(
                    progress: Int,
                    downloadedLengthKb: Long,
                    totalLengthKb: Long
            ) {
                LogUtils.i(TAG, "onProgress: $progress")
                view.showProgress(progress)
            }

            override fun onFinish(file: File) {
                LogUtils.i(TAG, "onFinish: ${file.absolutePath}")
                view.onFinish(file)
            }

            override fun onFailed(errMsg: String?) {
                // A null error message is only logged and shows no toast.
                errMsg?.let {
                    view.showToastMsg(it)
                }
                LogUtils.i(TAG, "onFailed: $errMsg")
            }
        })


    }

}
