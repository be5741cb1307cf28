/*
 * Shows the IM robot's notification settings as five switches and saves each change to the server
 * through IMContactsService. onCreate attaches the change listeners first, then loads the stored
 * settings and shows each one inverted on its switch, because a true stored flag means the switch
 * is off. Every toggle sends the inverted state with a numeric type code under the current user's
 * imRobotName, and a failed save puts the switch back. In the public version three rows are
 * hidden, and the theme colour from SkinService tints the title bar and the switch tracks.
 */
package zenmeto.cn.xiaohui.im.assistant

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.android.arouter.facade.annotation.Route

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.ChatSettingInfo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

/**
 * Route path used to open this screen through ARouter navigation.
 */
@Route(path = "/im/notify")
class NotifyManageActivity : BaseNeedLoginBizActivity() {

    /**
     * From onCreate on, the switch fields are read with !!, so a null binding throws there and not
     * in a later callback.
     */
    @BindView(R.id.switch_im_notify_login_error_enable)
    @JvmField
    var switch_im_notify_login_error_enable: com.lanvalor.xhcommonlib.widget.SettingSwitch? = null

    @BindView(R.id.switch_im_notify_meeting_enable)
    @JvmField
    var switch_im_notify_meeting_enable: com.lanvalor.xhcommonlib.widget.SettingSwitch? = null

    @BindView(R.id.switch_im_notify_trading_record_enable)
    @JvmField
    var switch_im_notify_trading_record_enable: com.lanvalor.xhcommonlib.widget.SettingSwitch? = null
@BindView(R.id.switch_im_notify_announcement_enable)
@JvmField
    var switch_im_notify_announcement_enable: com.lanvalor.xhcommonlib.widget.SettingSwitch? = null
@BindView(R.id.switch_im_notify_remote_login_enable)
@JvmField
    var switch_im_notify_remote_login_enable: com.lanvalor.xhcommonlib.widget.SettingSwitch? = null

    /**
     * This row and the next two are hidden when the current user has isPublicVersionEnable set.
     */
    @BindView(R.id.rl_notify_manage_announcement)//公告通知
    @JvmField
    var rl_notify_manage_announcement: View? = null

    @BindView(R.id.rl_notify_manage_trading)//交易记录
    @JvmField
    var rl_notify_manage_trading: View? = null

    @BindView(R.id.rl_notify_manage_remote_login)//异常登录
    @JvmField
    var rl_notify_manage_remote_login: View? = null

    @BindView(me.jessyan.art.R.id.tvTitle)
    @JvmField
    var tvTitle: TextView? = null

    @OnClick(
        me.jessyan.art.R.id.llBack
    )
    /**
     * Only the back button is bound, so every click on it closes the screen.
     */
    fun onClick(v: View) {
        when (v.id) {
            me.jessyan.art.R.id.llBack -> finish()
        }
    }
    /**
     * Listeners are attached before initData asks for the stored values, so the switches are
     * already wired when the server response sets their state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_notify_manage)
        initListener()
        initData()
        initEvent()
        tvTitle!!.text = getString(R.string.user_im_notify_manage_title)
        val user = UserService.getInstance().currentUser
        // Only the rows are hidden. Their switches still get listeners, stored values and tinting.
        if (user.isPublicVersionEnable) {
            rl_notify_manage_announcement!!.visibility = View.GONE
            rl_notify_manage_trading!!.visibility = View.GONE
            rl_notify_manage_remote_login!!.visibility = View.GONE
        }
        initStyle()
    }

    private fun initListener() {
        //修改登录异常设置
        switch_im_notify_login_error_enable!!.setOnChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                // Type codes by switch: login error 4, remote login 5, video meeting 6,
                // announcement 7, trading record 8.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    setChatSettings(
                        4, isChecked,
                        switch_im_notify_login_error_enable
                    )
                }
            }
        )
        //修改视频会议设置
        switch_im_notify_meeting_enable!!.setOnChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    setChatSettings(
                        6, isChecked,
                        switch_im_notify_meeting_enable
                    )
                }
            }
        )
        //修改交易设置
        switch_im_notify_trading_record_enable!!.setOnChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setChatSettings(
                    8, isChecked,
                    switch_im_notify_trading_record_enable
                )
            }
        })
        //修改公告设置
        switch_im_notify_announcement_enable!!.setOnChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setChatSettings(
                    7, isChecked,
                    switch_im_notify_announcement_enable
                )
            }
        })
        //修改异常登录设置
        switch_im_notify_remote_login_enable!!.setOnChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setChatSettings(
                    5, isChecked,
                    switch_im_notify_remote_login_enable
                )
            }
        })
    }

    /**
     * Each stored flag is negated before it is shown. For example, isSettingImRobotVideoMeeting =
     * true leaves the meeting switch unchecked.
     */
    private fun initData() {
        val user = UserService.getInstance().currentUser
        IMContactsService.getInstance().getChatSettings(true, user.imRobotName,
            object : IMContactsService.GetChatSettingListener {
                override fun callback(chatSettingInfo: ChatSettingInfo) {
                    switch_im_notify_login_error_enable!!.setDefaultCheck(!chatSettingInfo.isSettingImRobotLoginError)
                    switch_im_notify_meeting_enable!!.setDefaultCheck(!chatSettingInfo.isSettingImRobotVideoMeeting)
                    switch_im_notify_announcement_enable!!.setDefaultCheck(!chatSettingInfo.isSettingImRobotAnnounceNotify)
                    switch_im_notify_trading_record_enable!!.setDefaultCheck(!chatSettingInfo.isSettingImRobotTradeRecord)
                    switch_im_notify_remote_login_enable!!.setDefaultCheck(!chatSettingInfo.isSettingImRobotRemoteLogin)
                }
            },
            object : BizFailListener {
                // A load failure is passed to Nil.doNothing. The switches keep their layout state
                // and no message is shown.
                override fun callback(code: Int, msg: String?) = Nil.doNothing(
                    code
                )
            }
        )
    }

    private fun initEvent() {}

    /**
     * Saves one setting. The stored value is the opposite of the switch state, which matches the
     * negation in initData. For example, turning the meeting switch on sends false with type 6.
     * The loading dialog opened here is closed in both the success callback and the failure
     * callback.
     */
    private fun setChatSettings(
        type: Int,
        isChecked: Boolean,
        settingSwitch: com.lanvalor.xhcommonlib.widget.SettingSwitch?
    ) {
        val user = UserService.getInstance().currentUser
        showLoadingDialog(false)
        IMContactsService.getInstance().setChatSettings(
            user.imRobotName,
            isChecked.not(),
            type,
            object : BizIgnoreResultListener {
                override fun callback() {
                    dismissLoadingDialog()
                    displayToastMsg(
                        R.drawable.icon_msg_success,
                        getString(R.string.user_im_notify_setting_success)
                    )
                }
            },
            object : BizFailListener {
                override fun callback(
                    code: Int,
                    msg: String?
                ) {
                    dismissLoadingDialog()
                    // On failure the switch is set back to the state it had before the user's
                    // toggle. For example, a failed switch-on is reset to unchecked.
                    settingSwitch!!.setDefaultCheck(isChecked.not())
                    displayToastMsg(
                        R.drawable.icon_msg_failed,
                        getString(R.string.user_im_notify_setting_failed)
                    )
                }
            }
        )
    }

    /**
     * Applies the skin theme colour. It fills the title bar tail, if present, and colours the
     * switch tracks: checked tracks use the theme colour and unchecked tracks use color_ededed.
     */
    private fun initStyle() {
        val skinEntity = SkinService.getSkinEntity()
        val titleBarColorInt = skinEntity.themeColorInt
        findViewById<LinearLayout>(R.id.titlebar_tail)?.let {
            it.background = ColorDrawable(titleBarColorInt)
        }

        // 状态列表
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        // 每个状态对应的颜色
        val colors = intArrayOf(titleBarColorInt, resources.getColor(R.color.color_ededed))
        // A ColorStateList uses the first state set that matches, so checked tracks take the theme
        // colour and all others take the grey.
        val colorStateList = ColorStateList(states, colors)

        // 设置轨道着色
        switch_im_notify_login_error_enable?.let {
            // Here the switches are used through ?.let, so a missing switch is skipped instead of
            // throwing.
            DrawableCompat.setTintList(it.trackDrawable, colorStateList)
        }
        switch_im_notify_meeting_enable?.let {
            DrawableCompat.setTintList(it.trackDrawable, colorStateList)
        }
        switch_im_notify_announcement_enable?.let {
            DrawableCompat.setTintList(it.trackDrawable, colorStateList)
        }
        switch_im_notify_trading_record_enable?.let {
            DrawableCompat.setTintList(it.trackDrawable, colorStateList)
        }
        switch_im_notify_remote_login_enable?.let {
            DrawableCompat.setTintList(it.trackDrawable, colorStateList)
        }
    }

    companion object {
        private const val TAG = "NotifyManageActivity"

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, NotifyManageActivity::class.java)
            context.startActivity(intent)
        }
    }
}
