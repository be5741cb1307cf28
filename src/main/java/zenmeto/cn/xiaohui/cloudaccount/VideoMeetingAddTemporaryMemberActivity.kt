/*
 * Lets the user add a temporary participant to an existing video meeting by name and mobile
 * number, optionally followed by an SMS invite. onCreate sets the layout before initView and
 * initListener, since both look up views by id. initView reads the meeting id and meeting bean
 * from the intent and builds the invite text stored in content, which both the preview and the
 * copy button use. On confirm, the number and name are first checked with checkTemporaryAccount:
 * success leads straight to addTemporaryAccount, while error code 1 asks for confirmation before
 * adding with a different flag. After a successful add, the activity returns result -1 and
 * finishes.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * Screen state lives in three fields set once in initView; every other value is read from the
 * views at the moment a callback runs.
 */
class VideoMeetingAddTemporaryMemberActivity : CreateVideoMeetingBaseActivity() {

    /**
     * Defaults to an empty string, but initView overwrites it with the "id" extra, which is null
     * when that extra is missing; the value is passed unchanged to both addTemporaryAccount calls.
     */
    var meetingId: String? = ""
    /**
     * Null when the "Bean" extra is absent or is not a VideoMeetingBean, because of the safe cast;
     * in that case the ?.apply blocks skip the SMS request.
     */
    var videoMeetingBean: VideoMeetingBean? = null
    /**
     * Built once in initView and never rebuilt, so later changes to videoMeetingBean reach neither
     * the preview nor the copied text.
     */
    var content: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_meeting_add_temporary_member)
        initView()
        initListener()
    }

    private fun initView() {
        meetingId = intent?.getStringExtra("id")
        videoMeetingBean = intent?.getSerializableExtra("Bean") as? VideoMeetingBean
        findViewById<TextView>(R.id.tvTitle)?.text = "添加临时用户"
        // Each videoMeetingBean?. expression yields null when the bean is missing, and a Kotlin
        // string template renders that as the text null. preStartAt is formatted through
        // StringUtils.longToDateStr only when the bean exists.
        content = "【小智会议系统】您好！“${videoMeetingBean?.subject}”在${videoMeetingBean?.let { StringUtils.longToDateStr(it.preStartAt) }}开始，请在电脑浏览器打开 ${videoMeetingBean?.meetingLink}，验证手机号即可参会。"
        findViewById<TextView>(R.id.tvInviteMessage)?.text = content
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }
        // Turning the switch on shows the SMS group and changes the confirm label. The success
        // callbacks read the switch again, so its state when the add succeeds counts, not its
        // state when confirm was tapped.
        findViewById<SwitchCompat>(R.id.switchMessageEnable)?.setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<Group>(R.id.groupSendMessage)?.visibility = if (isChecked) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvConfirm).text = if (isChecked) {
                "确认添加并发送短信"
            } else {
                "确认添加"
            }
        }
        findViewById<EditText>(R.id.etTemporaryMobile)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Confirm is enabled only when this field passes StringUtils.isMobile and the name
            // field is non-empty. The name watcher applies the same test from the other side, so
            // whichever field changes last decides. For example, with a name entered, typing a
            // number digit by digit keeps the button disabled until the whole number passes the
            // check.
            override fun afterTextChanged(s: Editable?) {
                val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
                tvConfirm.isEnabled = StringUtils.isMobile(s?.toString())
                        && findViewById<EditText>(R.id.etTemporaryUserName).text.isNotEmpty()
            }

        })
        val inputFilter: InputFilter = object : InputFilter {
            // Returning an empty string drops the inserted text and returning null keeps it. Only
            // an insertion that equals exactly one space is dropped, so pasted text with spaces
            // among other characters still goes through.
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                if (source != null && source.equals(" ")) //判断是否是空格
                    return ""
                return null
            }
        }
        // set(0, ...) replaces whatever filter sits in the first slot instead of appending, so any
        // filter already at that index is lost.
        findViewById<EditText>(R.id.etTemporaryUserName)?.filters?.set(0, inputFilter)
        findViewById<EditText>(R.id.etTemporaryUserName)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
                // Mirrors the mobile watcher: the name must be non-empty and the mobile number
                // must pass StringUtils.isMobile.
                tvConfirm.isEnabled = s?.isNotEmpty() == true
                        && StringUtils.isMobile(findViewById<EditText>(R.id.etTemporaryMobile)?.text?.toString())
            }

        })
        // Copies the same content string that tvInviteMessage shows.
        findViewById<ImageView>(R.id.ivContentCopy)?.setOnClickListener {
            CommonUtils.copy(this, content)
            ToastUtil.getInstance().showToast("复制成功")
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // A blank name stops the click. The inner check only decides whether to show the
            // prompt; the return happens either way.
            if (findViewById<EditText>(R.id.etTemporaryUserName)?.text.isNullOrBlank()) {
                if (StringUtils.isBlank(findViewById<EditText>(R.id.etTemporaryUserName)?.text)) {
                    showToast("请输入姓名")
                }
                return@setOnClickListener
            }
            // Only emptiness is checked here; the number's format is enforced by the watchers that
            // keep the button disabled.
            if (findViewById<EditText>(R.id.etTemporaryMobile)?.text.isNullOrEmpty()) {
                showToast("手机号有误")
                return@setOnClickListener
            }
            // The add runs only from this check's success callback or from the confirmation
            // dialog, never before the check answers.
            VideoMeetingService.getInstance().checkTemporaryAccount(
                    findViewById<EditText>(R.id.etTemporaryMobile).text.toString(),
                    findViewById<EditText>(R.id.etTemporaryUserName).text.toString(),
                    object : VideoMeetingService.SuccessResult {
                        override fun callback(it: String?) {
                            // This is the direct path after a passing check. The flag argument is
                            // false here and true on the dialog path.
                            VideoMeetingService.getInstance().addTemporaryAccount(
                                    meetingId,
                                    findViewById<EditText>(R.id.etTemporaryMobile).text.toString(),
                                    findViewById<EditText>(R.id.etTemporaryUserName).text.toString(),
                                    false,
                                    object : VideoMeetingService.SuccessResult {
                                        override fun callback(it: String?) {
                                            showToast(if (findViewById<SwitchCompat>(R.id.switchMessageEnable).isChecked) {
                                                "添加成功并已通知"
                                            } else {
                                                "添加成功"
                                            })
                                            // Sending needs meetingCode, subject and preStartAt
                                            // from the bean, so no SMS request is made when the
                                            // bean is null.
                                            if (findViewById<SwitchCompat>(R.id.switchMessageEnable).isChecked) {
                                                videoMeetingBean?.apply {
                                                    MeetingService.getInstance().sendMessageToTemporaryUser(
                                                            meetingCode,
                                                            subject,
                                                            preStartAt,
                                                            findViewById<EditText>(R.id.etTemporaryMobile).text.toString(),
                                                            object : ICallback<String> {
                                                                override fun onSuccess(code: Int, message: String?, data: String?) {
                                                                }

                                                                override fun onError(errCode: Int, errMessage: String?) {
                                                                }

                                                            }
                                                    )
                                                }
                                            }
                                            // -1 equals Activity.RESULT_OK, telling the caller the
                                            // member was added. It is set before finish so the
                                            // caller receives it.
                                            setResult(-1)
                                            finish()
                                        }
                                    },
                                    object : BizFailListener {
                                        override fun callback(code: Int, msg: String?) {
                                            // An add failure shows the server message and leaves
                                            // the screen open for another attempt.
                                            showToast(msg)
                                        }
                                    })
                        }
                    },
                    object : BizFailListener {
                        override fun callback(code: Int, msg: String?) {
                            // Code 1 from the check leads to a yes/no dialog showing the server
                            // message; any other code only shows the message.
                            when (code) {
                                1 -> {
                                    // Only the right button gets a listener, so the left button
                                    // adds nothing. The right button is set to dismiss the dialog
                                    // automatically.
                                    AlertsDialog.newInstance(this@VideoMeetingAddTemporaryMemberActivity, "提示", msg)
                                            .setLeftButtonText("否")
                                            .setRightButtonText("是")
                                            .setRightButtonClickAutoDismiss(true)
                                            .setRightListener(object : AlertsDialog.CallbackListener {
                                                override fun callback(it: AlertsDialog) {
                                                    // This is the same add as the direct path but with
                                                    // the flag set to true; its success handling repeats
                                                    // the direct path.
                                                    VideoMeetingService.getInstance().addTemporaryAccount(
                                                            meetingId,
                                                            findViewById<EditText>(R.id.etTemporaryMobile).text.toString(),
                                                            findViewById<EditText>(R.id.etTemporaryUserName).text.toString(),
                                                            true,
                                                            object : VideoMeetingService.SuccessResult {
                                                                override fun callback(it: String?) {
                                                                    // Read once into notify, so the toast and the SMS
                                                                    // decision use the same value.
                                                                    val notify = findViewById<SwitchCompat>(R.id.switchMessageEnable).isChecked
                                                                    showToast(if (notify) "添加成功并已通知" else "添加成功")
                                                                    if (notify) {
                                                                        videoMeetingBean?.apply {
                                                                            MeetingService.getInstance().sendMessageToTemporaryUser(meetingCode, subject, preStartAt,
                                                                                    findViewById<EditText>(R.id.etTemporaryMobile).text.toString(), object : ICallback<String> {
                                                                                override fun onSuccess(code: Int, message: String?, data: String?) {
                                                                                }

                                                                                override fun onError(errCode: Int, errMessage: String?) {
                                                                                }
                                                                            })
                                                                        }
                                                                    }
                                                                    setResult(-1)
                                                                    finish()
                                                                }
                                                            },
                                                            object : BizFailListener {
                                                                override fun callback(code: Int, msg: String?) {
                                                                    // A failure on the dialog path also only shows the
                                                                    // message and keeps the screen open.
                                                                    showToast(msg)
                                                                }
                                                            })
                                                }
                                            })
                                            .show()
                                }
                                else -> {
                                    // Any code other than 1 ends the flow here without adding the
                                    // member.
                                    showToast(msg)
                                }
                            }
                        }

                    }
            )
        }
    }
}
