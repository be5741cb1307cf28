/*
 * Shows the details of one authorization record, identified by the "id" intent extra, and lets the
 * user delete it or force an active login offline. initData reads the id and asks the presenter
 * for the record, and the presenter answers through showPdDetail. That method picks one of three
 * layouts from type and sub_type, fills them, and starts a per-second login timer driven by
 * delayed mUiHandler messages. Delete and force-offline both go through showDeleteDialog. The
 * presenter's results arrive in showDeletePdView and showLoginOutView, which post
 * AddAuthSuccessEvent on EventBus.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.shareaction.AuthH5PdParam
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthXzProtocol
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.GlideApp

import org.greenrobot.eventbus.EventBus

class LookAuthXzActivity : BaseXiaoHuiMvpActivity<LookAuthXzProtocol.Presenter>(), LookAuthXzProtocol.View {
    /**
     * Tick period of the login timer. updateTime adds DELAY_MILLIS / 1000 to the counter on each
     * tick, so 1000 adds 1; a value under 1000 would add 0 through integer division and freeze the
     * counter.
     */
    val DELAY_MILLIS = 1000L
    /**
     * Last record passed to showPdDetail. It is null until the presenter first answers, and the
     * delete and share click handlers check for that.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null
    /**
     * The what-code of the delayed message that makes handleMessage call updateTime again.
     */
    private val MSG_COUNT = 0x01
    /**
     * True means the temporary password is shown masked. It is never reset in showPdDetail, so the
     * last toggle state carries over when the detail is shown again.
     */
    var isShowPwd = true;
    /**
     * One dialog, created lazily on first use and reused for both delete and force-offline.
     */
    private var adminDialog: SureAndCancelDialog? = null
    override fun initPresenter(): LookAuthXzProtocol.Presenter {
        return LookAuthXzPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_auth
    }

    /**
     * Set in initData from the "id" extra and then used for the delete, force-offline and share
     * requests; reading it before initData assigns it throws.
     */
    lateinit var pid: String

    override fun initData() {
        val titleName: TextView = findViewById(R.id.title_txt)
        titleName.text = "授权小智信息"
        val skinEntity = SkinService.getSkinEntity()
        val color = CommonUtils.parseColor(skinEntity!!.titleBarColor)
        findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(color)
        val viewGroup = findViewById<LinearLayout>(R.id.toolbar_back)
        viewGroup.setOnClickListener { finish() }
        // A missing intent or empty id closes the screen before pid is set, so no presenter
        // request is made.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("id"))) {
            showToast("服务器错误，请稍后再试")
            finish()
            return
        }
        pid = intent.getStringExtra("id")!!;
        // The result comes back asynchronously through showPdDetail.
        presenter.getPdAuthDetail(pid)
        findViewById<TextView>(R.id.tvDeleteAuth).setOnClickListener {
            // Deleting before the detail has loaded is refused with a toast.
            if (mPdDetail == null) {
                showToast("请稍后再试")
                return@setOnClickListener
            }
            // Type 1 makes the dialog's confirm button call deletePdAuth.
            showDeleteDialog(getString(R.string.desktop_bingding_xiaozhi_detele_tip), getString(R.string.desktop_bingding_xiaozhi_detele), 1)
        }



    }

    /**
     * The type decides what confirming does: 1 deletes the authorization, and any other value
     * forces the current login offline.
     */
    private fun showDeleteDialog(title: String, content: String, type: Int) {
        if (adminDialog == null) {
            adminDialog = SureAndCancelDialog()
        }
        adminDialog!!.setTitle(title)
        adminDialog!!.setContent(content)
        adminDialog!!.show(supportFragmentManager, "NewGroupAdminDialog")
        // The listener is set again on every call, so it captures the type of the latest request
        // even though the dialog object is shared.
        adminDialog!!.setOnSureClickListener(
                object : SureAndCancelDialog.OnSureClickListener {
                    override fun onYes() {
                        if(type==1){
                            presenter.deletePdAuth(pid)
                        }else{
                            presenter.loginOutSbPdAuth(pid)
                        }


                    }
                })
    }

    /**
     * Layout for type 1 records whose sub_type is not 1, which use a temporary account and
     * password. It hides the H5 link, the H5 login count and the share button.
     */
    private fun showTempAccountAuthView() {
        showBgRound()
        findViewById<LinearLayout>(R.id.llAuthPdMethod).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llDirectSelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryUser).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cvAccount).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.GONE
        findViewById<TextView>(R.id.tvShareAuth).visibility = View.GONE
    }

    /**
     * Layout for records whose type is not 1. It shows the link, the login count and the share
     * button, and hides the account and user rows.
     */
    private fun showH5AuthView() {

        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llDirectSelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llAuthPdMethod).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryUser).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cvAccount).visibility = View.GONE
        findViewById<TextView>(R.id.tvShareAuth).visibility = View.VISIBLE
        showBgRound()
    }

    /**
     * Used for direct-login records. One LayoutParams object with zero margins is given to all
     * three sections, and only the first and third get rounded corners, so the sections join into
     * a single card.
     */
    private fun showBgNornal() {
        var layoutParam = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        layoutParam.bottomMargin = 0;
        layoutParam.topMargin = 0;
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = layoutParam;
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = layoutParam;
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = layoutParam;
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_top_double_round_12_white);
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundColor(resources.getColor(R.color.white));
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_bottom_double_round_12_white);
    }

    /**
     * Gives the three sections 12-pixel margins and fully rounded backgrounds so they appear as
     * separate cards. The margins are raw pixels because no density conversion is applied.
     */
    private fun showBgRound() {
        var layoutParam = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        layoutParam.bottomMargin = 12;
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = layoutParam;
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = layoutParam;
        layoutParam.topMargin = 12;
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = layoutParam;
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_white_radius_12);
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_white_radius_12);
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundResource(R.drawable.bg_white_radius_12);
    }

    @SuppressLint("SetTextI18n")
    override fun showPdDetail(pdDetail: PowerDeviceDetailPojo, isRefresh: Boolean) {
        mPdDetail = pdDetail
        findViewById<TextView>(R.id.tvAuthMethodTitle).text = if (pdDetail.type == 1) "Windows小智端" else "H5小智端"
        findViewById<TextView>(R.id.tvAuthTitleVal).text = pdDetail.subject
        findViewById<TextView>(R.id.tvRemark).text = pdDetail.remark
        if (pdDetail.type == 1) {
            findViewById<TextView>(R.id.tvAuthMethod).text = if (pdDetail.sub_type == 1) "授权直接登录" else "临时账号密码"
            if (pdDetail.sub_type == 1) {

                // Only the first device in pds is shown; its remark is preferred, and its name is
                // used when the remark is empty. A null or empty pds leaves pd null, so the text
                // is cleared.
                val pd = if (pdDetail.pds != null) pdDetail.pds!!.firstOrNull() else null
                findViewById<TextView>(R.id.tvSelectAuthXz).text = if (TextUtils.isEmpty(pd?.remark)) pd?.name else pd?.remark
                showBgNornal()
            } else {
                showTempAccountAuthView()
                // expired is force-unwrapped, so a temporary-account record without an expiry
                // throws here.
                findViewById<TextView>(R.id.tvAuthDate).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(pdDetail.expired!!)
                findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
                findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
                    startActivity(
                            Intent(mContext, SelectOrLookCloudActivity::class.java).putExtra("info", pdDetail as Serializable)
                    )
                }
                // Only the first user is shown, and a non-null but empty list would throw on index
                // 0.
                if (pdDetail.users != null) {
                    findViewById<TextView>(R.id.tvSelectAuthUser).text = pdDetail.users!![0].nickname
                }
                // A null or empty device list means any device may log in, so the device row is
                // hidden.
                if (CommonUtils.isListEmpty(pdDetail.pds)) {
                    findViewById<TextView>(R.id.tvAuthXzArea).text = "任意小智可登录"
                    findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvAuthXzArea).text = "指定小智可登录"
                    findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTemporarySelectXz).text = pdDetail.appendPds()
                    findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
                        startActivity(
                                Intent(mContext, LookXzsActivity::class.java).putParcelableArrayListExtra("info", pdDetail.pds as ArrayList<PdPojo>)
                        )
                    }
                }


                findViewById<TextView>(R.id.tvAuthTempAccount).text = pdDetail.account
                // The initial text and icon follow isShowPwd, so a re-render keeps the state the
                // user last chose.
                findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
                // The icon and the password text both toggle the mask, and each updates both views
                // so they stay in step.
                findViewById<ImageView>(R.id.ivPwd).setOnClickListener {
                    isShowPwd = !isShowPwd;
                    findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
                }
                findViewById<TextView>(R.id.tvAuthTempPwd).setOnClickListener {
                    isShowPwd = !isShowPwd;
                    findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
                }
            }
            // On refresh the login card is hidden and the method returns before updateTime, so no
            // new timer chain is started on this path.
            if (isRefresh) {
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
                return
            }
            // A non-null login means someone is logged in right now. duration seeds the timer, and
            // a null duration leaves the status text unset.
            if (pdDetail.login != null) {//正在登录
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoginUserName).text = "${pdDetail.login?.nickname}:"
                pdDetail.login!!.duration?.let { updateTime(it) }

                if (!TextUtils.isEmpty(pdDetail.login?.pd_remark)) {
                    findViewById<TextView>(R.id.tvDeviceRemark).text = pdDetail.login!!.pd_remark
                } else {//没有设备备注显示小智名称
                    findViewById<TextView>(R.id.tvDeviceRemark).text = pdDetail.login!!.pd_name

                }
                if (!TextUtils.isEmpty(pdDetail.login!!.avatar)) {
                    GlideApp.with(this)
                            .load(pdDetail.login!!.avatar)
                            .circleCrop()
                            .into(findViewById<ImageView>(R.id.ivLoginUser))
                }
                // The force-offline button gets a listener only when a login is active.
                loginOutPd()
            } else {
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
            }
        } else {//H5小智
            showH5AuthView()
            findViewById<TextView>(R.id.tvAuthDate).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(pdDetail.expired!!)
            // A null or empty login_count is shown as unlimited; otherwise the raw string gets a
            // count suffix.
            if (pdDetail.login_count.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvH5LoginCount).text = "不限次数"
            } else {
                findViewById<TextView>(R.id.tvH5LoginCount).text = pdDetail.login_count + "次"
            }
            findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
            findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
                startActivity(
                        Intent(mContext, SelectOrLookCloudActivity::class.java).putExtra("info", pdDetail as Serializable)
                )
            }
            findViewById<TextView>(R.id.tvH5Link).text = pdDetail.login_link
            // A long press on the link row copies login_link to the clipboard, and returning true
            // consumes the event.
            findViewById<LinearLayout>(R.id.llH5Account).setOnLongClickListener {
                CommonUtils.copy(mContext, pdDetail.login_link)
                ToastUtils.showShort("复制成功")
                true
            }
            if (pdDetail.login != null) {//如果正在登录中
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.VISIBLE
                // For H5 logins the name line shows the client IP, and the device remark view is
                // hidden.
                findViewById<TextView>(R.id.tvLoginUserName).text = pdDetail.login!!.login_pc_ip
                pdDetail.login!!.duration?.let { updateTime(it) }
                findViewById<TextView>(R.id.tvDeviceRemark).visibility = View.GONE
                if (!TextUtils.isEmpty(pdDetail.login!!.avatar)) {
                    Glide.with(this)
                            .load(pdDetail.login!!.avatar)
                            .into(findViewById<ImageView>(R.id.ivLoginUser))
                }
                // H5 logins cannot be forced offline from this screen.
                findViewById<TextView>(R.id.tvMakeLoginOut).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvShareAuth).setOnClickListener {
                if (mPdDetail == null) {
                    showToast("数据获取异常，请稍后再试！")
                    return@setOnClickListener
                }
                // The share payload is built from the loaded record's uuid and subject, the pid,
                // and the expiry formatted as yyyy/MM/dd HH:mm.
                ShareConversationListActivity.startCommonShare(mContext, AuthH5PdParam(mPdDetail!!.uuid, pid, mPdDetail!!.subject, DateFormatUtil.format("yyyy/MM/dd HH:mm", pdDetail.expired!!)), 0)
            }
        }


    }

    private fun loginOutPd() {
        findViewById<TextView>(R.id.tvMakeLoginOut).setOnClickListener {
            showDeleteDialog("强制下线确认", "强制下线确认，对方将被强制下线", 2)
        }
    }


    /**
     * The tag on tvLoginXzStatus holds the next value, already advanced by the previous updateTime
     * call. Each message therefore shows one more unit than the last and schedules the next one.
     */
    override fun handleMessage(message: Message?) {
        super.handleMessage(message)
        if (message?.what == MSG_COUNT) {//登录中
            updateTime(findViewById<TextView>(R.id.tvLoginXzStatus).tag as Long)
        }

    }

    /**
     * Shows the value, stores value + 1 in the tag and schedules the next tick. For example, a
     * duration of 65 displays getHHmmss(65), stores 66, and shows 66 one second later. Each call
     * adds another pending message.
     */
    private fun updateTime(initTime: Long) {
        findViewById<TextView>(R.id.tvLoginXzStatus).text = String.format("登录中（%s）", DateFormatUtil.getHHmmss(initTime))
        findViewById<TextView>(R.id.tvLoginXzStatus).tag = initTime + (DELAY_MILLIS / 1000)
        mUiHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY_MILLIS)
    }

    /**
     * After a successful delete, the event is posted so listeners can reload their lists, and then
     * the screen closes.
     */
    override fun showDeletePdView() {
        EventBus.getDefault().post(AddAuthSuccessEvent())
        finish()
    }

    /**
     * After a forced logout the same event is posted but the screen stays open; nothing here hides
     * the login card or stops the timer.
     */
    override fun showLoginOutView() {
        EventBus.getDefault().post(AddAuthSuccessEvent())

    }


}
