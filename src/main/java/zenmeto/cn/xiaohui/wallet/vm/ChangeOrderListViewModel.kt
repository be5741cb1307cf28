/*
 * Loads one month of change orders and flattens them into a single mixed list for display. The
 * list holds the month response first, then either an empty marker or each day group followed by
 * that day's records. The same response is also posted separately to mouthData.
 */
package zenmeto.cn.xiaohui.wallet.vm

import android.util.Log

import androidx.lifecycle.MutableLiveData

import zenmeto.cn.xiaohui.system.mvvm.HttpViewModel
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderEmpty
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderList
import zenmeto.cn.xiaohui.widget.DateFormatUtils

class ChangeOrderListViewModel : HttpViewModel(){


    val mouthData: MutableLiveData<NdbChangeOrderList> = MutableLiveData()

    val orderData: MutableLiveData<List<Any>> = MutableLiveData()

    /**
     * The month defaults to the current time, the numeric filters to 0 and the money bounds to
     * empty strings.
     */
    fun getChangeOrderList(month:Long = System.currentTimeMillis(),
                           orderStatus:Int?=0,
                            orderType:Int?=0,
                           payIncome:Int?=0,
                                       minMoney:String?="",
                                       maxMoney:String?="") {
        toFlow(orderData,false) {
            val monthDate = DateFormatUtils.long2Str(month,"yyyy-MM")
            val list = httpRepository.getChangeOrderList(monthDate,orderStatus,orderType,payIncome,minMoney,maxMoney)
            Log.i(TAG, "getChangeOrderList: ${list}")
            val ls = mutableListOf<Any>()
            // This label uses a different pattern from the request month and is stored on the
            // response as todayDate before it is posted.
            val date = DateFormatUtils.long2Str(month,"yyyy年MM月")
            list.todayDate = date
            mouthData.postValue(list)
            ls.add(list)
            // A null or empty day list adds one NdbChangeOrderEmpty, so the result always has at
            // least two items.
            if(list.ndbMyOrderTodays.isNullOrEmpty()){
                ls.add(NdbChangeOrderEmpty())
            }else{
                // Records follow their own day group, which keeps each day's rows directly under
                // its entry.
                list.ndbMyOrderTodays.forEach {
                    ls.add(it)
                    ls.addAll(it.ndbOrderRecoreds)
                }
            }
               ls
        }
    }

}
