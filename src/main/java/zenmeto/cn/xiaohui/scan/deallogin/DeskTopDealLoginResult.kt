/*
 * Reports a desktop scan-login outcome back to ScanLoginLoadingActivity. On success it finishes
 * the activity through loginAndFinish. On a connection timeout it shows a dialog that cannot be
 * cancelled and offers two choices: retry through doPost, or give up through doLoginFail. It also
 * holds a desk-to-XiaoZhi bind routine and a remote login routine. Each of these calls
 * GetXiaohuiListService, closes its loading dialog and finishes the activity on every outcome. The
 * nested CountBindXZDialog asks for confirmation and confirms by itself when a 10-second countdown
 * ends.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail
import zenmeto.com.xhbizlib.utils.SPUtils
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

/** 桌面端返回登录结果 **/
class DeskTopDealLoginResult(deskId: String, context: ScanLoginLoadingActivity, intentParam: Intent, scanKeyResult: String) : CommonDealLoginResult(context) {

    /**
     * Desk id sent to deskBindXz along with scanResult.
     */
    val mDeskId: String = deskId

    /**
     * Read once from the launching intent's "type" extra; it is null when the extra is absent.
     */
    val type: String? = intentParam.getStringExtra("type")

    /**
     * Scanned key passed to deskBindXz; it is mutable, so the value read is whatever it holds at
     * the moment of the call.
     */
    var scanResult: String = scanKeyResult

    override fun doLoginSuccess() {
        attachActivity.loginAndFinish()
    }

    /**
     * Always returns true, after showing its own retry/cancel dialog.
     */
    override fun doConnectTimeoutException(msg: String?): Boolean {
        //连接超时
        connectTimeOutAlert(msg)
        return true
    }

    private fun connectTimeOutAlert(msg: String?) {
        // A null or empty message is replaced by the default timeout text, so the dialog and
        // doLoginFail always get non-empty text.
        var s = msg
        if (s == null || s.isEmpty()) {
            s = "响应超时/网络异常，请重新连接！"
        }

        AlertDialog.Builder(attachActivity).setCancelable(false)
                .setTitle("提示信息").setMessage(s)
                .setPositiveButton("重新连接") { dialog, which ->
                    dialog.dismiss()
                    // Retry dismisses the dialog first, then runs the activity's request again.
                    attachActivity.doPost()
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                    // Cancel hands the same message shown in the dialog, possibly the default, to
                    // doLoginFail.
                    doLoginFail(s)
                }
                .create().show()
    }


    private fun doBindXZ() {
        // The loading dialog is captured by both callbacks, and every path below dismisses it
        // before finishing.
        val loadingDialog = LoadingDialog(attachActivity).apply {
            setMessage("正在为您绑定小智...")
            show()
        }
        GetXiaohuiListService.getInstance().deskBindXz(mDeskId, scanResult,
                object : AbstractReqCallBackWithCommonBean<XiaoZhiDeviceInfo>(object : TypeToken<XiaoZhiDeviceInfo>() {}) {
                    override fun callBack(code: Int, msg: String, xiaoZhiDeviceInfo: XiaoZhiDeviceInfo?) {

                        // Success needs code 0 and a non-null body; any other code, or a null
                        // body, only shows a failure toast.
                        if (code == 0 && xiaoZhiDeviceInfo != null) {
                            ToastUtils.showShort("桌面绑定小智成功")
                            // Posts UpdateXiaoZhiEvent(4) and then the device info itself on the
                            // default EventBus, before the activity finishes.
                            EventBus.getDefault().post(UpdateXiaoZhiEvent(4))
                            EventBus.getDefault().post(xiaoZhiDeviceInfo)
                            CommonUtils.dimissDialog(loadingDialog)
                            attachActivity.loginAndFinish()
                        } else {
                            ToastUtils.showShort("绑定失败")
                            CommonUtils.dimissDialog(loadingDialog)
                            attachActivity.loginAndFinish()
                        }
                    }
                }, object : ReqCallBackFail {
            // Transport or request failure: the server message is toasted, and the activity still
            // finishes.
            override fun callback(code: Int, msg: String) {
                CommonUtils.dimissDialog(loadingDialog)
                ToastUtils.showShort(msg)
                attachActivity.loginAndFinish()
            }
        })


    }

    /**
     * The caller creates and shows loadingDialog; this method dismisses it on both outcomes.
     */
    private fun doControlLogin(scanKey: String, loadingDialog: LoadingDialog) {
        GetXiaohuiListService.getInstance().loginOrOut(true, scanKey,
                object : BizIgnoreResultListener {
                    override fun callback() {
                        EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                        ToastUtils.showShort("远感登录成功")
                        CommonUtils.dimissDialog(loadingDialog)
                        attachActivity.loginAndFinish()
                    }

                }, object : ReqCallBackFail {
            override fun callback(code: Int, msg: String) {
                ToastUtils.showShort("远感登录失败")
                CommonUtils.dimissDialog(loadingDialog)
                attachActivity.loginAndFinish()
            }

        })
    }

    /** 是否稳定版本 **/
    private fun isStableVersion(): Boolean {
        // Reads the flag from the current user held by UserService.
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable()
    }


    /**
     * Both listeners are lateinit. They must be set through the setters before a button is tapped
     * or the countdown ends, otherwise reading them throws.
     */
    class CountBindXZDialog : BaseDialogFragment() {
        lateinit var subscribtion: Disposable
        lateinit var okListener: BizIgnoreResultListener
        lateinit var cancelListener: BizIgnoreResultListener

        lateinit var compositeDisposable: CompositeDisposable

        /**
         * Setters return this so they can be chained while building the dialog.
         */
        fun setCancelResultListener(cancelListener: BizIgnoreResultListener):CountBindXZDialog {
            this.cancelListener = cancelListener
            return this
        }
        fun setBizIgonreResultListener(okListener: BizIgnoreResultListener):CountBindXZDialog{
            this.okListener = okListener
            return this
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The countdown subscription is added here in bindView, so this container must exist
            // first. onDestroy disposes it.
            compositeDisposable = CompositeDisposable()
        }

        override fun setContentView(): Int {
            return R.layout.dialog_bind_xz_sure
        }

        override fun bindView(rootview: View?) {
            val checkNextShow = rootview?.findViewById<CheckBox>(R.id.check_next_show)
            val tvOk = rootview?.findViewById<TextView>(com.lanvalor.xhbase.R.id.tv_ok)
            checkNextShow?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Each toggle writes the checkbox state to SharedPreferences under
                    // IS_SHOW_NEXT_TIME_BIND_XZ.
                    SPUtils.put(activity, "IS_SHOW_NEXT_TIME_BIND_XZ", isChecked)
                }
            })
            rootview?.findViewById<TextView>(com.lanvalor.xhbase.R.id.tv_cancel)?.apply {
                setOnClickListener(object : NoDoubleClickListener() {
                    override fun noDoubleClick(view: View) {
                        // The countdown is disposed before the listener runs, so a pending tick
                        // cannot also fire okListener.
                        subscribtion.dispose()
                        dismiss()
                        cancelListener.callback()
                    }
                })
            }
            tvOk?.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    subscribtion.dispose()
                    dismiss()
                    okListener.callback()
                }
            })

            // 倒计时结束后自动确定
            var countTime = 10
            // The first tick comes at once and shows 确定（10）. At 10 s the label reads 确定（0）,
            // countTime drops to -1, and the dialog closes and confirms. That makes 11 ticks in
            // all.
            subscribtion = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            // Reads tv_ok from the fragment's current view on the main thread, on
                            // each tick.
                            view!!.findViewById<TextView>(R.id.tv_ok).text = "确定（$countTime）"
                            countTime--
                            if (countTime == -1) {
                                dismiss()
                                subscribtion.dispose()
                                okListener.callback()
                            }
                        }
                    })
            // Tracked so that destroying the dialog mid-countdown stops the timer.
            compositeDisposable.add(subscribtion)
        }

        override fun onDestroy() {
            super.onDestroy()
            compositeDisposable.dispose()
        }

        override fun dismiss() {
            // Any exception from dismiss is ignored, so the listener call that follows it still
            // runs.
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }
    }

}
