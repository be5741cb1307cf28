/*
 * Shows the detail of a welfare payout: an amount heading and a list of WelfareDetailData rows.
 * The caller either passes one record or only an id and a type. initView shows a passed record at
 * once. Otherwise type 1 fetches one record through getWelfare, and any other type fetches a list
 * through getWelfareGetAll. Both paths finish in showView or showAllView, which fill
 * welfareListData, the list the adapter holds.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_welfare_order_detail.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.adapter.WelfareDetailAdapter
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class WelfareDetailActivity: BaseNeedLoginBizActivity() {

    /**
     * Sent to the server as the "id" parameter by both fetch methods. It is 0 when the launching
     * intent has no "order_id" extra.
     */
    var orderId:Long = 0

    /**
     * A value of 1 selects the single-record fetch, and anything else selects the list fetch. It
     * is only consulted when no record was passed in.
     */
    var type:Int = 0

    /**
     * A record handed over by the caller. When it is non-null, no network request is made.
     */
    var welfareDetailData:WelfareDetailData? = null

    private var welfareDetailAdapter:WelfareDetailAdapter? = null

    val dataSource = ChatServerDataSourceImpl()

    /**
     * This same list instance is given to the adapter. It must be changed in place and then
     * notified; assigning a new list would leave the adapter showing the old one.
     */
    private val welfareListData:MutableList<WelfareDetailData> = ArrayList()

    companion object {
        @JvmStatic
        fun start(context: Context,bonusId:Long,status:Int,detailData: WelfareDetailData?) {
            // The record is read back with getSerializableExtra, so it has to round-trip as a
            // Serializable extra. A null record is allowed and makes the activity fetch data by
            // id.
            val starter = Intent(context, WelfareDetailActivity::class.java).putExtra("order_id",bonusId).putExtra("type",status).putExtra("transfer_data",detailData)
            context.startActivity(starter)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is called before super.onCreate so the custom enter and exit animations replace the
        // default transition.
        overridePendingTransition(R.animator.pop_enter_anim_scale, R.anim.anim_fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welfare_order_detail)
        reloadPrimaryColor(resources.getColor(R.color.welfare_red))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        orderId = intent.getLongExtra("order_id",0)
        // The default is 1, so an intent without "type" takes the single-record fetch path.
        type = intent.getIntExtra("type",1)
        welfareDetailData = intent.getSerializableExtra("transfer_data") as WelfareDetailData?
        initView()
    }

    private fun initView() {
        val mLinearLayoutManager = LinearLayoutManager(this)
        rvWelfareDetail.layoutManager = mLinearLayoutManager
        welfareDetailAdapter = WelfareDetailAdapter(this,welfareListData)
        rvWelfareDetail.adapter = welfareDetailAdapter
        llBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "企业福利"
        welfare_push_ndb_tips.setOnClickListener {
            ARouter.getInstance()
                    .build("/me/wallet")
                    .navigation()
        }
        // There are three entry paths: show the passed record, fetch one record when type is 1, or
        // fetch a list for any other type.
        if(welfareDetailData == null) {
            if(type == 1) {
                getWelfare()
            } else {
                getWelfareGetAll()
            }
        } else {
            showView(welfareDetailData!!)
        }
    }

    private fun showView(welfareDetailData: WelfareDetailData) {
        var df = DecimalFormat("0.00")
        // The money value is divided by 100 and shown with two decimals. For example, 12345 is
        // displayed as "123.45".
        ndb_service_title.text = "${df.format(welfareDetailData.money.toDouble() / 100)}"
        // The record is appended, not swapped in, so calling this twice would list the record
        // twice.
        welfareListData.add(welfareDetailData)
        welfareDetailAdapter?.notifyDataSetChanged()
    }

    private fun showAllView(welfareListData2: List<WelfareDetailData>) {
        var total = 0L
        // map is used only for its side effect of adding to total. For example, amounts 150 and
        // 250 give 400, which displays as "4.00".
        welfareListData2.map {
            it.money
            total += it.money
        }
        var df = DecimalFormat("0.00")
        ndb_service_title.text = "${df.format(total.toDouble() / 100)}"
        welfareListData.addAll(welfareListData2)
        welfareDetailAdapter?.notifyDataSetChanged()
    }

    private fun getWelfare() {
        if(!NetworkStateUtils.isConnected(mContext.applicationContext)){
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        val token = UserService.getInstance().currentUserToken
        // With no token, this returns before showing the loading dialog, so the screen stays
        // empty. getWelfareGetAll has no such check.
        if (TextUtils.isEmpty(token)) {
            return
        }
        showLoadingDialog()
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["id"] = orderId.toString()
        // The subscription is added to compositeDisposable so it can be disposed together with the
        // others. Results are observed on the main thread because the callbacks touch views.
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache()
                        .errorToastShown(true).build().loadData(
                                dataSource.instance
                                        .getWelfare(params)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({
                            // The dialog is dismissed after the data is rendered. The error branch
                            // shows a toast and also dismisses it, so the dialog never stays open
                            // once the request ends.
                            showView(it)
                            dismissLoadingDialog()
                        }, {
                            ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                            dismissLoadingDialog()
                        })
        )
    }

    private fun getWelfareGetAll() {
        if(!NetworkStateUtils.isConnected(mContext.applicationContext)){
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        showLoadingDialog()
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["id"] = orderId.toString()
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache()
                        .errorToastShown(true).build().loadData(
                                dataSource.instance
                                        .getWelfareGetAll(params)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({
                            // Both the heading total and the list come from the same response, so
                            // they always agree.
                            showAllView(it)
                            dismissLoadingDialog()
                        }, {
                            ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                            dismissLoadingDialog()
                        })
        )
    }

}
