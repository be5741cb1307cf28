/*
 * Shows the enterprise domains passed in through toActivity and, when a row with a non-blank
 * domain is tapped, runs an associated login through the presenter. On success it reports the
 * login, starts the assistant refresh schedule and registers the device. It closes itself and
 * LoginActivity only after the device call returns. toActivity and initView must use the same
 * extra keys, and initView must run before initEvent because the click listener is attached to the
 * adapter that initView creates.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.DensityUtils

import kotlinx.android.synthetic.main.activity_select_enterprises.*

import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.LoginActivity
import zenmeto.cn.xiaohui.main.adapter.SelectEnterprisesAdapter
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.SmartCloudBossRouteService
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * 选择入驻企业
 */
class SelectEnterprisesActivity:BaseXiaoHuiMvpActivity<SelectEnterprisesProtocol.Presenter>(),SelectEnterprisesProtocol.View {
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SelectEnterprisesAdapter
    /**
     * Read from the MOBILE extra and passed unchanged to the presenter, which saves it as the last
     * account.
     */
    var mobile: String? = null
    override fun getLayoutId() = R.layout.activity_select_enterprises

    override fun initPresenter(): SelectEnterprisesProtocol.Presenter =  SelectEnterprisesPresenter(this)

    /**
     * Order matters: bar styling first, then the list and adapter, then the listener that needs
     * the adapter.
     */
    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.transparent))
        initImmersionBar()
        initView()
        initEvent()
    }

    private fun initImmersionBar(){
        // FLAG_SHOW_BAR keeps the status and navigation bars visible while ImmersionBar applies
        // its settings.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init()
    }

    private fun initView(){
        KeyboardUtils.hideSoftInput(this)
        rvEnterprises.layoutManager = LinearLayoutManager(this)
        // Row spacing of 12dp, converted to pixels for the current screen density.
        rvEnterprises.addItemDecoration(RvItemDecoration(DensityUtils.dp2px(12f)))
        // The caller must supply this extra, because a null result cannot be held by the declared
        // non-null type.
        val dataList: ArrayList<LoginDomainInfo> = intent.getParcelableArrayListExtra(LOGINDOMAININFO)
        mobile = intent.getStringExtra(MOBILE)
        LogUtils.i(TAG, dataList.toString())
        adapter =  SelectEnterprisesAdapter()
        adapter.mDataList = dataList
        rvEnterprises.adapter = adapter
    }

    fun initEvent(){
        adapter.setItemClickListener(object : SelectEnterprisesAdapter.ItemClickListener{
            override fun callBack(bean: LoginDomainInfo) {
                toMain(bean)
            }
        })

    }

    /**
     * A blank domain such as "" or "  " is ignored with no feedback, and no login request is sent.
     */
    private fun toMain(info:LoginDomainInfo){
        if(info.domain.isBlank()){
            return
        }
        // success() runs inside the presenter's login callback, before MainActivity is started.
        presenter.associatedLogin(mobile,info, object : OnLoginSuccess{
            override fun success() {
                LoginPageReporter.loginSuccessful()
                YesPMPAssistantInfoHelper.instance?.startYesPMPAssistantRefreshSchedule(false)

                deviceLoginAdd()
            }

        })
    }

    /**
     * The registered flag is saved only when the result is non-null and success() is true. Cleanup
     * and finishing run for every result.
     */
    private fun deviceLoginAdd() {
        val  newBean = LoginAddInputBean.getNewBean(this)
        DevicesViewModel().postLoginAdd(newBean,
                object : ViewModelListener<BasePojo?> {
                    override fun onResult(bean: BasePojo?) {
                        if(bean!=null){
                            if(bean.success()){
                                // The key is the prefix joined directly to the IM user name, so a
                                // user name of u1 gives the key key_device_addu1.
                                KeyValueDao.getDao("transfer_data")
                                        .save("key_device_add" + newBean.getIm_user_name(),true);
                            }
                        }
                        SmartCloudBossRouteService.newInstance().disposeAll()
                        finish()
                        // Removing LoginActivity from the app's activity stack means Back cannot
                        // return to the login screen.
                        AppManager.getInstance().finishActivity(LoginActivity::class.java)
                    }
                })
    }

    /**
     * Lets the presenter report a successful associated login back to this screen.
     */
    interface OnLoginSuccess{
        fun success()
    }

    companion object {
        const val LOGINDOMAININFO = "LoginDomainInfo"
        const val TAG = "SelectEnterprisesActivity"
        const val MOBILE = "mobile"
        @JvmStatic
        fun toActivity(activity: Activity, mobile: String?, list: List<LoginDomainInfo>) {
            val intent = Intent(activity, SelectEnterprisesActivity::class.java)
            intent.putExtra(MOBILE,mobile)
            intent.putParcelableArrayListExtra(LOGINDOMAININFO, list as ArrayList<LoginDomainInfo>)
            activity.startActivity(intent)
        }
    }


}
