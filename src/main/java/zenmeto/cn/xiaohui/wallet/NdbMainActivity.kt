/*
 * Runs a wallet home screen that shows the available balance, a banner counting bills still in
 * progress, and a three-column grid of entrance tiles. onCreate inflates the layout, registers
 * with EventBus and builds the views and tiles. It then loads the account detail and calls
 * checkPasswordExist. Pull-to-refresh reloads the account detail, the welfare badge and the remote
 * wallet_api config. The account detail is also reloaded on onRestart and on each PayStatusChanged
 * event, and the welfare badge on each onResume, with every network subscription added to
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhbase.ext.postLiveBus
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_ndb_home.*

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.helper.ComponentApiHelper
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.scan.scan.NdbScanQrCodeActivity
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity
import zenmeto.cn.xiaohui.user.Template
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.TemplateStore
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.RecyclerSpace
import zenmeto.cn.xiaohui.utils.JumpUtils
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.SimpleFastAdapterItemChildClickListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.route.RouteProxy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("已经过时了")
class NdbMainActivity : BaseNdbBizActivity() {
    private val TAG = "NdbMainActivity"

    /**
     * Created on first use; it backs the grid once initView wraps it in fastAdapter, and its
     * positions follow the order of entrances.
     */
    private val itemAdapter: ItemAdapter<NdbEntranceViewModel> by lazy {
        ItemAdapter<NdbEntranceViewModel>()
    }
    /**
     * Stays null until initView runs, so the safe calls in updateBadgeForAboutItem do nothing
     * before then.
     */
    private var fastAdapter: FastAdapter<NdbEntranceViewModel>? = null
    private var mExtraPopupWindow: NdbExtraPopupWindow? = null
    val dataSource = ChatServerDataSourceImpl()
    companion object {
        // updateBadgeForAboutItem finds the welfare tile by comparing entranceTitle with this
        // text, and the companyWelfare tile is built with the same literal, so the two must stay
        // equal or the badge is never shown.
        const val TITLE_WELFARE = "企业福利"
        // Sent as the "type" parameter of the welfare red-dot request.
        const val TYPE_WELFARE = "1"
    }
    /**
     * Filled by initEntranceList and added to itemAdapter in the same order, so an index in this
     * list is also the adapter position.
     */
    private var entrances : List<NdbEntranceViewModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ndb_home)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        // Registered before any request starts so PayStatusChanged events are delivered; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        initView()
        getAccountDetail()
        checkPasswordExist(true)
        initEvent()
    }

    private fun initEvent() {
        // Starts three independent requests, but only getAccountDetail calls finishRefresh, so the
        // refresh header closes when the balance request ends, whatever the other two do.
        swipeRefreshView.setOnRefreshListener {
            getAccountDetail()
            checkWelfareRedDot()
            getZpIsSuportNDB()
        }
    }

    fun getZpIsSuportNDB() {
        val apiList = ArrayList<String>()
        apiList.add("wallet_api")
        // Asks for the single key wallet_api. When the map is present it is stored in SPUtils as
        // JSON under the same key. When it is absent, or the request fails, nothing is written and
        // only a log line is made, so any value stored earlier stays in place.
        ComponentApiHelper.getComponentApi(apiList, Consumer {
            val walletApiMap = it["wallet_api"] as MutableMap<String, Any>?
            if (null != walletApiMap) {
                SPUtils.getInstance().put("wallet_api", GsonUtil.mapToGson(walletApiMap))
            }else{
                LogUtils.e("getZpIsSuportNDB", "extParam.wallet_api为空.")
            }
        }, Consumer {
            LogUtils.e("getZpIsSuportNDB", "获取远程配置异常，改用缓存配置.")
        })
    }

    fun getAccountDetail() {
        // When offline, the refresh header is stopped and a toast is shown, and the loading dialog
        // is never opened.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            swipeRefreshView?.finishRefresh()
			ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }

        // The dialog is shown before the token check, so the empty-token branch must dismiss it as
        // well as stopping the refresh.
        showLoadingDialog()
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            dismissLoadingDialog()
            swipeRefreshView?.finishRefresh()
            return
        }
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        // Reads only from the network and writes no cache, runs the call on the io scheduler and
        // delivers on the main thread. onTerminateDetach drops the subscriber references when the
        // stream ends.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getAccountDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(Consumer {
                    dismissLoadingDialog()
                    swipeRefreshView?.finishRefresh()
                    // The pattern "0.00" always gives two decimals: a balance_available of 12345
                    // shows as 123.45, and 5 shows as 0.05.
                    val df: DecimalFormat = DecimalFormat("0.00")
                    // balance is in cents
                    tv_account_money.text = df.format((it.balance_available) / 100.0)
                    // Posts the same formatted string shown here on the live bus under
                    // EVENT_NDB_MONEY.
                    tv_account_money.text.toString().postLiveBus("EVENT_NDB_MONEY")
                    // The banner uses the sum of paying and topping-up orders: 0 + 0 hides it,
                    // while 2 + 1 shows it with a count of 3. The text is set even when the banner
                    // is hidden.
                    if (it.order_paying_num + it.order_topuping_num == 0) {
                        tv_activity.visibility = View.GONE
                    } else {
                        tv_activity.visibility = View.VISIBLE
                    }
                    tv_activity.text =
                        String.format(
                            "您有%s笔正在交易中账单",
                            (it.order_paying_num + it.order_topuping_num).toString()
                        )
                },
                        Consumer {
                            // The error path also stops the refresh and dismisses the dialog, so
                            // neither is left open after a failure.
                            swipeRefreshView?.finishRefresh()
                            ToastUtil.getInstance()
                                    .showToast("服务器正在开小差，请稍后重试")
                            dismissLoadingDialog()
                        }
                ))
    }

    private fun initView() {
        swipeRefreshView.setGreenHeader("#eeFF6800")
        wallet_charge_btn_ll.setOnClickListener(View.OnClickListener {
            WalletChargeActivity.start(mContext)
        })

        llBack.setOnClickListener { finish() }
        tvTitle.text = "内店宝"
        ivSubAction2.visibility = View.VISIBLE
        ivSubAction2.setImageResource(R.mipmap.ndb_rmb)
        ivSubAction2.setOnClickListener { JumpUtils.openNdbOrderList(this) }

        ivSubAction.visibility = View.VISIBLE
        ivSubAction.setImageResource(R.mipmap.ndb_set)
        ivSubAction.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/pay_manage")
                    .navigation()
        }

        payment_code_entrance.setOnClickListener {
            PaymentCodeActivity.start(mContext)
        }

        // Three columns, so the three tiles in entrances fill a single row.
        rvList.layoutManager = GridLayoutManager(mContext, 3)
        rvList.addItemDecoration(
                RecyclerSpace(0)
        )
        fastAdapter = FastAdapter.with(itemAdapter)
        rvList.adapter = fastAdapter

        initEntranceList()
        // initEntranceList has just set entrances, so this block runs. Clearing first keeps tiles
        // from being duplicated if initView runs again.
        entrances?.let {
            itemAdapter.clear()
            itemAdapter.add(it)
        }



        tvScan.setOnClickListener {
            // The scanner opens only from the permission callback, and it is tagged with the extra
            // "T" set to "ndb".
            checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
                override fun onRequest() {
                    startActivity(
                            Intent(this@NdbMainActivity, NdbScanQrCodeActivity::class.java).apply {
                                putExtra("T", "ndb")
                            })
                }
            })
        }
    }

    /**
     * Builds each tile with its own click listener. Only companyWelfare, zanPin and feeBack are
     * put into entrances, in that order.
     */
    private fun initEntranceList() {
        val fastAdapterItemChildClickListener = object : SimpleFastAdapterItemChildClickListener() {
            override fun onClick(v: View?) {
                CompanyWelfareAcvitiy.goActivity(mContext)
            }
        }
        val companyWelfare = NdbEntranceViewModel(
                R.mipmap.ndb_companywelfare, "企业福利", "薪福利来袭",
                fastAdapterItemChildClickListener
        )
        val merchantNdbEntrance = NdbEntranceViewModel(
                fastAdapterItemChildClickListener = object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                    }
                }
        )

        val fastAdapterItemChildClickListener0 = object : SimpleFastAdapterItemChildClickListener() {
            override fun onClick(v: View?) {
                gotoZanpin()
            }
        }
        val zanPin = NdbEntranceViewModel(
                R.mipmap.ndb_zanpin, "赞品", "抢年度好货",
                fastAdapterItemChildClickListener0
            )

        val titleFeeback = getString(R.string.xhpay_feeback)
        val descFeeback = getString(R.string.xhpay_feeback_tip)

        val fastAdapterItemChildClickListener1 = object : SimpleFastAdapterItemChildClickListener() {
            override fun onClick(v: View?) {
                toFeeBack()
            }
        }
        val feeBack = NdbEntranceViewModel(
            R.drawable.icon_ndb_feeback,  titleFeeback, descFeeback,
            fastAdapterItemChildClickListener1, false)

        val mobileFee = NdbEntranceViewModel(
            fastAdapterItemChildClickListener = object : SimpleFastAdapterItemChildClickListener() {
                override fun onClick(v: View?) {
                }
            }
        )

        // All three values are non-null, so the list always holds three tiles, with the welfare
        // tile at index 0.
        entrances = listOfNotNull(
            companyWelfare,
            zanPin,
            feeBack
        )
    }

    private fun toFeeBack() {
        ARouter.getInstance().build("/me/wallet/tabfeedback")
            .navigation()
    }

    private fun gotoZanpin() {
        // Takes the store from the current template. A null store shows a toast and stops.
        // Otherwise the store link is converted to a route with show_web_back=true added, and the
        // app navigates to it.
        val currentTemplate: Template = TemplateService.getInstance().getCurrentTemplate()
        val templateStore: TemplateStore? = currentTemplate.getTemplateStore()
        if (templateStore == null) {
            ToastUtil.getInstance().showToast("获取不到赞品地址")
            return
        }
        val route: String = RouteProxy.convertH5LinkToRouteAddParam(templateStore.getStoreLink(), "show_web_back=true")
        RouteProxy.navigate(route)
    }

    override fun onResume() {
        super.onResume()
        checkWelfareRedDot()
    }

    /**
     * onRestart runs only when the screen comes back from being stopped, for example after
     * WalletChargeActivity closes. It does not run on first creation, where onCreate has already
     * loaded the balance.
     */
    override fun onRestart() {
        super.onRestart()
        getAccountDetail()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onPayStatusChanged(event: PayStatusChanged) {
        getAccountDetail()
    }

    /**
     * With no token this returns without a request. errorToastShown(false) asks the enhancer for
     * no error toast, and a failure hides the badge.
     */
    private fun checkWelfareRedDot() {
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["type"] = TYPE_WELFARE

        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext)
            .onlyReadNetwork()
            .dontWriteCache()
            .errorToastShown(false)
            .build()
            .loadData(dataSource.instance.getWelfareRedDot(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(Consumer {
                updateBadgeForAboutItem(it)
            },
                Consumer {
                    updateBadgeForAboutItem(false)
                }))
    }

    private fun updateBadgeForAboutItem(isBadgeVisible: Boolean) {
        // Finds the tile by title, sets its flag, and refreshes the tile at that index in
        // entrances. The index matches the adapter position because the same list was added to
        // itemAdapter in the same order.
        entrances?.firstOrNull { it.entranceTitle ==  TITLE_WELFARE}?.let {
            it.isBadgeVisible = isBadgeVisible
            entrances?.indexOf(it)?.let { it1 -> fastAdapter?.notifyAdapterItemChanged(it1) }
        }

    }



    /**
     * A null anchor returns at once. The popup is created on first use and closed if it is already
     * showing. mFunctionList is set to an empty list if null, and then the popup is shown below
     * the anchor. mContext must be an Activity for the cast to succeed.
     */
    private fun showMenuWithOption(view: View?) {
        if (view == null) return
        if (mExtraPopupWindow == null) {
            mExtraPopupWindow = NdbExtraPopupWindow(mContext as Activity)
        }
        if (mExtraPopupWindow!!.isShowing) {
            mExtraPopupWindow!!.dismiss()
        }
        if (mExtraPopupWindow!!.mFunctionList == null) {
            mExtraPopupWindow!!.mFunctionList = ArrayList()
        }
        mExtraPopupWindow!!.showAsDropDown(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
        // Matches the register call in onCreate, so no more events are delivered to this finished
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
