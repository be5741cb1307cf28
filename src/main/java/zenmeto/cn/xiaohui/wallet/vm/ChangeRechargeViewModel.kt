/*
 * Starts a wallet top-up for the chosen deal method and amount, and posts the server reply to
 * rechargeData.
 */
package zenmeto.cn.xiaohui.wallet.vm

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.AppUtils
import com.lanvalor.xhcommonlib.utils.toast

import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.system.mvvm.HttpViewModel
import zenmeto.cn.xiaohui.wallet.bean.NdbRechargeBean

class ChangeRechargeViewModel : HttpViewModel(){



    val rechargeData: MutableLiveData<NdbRechargeBean> = MutableLiveData()

    fun changeRecharge(dealMethod:Int,money:String) {
        // Deal method 2 needs the Alipay app: if it is missing, a toast asks the user to install
        // it and no request is sent.
        if(dealMethod==2&&!AppUtils.isAliPayInstalled(XiaohuiApp.appContext)){
            "请先安装支付宝App!".toast()
            return
        }
        toFlow(rechargeData) { httpRepository.changeRecharge(dealMethod,money) }
    }

}
