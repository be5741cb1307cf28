/*
 * Builds the message-notification settings screen. On creation it reads stored choices from a
 * KeyValueDao and from SettingService into switches and labels, then attaches listeners that write
 * each later change back to the same place. Each time the screen resumes, it re-reads system state
 * (notification permission, overlay permission, battery optimization) and the stored top-notice
 * flag, so changes made in system settings show on return. The SMS reminder switch also goes
 * through SmsSettingsViewModel: a query sets it from the server, and a save result either confirms
 * the stored value or rolls the switch back. A RingBean posted on EventBus updates the ring label,
 * and the background-run entry walks the user through a chain of dialogs.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil
import zenmeto.cn.xiaohui.common.notification.CheckNotificationOn
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager
import zenmeto.cn.xiaohui.dialog.BackRunTipDialog
import zenmeto.cn.xiaohui.dialog.BatteryAutoRunDialog
import zenmeto.cn.xiaohui.dialog.BatteryPoliticDialog
import zenmeto.cn.xiaohui.dialog.CancelTipAgainDialog
import zenmeto.cn.xiaohui.helper.DialogHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmsSettingsViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.SettingService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.AutoRunPermissionUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.battery.BatteryHelper
import zenmeto.com.xhbizlib.utils.BizConstants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息设置详情页面
 */
@Route(path = "/setting/notification")
class MessageSettingEngineActivity : BaseNeedLoginBizActivity() {
    /**
     * Store for most switches and the ring choice on this screen; every key passed to it here is
     * built by BizConstants.generateAssositeAccountKey from a base name. Being lateinit, it must
     * be assigned in onCreate before any init method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaSetting: KeyValueDao
    private val settingService: SettingService = SettingService.getInstance()
    /**
     * Mirror of the top-notice switch, written by its listener and by initPushStatus, and passed
     * on to SettingService whenever it is set.
     */
    private var isTopNoticeOpen = false
    /**
     * Order matters: the layout must be set before any findViewById, mediaSetting must be assigned
     * before the init methods read it, and registering with EventBus here pairs with unregistering
     * in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_voice1video)
        EventBus.getDefault().register(this)
        mediaSetting = KeyValueDao.getDao("msg_setting_media")
        val tvTitle: TextView = findViewById(R.id.tvTitle) as TextView
        tvTitle.text = Cxt.getStr(R.string.setting_message_notify)
        NotificationNewChannelManager.registerNotificationChannel(this)
        // The background-start row is shown only when BatteryHelper reports a XiaoMi or Vivo
        // device; its click handler is still attached in initEvent either way.
        if (BatteryHelper.isXiaoMi() || BatteryHelper.isVivo()) {
            val llBackgroundStartStatus = findViewById<LinearLayout>(R.id.llBackgroundStartStatus)
            llBackgroundStartStatus.visibility = View.VISIBLE
        } else {
            val llBackgroundStartStatus = findViewById<LinearLayout>(R.id.llBackgroundStartStatus)
            llBackgroundStartStatus.visibility = View.GONE
        }
        // Each init method sets its switch from stored state before attaching a listener, so the
        // initial assignment does not trigger a save; initSwitchStyle runs last and tints all four
        // switch tracks, including the SMS one when its row is hidden.
        initNewMessageVibration()
        initChatMessageRing()
        initRingtoneList()
        initOutComingCallVibration()
        initEvent()
        initSmsNotice()
        initSwitchStyle()
    }

    /**
     * Attaches observers for the SMS save and query results; it runs only from initSmsNotice,
     * after the switch already has its stored value and its listener.
     */
    private fun initSmsStatusObserve() {
        val switchSmsNotifyEnable = findViewById<SwitchCompat>(R.id.switchSmsNotifyEnable)
        val saveSubscribeBean = SmsSettingsViewModel().smsConfigSaveBeanData
        // On a successful save the switch's current state becomes the stored value. On failure,
        // with or without a toast from the response, rollBackSmsStatus returns the switch to the
        // last value saved in the store.
        saveSubscribeBean.observe(this, Observer { basePojo ->
            if (basePojo != null && basePojo.success()) {
                mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"), switchSmsNotifyEnable.isChecked)
            } else {
                if (basePojo?.toast != null) {
                    showToast(basePojo.toast)
                    rollBackSmsStatus()
                } else {
                    rollBackSmsStatus()
                }
            }
        })

        val getSubscribeBean = SmsSettingsViewModel().smsConfigSubscribeDataBean
        // On a successful query both switch and store take the server's isSubscribe. The change
        // listener is already attached, so a value that differs from the switch also fires
        // changeSmsStatus and sends a save request with that same value.
        getSubscribeBean.observe(this, Observer { basePojo ->
            if (basePojo != null && basePojo.success()) {
                switchSmsNotifyEnable.isChecked = basePojo.isSubscribe
                mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"), basePojo.isSubscribe)
            } else {
                if (basePojo?.toast != null) {
                    showToast(basePojo.toast)
                    // On a failed query the stored value is kept in step with what the switch
                    // currently shows. The switch itself is left unchanged.
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"), switchSmsNotifyEnable.isChecked)
                } else {
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"), switchSmsNotifyEnable.isChecked)
                }
            }
        })
    }


    /**
     * Runs on every return to the screen, so statuses changed in system settings (notifications,
     * overlay, battery) are re-read here rather than only in onCreate.
     */
    override fun onResume() {
        super.onResume()
        initPushStatus()
        initFortInOtherAPP()
        // 判断是否需要 显示 badge
        if (!BatteryHelper.isIgnoringBatteryOptimization() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.setting_item_badge).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.setting_item_badge).visibility = View.GONE
        }
    }

    private fun initEvent() {
        val ivBack = findViewById<LinearLayout>(R.id.llBack)
        ivBack?.setOnClickListener { finish() }

        // Opens the system notification settings; the on/off label is refreshed by initPushStatus
        // in onResume after the user comes back.
        val pushMsgStatus = findViewById<LinearLayout>(R.id.llPushMsgStatus)
        pushMsgStatus.setOnClickListener {
            CheckNotificationOn.gotoNotificationSetting(this)
        }

        val switchNotificationNotifyEnable = findViewById<SwitchCompat>(R.id.switchNotificationNotifyEnable)
        // Each toggle updates the field, SettingService and the stored flag together, so all three
        // hold the same value.
        switchNotificationNotifyEnable.setOnCheckedChangeListener { _, isChecked ->
            isTopNoticeOpen = isChecked
            SettingService.getInstance().setTopNoticeOpen(isTopNoticeOpen)
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_top_notice"), isTopNoticeOpen)
        }

        val llBackgroundStartStatus = findViewById<LinearLayout>(R.id.llBackgroundStartStatus)
        llBackgroundStartStatus?.clickWithTrigger {
            JumpSettingsUtils.jumpToSettingsPullFromBackGround(
                    this,
                    this.packageName,
                    this.getString(zenmeto.cn.xiaohui.user.R.string.app_name)
            )
        }

        val showOpenLockScreenHelp = findViewById<ImageView>(R.id.showOpenLockScreenHelp)
        showOpenLockScreenHelp?.clickWithTrigger {
            val url =
                    if (BatteryHelper.isVivo()) {
                        "https://help.example/h5/guide/vivoLockScreen.html"
                    } else {
                        "https://help.example/h5/guide/callTutorial.html"
                    }
            ARouter.getInstance().build("/h5/webview")
                    .withString("title", resources.getString(R.string.setting_local_lock_screen_h5_help))
                    .withString("url", url)
                    .navigation()
        }
        // Below API 23 the click does nothing, which matches initFortInOtherAPP showing this row
        // as on there. Otherwise it opens the overlay-permission screen for this package. Request
        // code 0 has no handler in this class; the new state is read in onResume.
        val llFrotWindow = findViewById<LinearLayout>(R.id.ll_frot_window)
        llFrotWindow.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return@setOnClickListener
            }
            val packageName = XiaohuiApp.getApp().applicationContext.packageName
            val uri = Uri.parse("package:" + packageName)
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
            startActivityForResult(intent, 0)
        }


    }

    /**
     * Sets the push label to on or off from CheckNotificationOn, then reloads the top-notice flag
     * with a default of false.
     */
    private fun initPushStatus() {
        val tvPushMsgStatus = findViewById<TextView>(R.id.tvPushMsgStatus)
        if (CheckNotificationOn.isNotificationEnabled(this)) {
            tvPushMsgStatus.text = resources.getString(R.string.gf_join_company_apply_manager_on)
            findViewById<TextView>(R.id.tvPushMsgStatus).setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.colorPrimary))
        } else {
            tvPushMsgStatus.text = resources.getString(R.string.gf_join_company_apply_manager_off)
            findViewById<TextView>(R.id.tvPushMsgStatus).setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.color_ee4320))
        }


        isTopNoticeOpen = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_top_notice"), false)
        // The listener from initEvent is already attached when onResume calls this. If the stored
        // value differs from the switch, the listener fires and writes the same value back. The
        // explicit setTopNoticeOpen call below covers the case where no change fires.
        findViewById<SwitchCompat>(R.id.switchNotificationNotifyEnable).isChecked = isTopNoticeOpen
        SettingService.getInstance().setTopNoticeOpen(isTopNoticeOpen)
    }

    private fun initFortInOtherAPP() {
        // Overlay permission is granted at runtime only from API 23, so older versions always show
        // on; newer versions follow Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (!Settings.canDrawOverlays(XiaohuiApp.getApp().applicationContext)) {
                val tvFloatStatus = findViewById<TextView>(R.id.tvFloatStatus)
                tvFloatStatus.text = resources.getString(R.string.gf_join_company_apply_manager_off)
                findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.color_ee4320))
            } else {
                val tvFloatStatus = findViewById<TextView>(R.id.tvFloatStatus)
                tvFloatStatus.text = resources.getString(R.string.gf_join_company_apply_manager_on)
                findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.colorPrimary))
            }
        } else {
            val tvFloatStatus = findViewById<TextView>(R.id.tvFloatStatus)
            tvFloatStatus.text = resources.getString(R.string.gf_join_company_apply_manager_on)
            findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.colorPrimary))
        }


    }

    /**
     * 新消息震动
     */
    private fun initNewMessageVibration() {
        val switchNewMessageVibrateEnable = findViewById<SwitchCompat>(R.id.switchNewMessageVibrateEnable)
        // Reads from and writes to SettingService, not mediaSetting, unlike the call-vibration
        // switch.
        switchNewMessageVibrateEnable.isChecked = settingService.newMessageVibrateEnable
        findViewById<SwitchCompat>(R.id.switchNewMessageVibrateEnable).setOnCheckedChangeListener { _, isChecked ->
            LogUtils.v("SwitchCompat", "" + isChecked.toString())
            settingService.enableNewMessageVibrate(isChecked)
        }
    }

    /**
     * 初始化铃声列表
     */
    private fun initRingtoneList() {
        // The stored value is a raw resource id as a decimal string. When it is missing or empty,
        // the default ring's id is used. A non-numeric string would make parseInt throw.
        var ringRawId = mediaSetting.get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"))
        if (TextUtils.isEmpty(ringRawId)) {
            ringRawId = "${R.raw.receiving_ring}"
        }
        val defaultRingId = Integer.parseInt(ringRawId)
        val ringBeanList = ArrayList<MessageSettingRingsActivity.RingBean>()
        // Fallback shown when the stored id matches none of the five entries; it is not in the
        // list sent to the ring picker. Example: a stored id equal to R.raw.rise matches the fifth
        // entry and shows its name, while a stored -1 matches nothing and shows this label.
        var defaultRingBean = MessageSettingRingsActivity.RingBean(-1, "静音")
        ringBeanList.add(MessageSettingRingsActivity.RingBean(R.raw.receiving_ring, "默认"))
        ringBeanList.add(MessageSettingRingsActivity.RingBean(R.raw.classic, "classic"))
        ringBeanList.add(MessageSettingRingsActivity.RingBean(R.raw.empty, "empty"))
        ringBeanList.add(MessageSettingRingsActivity.RingBean(R.raw.rhythm, "rhythm"))
        ringBeanList.add(MessageSettingRingsActivity.RingBean(R.raw.rise, "rise"))
        // Linear search that stops at the first entry whose resId equals the stored id.
        for (element in ringBeanList) {
            if (element.resId == defaultRingId) {
                defaultRingBean = element
                break
            }
        }
        findViewById<TextView>(R.id.tvRingVal).text = defaultRingBean.mediaName
        findViewById<TextView>(R.id.tvRingVal).setOnClickListener {
            // The whole list goes to MessageSettingRingsActivity as JSON under the key info. This
            // is a plain startActivity, so no result comes back through this intent.
            startActivity(Intent(mContext, MessageSettingRingsActivity::class.java).putExtra("info", GsonUtil.objToJsonStr(ringBeanList)))
        }
    }

    /**
     * 通话震动开关
     */
    private fun initOutComingCallVibration() {
        // The stored default is true, so this switch starts on until the user turns it off.
        findViewById<SwitchCompat>(R.id.switchMedia).isChecked = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true)
        findViewById<SwitchCompat>(R.id.switchMedia).setOnCheckedChangeListener { _, isChecked ->
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), isChecked)
        }
    }

    /**
     * 初始化消息铃声提醒
     */
    private fun initChatMessageRing() {
        val switchChatRingEnable = findViewById<SwitchCompat>(R.id.switchChatRingEnable)
        switchChatRingEnable.isChecked = settingService.msgSettingRing
        // Stores the choice through the msgSettingRing property of SettingService.
        findViewById<SwitchCompat>(R.id.switchChatRingEnable).setOnCheckedChangeListener { _, isChecked ->
            settingService.msgSettingRing = isChecked
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the view update runs there even when the
     * event is posted from another thread. This method changes only the label and does not save
     * the choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun updateRing(ringBean: MessageSettingRingsActivity.RingBean) {
        findViewById<TextView>(R.id.tvRingVal).text = ringBean.mediaName
    }

    /**
     * Unregisters the subscriber registered in onCreate, so EventBus no longer holds this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     *  保存短信提醒订阅状态
     */
    private fun changeSmsStatus(isCheck: Boolean) {
        // Builds the request from the current user's chatServerId, imUser and mobile plus the new
        // switch state; each field re-reads UserService.getInstance().currentUser.
        val smsConfigSaveSubscribeInputBean = SmsConfigSaveSubscribeInputBean().apply {
            chatserverId = UserService.getInstance().currentUser.chatServerId
            imUserName = UserService.getInstance().currentUser.imUser
            mobile = UserService.getInstance().currentUser.mobile
            subscribe = isCheck//修改后的状态
        }
        SmsSettingsViewModel().saveOrUpdateSmsSubri(smsConfigSaveSubscribeInputBean)
    }

    /**
     *  查询短信提醒订阅状态
     */
    private fun getSmsStatus() {
        // The query needs only the chat server id and IM user name, not the mobile number.
        val smsConfigSubscribeInputBean = SmsConfigSubscribeInputBean().apply {
            chatserverId = UserService.getInstance().currentUser.chatServerId
            imUserName = UserService.getInstance().currentUser.imUser
        }
        SmsSettingsViewModel().getSubscribeByImUserName(smsConfigSubscribeInputBean)
    }


    private fun initSmsNotice() {
        // When JumpSettingsUtils.isConmonMobile() is true, the SMS row and its label are hidden
        // and no observer or query is set up.
        if (JumpSettingsUtils.isConmonMobile()) {//非双网双待手机
            findViewById<LinearLayout>(R.id.llMessageSettingSms).let {
                it.visibility = View.GONE
            }

            findViewById<TextView>(R.id.tvMessageSettingSms).let {
                it.visibility = View.GONE
            }
        } else {
            findViewById<SwitchCompat>(R.id.switchSmsNotifyEnable).let {
                // The stored default is true. The listener is attached after this assignment, so
                // loading the value does not send a save request.
                it.isChecked = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_sms"), true)
                it.setOnCheckedChangeListener { _, isChecked ->
                    changeSmsStatus(isChecked)
                }
            }
            // Observers are attached before the query is started.
            initSmsStatusObserve()
            getSmsStatus()

        }
    }

    /**
     *  回滚状态
     */
    private fun rollBackSmsStatus() {
        // Resets the switch to the stored value. If that differs from the current state, the
        // change listener fires and sends a new save request with the stored value.
        findViewById<SwitchCompat>(R.id.switchSmsNotifyEnable).isChecked = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_sms"))
        mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"), mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_sms")))
    }


    /**
     * Opens the notification help page through the /h5/webview route with a title and a URL; the
     * View parameter is not used.
     */
    fun showNotifyHelp(view: View) {//通知帮助
        ARouter.getInstance().build("/h5/webview")
                .withString("title", resources.getString(R.string.setting_notify_h5_help))
                .withString("url", "https://help.example/h5/guide/messageNotice.html")
                .navigation()
    }

    /**
     * Starts the dialog chain: back-run tip, then battery tip, then auto-run tip, then a repeat
     * tip and finally a toast. Each step is reached by the button named in the listener before it.
     */
    fun openBackRun(view: View) {//后台运行
        showBackRunTipTwo()
    }

    fun showOpenBackRunHelp(view: View) {//帮助
        ARouter.getInstance().build("/h5/webview")
                .withString("title", resources.getString(R.string.setting_local_back_run_h5_help))
                .withString("url", "https://help.example/h5/guide/guide.html")
                .navigation()
    }

    //后台运行tip 使用配置
    private fun showBackRunTipTwo() {
        // Cancel ends the chain here; only Sure moves on to the battery tip.
        DialogHelper.getHelper().showBackRunTipTwo(this,
                object : BackRunTipDialog.BackRunTipClickListener {
                    override fun onCancel() {

                    }

                    override fun onSure() {
                        showBatteryPoliticTip()
                    }
                })
    }

    //使用电池优化功能   取消 跳过自启动tip 确定使用电池
    private fun showBatteryPoliticTip() {
        // Both buttons lead to the auto-run tip; Sure first opens battery settings through
        // BatteryHelper.gotoSetting with this package and the app name.
        DialogHelper.getHelper().showBatteryPoliticTip(this,
                object : BatteryPoliticDialog.BatteryPoliticClickListener {
                    override fun onCancel() {
                        showAutoRunTip()
                    }

                    override fun onSure() {
                        BatteryHelper.gotoSetting(
                                this@MessageSettingEngineActivity,
                                XiaohuiApp.getApp().applicationContext.packageName,
                                getString(zenmeto.cn.xiaohui.user.R.string.app_name)
                        )
                        showAutoRunTip()
                    }
                })

    }


    //跳过自启动tip 取消 后台运行
    private fun showAutoRunTip() {
        DialogHelper.getHelper().showAutoRunTip(
                this,
                object : BatteryAutoRunDialog.BatteryAutoRunClickListener {
                    // Cancel shows one more tip instead of ending the chain.
                    override fun onCancel() {
                        showCancelTipAgainTip()
                    }

                    // Sets the keep-alive flag, records that the popup has been shown, then opens
                    // the auto-start settings, in that order.
                    override fun onSure() {
                        AutoRunPermissionUtil.setKeepALiveOn(XiaohuiApp.getApp(), true)
                        AutoRunPermissionUtil.setHasShowedPopupKeepALive(XiaohuiApp.getApp())
                        AutoRunPermissionUtils.startToAutoStartSetting(this@MessageSettingEngineActivity)
                    }
                })
    }

    //取消后台运行tip 在次
    private fun showCancelTipAgainTip() {
        DialogHelper.getHelper().showCancelTipAgainTip(
                this,
                object : CancelTipAgainDialog.CancelTipClickListener {
                    // A second cancel ends the chain with a toast. Sure opens the auto-start
                    // settings without setting the keep-alive flags that showAutoRunTip sets.
                    override fun onCancel() {
                        showCancelTipToast()
                    }

                    override fun onSure() {
                        AutoRunPermissionUtils.startToAutoStartSetting(this@MessageSettingEngineActivity)
                    }
                })
    }

    //取消后台运行tip toast
    private fun showCancelTipToast() {
        DialogHelper.getHelper().showCancelTipToast(this)
    }

    /**
     * 初始化开关样式
     */
    private fun initSwitchStyle() {
        // Checked tracks take the skin's title bar colour; unchecked tracks take color_ededed.
        val skinEntity = SkinService.getSkinEntity()
        val colorString = skinEntity.getTitleBarColor()
        val colorInt = CommonUtils.parseColor(colorString)

        // States and colours pair by index: index 0 (checked) gets colorInt, and index 1 (the
        // negated attribute, meaning not checked) gets color_ededed.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked), // checked
                intArrayOf(-android.R.attr.state_checked) // unchecked

        )

        val colors = intArrayOf(
                colorInt,
                resources.getColor(zenmeto.cn.xiaohui.user.R.color.color_ededed)
        )

        val myList = ColorStateList(states, colors)
        // Only the track drawables are tinted; the thumbs keep their theme colours.
        DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.switchChatRingEnable).trackDrawable, myList)
        DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.switchNotificationNotifyEnable).trackDrawable, myList)
        DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.switchMedia).trackDrawable, myList)
        DrawableCompat.setTintList(findViewById<SwitchCompat>(R.id.switchSmsNotifyEnable).trackDrawable, myList)
    }
    
    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            val it = Intent(context, MessageSettingEngineActivity::class.java)
            context.startActivity(it)
        }
    }

}
