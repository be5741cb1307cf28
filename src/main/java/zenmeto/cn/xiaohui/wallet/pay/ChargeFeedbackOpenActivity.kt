/*
 * A screen for reporting a charge problem: the user enters an order number, an amount in yuan and
 * an optional description, and the screen sends them to another screen by router path. Launch
 * extras can prefill the order and the amount, which arrives in fen and is shown in yuan. Text
 * watchers turn the commit button on only while the order is non-empty and the amount converts to
 * a positive fen value. The OCR icon opens a single-image picker, first showing a consent dialog
 * unless a stored flag says it can be skipped. The chosen image path goes to the presenter, which
 * reports back through the loading-dialog methods and onOrderNumIdentifyCallback.
 */
package zenmeto.cn.xiaohui.wallet.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.utils.yuan2fen
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import kotlinx.android.synthetic.main.activity_charge_feedback.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.matisse.MimeType
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.MoneyValueFilter
import zenmeto.cn.xiaohui.utils.MyImageEngine
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackPresenter

/**
 * Registered under a router path so other code can open it by path; start() opens it directly with
 * the "order_id" and "order_amount" extras that initData reads.
 */
@Route(path = "/me/wallet/feedback")
class ChargeFeedbackOpenActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackView {

    companion object {
        const val NDB_CONFIRM_FLAG = "NDB_CONFIRM_FLAG"
        const val SHOP_DAO = "SHOP_DAO"
        /**
         * Matches the picker's result in onActivityResult to the request made by choosePic.
         */
        private const val REQUEST_CODE_CHOOSE = 23
        /**
         * The amount is in fen; a value of zero or less leaves the amount field empty, because
         * initData only fills it when the amount is positive.
         */
        @JvmStatic
        fun start(context: Context, orderId: String?, amount: Long) {
            context.startActivity(Intent(context, ChargeFeedbackOpenActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("order_amount", amount))
        }
    }

    private var isClickDelete = false
    private var loadingDialog: LoadingDialog?=null
    private val confirmDialog = CommonConfirmDialog()
    /**
     * Read once when the activity is created and defaults to true when nothing is stored, so the
     * consent dialog appears on first use.
     */
    private var isNeedToShowConfirmDialog = KeyValueDao.getDao(SHOP_DAO).getBoolean(null, NDB_CONFIRM_FLAG, true)
    override fun getLayoutId(): Int = R.layout.activity_charge_feedback

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackPresenter = ChargeFeedbackPresenter(this)

    override fun initData() {
        // A missing extra reads as 0, so only a positive amount is converted to yuan and shown.
        if (intent.getLongExtra("order_amount", 0) > 0) {
            etAmountInput.setText(intent.getLongExtra("order_amount", 0).fen2yuanWithDot())
        }
        etOrderInput.setText(intent.getStringExtra("order_id"))
    }

    override fun initView() {
        super.initView()
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)

        reloadPrimaryColor(resources.getColor(R.color.pay_orange))

        initData()
    }

    override fun initListener() {
        super.initListener()
        llBack.clickWithTrigger {
            this.finish()
        }

        ivOrderHelp.clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/feedback_help").navigation()
        }

        initInput()

        ivOCR.clickWithTrigger {
            // Picks between the consent dialog and the picker; the dialog callback clears this
            // flag after agreement, so later taps go straight to the picker.
            if (isNeedToShowConfirmDialog) {
                openPermissionRequestDialog()
            }else {
                choosePic()
            }
        }

        ivAmountDelete.clickWithTrigger {
            isClickDelete = true
            etAmountInput.setText("")
        }

        tvCommit.clickWithTrigger {
            commitValidate()
        }
    }

    /**
     * Sets up the hint overlays, the text-size switching and the commit-enable checks for the
     * order and amount fields.
     */
    private fun initInput() {

        //初始化状态
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()

        // The hint is hidden while the field has focus or holds text, and shown only when the
        // field is unfocused and empty.
        etOrderInput.onFocusChangeListener = View.OnFocusChangeListener {_, hasFocus ->
            if (hasFocus || etOrderInput.text.isNotEmpty()) {
                tvOrderHint.visibility = View.GONE
            } else {
                tvOrderHint.visibility = View.VISIBLE
            }
        }

        etOrderInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (etOrderInput.text.isEmpty()) {
                    // Empty fields use the larger 16 size for the placeholder look; entered text
                    // shrinks to 12.
                    etOrderInput.textSize = 16.toFloat()
                }else {
                    etOrderInput.textSize = 12.toFloat()
                }
                // Runs on every edit, including the clearing done by resetOriginStatus, so the
                // commit button always follows the current text.
                setCommitEnable()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etAmountInput.onFocusChangeListener = View.OnFocusChangeListener {_, hasFocus ->
            if (hasFocus || etAmountInput.text.isNotEmpty()) {
                tvAmountHint.visibility = View.GONE
            } else {
                tvAmountHint.visibility = View.VISIBLE
            }
        }

        etAmountInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (etAmountInput.text.isEmpty()) {
                    etAmountInput.textSize = 16.toFloat()
                    ivAmountDelete.visibility = View.GONE
                }else {
                    etAmountInput.textSize = 21.toFloat()
                    ivAmountDelete.visibility = View.VISIBLE
                }
                setCommitEnable()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // MoneyValueFilter filters the money input, and the length filter caps the field at 9
        // characters, counting any dot.
        etAmountInput.filters = arrayOf(MoneyValueFilter(), InputFilter.LengthFilter(9))
    }

    /**
     * Converts the yuan text to fen, treating an empty field as 0. The button stays disabled when
     * the order is empty or the amount is empty or converts to 0 fen or less.
     */
    private fun setCommitEnable() {
        val am: Long = if (etAmountInput.text.toString().isNotEmpty()) {
            etAmountInput.text.toString().yuan2fen()
        }else {
            0
        }
        tvCommit.isEnabled = !(etAmountInput.text.isEmpty() || am <= 0 || etOrderInput.text.isEmpty())
    }

    /**
     * Fills the shared dialog instance with the consent texts and buttons before each showing.
     */
    private fun openPermissionRequestDialog() {
        confirmDialog.title = Cxt.getStr(R.string.ndb_charge_confirm_title)
        confirmDialog.content = Cxt.getStr(R.string.ndb_charge_confirm_content)
        confirmDialog.positiveStr = Cxt.getStr(R.string.alert_agree)
        confirmDialog.negativeStr = Cxt.getStr(R.string.alert_reject)
        confirmDialog.clickCallBack = {
            // The stored flag is saved inverted; only on agreement is the dialog skipped for the
            // rest of this screen and the picker opened.
            KeyValueDao.getDao(SHOP_DAO).save(NDB_CONFIRM_FLAG, !it)
            if (it) {
                isNeedToShowConfirmDialog = false
                choosePic()
            }
        }
        // The tag identifies the dialog in the fragment manager.
        confirmDialog.show(supportFragmentManager, "ConfirmDialog")
    }

    /**
     * Allows one image, shown without other media types, with camera capture through the given
     * file provider authority; the choice comes back to onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    private fun choosePic() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .maxSelectable(1)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "zenmeto.cn.xiaohui.rc.fileprovider"))
            .imageEngine(MyImageEngine())
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Checks run in order: empty order, then empty amount, then non-positive fen amount. The first
     * failing check shows its toast and stops the submit.
     */
    private fun commitValidate() {
        if (etOrderInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_order))
            return
        }
        if (etAmountInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_money))
            return
        }
        if (etAmountInput.text.toString().yuan2fen() <= 0) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_error_money))
            return
        }

        // The amount is converted to fen again at send time; the order number and description go
        // through as plain strings.
        ARouter.getInstance().build("/wallet/feedback")
            .withInt("CHARGE_METHOD", 1)
            .withInt("type", 2)
            .withString("ORDER_NUM", etOrderInput.text.toString())
            .withLong("CHARGE_MONEY", etAmountInput.text.toString().yuan2fen())
            .withString("CHARGE_DESCRIPTION", etDescriptionInput.text.toString())
            .navigation(this@ChargeFeedbackOpenActivity, object : NavigationCallback{
                override fun onLost(postcard: Postcard?) {
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }

                // Only a successful arrival clears the form; a lost or interrupted navigation
                // keeps the user's input.
                override fun onArrival(postcard: Postcard?) {
                    resetOriginStatus()
                }
            })
    }

    /**
     * Clearing with setText fires the watchers, which turn the commit button off and hide the
     * amount delete icon.
     */
    private fun resetOriginStatus() {
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()

        etOrderInput.setText("")
        etAmountInput.setText("")
        etDescriptionInput.setText("")
    }

    override fun showOCRLoadingDialog() {
        // Created on first use and reused afterwards, so the listener and message are set only
        // once.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.setIvLoadingImage(Cxt.getRes().getDrawable(R.drawable.icon_ocr))
            loadingDialog?.setMessage(Cxt.getStr(R.string.ndb_charge_ocr_handing))
            // The cancel toast appears only when the back press ended the dialog, not when
            // hideOCRLoadingDialog dismisses it.
            loadingDialog?.setOnDismissListener { if (loadingDialog?.isCancelFromPressBack == true) ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_ocr_cancel)) }
        }
        loadingDialog?.show()
    }

    override fun hideOCRLoadingDialog() {
        // Does nothing if the dialog was never created.
        loadingDialog?.dismiss()
    }

    override fun onOrderNumIdentifyCallback(orderNum: String) {
        // An empty result counts as a failed recognition and leaves the order field as it was.
        if (orderNum.isEmpty()) {
            ToastUtils.showShort(R.string.ndb_charge_ocr_fail)
        }else {
            etOrderInput.textSize = 12.toFloat()
            ToastUtils.showShort(R.string.ndb_charge_ocr_success)
            etOrderInput.setText(orderNum)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // A null result intent stops processing even on RESULT_OK.
            data ?: return
            val mSelected: List<String> = Matisse.obtainPathResult(data)
            val selectedUri = Matisse.obtainResult(data)
            // Both the path list and the URI list must be non-empty, because only their first
            // entries are used.
            if (selectedUri.isNullOrEmpty() || mSelected.isNullOrEmpty()) return
            val contentResolver = contentResolver
            // The first selected URI is checked against each image MIME type; on the first match
            // the presenter gets the first path once and the loop ends.
            for (item in MimeType.ofImage()) {
                if (item.checkType(contentResolver, selectedUri[0])) {
                   presenter.identifyOrderNumber(mSelected[0])
                    break
                }
            }
        }
    }

}
