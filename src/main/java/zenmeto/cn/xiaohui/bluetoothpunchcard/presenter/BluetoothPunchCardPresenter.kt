/*
 * Presenter that asks the repository for the Bluetooth UUID list and hands the outcome to the
 * view. The request runs on the IO scheduler and both callbacks are observed on the Android main
 * thread, so view methods are only called there. Each subscription is added to compositeDisposable
 * so it can be disposed with the presenter.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.bluetoothpunchcard.repository.BluetoothPunchCardRepository

class BluetoothPunchCardPresenter(view: BluetoothPunchCardProtocol.View)
    : BasePresenterImpl<BluetoothPunchCardProtocol.View>(view), BluetoothPunchCardProtocol.Presenter {

    private val repository: BluetoothPunchCardRepository = BluetoothPunchCardRepository.get(context)

    override fun getBluetoothUuidList(host: String?) {
        val disposable = repository.getUuidList(host)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            run {
                // Only recordList of the parsed response reaches the view.
                view.getBluetoothUuidListSuccess(it.recordList)
            }
        }, {
            run {
                // Any error is reported with this fixed message; the throwable's own text is
                // dropped.
                view.getBluetoothUuidListFailure("[BluetoothPunchCardPresenter]: 获取UUID列表失败")
            }
        })
        disposable.addTo(compositeDisposable)
    }

    companion object {
        private const val TAG = "BluetoothPunchCardPresenter"

    }
}
