/*
 * Runs OCR on an image file to read an order number and passes the recognized text to the feedback
 * view, showing a loading dialog while the call runs.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.tool.OCRManager

/**
 * describe：提交反馈
 */
class ChargeFeedbackPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackView) : NDBChargeFeedbackContract.ChargeFeedbackPresenter(view) {

    private val ocrManager = OCRManager()

    override fun identifyOrderNumber(imageFile: String) {
        view.showOCRLoadingDialog()
        // Wraps the callback-style OCR call in an Observable that emits the single result and then
        // completes; it is started on the io scheduler and observed on the main thread.
        Observable.create<String> {
            ocrManager.identifyImage(imageFile) { result ->
                it.onNext(result)
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.onOrderNumIdentifyCallback(it)
                    view.hideOCRLoadingDialog()
                }
                .apply {
                    compositeDisposable.add(this)
                }
    }

}
