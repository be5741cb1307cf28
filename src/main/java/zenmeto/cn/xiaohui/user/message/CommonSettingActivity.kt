/*
 * Builds a logged-in settings screen. onCreate sets the layout first, because every later step
 * looks up views in it; it then styles the bars, sets the title and wires each row's click
 * handler. Most rows route to other screens. The account-auth row is shown, hidden or disabled
 * from AccountAuthHelper state read once at creation. The safe-desktop switch is first filled from
 * settingService, and after that only the user's own toggles are sent back through it.
 */
package zenmeto.cn.xiaohui.user.message

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ImageTextToast
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.helper.AccountAuthHelper
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.activity.DeviceManageActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.SettingService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

class CommonSettingActivity : BaseNeedLoginBizActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting)
        reloadPrimaryColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.transparent))
        initImmersionBar()
        initToolBar()
        initEvent()
        initSafeDesktop()
    }

    private fun initImmersionBar() {
        val accountCenterIBConfig = ImmersionBar.with(this)
        // FLAG_SHOW_BAR keeps the status and navigation bars visible; the ImmersionBar setup still
        // runs through init().
        accountCenterIBConfig.hideBar(BarHide.FLAG_SHOW_BAR).init()
    }

    private fun initToolBar() {
        findViewById<TextView>(R.id.tvTitle).setText(Cxt.getStr(R.string.embedapp_setting))
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        findViewById<LinearLayout>(R.id.llAccountSecurity).clickWithTrigger {
            RouteProxy.navigate("/setting/security")
        }
        // This row passes 500 to clickWithTrigger, where the other rows use the helper's default
        // argument.
        findViewById<LinearLayout>(R.id.llXiaohuiNotify).clickWithTrigger(500) {
            RouteProxy.navigate("/im/notify")
        }
        findViewById<LinearLayout>(R.id.llMsgTip).clickWithTrigger {
            RouteProxy.navigate("/setting/notification")
        }
        findViewById<LinearLayout>(R.id.llDeviceManage).clickWithTrigger {
            DeviceManageActivity.goToPage(this)
        }
        findViewById<LinearLayout>(R.id.llBackgroundPush).clickWithTrigger {
            RouteProxy.navigate("/setting/background_push")
        }
        findViewById<LinearLayout>(R.id.llMsgReject).clickWithTrigger {
            RouteProxy.navigate("/setting/notification_reject")
        }


        findViewById<TextView>(R.id.tvLoginOut).clickWithTrigger {
            // An active call is checked before a meeting, so when both are true only the calling
            // toast appears. Logout runs only when neither is true.
            if(CallingRequest.isCallingNow()){
                ImageTextToast.showRoundToast(this,Cxt.getStr(R.string.setting_login_out_with_calling))
            }else if(MeetingContext.isInMeeting()){
                ImageTextToast.showRoundToast(this,Cxt.getStr(R.string.setting_login_out_with_meeting))
            }else{
                loginOut()
            }
        }

        findViewById<LinearLayout>(R.id.llDelAccount).clickWithTrigger {
            // On success only a toast is shown. On failure, code 0 routes to the rejection page,
            // and any other code is only logged, with no message to the user.
            IMContactsService.getInstance().delAccount(BizIgnoreResultListener {
                ToastUtil.getInstance().showToast(resources.getString(R.string.setting_account_del_tip))
            }, BizFailListener { code, msg ->
                if (code == 0)
                    RouteProxy.navigate("/setting/unresgist_reject")
                else {
                    LogUtils.e("CommonSettingActivity", "del account error :" + msg);
                }
            });
        }

        // Read once, because initEvent runs only from onCreate. The row's visibility and text keep
        // this state until the activity is created again.
        val accountAuthOpenKey = AccountAuthHelper.getHelper().isAccountAuthOpen()

        // The handler is attached whatever the state; the branch below hides the row or disables
        // its clicks.
        findViewById<LinearLayout>(R.id.llAccountAuth).clickWithTrigger {
            AccountAuthHelper.gotoAccountAuth(this)
        }
        if (accountAuthOpenKey) {
            findViewById<LinearLayout>(R.id.llAccountAuth).visibility = View.VISIBLE
            val isAccountAuthFinish = AccountAuthHelper.getHelper().isAccountAuthFinish()
            if (isAccountAuthFinish) {
                findViewById<TextView>(R.id.account_auth_tx).text = Cxt.getStr(R.string.setting_account_auth_finish)
                // This runs after the click handler is attached. A listener set later through
                // setOnClickListener would make the row clickable again.
                findViewById<LinearLayout>(R.id.llAccountAuth).isClickable = false
            } else {
                findViewById<TextView>(R.id.account_auth_tx).text = Cxt.getStr(R.string.setting_account_unauth)
            }

        } else {
            findViewById<LinearLayout>(R.id.llAccountAuth).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.llSettingsUserInfoList).clickWithTrigger {
            // Debug builds open the debug-host page and other builds open the release-host page.
            // disableMore is always true for this route.
            ARouter.getInstance().build("/h5/webview")
                .withString("url", if (BuildConfig.DEBUG) LINK_USER_INFO_LIST else LINK_USER_INFO_LIST_ONLIEN)
                .withBoolean("disableMore", true)
                .navigation()
        }

        findViewById<LinearLayout>(R.id.llSettingsSdkInfoList).clickWithTrigger {
            ARouter.getInstance().build("/h5/webview")
                .withString("url", if (BuildConfig.DEBUG) LINK_SDK_INFO_LIST else LINK_SDK_INFO_LIST_ONLIEN)
                .withBoolean("disableMore", true)
                .navigation()
        }
    }

    /**
     * Instance values chosen by BuildConfig.DEBUG in the two web-view rows; each pair differs only
     * in host.
     */
    private val LINK_USER_INFO_LIST = "https://hc.debug.example/h5/gather/gatherList.html"
    private val LINK_USER_INFO_LIST_ONLIEN = "https://hc.release.example/h5/gather/gatherList.html"

    private val LINK_SDK_INFO_LIST = "https://hc.debug.example/h5/gather/publicList.html"
    private val LINK_SDK_INFO_LIST_ONLIEN = "https://hc.release.example//h5/gather/publicList.html"

    private var applyingStoredSafeDesktop = false

    private fun initSafeDesktop(){
        var settingItemListener = SettingService.SettingItemListener {
            // show the stored state on the switch
            val switchCompat = findViewById<SwitchCompat>(R.id.switchSafeDesktopEnable)
            // This must be set before isChecked is written, because CompoundButton calls its
            // change listener synchronously inside setChecked. If the stored value equals the
            // current state, no change event fires at all.
            applyingStoredSafeDesktop = true
            switchCompat.isChecked = it
            // Cleared right away; if it stayed true, every later user toggle would be dropped.
            applyingStoredSafeDesktop = false
        }
        // A failed load goes to handleBizError, and the switch keeps its layout default.
        settingService.getSafeDesktopEnable(settingItemListener, BizFailListener { code, msg -> handleBizError(code,msg) })
        // This listener also fires when the load callback sets isChecked, but such changes are
        // skipped, so only user toggles are sent through enableSafeDesktop.
        findViewById<SwitchCompat>(R.id.switchSafeDesktopEnable).setOnCheckedChangeListener{
            _,isChecked->
            if (applyingStoredSafeDesktop) return@setOnCheckedChangeListener
            LogUtils.v("SwitchCompat","$isChecked")
            // The switch has already changed on screen when this call is made. A failure is passed
            // to handleBizError.
            settingService.enableSafeDesktop(isChecked, BizFailListener { code, msg -> handleBizError(code, msg) })
        }
    }

    /**
     * A property initializer, so it runs at construction, before onCreate calls initSafeDesktop,
     * even though it is declared further down.
     */
    val settingService = SettingService.getInstance();

    private fun loginOut() {
        // Logout is started through a route command, with this activity given as the navigation
        // context.
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/command/logout", this)
    }
}
