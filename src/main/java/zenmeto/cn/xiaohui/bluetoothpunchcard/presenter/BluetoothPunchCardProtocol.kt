package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * The Bluetooth punch-in screen asks for the beacons' UUIDs that count as the office; the answer
 * (or its failure) comes back to the view.
 */
interface BluetoothPunchCardProtocol {
    interface View : BaseView {
        fun getBluetoothUuidListSuccess(data: List<BluetoothUUIDModel>?)
        fun getBluetoothUuidListFailure(errMsg: String)
    }

    interface Presenter : BasePresenter {
        fun getBluetoothUuidList(host: String?)
    }
}
