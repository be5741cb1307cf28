/*
 * Sends a charge feedback report through ChargeFeedbackRepository and reports its status and id
 * back to the view. It can also run OCR on an image file through OCRManager. Subscriptions are
 * added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.cn.xiaohui.wallet.tool.OCRManager

class PayFeedbackPresenter constructor(view: NDBChargeFeedbackContract.PayFeedbackView) : NDBChargeFeedbackContract.PayFeedbackPresenter(view) {

    private var dataRepository: ChargeFeedbackRepository
    private val ocrManager: OCRManager

    init {
        dataRepository = ChargeFeedbackRepository(view.iContext)
        ocrManager = OCRManager()
    }

    override fun feedBackOrder(imageFile: String) {
    }

    fun identifyOrderNumber(imageFile: String) {
        // Wraps the callback-based OCR call in an Observable that emits the recognised text once
        // and then completes. The work runs on the io scheduler, and the result arrives on the
        // main thread.
        val disposable = Observable.create(ObservableOnSubscribe<String> { e -> ocrManager.identifyImage(imageFile) { t -> e.onNext(t);e.onComplete() } }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {t ->

        });
        compositeDisposable.add(disposable)

    }
    override fun commitFeedback(method: Int, type: Int, orderNum: String, money: Long, description: String, parts: List<MultipartBody.Part>) {
        val disposable = dataRepository.commitNdbFeedback(method, type, description, orderNum, money, parts).subscribe(Consumer<ChargeFeedbackDataPojo>{
            view.onCommitCallSuccess(it.status, it.id)
        }, Consumer<Throwable> {
            view.onCommitCallFailed(1,"")
        })
        compositeDisposable.add(disposable)


    }
}
