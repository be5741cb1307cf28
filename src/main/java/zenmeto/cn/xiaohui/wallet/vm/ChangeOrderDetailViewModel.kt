/*
 * Fetches one change order's record by its id and publishes it through beanData for observers.
 */
package zenmeto.cn.xiaohui.wallet.vm

import androidx.lifecycle.MutableLiveData

import zenmeto.cn.xiaohui.system.mvvm.HttpViewModel
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored

class ChangeOrderDetailViewModel : HttpViewModel(){



    val beanData: MutableLiveData<NdbOrderRecored> = MutableLiveData()

    fun getOrderDetail(orderId: String) {
        // The repository call runs inside the base class's toFlow, with beanData passed as the
        // target for its result.
        toFlow(beanData) { httpRepository.getChangeOrderDetail(orderId) }
    }

}
