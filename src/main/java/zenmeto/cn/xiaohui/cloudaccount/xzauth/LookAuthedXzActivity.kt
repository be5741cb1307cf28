/*
 * Shows the details of one device authorization, loaded by the id passed in the intent. initData
 * validates the id and wires the buttons, then asks the presenter for the detail. The presenter
 * answers through showPdDetail, which fills the screen in one of two layouts. Type 1 shows an
 * account, a masked password and the allowed devices; any other type shows an H5 login link, a
 * login count and a delete button. The activity posts AuthPdLoginStateEvent when created and
 * reloads quietly whenever that event arrives. After a successful delete it posts
 * AddAuthSuccessEvent and closes.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdLoginStateEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthedXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthedXzProtocol
import zenmeto.cn.xiaohui.scan.scan.AuthPdScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LookAuthedXzActivity : BaseXiaoHuiMvpActivity<LookAuthedXzProtocol.Presenter>(), LookAuthedXzProtocol.View {

    /**
     * Latest detail from the presenter, stored by showPdDetail. It stays null until the first load
     * succeeds, so click handlers that read it must check for null first.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null
    /**
     * Taken from the intent extra "id" in initData before any presenter call, and reused by the
     * scan, reload and delete actions.
     */
    lateinit var pid: String
    /**
     * While true, the password row shows "******" with the password_hide icon. It starts true, so
     * the password is masked the first time it is shown.
     */
    var isShowPwd = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posts the same event type that updateLoginXzEvent listens for, so any screen registered
        // for it, including this one if registered, reloads its login state.
        EventBus.getDefault().post(AuthPdLoginStateEvent())
    }

    override fun initPresenter(): LookAuthedXzProtocol.Presenter {
        return LookAuthedXzPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_authed
    }

    override fun initData() {
        val title = findViewById<TextView>(R.id.title_txt)
        title.text = "被授权小智信息"
        //按皮肤设置标题栏颜色
        val entity = SkinService.getSkinEntity()
        val barColor = CommonUtils.parseColor(entity.titleBarColor)
        findViewById<LinearLayout>(R.id.ll_bg_tab)
            .setBackgroundColor(barColor)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { finish() }
        // Without a non-empty "id" extra there is nothing to load, so the screen shows an error
        // toast and closes before pid is assigned or the presenter is called.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("id"))) {
            showToast("服务器错误，请稍后再试")
            finish()
            return
        }
        pid = intent.getStringExtra("id")!!
        findViewById<TextView>(R.id.tvScanLogin).setOnClickListener {
            // The scan screen opens only when the permission bridge calls onRequest. It receives
            // pid under the key "pid", not "id".
            checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
                override fun onRequest() {
                    startActivity(Intent(mContext, AuthPdScanActivity::class.java).putExtra("pid", pid))
                }
            })
        }

        // These rows start visible; showPdDetail hides some of them depending on the type and on
        // whether pds is empty.
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
            // A tap before the detail has loaded would pass null into the intent, so it is refused
            // with a toast.
            if (mPdDetail == null) {
                showToast("服务器异常，请稍后再试！")
                return@setOnClickListener
            }
            startActivity(Intent(mContext, SelectOrLookCloudActivity::class.java)
                .putExtra("info", mPdDetail as Serializable))
        }

        // First load, using the one-argument overload. The result reaches showPdDetail, or
        // showDeletePdView after a delete.
        presenter.getPdAuthDetail(pid)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun updateLoginXzEvent(event: AuthPdLoginStateEvent) {
        // Reloads with false as the second argument, unlike the first load in initData.
        presenter.getPdAuthDetail(pid, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Rebuilds every field on each call and reattaches the listeners, so they capture the newest
     * pdDetail. Type 1 selects the Windows layout; any other value selects the H5 layout.
     */
    override fun showPdDetail(pdDetail: PowerDeviceDetailPojo) {
        mPdDetail = pdDetail
        findViewById<TextView>(R.id.tvAuthMethodVal).text = (if (pdDetail.type == 1) "Windows小智端" else "H5小智端")
        findViewById<TextView>(R.id.tvAuthTitleVal).text = pdDetail.subject
        // When expired is null, tvAuthDate keeps whatever text it already had.
        if (pdDetail.expired != null) {
            findViewById<TextView>(R.id.tvAuthDate).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(pdDetail.expired!!)
        }
        findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
        findViewById<TextView>(R.id.tvAuthUser).text = pdDetail.host_nick_name
        if (pdDetail.type == 1) {
            // An empty pds list means any device may log in, so the device-selection row is
            // hidden. Otherwise the list is summarised, and tapping it opens LookXzsActivity with
            // the list cast to ArrayList<PdPojo>.
            if (CommonUtils.isListEmpty(pdDetail.pds)) {
                findViewById<TextView>(R.id.tvSelectAuthUser).text = "任意小智可登录"
                findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvSelectAuthUser).text = "指定小智可登录"
                findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTemporarySelectXz).text = pdDetail.appendPds()
                findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
                    startActivity(Intent(mContext, LookXzsActivity::class.java).putParcelableArrayListExtra("info", mPdDetail!!.pds as ArrayList<PdPojo>))
                }
            }

            findViewById<TextView>(R.id.tvAuthTempAccount).text = pdDetail.account
            // Example: with isShowPwd true the row shows "******" and password_hide. One tap flips
            // it to false and shows the real password with password_show. Another tap masks it
            // again.
            findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
            findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
            findViewById<TextView>(R.id.tvAuthTempPwd).setOnClickListener {
                isShowPwd = !isShowPwd
                findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
            }

        } else {
            findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAccount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDeleteAuth).visibility = View.VISIBLE
            // A null or empty login_count is shown as "不限次数" (unlimited).
            findViewById<TextView>(R.id.tvH5LoginCount).text = (if (pdDetail.login_count.isNullOrEmpty()) "不限次数" else pdDetail.login_count)
            findViewById<TextView>(R.id.tvH5Link).text = pdDetail.login_link
            // A long press copies login_link to the clipboard and confirms with a toast.
            findViewById<LinearLayout>(R.id.llH5Account).setOnLongClickListener {
                CommonUtils.copy(mContext, pdDetail.login_link)
                showToast("复制链接成功")
                true
            }
            findViewById<TextView>(R.id.tvDeleteAuth).text = "删除授权"
            findViewById<TextView>(R.id.tvDeleteAuth).setOnClickListener {
                // Deleting needs confirmation. The positive button dismisses the dialog and then
                // calls deletePdAuth, whose success comes back through showDeletePdView.
                AlertDialog.Builder(this)
                    .setTitle("删除确认")
                    .setMessage("确定要删除授权吗？")
                    .setPositiveButton("确定", { dialog, _ ->
                        dialog?.dismiss()
                        presenter.deletePdAuth(pid)
                    })
                    .setNegativeButton("取消", { dialog, _ -> dialog?.dismiss() })
                    .create()
                    .show()
            }
            findViewById<TextView>(R.id.tvScanLogin).text = "授权扫码"

        }
        findViewById<TextView>(R.id.tvRemark).text = pdDetail.remark

        // Example: with login present, nickname "A" and myself false, the tip warns that logging
        // in forces A offline. If myself is true or the nickname is empty, the tip is hidden. In
        // every case the scan button is enabled with the theme background.
        if (pdDetail.login != null) {
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(pdDetail.login!!.nickname)) {
                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTip).text = String.format("%s正在遥感小智中，遥感登录会使对方强制下线。", pdDetail.login!!.nickname)
                if (pdDetail.login!!.myself) {
                    findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvScanLogin).isClickable = true
            findViewById<TextView>(R.id.tvScanLogin).background = getThemeDrawable()
        } else {
            // With no login, the scan button stays disabled until isAuthMasterLogin answers. A
            // non-null result means the owner is in control, so the tip is shown, the button turns
            // color_9 and stays unclickable. A null result hides the tip and enables the button.
            // tele_im_user_name is asserted non-null here.
            findViewById<TextView>(R.id.tvScanLogin).isClickable = false
            AuthPdUtils.isAuthMasterLogin(mContext, pdDetail.tele_im_user_name!!, pdDetail.tele_token, object : CallBack<XiaozhiMessagePojo> {
                override fun onCallBack(pd: XiaozhiMessagePojo?) {
                    if (pd != null) {
                        findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTip).text = "授权主人正在遥控小智，您暂时不能遥控该小智"
                        findViewById<TextView>(R.id.tvScanLogin).background =
                            getThemeDrawable(ContextCompat.getColor(this@LookAuthedXzActivity, R.color.color_9))
                    } else {
                        findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                        findViewById<TextView>(R.id.tvScanLogin).isClickable = true
                        findViewById<TextView>(R.id.tvScanLogin).background = getThemeDrawable()
                    }
                }
            })
        }

    }

    override fun showDeletePdView() {
        // Announces the deletion on the event bus before closing this screen.
        EventBus.getDefault().post(AddAuthSuccessEvent())
        finish()
    }
}
