/*
 * Shows one skin item's name and pictures, sets up two action buttons for the item's state, and
 * turns the user's choice into requests on the view model. The item arrives as a parcelable extra
 * read in initData. The branch chosen there sets the buttons' text, colours and click handlers,
 * and the switch and trial helpers restyle the same two buttons after a request succeeds.
 * Observers on skinLoadStatus, skinUseStatus and errorData drive the loading dialog, the follow-up
 * dialogs and the button state. Each dialog is created once and reused with fresh text and
 * callbacks, and the reboot dialog ends the screen with RESULT_OK for the caller.
 */
package zenmeto.cn.xiaohui.user.skin.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.mvvm.MvvmActivity
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem
import zenmeto.cn.xiaohui.user.skin.bo.SkinPicBean
import zenmeto.cn.xiaohui.user.skin.event.RefreshSkinListEvent
import zenmeto.cn.xiaohui.user.skin.view.adapter.SkinDetailAdapter
import zenmeto.cn.xiaohui.user.skin.vm.SkinViewModel
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.clickWithTrigger

import org.greenrobot.eventbus.EventBus

/**
 * Buttons tvBlueUse and tvWhiteUse are the only controls whose state changes; every helper below
 * rewrites their visibility, text, background and handler as a set.
 */
class SkinDetailActivity : MvvmActivity<SkinViewModel>() {
    private var skinItem: SkinItem? = null
    /**
     * These drawables are resolved once, when the activity object is constructed, and the same
     * instance is reused whenever a button is restyled.
     */
    private val cancelDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_ff5000)
    private val applyDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_4178ff)
    private val enableDrawable = Cxt.getDrawable(R.drawable.btn_round_4178ff)
    private val disabledBtnDrawable = Cxt.getDrawable(R.drawable.btn_round_999999)
    private val disabledOvalBtnDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_999999)
    /**
     * The lazy adapter wraps this same list, so initData clears and refills it in place and then
     * notifies, rather than building a new adapter.
     */
    private val skinUrls = ArrayList<SkinPicBean>()
    private val adapter by lazy { SkinDetailAdapter(skinUrls) }


    companion object {
        @JvmStatic
        fun startActivity(context: Activity, skinItem: SkinItem) {
            // Started for a result so that the caller receives RESULT_OK under REQUEST_CODE 1011
            // once the user acknowledges the reboot dialog.
            context.startActivityForResult(Intent(context, SkinDetailActivity::class.java).apply {
                putExtra("skinItem", skinItem)
            }, REQUEST_CODE)
        }
        const val REQUEST_CODE = 1011
    }

    /**
     * Set only by showCenterLoadingDialog, so the close() calls in the observers rely on status 1
     * or 2 having shown a loading dialog first.
     */
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var commonDialog: CommonConfirmDialog

    override fun layoutId(): Int = R.layout.activity_skin_detail

    override fun initData() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger{
            finish()
        }
        // With no item in the extras, the title, pictures and buttons are left as the layout
        // defines them, but the observers below are still registered.
        this.skinItem = intent.getParcelableExtra<SkinItem>("skinItem")
        this.skinItem?.run {
            findViewById<TextView>(R.id.tvTitle).text = this.skinName
            findViewById<AppCompatTextView>(R.id.tvSkinName).text = this.skinName
            // Here this is the item's own picture list, so checkUrls may add its placeholder to
            // the item's list before it is copied into the adapter's list.
            this.skinUrls?.run {
                this@SkinDetailActivity.skinUrls.clear()
                checkUrls(this)
                this@SkinDetailActivity.skinUrls.addAll(this)
                findViewById<RecyclerView>(R.id.rvPicList).layoutManager = LinearLayoutManager(this@SkinDetailActivity, RecyclerView.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.rvPicList).adapter = adapter
                adapter.notifyDataSetChanged()
            }
            // The predicates are tested in this order and only the first true one styles the
            // buttons. If none matches, the buttons keep their layout state.
            if (this.isSkinStillNotObtain()) {
                findViewById<AppCompatTextView>(R.id.tvBlueUse).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvBlueUse).text = Cxt.getStr(R.string.skin_change_enterprise_try_get)
                findViewById<AppCompatTextView>(R.id.tvWhiteUse).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvBlueUse).clickWithTrigger{
                    showGetSkinConfirmDialog()
                }
            } else if (this.isSkinTrying()) {
                skinTryApply()
            } else if (this.isEnterpriseSkinNotUsing()) {
                findViewById<AppCompatTextView>(R.id.tvBlueUse).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvBlueUse).text = Cxt.getStr(R.string.skin_change_enterprise_apply)
                findViewById<AppCompatTextView>(R.id.tvBlueUse).clickWithTrigger{
                    showApplyEnterpriseDialog()
                }
                // For an enterprise skin not in use, blue applies it for the enterprise while
                // white offers a personal trial through showApplyPersonalDialog.
                findViewById<AppCompatTextView>(R.id.tvWhiteUse).apply {
                    visibility = View.VISIBLE
                    text = Cxt.getStr(R.string.skin_change_personal_try_apply)
                    setTextColor(Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_4178FF))
                    background = applyDrawable
                    this.clickWithTrigger{
                        showApplyPersonalDialog()
                    }
                }
            } else if (this.isEnterpriseSkinUsing()) {
                switchEnterpriseInUsedStatus()
            } else if (this.isPersonalSkinUsing()) {
                switchPersonalInUsedStatus()
            } else if (this.isPersonalSkinNotUsing()) {
                findViewById<AppCompatTextView>(R.id.tvBlueUse).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvBlueUse).text = Cxt.getStr(R.string.skin_change_personal_apply)
                findViewById<AppCompatTextView>(R.id.tvWhiteUse).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvBlueUse).clickWithTrigger{
                    showApplyPersonalDialog()
                }
            }
            Unit
        }

        // The observers are bound to this activity's lifecycle, so they stop delivering once the
        // screen is destroyed.
        vmRun {
            this.skinLoadStatus.observe(this@SkinDetailActivity, Observer {
                    // 1 and 2 show the loading dialog with the text for obtaining or switching,
                    // and 3 closes it. 4 means the skin was obtained: a refresh event goes out and
                    // the blue button is disabled. Other values are ignored.
                    when (it) {
                        1 -> showGetSkinLoadingDialog()
                        2 -> showSwitchSkinLoadingDialog()
                        3 -> loadingDialog.close()
                        4 -> {
                            EventBus.getDefault().post(RefreshSkinListEvent())
                            findViewById<AppCompatTextView>(R.id.tvBlueUse).apply {
                                background = disabledBtnDrawable
                                isEnabled = false
                            }
                            loadingDialog.close()
                        }

                    }
            })

            this.skinUseStatus.observe(this@SkinDetailActivity, Observer {
                // For 1, 2, 3 and 5 the reboot dialog is shown first and the buttons are restyled
                // beneath it. 1 gives the personal-cancel state, 2 disables both buttons and 3
                // gives the trial state. For 4, the success dialog opens only when the result
                // carries an item.
                when (it.skinApplyStatus) {
                    1 -> {
                        showRebootConfirmDialog()
                        switchPersonalInUsedStatus()
                    }
                    2 -> {
                        showRebootConfirmDialog()
                        switchEnterpriseInUsedStatus()
                    }
                    3 -> {
                        showRebootConfirmDialog()
                        skinTryApply(it.skinItem)
                    }
                    4 -> it.skinItem?.let { item -> showGetSkinSuccessDialog(item) }
                    5 -> {
                        showRebootConfirmDialog()
                    }
                }
            })

            // Any error closes the loading dialog so the non-cancelable dialog does not stay on
            // screen, then shows the message as a short toast.
            this.errorData.observe(this@SkinDetailActivity, Observer {
                loadingDialog.close()
                ToastUtils.showShort(it)
            })
        }
    }

    // An empty picture list still gets one placeholder entry
    private fun checkUrls(skinUrls: ArrayList<SkinPicBean>) {
        // Mutates the list it is given. An empty list gets one default SkinPicBean, so the
        // horizontal list always has at least one page.
        if (skinUrls.size == 0) {
            skinUrls.add(SkinPicBean())
        }
    }

    /**
     * Personal skin in use: blue is hidden and white becomes a cancel button that calls
     * cancelPersonSkin.
     */
    fun switchPersonalInUsedStatus() {
        findViewById<AppCompatTextView>(R.id.tvBlueUse).setVisibility(View.GONE)
        findViewById<AppCompatTextView>(R.id.tvWhiteUse).apply {
            setVisibility(View.VISIBLE)
            text = Cxt.getStr(R.string.skin_change_personal_cancel)
            setTextColor(Cxt.getColor(R.color.color_FF5000))
            background = cancelDrawable
            clickWithTrigger{
                vmRun { cancelPersonSkin() }
            }
        }
    }

    /**
     * Enterprise skin in use: both buttons stay visible but are disabled and greyed. Earlier click
     * handlers are left attached, and isEnabled=false stops them from firing.
     */
    fun switchEnterpriseInUsedStatus() {
        findViewById<AppCompatTextView>(R.id.tvBlueUse).apply {
            setVisibility(View.VISIBLE)
            background = disabledBtnDrawable
            text = Cxt.getStr(R.string.skin_change_enterprise_apply)
            isEnabled = false
        }
        findViewById<AppCompatTextView>(R.id.tvWhiteUse).apply {
            setVisibility(View.VISIBLE)
            background = disabledOvalBtnDrawable
            text = Cxt.getStr(R.string.skin_change_personal_try_apply)
            isEnabled = false
            setTextColor(Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_999999))
        }
    }

    /**
     * Replaces this screen with a new detail screen for the obtained item, which reports its
     * result to this screen's caller. Setting isEnterpriseMode makes showApplyPersonalDialog take
     * the trial path there.
     */
    private fun enterSkinDetail(skinItem: SkinItem?) {
        skinItem?.let {
            it.isEnterpriseMode = true
            it.isSkinMarketItem = false
            // Plain startActivity is used because FLAG_ACTIVITY_FORWARD_RESULT cannot be combined
            // with startActivityForResult. Finishing afterwards leaves the new screen as the one
            // that answers the original caller.
            startActivity(Intent(this, SkinDetailActivity::class.java).putExtra("skinItem", it).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            finish()
        }
    }

    /**
     * Trial state: blue applies the skin for the enterprise after confirmation, and white cancels
     * the trial through the same cancelPersonSkin call used for a personal skin.
     */
    fun skinTryApply(skinItem: SkinItem? = null) {
        findViewById<AppCompatTextView>(R.id.tvBlueUse).apply {
            setVisibility(View.VISIBLE)
            background = enableDrawable
            text = Cxt.getStr(R.string.skin_change_enterprise_apply)
            this.clickWithTrigger{
                showApplyEnterpriseDialog()
            }
        }
        findViewById<AppCompatTextView>(R.id.tvWhiteUse).apply {
            setVisibility(View.VISIBLE)
            text = Cxt.getStr(R.string.skin_change_cancel)
            setTextColor(Cxt.getColor(R.color.color_FF5000))
            background = cancelDrawable
            this.clickWithTrigger{
                vmRun { cancelPersonSkin() }
            }
        }
    }

    private fun cancelSkinUsed() {
        vmRun { cancelPersonSkin() }
    }

    private fun showApplyEnterpriseDialog() {
        val content = Cxt.getStr(R.string.skin_change_enterprise_dialog_content)
        showConfirmDialog(content = content){
            vmRun {
                // With no item, or an item without skinId, the request is sent with -1.
                applyEnterpriseSkin(this@SkinDetailActivity.skinItem?.skinId ?: -1)
            }
        }
    }

    private fun showApplyPersonalDialog() {
        val content = Cxt.getStr(R.string.skin_change_personal_dialog_content)
        showConfirmDialog(content = content){
            vmRun {
                this@SkinDetailActivity.skinItem?.let {
                    val id = it.skinId ?: -1
                    // Items from the market, or items opened through enterSkinDetail, take the
                    // trial request. Only other items are applied as a personal skin. The labelled
                    // return exits just this lambda.
                    if( it.isEnterpriseMode || it.isSkinMarketItem ){
                        tryPersonalSkin(id)
                        return@vmRun
                    }
                    applyPersonalSkin(id)
                }

            }
        }
    }

    private fun showGetSkinConfirmDialog() {
        val title = Cxt.getStr(R.string.skin_change_get_dialog_title)
        val content = Cxt.getStr(R.string.skin_change_get_dialog_content)
        val positiveStr = Cxt.getStr(R.string.skin_change_get_dialog_confirm)
        showConfirmDialog(title, content, positiveStr ) {
            // Obtaining a skin falls back to -1 for a missing id, the same way the apply requests
            // do.
            vmRun { getSkinFromMarket(this@SkinDetailActivity.skinItem?.skinId ?: -1) }
        }
    }

    fun showGetSkinLoadingDialog() {
        val text = Cxt.getStr(R.string.skin_change_get_dialog_loading)
        showCenterLoadingDialog(text)
    }

    fun showSwitchSkinLoadingDialog() {
        val text = Cxt.getStr(R.string.skin_change_dialog_loading)
        showCenterLoadingDialog(text)
    }

    private lateinit var getSkinSuccessDialog: CommonConfirmDialog
    fun showGetSkinSuccessDialog(skinItem: SkinItem) {
        // Titles, button texts and the image are set only on first creation. The callback below is
        // reassigned on every call so that it holds the latest skinItem.
        if (!::getSkinSuccessDialog.isInitialized) {
            getSkinSuccessDialog = CommonConfirmDialog()
            getSkinSuccessDialog.negativeStr = Cxt.getStr(R.string.close)
            getSkinSuccessDialog.positiveStr = Cxt.getStr(R.string.notice_board_comment_del_go)
            getSkinSuccessDialog.title = Cxt.getStr(R.string.skin_change_get_dialog_success)
            getSkinSuccessDialog.setImageMode(Cxt.getDrawable(R.drawable.icon_get_skin_success))
        }

        // Only a true click result opens the new detail screen. Any other result simply leaves the
        // dialog's own dismissal to act.
        getSkinSuccessDialog.clickCallBack = {
            if (it) {
                enterSkinDetail(skinItem)
            }
        }
        getSkinSuccessDialog.show(supportFragmentManager, "GetSkinSuccessDialog")
    }

    private lateinit var rebootConfirmDialog: CommonOkayDialog
    fun showRebootConfirmDialog() {
        if (!::rebootConfirmDialog.isInitialized) {
            rebootConfirmDialog = CommonOkayDialog()
            rebootConfirmDialog.title = Cxt.getStr(R.string.associate_manage_set_success)
            rebootConfirmDialog.content = Cxt.getStr(R.string.skin_apply_reboot)
            rebootConfirmDialog.positiveStr = Cxt.getStr(R.string.i_known)
            // Set once because it uses no arguments. Pressing the button always reports RESULT_OK
            // to the caller and closes this screen.
            rebootConfirmDialog.clickCallBack = {
                this.setResult(Activity.RESULT_OK)
                this.finish()
            }
        }
        rebootConfirmDialog.show(supportFragmentManager, "ConfirmRebootDialog")
    }

    /**
     * One confirm dialog is shared by the enterprise, personal and obtain flows. Title, content,
     * positive text and callback are therefore overwritten on every call, while only the negative
     * text is fixed at creation.
     */
    private fun showConfirmDialog(
        title: String = Cxt.getStr(R.string.skin_change_enterprise_dialog_title),
        content: String,
        positiveStr: String = Cxt.getStr(R.string.skin_change_apply_dialog_confirm),
        clickEvent: (() -> Unit)? = null) {
        if (!::commonDialog.isInitialized) {
            commonDialog = CommonConfirmDialog()
            commonDialog.apply {
                negativeStr = Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel)
            }
        }
        commonDialog.apply {
            this.title = title
            this.content = content
            this.positiveStr = positiveStr
            // The unbraced if guards only the next line, so clickEvent runs for a true result and
            // nothing runs otherwise.
            clickCallBack = {
                if(it)
                clickEvent?.invoke()
            }
        }
        commonDialog.show(supportFragmentManager, "ConfirmDialog")
    }

    private fun showCenterLoadingDialog(text: String){
        // The loading dialog cannot be cancelled by back press or by touching outside it. It stays
        // up until status 3 or 4, or an error, closes it.
        if (!::loadingDialog.isInitialized) {
            loadingDialog = LoadingDialog(this)
            loadingDialog.setIvLoadingImage(Cxt.getDrawable(R.drawable.anim_cache_loading))
            loadingDialog.setCancelable(false)
            loadingDialog.setCanceledOnTouchOutside(false)
        }
        // The message is replaced on every show, so one dialog serves both the obtaining and the
        // switching text.
        loadingDialog.setMessage(text)
        loadingDialog.show()
    }

}
