package zenmeto.cn.xiaohui.wallet.contract

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.callback.CommonCallBack
import zenmeto.cn.xiaohui.wallet.bean.NdbPayBackInfo
import zenmeto.cn.xiaohui.wallet.bean.NdbPayInfo
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam

/**
 * <p>
 * 支付管理的契约
 */
interface NDBPayManageContract {
    /**
     * 设置支付密码的view层
     */
    interface PayPasswordView : BaseView {
        /**
         * 设置支付密码失败
         */
        fun onSetPasswordFail(msg: String?)

        /**
         * 设置支付密码成功
         */
        fun onSetPasswordSuccess()
    }

    /**
     * 设置支付密码的presenter层
     */
    abstract class PayPasswordViewPresenter(view: PayPasswordView) : BasePresenterImpl<PayPasswordView>(view) {
        /**
         * 设置支付密码
         */
        abstract fun setPayPassword(mobile: String, code: String, password: String)
    }

    /**
     * 支付管理的view层
     */
    interface PayManageView : BaseView {
        /**
         * 获取本地指纹支付的开关状态
         */
        fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)

        /**
         * 是否支持指纹支付的结果
         */
        fun onIsSupportFingerPrint(isSupportFingerPrint: Boolean)

        /**
         * 系统指纹开关关闭
         */
        fun systemFingerPrintClose()

        /**
         * 获取是否设置了支付密码
         */
        fun onHasPayPsw(hasPayPsw: Boolean)
    }

    /**
     * 支付管理的presenter层
     */
    abstract class PayManageViewPresenter(view: PayManageView) : BasePresenterImpl<PayManageView>(view) {
        /**
         * 获取本地的指纹开关是否打开
         */
        abstract fun getIsFingerprintOpen()

        /**
         * 检查是否支持指纹支付
         */
        abstract fun checkIsSupportFingerPrint(activity: Activity)

        /**
         * 修改是否开启指纹支付
         */
        abstract fun setLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)

        /**
         * 修改是否开启了本地密码支付方式
         */
        abstract fun setLocalPayPasswordOpen(isLocalPayPasswordOpen: Boolean)

        /**
         * 获取是否设置了支付密码
         */
        abstract fun getIsPasswordExist()
    }

    /**
     * 开通指纹支付的View
     */
    interface OpenFingerPrintView : BaseView {
        /**
         * 检查支付密码成功
         */
        fun checkPasswordSuccess()

        /**
         * 检查密码失败
         */
        fun checkPasswordFail()

        /**
         * 检查指纹 成功
         */
        fun checkFingerprintSuccess()
    }

    /**
     *开通指纹支付的Presenter
     */
    abstract class OpenFingerPrintViewPresenter(view: OpenFingerPrintView) : BasePresenterImpl<OpenFingerPrintView>(view) {
        /**
         * 检查支付密码
         */
        abstract fun checkPayPassword(password: String)

        /**
         * 开始检查指纹
         */
        abstract fun checkFingerPrint(activity: Activity)

        /**
         * 取消指纹
         */
        abstract fun cancelFingerPrint()
    }

    /**
     * 支付的View
     */
    interface PayDialogView : BaseView {
        /**
         * 不支持指纹支付
         */
        fun notSupportFingerprint()

        /**
         * 获取本地指纹开关是否打开
         */
        fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)

        /**
         * 支付成功
         */
        fun paySuccess()

        /**
         * 支付失败
         */
        fun payFail(code: Int, msg: String?)

        /**
         * 正在支付中
         */
        fun payingUnfinished()

        /**
         * 支付完成
         */
        fun payFinish()

        /**
         * 系统指纹开关关闭
         */
        fun systemFingerPrintClose()

        /**
         * 获取支付的方式
         */
        fun getPayModel(): Int

        /**
         * 显示加载中
         */
        fun showLoading(loadingMsg: String, loadingImgRes: Int, cancelable: Boolean)

        /**
         * 支付结束，关闭弹窗
         */
        fun payCloseDialog()
    }

    /**
     * 支付的Presenter
     */
    abstract class PayDialogViewPresenter(view: PayDialogView) : BasePresenterImpl<PayDialogView>(view) {
        /**
         * 获取本地指纹开关是否打开
         */
        abstract fun isLocalFingerPrintOpen()

        /**
         * 检查用户输入的密码
         */
        abstract fun checkUserPassword(manager: FragmentManager, password: String)

        /**
         * 检查用户指纹
         */
        abstract fun checkFingerPrint(m: FragmentManager, activity: Activity, param: NdbPayParam, noAuthenticate: Boolean)

        /**
         * 取消指纹支付
         */
        abstract fun cancelFingerPrint()

        /**
         * 组织支付的信息
         */
        abstract fun getNdbPayInfo(payParam: NdbPayParam, password: String): NdbPayInfo

        /**
         * 订单支付
         */
        abstract fun orderPay(manager: FragmentManager, payInfo: NdbPayInfo, payBack: CommonCallBack<NdbPayBackInfo>)

        /**
         * 扫码支付
         */
        abstract fun scanPay(manager: FragmentManager, password: String, payType: Int, type: Int, money: Long, payUrl: String, path: String)

        /**
         * 进行提现操作
         */
        abstract fun scanPayTiXian(manager: FragmentManager, password: String, type: Int, money: Double)
    }
}
