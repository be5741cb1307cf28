/*
 * Submits real-name auth details, either as a new entry through authInfo or as an edit through
 * updateAuthInfo. Both post their reply to the shared saveData.
 */
package zenmeto.cn.xiaohui.wallet.vm

import androidx.lifecycle.MutableLiveData

import zenmeto.cn.xiaohui.system.mvvm.HttpViewModel
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.com.xhbizlib.model.BaseDataPojo

class NdbEditAuthInfoViewModel : HttpViewModel(){


    val saveData: MutableLiveData<BaseDataPojo<Any>> = MutableLiveData()

    fun authInfo(userRealName:String,telNo:String,certId:String,cardId:String) {
        // The !! throws inside the toFlow block if the repository returns null.
        toFlow(saveData,false) { httpRepository.editAuthInfo(userRealName,telNo,certId,cardId)!! }
    }


    fun updateAuthInfo(userRealName:String,telNo:String,certId:String,cardId:String) {
        // Both ids are read from the cached auth info before the request starts. Each becomes an
        // empty string when the cache or that field is null.
        val memberId = NdbConfigHelper.getInstance().authInfoBean?.memberId?:""
        val settleAccountId = NdbConfigHelper.getInstance().authInfoBean?.settleAccountId?:""
        toFlow(saveData,false) { httpRepository.updateAuthInfo(memberId,settleAccountId,userRealName,telNo,certId,cardId)!! }
    }





}
