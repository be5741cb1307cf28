/*
 * A single access point for several backend HTTP APIs, exposed as suspend functions. Each call
 * builds its parameters with netMapOf, userMapOf or a JSON request body and sends them through one
 * of three lazily created Retrofit clients. It then unwraps the response with getDataOrThrow or
 * getBaseDataOrThrow, so failures surface as exceptions in the calling coroutine. Payment,
 * authentication, recharge and order calls go to the boss API, event reports go to the data API,
 * and file status goes to the chat server.
 */
package zenmeto.cn.xiaohui.repository.api

import com.lanvalor.xhbase.ext.chatServer
import com.lanvalor.xhbase.ext.getBaseDataOrThrow
import com.lanvalor.xhbase.ext.getDataOrThrow
import com.lanvalor.xhbase.ext.netMapOf
import com.lanvalor.xhbase.ext.toJsonRequestBody
import com.lanvalor.xhbase.ext.userMapOf
import zenmeto.cn.xiaohui.wallet.bean.NdbAuthInfoBean
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderList
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean
import zenmeto.cn.xiaohui.wallet.bean.NdbRechargeBean
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

/**
 * http仓库类
 * 统一从这里进行http服务请求
 */
class HttpRepository private constructor() {

    companion object {

        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The constructor is private, so this is the only place an instance is created.
            HttpRepository()
        }
    }

    /**
     * Each client is created on its first use and then reused for every later call on this
     * singleton.
     */
    private val bossApi by lazy { RetrofitServiceGenerator.createBossApi(HttpService::class.java) }
    private val chatServerApi by lazy { RetrofitServiceGenerator.createChatServerApi(HttpService::class.java) }
    /**
     * All three clients are built from the same HttpService interface for different hosts, so each
     * method in this class must call the client whose host serves its endpoint.
     */
    private val dataesApi by lazy { RetrofitServiceGenerator.createDataEsicApi(HttpService::class.java) }

    /**
     * 获取支付方式
     */
    suspend fun getPayMode(): NdbPayModeBean = bossApi.getPayMode(chatServer.currentChatServerId.toString()).getDataOrThrow()

    /**
     * 获取申请认证状态信息
     */
    suspend fun getAuthInfo(): BaseDataPojo<NdbAuthInfoBean>? = bossApi.getAuthInfo(netMapOf()).getBaseDataOrThrow()

    /**
     * 提交认证信息
     */
    suspend fun editAuthInfo(userRealName: String, telNo: String, certId: String, cardId: String):
            BaseDataPojo<Any>? = bossApi.editAuthInfo(userMapOf(
            "contractStatus" to "1",
            "userRealName" to userRealName,
            "telNo" to telNo,
            "certId" to certId,
            "cardId" to cardId
    )).getBaseDataOrThrow()

    /**
     * 重新签约
     */
    suspend fun updateAuthInfo(memberId: String, settleAccountId: String, userRealName: String, telNo: String, certId: String, cardId: String):
            BaseDataPojo<Any>? = bossApi.updateAuthInfo(userMapOf(
            "contractStatus" to "1",
            "userRealName" to userRealName,
            "telNo" to telNo,
            "certId" to certId,
            "cardId" to cardId,
            "memberId" to memberId,
            "settleAccountId" to settleAccountId
    )).getBaseDataOrThrow()

    /**
     * 充值
     */
    suspend fun changeRecharge(dealMethod: Int, money: String): NdbRechargeBean = bossApi.changeRecharge(userMapOf(
            "dealMethod" to dealMethod,
            "money" to money
    )).getDataOrThrow()

    /**
     * 获取账务流水列表
     */
    suspend fun getChangeOrderList(month: String, orderStatus: Int? = null, orderType: Int? = null, payIncome: Int? = null, minMoney: String? = null, maxMoney: String? = null):
            NdbChangeOrderList = bossApi.getChangeOrderList(netMapOf(
            "month" to month,
            "orderStatus" to orderStatus,
            "orderType" to orderType,
            "payIncome" to payIncome,
            "maxMoney" to maxMoney,
            "minMoney" to minMoney
    )).getDataOrThrow()

    /**
     * 账务流水详情
     */
    suspend fun getChangeOrderDetail(orderId: String): NdbOrderRecored =
            bossApi.getChangeOrderDetail(netMapOf(
                    "orderId" to orderId
            )).getDataOrThrow()

    /**
     * 上报事件
     */
    suspend fun reportEvent(request: String):
            BaseDataPojo<Any>? = dataesApi.reportEvent(request.toJsonRequestBody()).getBaseDataOrThrow()


    /**
     * 获取聊天文件状态
     */
    suspend fun chatFileStatus(fileName:String):
            Any = chatServerApi.chatFileStatus(netMapOf("fileName" to fileName)).getDataOrThrow()
}
