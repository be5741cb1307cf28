/*
 * Shows a settings screen for the YesPMP assistant with two switches (do-not-disturb and showing
 * cipher-text messages), a help icon and a back button. On creation it wires the listeners, then
 * requests a token from the server. Only after that request succeeds does it fetch the current
 * settings with the token and copy them into the switches. Each switch change sends that single
 * field to the same save endpoint with the stored token. A do-not-disturb save with response code
 * 0 also updates the shared assistant helper and posts an event on the default EventBus.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.UpdateConversationEvent
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import org.greenrobot.eventbus.EventBus

/**
 * YesPMP 助手详情页Activity
 */
class YesPMPAssistantDetailActivity : BaseNeedLoginBizActivity() {
    val TAG: String = YesPMPAssistantDetailActivity::class.java.simpleName

    /**
     * Set only by the token request's success callback, so it stays null before that or if the
     * request fails. The fetch and save requests send whatever value it holds when they are built.
     */
    var token: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yespmp_assistant_detail)
        val title: TextView = findViewById(R.id.tvTitle)
        title.text = getString(R.string.user_im_yespmp_assistant_title)
        // Listeners are attached before any data is loaded, so they are already active when
        // getYesPMPSetting later sets the switch states.
        initListener()
        initData()
    }

    private fun initData() {
        initToken()
    }

    private fun initToken() {
        // Identifies the current user by chat server id and IM user name, with platformType fixed
        // at 1. The returned token is kept for all later settings requests.
        HotTubRestRequest.build().url("hottub/yespmp/token/get")
                .param("chatserverId", UserService.getInstance().currentUser.chatServerId)
                .param("imUserName", UserService.getInstance().currentImUserName)
                .param("platformType", 1)
                .success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        token = response.optString("token")
                        // Settings are fetched only here, after the token has arrived, because the
                        // fetch needs it.
                        getYesPMPSetting()
                    }
                })
                .fail(object : ReqCallback {

                    override fun callback(response: JsonRestResponse?) {
                        // Failure is only logged, so the token stays unset and the settings are
                        // never loaded.
                        LogUtils.e(TAG, response.toString())
                    }
                }).post()
    }

    private fun getYesPMPSetting() {
        HotTubRestRequest.build().url("hottub/yespmp/setting/get")
                .param("token", token)
                .success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        // If data is missing or is not an object, the switches are left as they
                        // are.
                        if (response.has("data")) {
                            val data = response.optJSONObject("data")
                            if (data != null) {
                                // optBoolean gives false when the key is absent, so a missing
                                // field turns the switch off.
                                val disturb = data.optBoolean("disturb")
                                val unableDisturb = findViewById<Switch>(R.id.switch_unableDisturb)
                                // Android calls the checked-change listener when setChecked
                                // changes the state. A server value that differs from the current
                                // switch state therefore also runs setDisturbStatus and sends a
                                // save request.
                                unableDisturb.isChecked = disturb
                                val cipherText = data.optBoolean("cipherText")
                                val showSecretMsg = findViewById<Switch>(R.id.switch_showSecretMsg)
                                showSecretMsg.isChecked = cipherText
                            }
                        }
                    }
                })
                .fail(object : ReqCallback {

                    override fun callback(response: JsonRestResponse?) {
                        LogUtils.e(TAG, response.toString())
                    }
                }).post()
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Each toggle, whether by the user or by code, sends the new value straight to the server.
        // The switch is not reverted if the save fails.
        findViewById<Switch>(R.id.switch_unableDisturb).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setDisturbStatus(isChecked)
            }
        })
        findViewById<Switch>(R.id.switch_showSecretMsg).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setSecretStatus(isChecked)
            }
        })
        findViewById<ImageView>(R.id.iv_showTopicHelp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogAlertUtil.alert(v.context, R.string.hint_title, R.string.secretmsg_hint_new, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
            }
        })

    }

    private fun setSecretStatus(isChecked: Boolean) {
        HotTubRestRequest.build().url("hottub/yespmp/setting/save")
                .param("token", token)
                .param("cipherText", isChecked)
                .success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        // The result is only logged. Unlike setDisturbStatus, no local state
                        // changes and no event is posted after a successful save.
                        LogUtils.i(TAG, response.toString())
                    }
                }).fail(object : ReqCallback {

                    override fun callback(response: JsonRestResponse?) {
                        LogUtils.e(TAG, response.toString())
                    }
                }).post()
    }

    private fun setDisturbStatus(isChecked: Boolean) {
        HotTubRestRequest.build().url("hottub/yespmp/setting/save")
                .param("token", token)
                .param("disturb", isChecked)
                .success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        val code = response.code()
                        // Only a response code of exactly 0 counts as success. Any other code, or
                        // none, leaves the helper and conversations untouched.
                        if (code != null && code == 0) {
                            val yesPMPAssistantInfoHelper: YesPMPAssistantInfoHelper? = YesPMPAssistantInfoHelper.instance
                            if (yesPMPAssistantInfoHelper != null) {
                                // Keeps the helper's cached disturb status in step with the value
                                // just saved to the server.
                                yesPMPAssistantInfoHelper.setUserYesPMPAssistantDisturbStatus(isChecked)
                            }
                            val event = UpdateConversationEvent()
                            // The event carries this fixed identity string as its target, and it
                            // is posted only after the helper has been updated.
                            event.targetAtDomain = "YesPMPAssistantIdentity"
                            EventBus.getDefault().post(event)
                        }
                    }
                })
                .fail(object : ReqCallback {
                    override fun callback(response: JsonRestResponse?) {}
                }).post()
    }
}
