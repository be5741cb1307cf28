/*
 * Shows a confirmation screen for granting authorization to the device given by the id and info
 * extras, and on confirm posts that grant through the personal card data source. start packs the
 * two strings into the intent. onCreate reads them back, rejects a missing one, and wires the
 * buttons and the themed image. addAuth sends the request and shows a loading dialog while it
 * runs. The screen closes on cancel, on missing extras, or once the server answers with code 0.
 */
package zenmeto.cn.xiaohui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class ScanAuthXzActivity : BaseNeedLoginBizActivity() {
    private val dataSource = PersonalCardDataSourceImpl()
    /**
     * These hold the extras read in onCreate, which addAuth sends as pdid and pd_name.
     */
    var pdid: String? = null
    var pdName: String? = null

    companion object {

        @JvmStatic
        fun start(context: Activity, pdid: String, pdName: String) {
            context.startActivity(
                    Intent(context, ScanAuthXzActivity::class.java)
                            .putExtra("id", pdid)
                            .putExtra("info", pdName)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_authxz)
        pdid = intent.getStringExtra("id")
        pdName = intent.getStringExtra("info")
        // This returns before any click listener is set, so addAuth can never run with a null pdid
        // or pdName.
        if (null == pdid || null == pdName) {
            showToast("参数错误")
            finish()
            return
        }
        findViewById<TextView>(R.id.tvSure).background = themeDrawable
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        val skinEntity = SkinService.getSkinEntity()
        val imgUrl = skinEntity.listCloudAccountTheme.list_cloud_windows
        // The skin image is optional; with a null or empty URL, ivIcon keeps its layout content.
        if (!TextUtils.isEmpty(imgUrl)){
            Glide.with(mContext).load(imgUrl).apply(RequestOptions().centerInside()).into(findViewById<ImageView>(R.id.ivIcon))
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            addAuth()
        }
    }

    private fun addAuth() {
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["pdid"] = pdid!!
        params["pd_name"] = pdName!!
        // need_check is sent as the string false.
        params["need_check"] = false.toString()
        // The enhancer is built with errorToastShown(false), while onError below toasts the msg
        // itself.
        RxRetrofitEnhancer.Builder(mContext).errorToastShown(false).build().load(dataSource.powerdeviceAdd(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The disposable joins the activity's compositeDisposable, and the loading
                        // dialog appears as soon as the call is subscribed.
                        compositeDisposable.add(d)
                        showLoadingDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        showToast(msg)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: PowerDeviceAddResultPojo) {
                        dismissLoadingDialog()
                        // Only code 0 counts as success and closes the screen; any other code
                        // toasts a failure and leaves the screen open so the user can confirm
                        // again.
                        if(t.code == 0){
                            showToast("授权成功")
                            finish()
                        }else{
                            showToast("授权失败")
                        }

                    }
                })
    }
}
