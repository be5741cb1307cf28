/*
 * Drives cloud printing: it loads the user's printers, checks whether print approval is enabled,
 * and uploads a file before submitting a print job. printerList, on a non-empty result, starts
 * checkApprovalStatus, which calls getUserList only when approval is on. uploadFile checks the
 * file and then uploads it, and its success calls addPrintWork with the server's file path. Every
 * request uses 200 as its success code and turns off automatic error toasts. Each subscription is
 * added to the presenter's compositeDisposable.
 */
package zenmeto.cn.xiaohui.im.print

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.ApprovalStatusBean
import zenmeto.cn.xiaohui.bean.print.PrintWorkBean
import zenmeto.cn.xiaohui.bean.print.PrinterBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean
import zenmeto.cn.xiaohui.bean.print.UpLoadFileBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.CloudPrintDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class PrintPresenter(view: PrintProtocol.View) :
        BasePresenterImpl<PrintProtocol.View>(view),
        PrintProtocol.Presenter {


    /**
     * Every request observable below comes from this object; as an internal var it can be
     * reassigned within the module.
     */
    internal var dataSource = CloudPrintDataSourceImpl()

    var chatServerInfo: ChatServerInfo? = null

    companion object {
        const val TAG = "PrintPresenter"
        /**
         * Request-map key that carries the user's number.
         */
        const val XHNUMBER = "xhNumber"
    }


    override fun printerList(imUserName: String?) {
        // This loading indicator is dismissed in onError or onComplete.
        view.showLoading("")
        val map = HashMap<String, String>()
        // A null user name is sent as an empty value rather than leaving the key out.
        map[XHNUMBER] = imUserName ?: ""
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).defineSuccessfulCode(200)
                .build()
                .loadDataWithDefinedSuccessfulCode(dataSource.printerList(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PrinterBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        view.printerError()

                    }

                    override fun onNext(t: PrinterBean) {
                        LogUtils.i(TAG, "onNext:  code:  -- msg $t")
                        // printerError is shown only when both lists are present and empty. If
                        // publicPrinter is null and sharedPrinter is empty, the null comparison is
                        // false, so the else branch runs and shows an empty list.
                        if(t?.publicPrinter?.size == 0 && t?.sharedPrinter?.size == 0){
                            view.printerError()
                        }else{
                            // The approval check is started before the list is shown. Its result
                            // arrives later through its own callbacks.
                            checkApprovalStatus(imUserName)
                            // Public printers come first and shared printers after them. The elvis
                            // operator binds tighter than ">", so a null list counts as size 0 and
                            // is skipped.
                            val printList = ArrayList<PublicPrinterBean>()
                            if(t?.publicPrinter?.size?:0 >0){
                                printList.addAll(t?.publicPrinter?:ArrayList())
                            }
                            if(t?.sharedPrinter?.size?:0 >0){
                                printList.addAll(t?.sharedPrinter?:ArrayList())
                            }

                            view.showPrinterList(printList)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }

                })
    }

    /**
     * imUserName is used here only to pass it on to getUserList.
     */
    override fun checkApprovalStatus(imUserName: String?) {
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).defineSuccessfulCode(200)
                .build()
                .loadDataWithDefinedSuccessfulCode(dataSource.checkApprovalStatus())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<ApprovalStatusBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    // On failure the error is only logged and no message is shown, so approval
                    // stays in its default state.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                    }

                    override fun onNext(t: ApprovalStatusBean) {
                        LogUtils.i(TAG, "onNext:  " + t.configValue)
                        // Only the exact string "1" turns approval on and loads the approver list.
                        // Any other value leaves the view untouched, because
                        // showApprovalStatus(false) is never called.
                        if (t.configValue =="1") {
                            view.showApprovalStatus(true)
                            getUserList(imUserName)
                        }
                    }

                })
    }

    override fun getUserList(imUserName: String?) {
        val map = HashMap<String, String>()
        map[XHNUMBER] = imUserName ?: ""
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).defineSuccessfulCode(200)
                .build()
                .loadDataWithDefinedSuccessfulCode(dataSource.getUserList(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<List<ApprovalBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.i(TAG, " getUserList onError:  code: $code -- msg $msg")
                        view.showToastMsg(msg)
                    }

                    // The approver list goes to the view unchanged, including when it is empty.
                    override fun onNext(t: List<ApprovalBean>) {
                        LogUtils.i(TAG, "getUserList onNext:   ${t}.key")
                        view.showApprovalView(t)
                    }
                })
    }

    override fun uploadFile(
            uploadFile: File?,
            printerIdentity: String?,
            imUserName: String?,
            approvalUserXhNumber: String?,
            fileName: String?,
            copiesNumber: Int
    ) {
        // A null file, a missing file and a blank name all give the same tip, and each returns
        // before the loading indicator is shown.
        if (uploadFile == null) {
            view.showPrintTip(view.getIContext().getString(R.string.print_file_exists_false))
            return
        }
        LogUtils.i(TAG, " uploadFile file :   --  ${uploadFile.exists()}")
        if (!uploadFile.exists()) {
            view.showPrintTip(view.getIContext().getString(R.string.print_file_exists_false))
            return
        }
        if (fileName.isNullOrBlank()) {
            view.showPrintTip(view.getIContext().getString(R.string.print_file_exists_false))
            return
        }
        view.showLoading("")
        // For "report.v2.pdf", lastIndexOf gives 9 and the substring is ".pdf". A name with no dot
        // gives "", so no extension is added.
        val begin = fileName.lastIndexOf(".")
        val end = fileName.length
        val fileType = if (begin >= 0) fileName.substring(begin, end) else ""   //获取文件扩展名

        // The uploaded part is named after the current time in milliseconds plus the extension.
        // The original fileName is still the one passed to addPrintWork.
        val name = System.currentTimeMillis().toString() + fileType


        // The whole file is sent as the form part named "file".
        val fileRQ = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), uploadFile)
        val part = MultipartBody.Part.createFormData("file", name, fileRQ)
        RxRetrofitEnhancer.Builder(context).errorToastShown(false).defineSuccessfulCode(200)
                .build()
                .loadDataWithDefinedSuccessfulCode(dataSource.uploadFile(part))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<UpLoadFileBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, " uploadFile onError:  code: $code -- msg $msg")
                        view.showPrintTip(msg)
                    }

                    // Loading stays visible while addPrintWork runs, and that call's callbacks
                    // dismiss it.
                    override fun onNext(t: UpLoadFileBean) {
                        LogUtils.i(TAG, " uploadFile onNext:  ${t.filePath}")


                        // filePath is the server-side location from the upload response, and the
                        // print job refers to that path.
                        addPrintWork(printerIdentity, imUserName, approvalUserXhNumber, t.filePath, fileName, copiesNumber)
                    }

                    override fun onComplete() {
                        super.onComplete()

                    }
                })
    }

    override fun addPrintWork(
            printerIdentity: String?,
            imUserName: String?,
            approvalUserXhNumber: String?,
            filePath: String?,
            fileName: String?,
            copiesNumber: Int
    ) {
        // All arguments are copied into the job bean unchanged; null values stay null.
        val printWorkBean = PrintWorkBean()
        printWorkBean.printerIdentity = printerIdentity
        printWorkBean.xhNumber = imUserName
        printWorkBean.approvalUserXhNumber = approvalUserXhNumber
        printWorkBean.filePath = filePath
        printWorkBean.fileName = fileName
        printWorkBean.copiesNumber = copiesNumber

        RxRetrofitEnhancer.Builder(context).errorToastShown(false)
                .defineSuccessfulCode(200)
                .build()
                .loadDataWithDefinedSuccessfulCode(dataSource.addPrintWork(printWorkBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {

                        view.dismissLoading()
                        LogUtils.i(TAG, " addPrintWork onError:  code: $code -- msg $msg")
                        // Codes 1001, 1002, 1010 and 1011 get specific print messages, and any
                        // other code gets the generic request error. With a null context, no tip
                        // is shown.
                        if (context != null) {
                            var message = context.getString(R.string.sys_request_error)
                            message = when (code) {
                                1001 -> context.getString(R.string.print_not_exist)
                                1002 -> context.getString(R.string.print_not_share)
                                1010 -> context.getString(R.string.print_not_quota)
                                1011 -> context.getString(R.string.print_not_paper)
                                else -> context.getString(R.string.sys_request_error)
                            }
                            view.showPrintTip(message)
                        }


                    }

                    override fun onNext(t: Any) {
                        // Loading is shown again here, before printSuccess; onComplete then
                        // dismisses it.
                        view.showLoading("")
                        LogUtils.i(TAG, "getUserList onNext:   $t")
                        view.printSuccess()
                    }


                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })

    }




}
