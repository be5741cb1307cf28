/*
 * Runs a form screen that builds an authorization request and sends it through an
 * `AddAuthXzProtocol.Presenter`, in one of three modes: direct login on one chosen device, a
 * temporary account and password, or an H5 link. Picker dialogs and child activities write their
 * choices into the activity's fields. Each choice also toggles which layout rows are visible,
 * through `showView`, `showTempView` and the two background helpers. The confirm button checks the
 * fields for the active mode and calls `addAccountPd` or `addTempAccountPd`. The presenter reports
 * back through the `View` callbacks at the end of the class, which fill in generated values or
 * post a success event and close the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import java.security.SecureRandom
import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter.CloudAccount925Info
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.AddAuthXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.AddAuthXzProtocol
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.CloudUtils
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.ItemsCheckDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

import org.greenrobot.eventbus.EventBus

/**
 * The mode is held in two fields: `authMethodPos` (0 is the Windows method, 1 is H5) and
 * `isAccount`, which only matters when `authMethodPos` is 0. The confirm handler branches on the
 * same two fields, so visible rows and validation stay in step only while every picker updates
 * both.
 */
class AddAuthXzActivity : BaseXiaoHuiMvpActivity<AddAuthXzProtocol.Presenter>(), AddAuthXzProtocol.View {

    /**
     * The single device picked for direct login, set from the SELECT_XZ result; its `pdId` and
     * `name` are both needed before `addAccountPd` is called.
     */
    var authxz: XiaozhiMessagePojo? = null
    /**
     * Devices returned by the SELECT_CHECK_XZ picker; when it is non-empty, `pids` is rebuilt from
     * it.
     */
    var authXzs: ArrayList<XiaozhiMessagePojo>? = null
    /**
     * First contact returned by the SELECT_USER picker; its `targetImUserName` is sent with
     * temporary-account requests, and its domain is used by `sendMsg2AuthUser`.
     */
    var currentPickUser: Conversation? = null
    /**
     * Index into the list in the auth-method dialog: 0 takes the Windows branch on confirm, any
     * other value takes the H5 branch.
     */
    var authMethodPos = 0
    /**
     * True for direct login and false for temporary account; only read while `authMethodPos` is 0.
     */
    var isAccount = true
    /**
     * True when every device may log in; when false, `pids` is sent and `authXzs` must be
     * non-empty.
     */
    var isAllPd = true
    lateinit var datePopWindowUtil: DatePopWindowUtil

    /**
     * Expiry chosen in the date popup; required by both temporary-account and H5 requests, whose
     * calls read its `time` with a non-null assertion after the null check.
     */
    var authDate: DatePopWindowUtil.DateTimeBean? = null
    /**
     * Auth content groups from SELECT_AUTH_CONTENT. The id fields and the two flags below are
     * derived from it in `onActivityResult`.
     */
    var authContents: ArrayList<CloudAccount925Info>? = null
    /**
     * Index from the login-count dialog: 0 sends no count with H5 requests, and any other value
     * requires and sends the number typed in `etInputH5LoginCount`.
     */
    var loginCountLimit = 0

    /**
     * Id strings built by `CloudUtils.getCloudIds` for each content group; each stays null unless
     * its group is in the last selection, and all are passed through to `addTempAccountPd`.
     */
    var desktopIds: String? = null
    var desktopGroupIds: String? = null
    var thirdpartyIds: String? = null
    var desktopFileIds: String? = null
    var desktopPlayIds: String? = null
    var sshIds: String? = null
    var vncIds: String? = null
    var meetingIds: String? = null
    /**
     * Set when the content selection includes type 10000 (chat) or 10001 (zone) entries; these
     * carry no id list, only these flags.
     */
    var isCheckChat:Boolean=false
    var isCheckZone:Boolean=false
    /**
     * Device parameters built from `authXzs`; sent only when `isAllPd` is false.
     */
    var pids: java.util.ArrayList<PdParame>? = null


    override fun initPresenter(): AddAuthXzProtocol.Presenter = AddAuthXzPresenter(this)

    override fun getLayoutId() = R.layout.activity_add_auth

    /**
     * Wires up the whole form: the toolbar, the confirm handler, every picker and dialog, the date
     * popup and the login-count limit. Nothing is sent until confirm is tapped.
     */
    override fun initData() {

        findViewById<TextView>(R.id.tv_toolbar_finish).visibility = View.VISIBLE
        val skinEntity = SkinService.getSkinEntity()
        @ColorInt val color = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(color)
        findViewById<TextView>(R.id.title_txt).text = Cxt.getStr(R.string.auth_content)
        findViewById<TextView>(R.id.tv_toolbar_finish).setText(R.string.confirm)

        showBgNormal()
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        // Confirm validates in a fixed order and stops at the first failure with a toast, so the
        // user sees only one message at a time. A non-empty title is required in every mode.
        findViewById<TextView>(R.id.tv_toolbar_finish).setOnClickListener {
            val authTitle = findViewById<EditText>(R.id.etAuthTitleVal).text
            val authRemak = findViewById<EditText>(R.id.etRemark).text
            if (TextUtils.isEmpty(authTitle)) {
                ImageTextToast.showFail(this, "请填写授权主题")
                return@setOnClickListener
            }

            // Windows method: direct login needs only a chosen device, while the temporary account
            // needs expiry, content, target user, the specific devices when not all, an account
            // and a password.
            if (authMethodPos == 0) {
                if (isAccount) {
                    if (authxz == null) {
                        ImageTextToast.showFail(this, "请选择授权小智")
                        return@setOnClickListener
                    }
                    // Nested `let`s mean nothing is sent and no toast is shown if the chosen
                    // device lacks either `pdId` or `name`.
                    authxz?.pdId?.let { pdId ->
                        authxz?.name?.let { pdName ->
                            presenter.addAccountPd(UserService.getInstance().currentUserToken, pdId, pdName, true, authTitle.toString(), authRemak.toString())
                        }
                    }
                } else {

                    // Checks run in the same order as the form's rows: expiry first, then content,
                    // then user.
                    if (authDate == null) {
                        showToast("请选择有效期")
                        return@setOnClickListener
                    }
                    if (CommonUtils.isListEmpty(authContents)) {
                        showToast("请选择授权内容")
                        return@setOnClickListener
                    }

                    if (null == currentPickUser) {
                        showToast("请选择授权对象")
                        return@setOnClickListener
                    }
                    // Specific devices are only checked when the "all devices" option is off.
                    if (!isAllPd && CommonUtils.isListEmpty(authXzs)) {
                        showToast("请选择指定小智")
                        return@setOnClickListener
                    }
                    val temporaryAccount = findViewById<EditText>(R.id.etAuthTempAccount).text
                    if (TextUtils.isEmpty(temporaryAccount)) {
                        showToast("临时账号不能为空")
                        return@setOnClickListener
                    }
                    val temporaryPwd = findViewById<EditText>(R.id.etAuthTempPwd).text
                    if (TextUtils.isEmpty(temporaryPwd)) {
                        showToast("临时密码不能为空")
                        return@setOnClickListener
                    }
                    // The second argument, 1, marks a temporary-account request, and the fixed
                    // `false` sits between the chat and zone flags. `pids` is sent only for
                    // specific devices. The last two slots, login count and link, are null because
                    // they belong to the H5 mode.
                    presenter.addTempAccountPd(
                        UserService.getInstance().currentUserToken,1, authTitle.toString(),
                        authRemak.toString(), authDate?.time!!, desktopIds, desktopGroupIds, thirdpartyIds, desktopFileIds, desktopPlayIds, sshIds, vncIds, meetingIds,isCheckChat,false,isCheckZone,  currentPickUser?.targetImUserName,
                        if (isAllPd)null else pids, temporaryAccount.toString(), temporaryPwd.toString(),null,
                        null)
                }

            } else {
                // h5 不能选择小智
                if (authDate == null) {
                    showToast("请选择有效期")
                    return@setOnClickListener
                }
                // A custom count is required only when the limit option is not "unlimited" (index
                // 0).
                if (loginCountLimit != 0) {
                    if (findViewById<EditText>(R.id.etInputH5LoginCount).text.isEmpty()) {
                        showToast("请输入登录次数")
                        return@setOnClickListener

                    }
                }
                if (CommonUtils.isListEmpty(authContents)) {
                    showToast("请选择授权内容")
                    return@setOnClickListener
                }
                // The link is filled in only by `setH5Link`, so the user must tap the generate
                // button before confirming.
                if (findViewById<TextView>(R.id.tvH5Link).text.isEmpty()) {
                    showToast("请生成随机链接")
                    return@setOnClickListener
                }
                // Type 2 marks an H5 request. The user, device list, account and password slots
                // are null, and the login count is sent only for a custom limit.
                presenter.addTempAccountPd(
                    UserService.getInstance().currentUserToken,2,  authTitle.toString(),
                    authRemak.toString(), authDate?.time!!, desktopIds, desktopGroupIds,  thirdpartyIds, desktopFileIds, desktopPlayIds, sshIds, vncIds, meetingIds,isCheckChat,false,isCheckZone,  null,
                    null,null,
                    null,if (loginCountLimit == 0) null else findViewById<EditText>(R.id.etInputH5LoginCount).text.toString(),findViewById<TextView>(R.id.tvH5Link).text.toString())
            }


        }

        findViewById<TextView>(R.id.tvMakeAccount).background = themeDrawable
        // The presenter answers through `setTempAccount` or `setLocalAccount`, and both fill the
        // account and password boxes.
        findViewById<TextView>(R.id.tvMakeAccount).setOnClickListener {
            presenter.getTempAccount()
        }

        findViewById<TextView>(R.id.tvMakeH5Link).background = themeDrawable
        // The generated link arrives later through `setH5Link`.
        findViewById<TextView>(R.id.tvMakeH5Link).setOnClickListener {
            presenter.getH5Link()
        }
        // The dialog opens on the current `authMethodPos`. The chosen index is stored before the
        // layout switches, so the confirm handler follows the new mode.
        findViewById<TextView>(R.id.tvSelectAuthXzMethod).setOnClickListener {

            val methods = ArrayList<String>()
            methods.add("Windows小智端")
            methods.add("H5小智端")
            ItemsCheckDialog.newInstance("授权方式", authMethodPos, methods).setCallBack(object : CallBack<Int> {
                override fun onCallBack(model: Int?) {
                    authMethodPos = model!!
                    findViewById<TextView>(R.id.tvSelectAuthXzMethod).text = methods[model]
                    // Going back to Windows restores whichever sub-view matches `isAccount`, so
                    // the earlier login-style choice is kept.
                    if (model == 0) {
                        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llSelectXzMethod).visibility = View.VISIBLE
                        if (isAccount) {
                            showView()
                        } else {
                            showTempView()
                        }
                    } else {
                        // H5 shows expiry, content, login count and link rows, and hides the user,
                        // device and account rows, because an H5 request sends none of them.
                        showBgRound()
                        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llSelectXzMethod).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.cv_account).visibility = View.GONE
                    }
                }
            }).show(supportFragmentManager, "")
        }
        // Dialog for direct login (0) or temporary account (1); the initial selection is taken
        // from `isAccount`.
        findViewById<TextView>(R.id.tvSelectXzMethod).setOnClickListener {

            val methods = ArrayList<String>()
            methods.add("授权直接登录")
            methods.add("临时账号密码")
            ItemsCheckDialog.newInstance("小智方式", if (isAccount) 0 else 1, methods).setCallBack(object : CallBack<Int> {
                override fun onCallBack(model: Int?) {
                    findViewById<TextView>(R.id.tvSelectXzMethod).text = methods[model!!]
                    // The flag is updated before the view switch; `showTempView` then also resets
                    // the device scope to "all".
                    isAccount = model == 0
                    if (isAccount) {
                        showView()
                    } else {
                        showTempView()
                    }
                }
            }).show(supportFragmentManager, "")
        }
        // The extra "from" value 3 is passed to the device list for single selection; the result
        // comes back under SELECT_XZ.
        findViewById<TextView>(R.id.tv_select_auth_xz).setOnClickListener {
            mContext.startActivityForResult(Intent(mContext, IntelligentVisitDeskListActivity::class.java).putExtra("from", 3), SELECT_XZ)

        }
        // Switching to index 1 shows the specific-device row so the user can pick devices; index 0
        // hides it.
        findViewById<TextView>(R.id.tvSelectAuthXzArea).setOnClickListener {
            val areas = ArrayList<String>()
            areas.add("所有小智可登录")
            areas.add("指定小智可登录")
            ItemsCheckDialog.newInstance("授权小智", if (isAllPd) 0 else 1, areas).setCallBack(object : CallBack<Int> {
                override fun onCallBack(model: Int?) {
                    findViewById<TextView>(R.id.tvSelectAuthXzArea).text = areas[model!!]
                    isAllPd = model == 0
                    findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = if (isAllPd) View.GONE else View.VISIBLE
                }
            }).show(supportFragmentManager, "")
        }
        // "KEY_SELF" is passed as true to the contact picker; only the first returned contact is
        // kept.
        findViewById<TextView>(R.id.tv_select_auth_user).setOnClickListener {
            val intent = Intent(mContext, SelectOriginContactPeopleSingleActivity::class.java)
            intent.putExtra("KEY_SELF", true)
            startActivityForResult(intent, SELECT_USER)
        }

        // The popup needs the fragment manager and the decor view as its anchor. Its listener
        // stores the bean and shows it formatted to the minute.
        datePopWindowUtil = DatePopWindowUtil(this@AddAuthXzActivity,
            supportFragmentManager, window.decorView)
        datePopWindowUtil.setDateSelectListener(object : DatePopWindowUtil.DateSelectListener {
            override fun dateSelect(bean: DatePopWindowUtil.DateTimeBean) {
                authDate = bean
                findViewById<TextView>(R.id.tvAuthDate).text = StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute)
            }
        })
        // Passing null to `showDateTimePopup` opens the popup with no preset value.
        findViewById<TextView>(R.id.tvAuthDate).setOnClickListener {
            datePopWindowUtil.showDateTimePopup(null)
        }

        // Content groups come back under the "info" key and are parsed in `onActivityResult`.
        findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
            startActivityForResult(Intent(mContext, SelectOrLookCloudActivity::class.java), SELECT_AUTH_CONTENT)
        }

        findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
            mContext.startActivityForResult(Intent(mContext, IntelligentVisitDeskListActivity::class.java).putExtra("from", 4), SELECT_CHECK_XZ)

        }
        // The dialog's selected index is stored as `loginCountLimit`, so only 0 versus non-zero is
        // meaningful to the confirm handler.
        findViewById<TextView>(R.id.tvH5LoginCount).setOnClickListener {
            val methods = ArrayList<String>()
            methods.add("不限次数")
            methods.add("自定义次数")
            ItemsCheckDialog.newInstance("登录次数上限", loginCountLimit, methods).setCallBack(object : CallBack<Int> {
                override fun onCallBack(model: Int?) {
                    // For index 1, the text written into both views is the index itself ("1"), not
                    // a count the user typed.
                    loginCountLimit = model!!
                    if (model == 0) {
                        findViewById<TextView>(R.id.tvH5LoginCount).text = methods[model]
                    } else {
                        findViewById<EditText>(R.id.etInputH5LoginCount).setText(model.toString())
                        findViewById<TextView>(R.id.tvH5LoginCount).text = model.toString()
                    }
                }
            }).show(supportFragmentManager, "")

        }
        // H5 自定义登录1000次上限
        findViewById<EditText>(R.id.etInputH5LoginCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Caps the typed count at 1000: a value such as 1500 is replaced with "1000" and the
            // cursor moves to the end. The replacement fires this callback again, but 1000 is not
            // above the cap, so it does not loop.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Empty or non-numeric text throws NumberFormatException and is ignored below,
                    // so a blank box is left for the confirm check to catch.
                    val loginCount = Integer.parseInt(s?.trim().toString())
                    if (loginCount > 1000) {
                        showToast("登录次数不能超过1000")
                        findViewById<EditText>(R.id.etInputH5LoginCount).setText("1000")
                        findViewById<EditText>(R.id.etInputH5LoginCount).setSelection(findViewById<EditText>(R.id.etInputH5LoginCount).text.length)
                    }
                } catch (e: java.lang.NumberFormatException) {
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    /**
     * Layout for the temporary-account mode. Forcing `isAllPd` back to true and resetting the
     * label keeps the flag and the visible text in agreement after a mode switch.
     */
    fun showTempView() {
        showBgRound()
        findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cv_account).visibility = View.VISIBLE
        isAllPd = true
        findViewById<TextView>(R.id.tvSelectAuthXzArea).text = "所有小智可登录"
    }

    /**
     * Layout for direct login: only the single-device row stays, and every temporary-account row
     * is hidden, including the specific-device row.
     */
    fun showView() {
        showBgNormal()
        findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cv_account).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = View.GONE
    }

    /**
     * One layout-params object is set on all three sections with zero margins, and the top and
     * bottom sections get rounded ends, so the three read as a single card.
     */
    private fun showBgNormal() {

        var linearParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        linearParams.bottomMargin = 0
        linearParams.topMargin = 0
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = linearParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = linearParams
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = linearParams
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_top_double_round_12_white)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_bottom_double_round_12_white)

    }

    /**
     * Splits the three sections into separately rounded cards with 12-pixel margins. The params
     * object is shared, so the margin changes apply to every section that holds it.
     */
    fun showBgRound() {

        var linearParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        linearParams.bottomMargin = 12
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = linearParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = linearParams
        linearParams.topMargin = 12
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = linearParams
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundResource(R.drawable.bg_white_radius_12)
    }

    /**
     * Results are ignored unless RESULT_OK. Each request code writes its own fields and label, and
     * a cancelled picker leaves earlier choices in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_XZ && data != null) {
                // The label prefers the device's remark and falls back to its name when the remark
                // is empty.
                authxz = data.getParcelableExtra("info")
                findViewById<TextView>(R.id.tv_select_auth_xz).text =
                    if (TextUtils.isEmpty(authxz?.remark)) authxz?.name else authxz?.remark
            } else if (requestCode == SELECT_USER && data != null) {
                // An empty list clears the label but keeps any user picked earlier in
                // `currentPickUser`.
                val list = data.getSerializableExtra("list") as List<Conversation>
                if (list.isNotEmpty()) {
                    currentPickUser = list[0]
                    findViewById<TextView>(R.id.tv_select_auth_user).text = currentPickUser?.targetNickName
                } else {
                    findViewById<TextView>(R.id.tv_select_auth_user).text = ""
                }
            } else if (requestCode == SELECT_AUTH_CONTENT && data != null) {
                // Rebuilds the content summary. For example, chat plus a desktop group of 3 items
                // gives the chat label and a comma, then the desktop label with "3个". The trailing
                // comma is then removed and "共4个" is appended, because chat counts as 1 and the
                // desktops as 3.
                authContents = data.getSerializableExtra("info") as ArrayList<CloudAccount925Info>
                val sb = StringBuilder()
                var authType = 0
                var authCount = 0
                 // The two flags and the id fields are rebuilt from the new selection on every
                 // return, so a group dropped from the list no longer sends its flag or ids.
                 isCheckChat=false
                 isCheckZone=false
                 desktopIds = null
                 desktopGroupIds = null
                 thirdpartyIds = null
                 desktopFileIds = null
                 desktopPlayIds = null
                 sshIds = null
                 vncIds = null
                 meetingIds = null
                // Each group adds its item count to `authCount`, except chat and zone, which count
                // as one each. Those two skip the URL matching because they have no id list.
                for (info in authContents!!) {
                    // Type 10000 is chat and 10001 is zone, as handled just below.
                    if (10000==info.type || 10001==info.type){
                        authCount+=1
                    }else{
                        authCount += info.checkDatas.size
                    }
                    if (10000 == info.type) {
                        sb.append("聊天");
                        sb.append(",");
                        isCheckChat = true;
                        continue;
                    }else if(10001 == info.type){
                        sb.append("智慧空间");
                        sb.append(",");
                        isCheckZone = true;
                        continue;
                    }
                    when {
                        "https://help.example/html/help/yunzhuom.html" == info.headBean.desUrl -> {
                            // `authType` is post-incremented, so names are shown for the first
                            // three matched groups (0, 1, 2) while SHOW_COUNT is 2. A fourth group
                            // still adds its "N个" count but not its name, and its ids are still
                            // stored.
                            if (authType++ <= SHOW_COUNT)
                                sb.append("云桌面")
                            desktopIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/yunzhuomz.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("云桌面组")
                            desktopGroupIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/wzzh.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("网站帐号")
                            thirdpartyIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/yzmwj.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("云桌面文件")
                            desktopFileIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/tpzm.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("同屏桌面")
                            desktopPlayIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/ssh.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("SSH")
                            sshIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/vnc.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("VNC帐号")
                            vncIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                        "https://help.example/html/help/sphy.html" == info.headBean.desUrl -> {
                            if (authType++ <= SHOW_COUNT)
                                sb.append("视频会议")
                            meetingIds = CloudUtils.getCloudIds(info.checkDatas)
                        }
                    }
                    // Appended for every group that reaches here, including groups whose URL
                    // matched no branch.
                    sb.append(info.checkDatas.size).append("个")
                    sb.append(",");
                }
                // Removes the separator added after the last entry.
                sb.deleteCharAt(sb.length - 1)
                // More than three matched groups adds an ellipsis before the total.
                if (authType > SHOW_COUNT) {
                    sb.append("…")
                }
                // Total item count across all groups, for example "共4个" for 4 items.
                sb.append("共").append(authCount).append("个")
                findViewById<TextView>(R.id.tvSelectAuthContent).text = sb.toString()

            } else if (requestCode == SELECT_CHECK_XZ && data != null) {
                // `pids` is rebuilt only when the list is non-empty. An empty result only clears
                // the label.
                authXzs = data.getParcelableArrayListExtra("info")
                if (CommonUtils.isListEmpty(authXzs)) {
                    findViewById<TextView>(R.id.tvTemporarySelectXz).text = ""
                } else {
                    val sb = StringBuilder()
                    // A fresh list each time replaces the previous device selection rather than
                    // adding to it.
                    pids = ArrayList()
                    for (xz in authXzs!!) {
                        sb.append(xz.name).append("，")
                        // Each `PdParame` copies the device's `pdId`, `name` and `remark`.
                        pids!!.add(PdParame(xz.pdId,xz.name,xz.remark))
                    }
                    // Removes the trailing full-width comma.
                    sb.deleteCharAt(sb.length - 1)
                    findViewById<TextView>(R.id.tvTemporarySelectXz).text = sb
                }
            }
        }
    }

    /**
     * Request codes for the four pickers, matched in `onActivityResult`.
     */
    companion object {
        const val SELECT_XZ = 100
        const val SELECT_USER = 101
        const val SELECT_AUTH_CONTENT = 102
        const val SELECT_CHECK_XZ = 103
        /**
         * Index limit for showing group names in the content summary; with 2, up to three names
         * are shown.
         */
        private const val SHOW_COUNT = 2

    }

    /**
     * Called by the presenter after `getH5Link`. The H5 confirm check needs this text to be
     * non-empty.
     */
    override fun setH5Link(h5Link: String) {
        findViewById<TextView>(R.id.tvH5Link).text = h5Link
    }

    /**
     * Posts `AddAuthSuccessEvent` on the default EventBus before closing, so other subscribers can
     * react to the new authorization.
     */
    override fun showAddSuccess() {
        EventBus.getDefault().post(AddAuthSuccessEvent())
        finish()
    }

    /**
     * Does nothing when no user was picked. Otherwise it sends the auth details, with the current
     * user's true name and a fixed 1, through a `CoupleMessageService` built on the picked user's
     * domain, and ignores the callback result.
     */
    override fun sendMsg2AuthUser(uuid: String, pid: String, subject: String, authTime: String) {
        currentPickUser?.let {
            val coupleMessageService = CoupleMessageService(it.targetAtDomain)
             coupleMessageService.sendAuthXzMsg(uuid, pid, subject, UserService.getInstance().currentUser.trueName, authTime, 1) { resId, message ->
            }
        }
    }

    /**
     * Fills both boxes from the server result. The user can still edit them before confirming.
     */
    override fun setTempAccount(result: PowerDeviceTempAccountPojo) {
        findViewById<EditText>(R.id.etAuthTempAccount).setText(result.account)
        findViewById<EditText>(R.id.etAuthTempPwd).setText(result.password)
    }

    /**
     * Fills the account and password boxes with six-digit numbers generated on the device.
     */
    override fun setLocalAccount() {
        // `(1 + r*9) * 100000` for r in [0, 1) ranges from 100000 to just under 1000000, so the
        // result is always six digits; for example, r = 0.5 gives 550000.
        val account=((1+Math.random()*9)*100000).toInt().toString()
        val pwd=((1+SecureRandom().nextDouble()*9)*100000).toInt().toString()
        findViewById<EditText>(R.id.etAuthTempAccount).setText(account)
        findViewById<EditText>(R.id.etAuthTempPwd).setText(pwd)
    }
}
