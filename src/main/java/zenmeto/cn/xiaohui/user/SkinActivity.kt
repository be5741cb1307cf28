/*
 * Shows one skin's preview pictures and sets up two action buttons from the SkinItem passed in the
 * intent, with labels, looks and click handlers that match the skin's state. Taps open a confirm
 * dialog, and confirming calls a SkinViewModel method. The activity then reacts to the view
 * model's skinLoadStatus, skinUseStatus and errorData LiveData by showing or closing a loading
 * dialog, redrawing the buttons or opening follow-up dialogs. After an apply, a reboot notice ends
 * the activity with RESULT_OK for the caller that launched it with REQUEST_CODE. Each dialog is
 * built on first use and reused afterwards.
 */
package zenmeto.cn.xiaohui.user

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

import kotlinx.android.synthetic.main.activity_skin_detail.*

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

class SkinActivity : MvvmActivity<SkinViewModel>() {

    /**
     * Read from the intent in initData; when it is null, no title, pictures or buttons are set up,
     * and the confirm actions send skin id -1 or do nothing.
     */
    private var skinItem: SkinItem? = null

    /**
     * Button backgrounds are loaded once when the activity is constructed and then reassigned to
     * tvBlueUse and tvWhiteUse as the skin state changes.
     */
    private val cancelDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_ff5000)
    private val applyDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_4178ff)
    private val enableDrawable = Cxt.getDrawable(R.drawable.btn_round_4178ff)

    private val disabledBtnDrawable = Cxt.getDrawable(R.drawable.btn_round_999999)
    private val disabledOvalBtnDrawable = Cxt.getDrawable(R.drawable.btn_round_white_border_999999)

    /**
     * Each of these is created by its show method on first use, guarded by an isInitialized check,
     * and reused after that.
     */
    private lateinit var commonDialog: CommonConfirmDialog
    private lateinit var getSkinSuccessDialog: CommonConfirmDialog
    private lateinit var rebootConfirmDialog: CommonOkayDialog
    private lateinit var loadingDialog: LoadingDialog

    companion object {

        /**
         * Starts the screen for a result so the caller can see RESULT_OK under REQUEST_CODE once a
         * skin is applied; the "skinItem" key must match the one initData reads back.
         */
        @JvmStatic
        fun startActivity(context: Activity, skinItem: SkinItem) {

            val intent = Intent(context, SkinActivity::class.java).apply {
                putExtra("skinItem", skinItem)
            }
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        const val REQUEST_CODE = 1011
    }

    override fun layoutId(): Int = R.layout.activity_skin_detail

    override fun initData() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        skinItem = intent.getParcelableExtra("skinItem")
        skinItem?.let {
            val skinName = it.skinName
            findViewById<TextView>(R.id.tvTitle).text = skinName
            findViewById<AppCompatTextView>(R.id.tvSkinName).text = skinName

            val skinUrls = it.skinUrls
            // skinUrls is the list given to the adapter, so clearing it, refilling it and calling
            // notifyDataSetChanged refreshes the horizontal strip; with null urls the RecyclerView
            // gets no adapter at all.
            if (skinUrls != null) {
                this.skinUrls.clear()
                this.skinUrls.addAll(skinUrls)
                rvPicList.layoutManager = LinearLayoutManager(this@SkinActivity, RecyclerView.HORIZONTAL, false)
                rvPicList.adapter = adapter
                adapter.notifyDataSetChanged()
            }

            // The predicates are checked in order and only the first match sets up the buttons; if
            // none matches, both buttons keep their layout defaults.
            if (it.isSkinStillNotObtain()) {
                tvBlueUse.visibility = View.VISIBLE
                tvBlueUse.text = Cxt.getStr(R.string.skin_change_enterprise_try_get)

                tvWhiteUse.visibility = View.GONE
                tvBlueUse.clickWithTrigger {
                    showGetSkinConfirmDialog()
                }
            } else if (it.isSkinTrying()) {
                // Called without an item here; skinTryApply does not read its parameter, so the
                // buttons look the same as after a status-3 update.
                skinTryApply()
            } else if (it.isEnterpriseSkinNotUsing()) {
                tvBlueUse.visibility = View.VISIBLE
                tvBlueUse.text = Cxt.getStr(R.string.skin_change_enterprise_apply)
                tvBlueUse.clickWithTrigger {
                    showApplyEnterpriseDialog()
                }

                tvWhiteUse.visibility = View.VISIBLE
                tvWhiteUse.text = Cxt.getStr(R.string.skin_change_personal_try_apply)
                // Styles the white button as an enabled outlined button, which the in-use states
                // later grey out.
                tvWhiteUse.setTextColor(Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_4178FF))
                tvWhiteUse.background = applyDrawable
                tvWhiteUse.clickWithTrigger {
                    showApplyPersonalDialog()
                }
            } else if (it.isEnterpriseSkinUsing()) {
                // 已使用 & 企业皮肤
                switchEnterpriseInUsedStatus()
            } else if (it.isPersonalSkinUsing()) {
                // 已使用 & 个人皮肤
                switchPersonalInUsedStatus()
            } else if (it.isPersonalSkinNotUsing()) {
                tvBlueUse.visibility = View.VISIBLE
                tvBlueUse.text = Cxt.getStr(R.string.skin_change_personal_apply)

                tvWhiteUse.visibility = View.GONE
                tvBlueUse.clickWithTrigger {
                    showApplyPersonalDialog()
                }
            }
        }
        // Observers are registered after the initial button setup, so each later update redraws
        // over what the branches above produced.
        vmRun {
            skinLoadStatus.observe(this@SkinActivity, Observer {
                // Codes 1 and 2 reuse one loading dialog with different messages; codes 3 and 4
                // close it.
                when (it) {
                    1 -> showGetSkinLoadingDialog()
                    2 -> showSwitchSkinLoadingDialog()
                    3, 4 -> loadingDialog.close()
                }
            })
            skinUseStatus.observe(this@SkinActivity, Observer {
                // For codes 1, 2, 3 and 5 the reboot notice is shown before the buttons are
                // redrawn. Code 4 shows the success dialog only when the event carries an item,
                // and any other code is ignored.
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
                    4 -> {
                        it.skinItem?.let { item ->
                            showGetSkinSuccessDialog(item)
                        }
                    }
                    5 -> {
                        showRebootConfirmDialog()
                    }
                }
            })
            // An error first closes the loading dialog, because that dialog cannot be dismissed by
            // the user, and then shows the message as a toast.
            errorData.observe(this@SkinActivity, Observer {
                loadingDialog.close()
                ToastUtils.showShort(it)
            })
        }
    }

    /**
     * Hides the blue button and leaves only the white one, greyed out, disabled and labelled as
     * the personal apply action.
     */
    private fun switchPersonalInUsedStatus() {
        tvBlueUse.visibility = View.GONE
        tvWhiteUse.visibility = View.VISIBLE
        tvWhiteUse.background = disabledOvalBtnDrawable
        tvWhiteUse.text = Cxt.getStr(R.string.skin_change_personal_apply)
        tvWhiteUse.isEnabled = false
        tvWhiteUse.setTextColor(Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_999999))
    }

    /**
     * Both buttons stay visible but disabled and grey, so this screen offers no further action for
     * the skin.
     */
    private fun switchEnterpriseInUsedStatus() {
        // 已经使用 & 企业皮肤
        tvBlueUse.visibility = View.VISIBLE
        tvBlueUse.background = disabledBtnDrawable
        tvBlueUse.text = Cxt.getStr(R.string.skin_change_enterprise_apply)
        tvBlueUse.isEnabled = false

        tvWhiteUse.visibility = View.VISIBLE
        tvWhiteUse.background = disabledOvalBtnDrawable
        tvWhiteUse.text = Cxt.getStr(R.string.skin_change_personal_try_apply)
        tvWhiteUse.isEnabled = false
        tvWhiteUse.setTextColor(Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_999999))
    }

    /**
     * Replaces this screen with a new one for the obtained skin. The flags are changed before the
     * relaunch, so in the new instance showApplyPersonalDialog takes the tryPersonalSkin branch
     * because isEnterpriseMode is true. The refresh event goes to the default EventBus for any
     * subscriber.
     */
    private fun enterSkinDetail(skinItem: SkinItem?) {
        skinItem?.let {
            finish()
            it.isEnterpriseMode = true
            it.isSkinMarketItem = false
            EventBus.getDefault().post(RefreshSkinListEvent())
            SkinActivity.startActivity(this, it)
        }
    }

    /**
     * The white button becomes a cancel button that calls cancelPersonSkin at once, with no
     * confirm dialog, while the blue button gets the enabled look for the enterprise apply action.
     */
    private fun skinTryApply(skinItem: SkinItem? = null) {
        tvBlueUse.visibility = View.VISIBLE
        tvBlueUse.background = enableDrawable
        tvBlueUse.text = Cxt.getStr(R.string.skin_change_enterprise_apply)
        tvBlueUse.clickWithTrigger {
            showApplyEnterpriseDialog()
        }

        tvWhiteUse.visibility = View.VISIBLE
        tvWhiteUse.text = Cxt.getStr(R.string.skin_change_cancel)
        tvWhiteUse.setTextColor(Cxt.getColor(R.color.color_FF5000))
        tvWhiteUse.background = cancelDrawable
        tvWhiteUse.clickWithTrigger {
            vmRun {
                cancelPersonSkin()
            }
        }
    }

    private fun cancelSkinUsed() {
        vmRun {
            cancelPersonSkin()
        }
    }

    /**
     * Confirming sends the current skin id, or -1 when the item or its id is null.
     */
    private fun showApplyEnterpriseDialog() {
        val str = Cxt.getStr(R.string.skin_change_enterprise_dialog_content)
        showConfirmDialog(content = str, clickEvent = {
            vmRun {
                applyEnterpriseSkin(this@SkinActivity.skinItem?.skinId ?: -1)
            }
        })
    }

    private fun showApplyPersonalDialog() {
        val str = Cxt.getStr(R.string.skin_change_personal_dialog_content)
        showConfirmDialog(content = str, clickEvent = {
            vmRun {
                this@SkinActivity.skinItem?.let { item ->
                    if (!item.isEnterpriseMode && !item.isSkinMarketItem) {
                        applyPersonalSkin(item.skinId ?: -1)
                    } else {
                        tryPersonalSkin(item.skinId ?: -1)
                    }
                }
            }
        })
    }

    private fun showGetSkinConfirmDialog() {
        val title = Cxt.getStr(R.string.skin_change_get_dialog_title)
        val content = Cxt.getStr(R.string.skin_change_get_dialog_content)
        val positiveStr = Cxt.getStr(R.string.skin_change_get_dialog_confirm)
        // Passes its own title and confirm label in place of the defaults of showConfirmDialog.
        showConfirmDialog(title, content, positiveStr, clickEvent = {
            vmRun {
                getSkinFromMarket(this@SkinActivity.skinItem?.skinId ?: -1)
            }
        })
    }

    private fun showGetSkinLoadingDialog() {
        showCenterLoadingDialog(Cxt.getStr(R.string.skin_change_get_dialog_loading))
    }

    private fun showSwitchSkinLoadingDialog() {
        showCenterLoadingDialog(Cxt.getStr(R.string.skin_change_dialog_loading))
    }

    private fun showGetSkinSuccessDialog(skinItem: SkinItem) {
        if (!::getSkinSuccessDialog.isInitialized) {
            getSkinSuccessDialog = CommonConfirmDialog().apply {
                negativeStr = Cxt.getStr(R.string.close)
                positiveStr = Cxt.getStr(R.string.notice_board_comment_del_go)
                title = Cxt.getStr(R.string.skin_change_get_dialog_success)
                setImageMode(Cxt.getDrawable(R.drawable.icon_get_skin_success))
            }
        }
        // The callback is replaced on every show, so a positive click opens the item passed this
        // time and not one from an earlier call.
        getSkinSuccessDialog.clickCallBack = {
            if (it) {
                enterSkinDetail(skinItem)
            }
        }
        getSkinSuccessDialog.show(supportFragmentManager, "GetSkinSuccessDialog")
    }

    private fun showRebootConfirmDialog() {
        if (!::rebootConfirmDialog.isInitialized) {
            rebootConfirmDialog = CommonOkayDialog().apply {
                title = Cxt.getStr(R.string.associate_manage_set_success)
                content = Cxt.getStr(R.string.skin_apply_reboot)
                positiveStr = Cxt.getStr(R.string.i_known)
                // Set only once, at creation; closing the notice always returns RESULT_OK and ends
                // the activity.
                clickCallBack = {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        rebootConfirmDialog.show(supportFragmentManager, "ConfirmRebootDialog")
    }

    /**
     * The one shared dialog has its title, content, positive label and callback overwritten on
     * every call, so only the latest caller's action runs; a negative click (false) does nothing.
     */
    private fun showConfirmDialog(
        title: String = Cxt.getStr(R.string.skin_change_enterprise_dialog_title),
        content: String,
        positiveStr: String = Cxt.getStr(R.string.skin_change_apply_dialog_confirm),
        clickEvent: (() -> Unit)? = null
    ) {
        if (!::commonDialog.isInitialized) {
            commonDialog = CommonConfirmDialog().apply {
                negativeStr = Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel)
            }
        }
        commonDialog.title = title
        commonDialog.content = content
        commonDialog.positiveStr = positiveStr
        commonDialog.clickCallBack = {
            if (it) {
                clickEvent?.invoke()
            }
        }
        commonDialog.show(supportFragmentManager, "ConfirmDialog")
    }

    private fun showCenterLoadingDialog(text: String) {
        if (!::loadingDialog.isInitialized) {
            // The dialog cannot be cancelled by the back key or an outside touch, so it stays
            // until status 3 or 4 or an error closes it.
            loadingDialog = LoadingDialog(this).apply {
                setIvLoadingImage(Cxt.getDrawable(R.drawable.anim_cache_loading))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        loadingDialog.setMessage(text)
        loadingDialog.show()
    }

    /**
     * Lazy because skinUrls is declared below it and properties are initialized in declaration
     * order; the adapter is first built in initData, after the list exists.
     */
    private val adapter by lazy {
        SkinDetailAdapter(skinUrls)
    }

    /**
     * Filled in initData and cleared before each fill, so setting it up again does not duplicate
     * pictures.
     */
    private val skinUrls = ArrayList<SkinPicBean>()

}
