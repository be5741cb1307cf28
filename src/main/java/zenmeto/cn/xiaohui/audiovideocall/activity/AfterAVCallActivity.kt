/*
 * Shows the screen after a voice or video call ends. It reads the call data passed in by start(),
 * reports the end of the call, and sends an extra tracking event for calls longer than 60 seconds.
 * It then fills in the other party's avatar, name, domain text and call length. onCreate must run
 * initData before initView and initEvent, because both read mCallExtra, lastTime and domainInfo.
 * One click listener sends each button to the app-jump route service to redial, open contacts or
 * open chat, or it closes the screen.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import de.hdodenhof.circleimageview.CircleImageView

import zenmeto.cn.xiaohui.audiovideocall.CallingUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.call.CallExtra
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.com.xhbizlib.route.IntegralInfo
import zenmeto.com.xhbizlib.route.XHEventTrackerRouter
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

import org.jitsi.meet.mysdk.R

import unnamed.dp2px

/**
 * 语音、视频通话结束页面
 */
class AfterAVCallActivity : BaseActivity() {
    /**
     * Lateinit and assigned only in initData, and only when the intent extra really is a
     * CallExtra. Every later read depends on that assignment.
     */
    private lateinit var mCallExtra: CallExtra
    /**
     * Call length in milliseconds, or 0 when the intent has none. It drives both the
     * over-60-seconds tracking check and the duration text.
     */
    private var lastTime = 0L
    private var domainInfo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets fade_out and no_anim as the transition used while this screen opens.
        overridePendingTransition(R.anim.fade_out, R.anim.no_anim)
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds content, so
        // this must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_after_av_call)
        ImmersionBar.with(this)
            .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
            .init()
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        val serializableCallExtra = intent.getSerializableExtra(CALL_EXTRA)
        if (serializableCallExtra is CallExtra) {
            this.mCallExtra = serializableCallExtra
        }
        lastTime = intent.getLongExtra(LAST_TIME, 0)
        // Falls back to the call extra's own domainName when the intent has no domain text, so
        // mCallExtra must already be set here.
        domainInfo = intent.getStringExtra(DOMAIN_INFO) ?: mCallExtra.domainName
        val isAudio = mCallExtra.isAudio
        //打点，大于60秒
        if (lastTime / 1000 > 60) {
            if (isAudio) {
                IntegralInfo.go("P1500", "T1515")
            } else {
                IntegralInfo.go("P1500", "T1516")
            }
        }
        // Reported for every call whatever its length, with the start time read from
        // CallingRequest and the current time as the end.
        XHEventTrackerRouter.reportCallEnd(
            isAudio,
            CallingRequest.startCallTime.get(),
            System.currentTimeMillis()
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        Glide.with(this)
            .load(mCallExtra.targetAvatar)
            .circleCrop()
            .placeholder(R.drawable.default_normal_avator)
            .fallback(R.drawable.default_normal_avator)
            .into(findViewById<CircleImageView>(R.id.ivUser))
        val featuresNickname: String? = mCallExtra.targetNickName
        // Keeps only the text before the first '#', trimmed. For example, "Alice # 42" becomes
        // "Alice". A null name or a name without '#' is used unchanged.
        val real_target =
            if (featuresNickname != null && featuresNickname.contains("#")) {
                featuresNickname.substring(0, featuresNickname.indexOf("#")).trim { it <= ' ' }
            } else {
                featuresNickname
            }
        findViewById<TextView>(R.id.tvUserName).text = real_target
        findViewById<TextView>(R.id.tvUserName).isSelected = true
        findViewById<TextView>(R.id.tvDomainInfo).text = domainInfo
        // A lastTime of 0 shows only "通话已结束". Any positive value adds the duration formatted by
        // CallingUtils.
        val callingTime = if (lastTime > 0) "通话已结束：" + CallingUtils.getCallingTime(lastTime) else "通话已结束"
        findViewById<TextView>(R.id.tvLastTime).text = callingTime
        val userRouteService: UserRouteService? = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        // Creates a single ShapeDrawable instance and sets it as the background of all three
        // buttons below.
        val shapeBg = getThemeDrawable(CommonUtils.parseColor(userRouteService?.getAppThemeColor()))
        findViewById<ImageView>(R.id.btnRecall).background = shapeBg
        findViewById<ImageView>(R.id.btnContacts).background = shapeBg
        findViewById<ImageView>(R.id.btnToChat).background = shapeBg
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.btnRecall).setOnClickListener(noDoubleClickListener)
        findViewById<ImageView>(R.id.btnContacts).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener(noDoubleClickListener)
        findViewById<ImageView>(R.id.btnToChat).setOnClickListener(noDoubleClickListener)
    }

    /**
     * One listener serves all four buttons and branches on the clicked view's id. Clicks from ids
     * not listed here do nothing.
     */
    val noDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(v: View?) {
            when (v?.id) {
                R.id.btnRecall -> {
                    //判断是否是跨域
                    val callExtra = mCallExtra
                    // A call counts as cross-domain when its chatServerId differs from the
                    // signed-in user's chatServerId.
                    val isAcrossDomain = callExtra.chatServerId != UserService.getInstance().currentUser.chatServerId
                    if (isAcrossDomain) {
                        // For a cross-domain redial, the whole CallExtra is passed along with the
                        // invitation text. The same-domain branch passes only the audio flag and
                        // the target's user name, avatar and nickname.
                        val notificationBody = getNotificationBody()
                        val actionRootService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        actionRootService.doCall(this@AfterAVCallActivity, callExtra, notificationBody)
                    } else {
                        val actionRootService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        actionRootService.doCall(
                            this@AfterAVCallActivity,
                            callExtra.isAudio,
                            callExtra.targetUserName,
                            callExtra.targetAvatar,
                            callExtra.targetNickName
                        )
                    }
                    // Redial and contacts close this screen after handing off. The chat button
                    // leaves it open.
                    finish()
                }
                R.id.btnContacts -> {
                    val actionRootService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                    actionRootService.toContacts(this@AfterAVCallActivity)
                    finish()
                }
                R.id.btnClose -> finishSelfDelay()
                R.id.btnToChat -> {
                    //判断是否是跨域
                    val callExtra = mCallExtra
                    val isAcrossDomain = callExtra.chatServerId != UserService.getInstance().currentUser.chatServerId
                    val actionRootService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                    // Passes the cross-domain flag with the call data, and the route service
                    // decides how to open the chat.
                    actionRootService.jumpToCouple(this@AfterAVCallActivity,isAcrossDomain,callExtra)
                }
            }
        }
    }

    private fun getNotificationBody(): String {
        // For example, currentNickName "Bob" on an audio call gives "Bob邀请你语音通话".
        return mCallExtra.currentNickName + "邀请你" + (if (mCallExtra.isAudio) "语音" else "视频") + "通话"
    }

    companion object {
        const val TAG = "AfterAVCallActivity"
        const val CALL_EXTRA = "CallExtra"
        const val LAST_TIME = "LastTime"
        const val DOMAIN_INFO = "DomainInfo"

        @JvmStatic
        fun start(context: Context, callExtra: CallExtra, lastTime: Long, domainInfo: String) {
            val intent = Intent(context, AfterAVCallActivity::class.java)
            intent.putExtra(CALL_EXTRA, callExtra)
            intent.putExtra(LAST_TIME, lastTime)
            intent.putExtra(DOMAIN_INFO, domainInfo)
            // Android requires NEW_TASK when the given context is not an Activity, which lets
            // callers outside an activity start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 获取自定义主题色形状Drawable
     * @param color 主题颜色值
     * @return   指定颜色的shapeDrawable
     */
    private fun getThemeDrawable(color: Int): ShapeDrawable {
        // Converts 30dp to pixels for the current display. The eight entries are the x and y radii
        // of the four corners, all equal.
        val radian = 30f.dp2px(Cxt.get()).toFloat()
        val outerRadius = floatArrayOf(radian, radian, radian, radian, radian, radian, radian, radian)
        val insets = RectF(0f, 0f, 0f, 0f)
        val innerRadius = floatArrayOf(radian, radian, radian, radian, radian, radian, radian, radian)
        val shape = RoundRectShape(outerRadius, insets, innerRadius)
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = color
        shapeDrawable.paint.style = Paint.Style.FILL
        return shapeDrawable
    }
}
