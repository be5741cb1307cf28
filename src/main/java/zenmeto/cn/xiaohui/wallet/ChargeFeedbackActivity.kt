/*
 * Collects an order number, an amount in yuan and an optional description from the user to report
 * a charge problem, then routes them to another screen. Callers launch it through start, passing
 * an order id and an amount in fen, and initData uses them to prefill the fields. Text watchers on
 * the order and amount fields resize the text and recompute whether the commit button is enabled.
 * The image icon opens a single-image picker, first behind a consent dialog whose answer is saved
 * in KeyValueDao. A chosen image path goes to the presenter for order number recognition, which
 * reports back through the loading dialog methods and onOrderNumIdentifyCallback.
 */
package zenmeto.cn.xiaohui.wallet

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
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.MoneyValueFilter
import zenmeto.cn.xiaohui.utils.MyImageEngine
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackPresenter

@Route(path = "/me/wallet/feedback")
class ChargeFeedbackActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackPresenter>(),
        NDBChargeFeedbackContract.ChargeFeedbackView {

    private var isClickDelete = false

    /**
     * One dialog instance is reused; its texts and click callback are reassigned each time
     * openPermissionRequestDialog runs.
     */
    private val confirmDialog = CommonConfirmDialog()
    /**
     * Created on the first showOCRLoadingDialog call and reused after that, so its dismiss
     * listener is attached only once.
     */
    private var loadingDialog: LoadingDialog? = null
    // The permission dialog is shown until the user has agreed once
    private var isNeedToShowConfirmDialog = KeyValueDao.getDao(SHOP_DAO).getBoolean(null, NDB_CONFIRM_FLAG, true)

    override fun getLayoutId(): Int = R.layout.activity_charge_feedback

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackPresenter = ChargeFeedbackPresenter(this)

    override fun initData() {
        // The extra is in fen, and 0 is the default when it is missing, so only a positive amount
        // is converted with fen2yuanWithDot and shown.
        if (intent.getLongExtra("order_amount", 0) > 0) {
            etAmountInput.setText(intent.getLongExtra("order_amount", 0).fen2yuanWithDot())
        }
        // A missing order_id gives null, which leaves the field with empty text.
        etOrderInput.setText(intent.getStringExtra("order_id"))
    }

    override fun initView() {
        super.initView()
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        // Prefilling runs here, after the title and colour are set up.
        initData()
    }


    override fun initListener() {
        super.initListener()
        llBack.clickWithTrigger {
            finish()
        }
        ivOrderHelp.clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/feedback_help").navigation()
        }

        initInput()
        ivOCR.clickWithTrigger {
            if (isNeedToShowConfirmDialog) {
                openPermissionRequestDialog()
            } else {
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

    private fun initInput() {
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()
        // The hint shows only when the field loses focus while empty; it stays hidden while the
        // field has focus.
        etOrderInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (etOrderInput.text.isEmpty()) {
                    tvOrderHint.visibility = View.VISIBLE
                } else {
                    tvOrderHint.visibility = View.GONE
                }
            } else {
                tvOrderHint.visibility = View.GONE
            }
        }

        etOrderInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text uses the larger 16sp size and a filled field uses 12sp. Every edit
                // also re-runs setCommitEnable.
                if (etOrderInput.text.isEmpty()) {
                    etOrderInput.textSize = 16f
                } else {
                    etOrderInput.textSize = 12f
                }
                setCommitEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        etAmountInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (etAmountInput.text.isEmpty()) {
                    tvAmountHint.visibility = View.VISIBLE
                } else {
                    tvAmountHint.visibility = View.GONE
                }
            } else {
                tvAmountHint.visibility = View.GONE
            }
        }

        etAmountInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The delete icon is visible only while there is an amount to clear.
                if (etAmountInput.text.isEmpty()) {
                    etAmountInput.textSize = 16f

                    ivAmountDelete.visibility = View.GONE
                } else {
                    etAmountInput.textSize = 21f
                    ivAmountDelete.visibility = View.VISIBLE
                }
                setCommitEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // MoneyValueFilter is applied together with a cap of 9 characters on the whole amount
        // text.
        etAmountInput.filters = arrayOf(MoneyValueFilter(), InputFilter.LengthFilter(9))
    }

    private fun setCommitEnable() {
        // yuan2fen is called only on non-empty text, so an empty field counts as 0 fen. Commit
        // needs a positive fen amount and a non-empty order number; the description is optional.
        val chargeAmount = if (etAmountInput.text.toString().isNotEmpty()) etAmountInput.text.toString().yuan2fen() else 0L
        tvCommit.isEnabled = etAmountInput.text.isNotEmpty() && chargeAmount > 0L && etOrderInput.text.isNotEmpty()
    }


    private fun openPermissionRequestDialog() {
        val title = Cxt.getStr(R.string.ndb_charge_confirm_title)
        confirmDialog.title = title
        val content = Cxt.getStr(R.string.ndb_charge_confirm_content)
        confirmDialog.content = content
        val ok = Cxt.getStr(R.string.alert_agree)
        confirmDialog.positiveStr = ok
        val cancel = Cxt.getStr(R.string.alert_reject)
        confirmDialog.negativeStr = cancel
        confirmDialog.clickCallBack = {
            // The stored flag is the inverse of the callback value; this screen's flag is
            // cleared and the picker opens only when the user agrees.
            KeyValueDao.getDao(SHOP_DAO).save(NDB_CONFIRM_FLAG, !it)
            if (it) {
                // Updating the in-memory flag stops this screen from asking again. If the user
                // rejects, the saved flag stays true and the dialog returns on the next tap.
                isNeedToShowConfirmDialog = false
                choosePic()
            }
        }
        confirmDialog.show(supportFragmentManager,"ConfirmDialog")
    }

    private fun choosePic() {
        // Opens a picker limited to one image, with camera capture through the given file provider
        // authority. The result comes back in onActivityResult under REQUEST_CODE_CHOOSE.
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
     * Repeats the enable checks in a fixed order and shows a toast only for the first failed one.
     * This covers the case where the button is tapped while the input is invalid.
     */
    private fun commitValidate() {
        if (etOrderInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_order))
        } else if (etAmountInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_money))
        } else if (etAmountInput.text.toString().yuan2fen() <= 0L) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_error_money))
        } else {
            // The amount is sent as fen, so an entry of 12.5 yuan is passed as its fen value, and
            // the order number and description are passed as plain text.
            ARouter.getInstance()
                    .build("/wallet/feedback")
                    .withInt("CHARGE_METHOD", 1)
                    .withInt("type", 2)
                    .withString("ORDER_NUM", etOrderInput.text.toString())
                    .withLong("CHARGE_MONEY", etAmountInput.text.toString().yuan2fen())
                    .withString("CHARGE_DESCRIPTION", etDescriptionInput.text.toString())
                    .navigation(this,object : NavigationCallback{
                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }

                        // The form is cleared only when navigation arrives. A lost or interrupted
                        // route leaves the user's input in place.
                        override fun onArrival(postcard: Postcard?) {
                            resetOriginStatus()
                        }
                    })

        }
    }

    private fun resetOriginStatus() {
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()
        // Clearing the fields fires the text watchers, which disables commit, hides the delete
        // icon and restores the 16sp text size.
        etOrderInput.setText("")
        etAmountInput.setText("")
        etDescriptionInput.setText("")
    }

    override fun showOCRLoadingDialog() {
        // The dismiss listener tells a back-press cancel apart from a normal dismiss, and only the
        // cancel shows a toast.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.setIvLoadingImage(Cxt.getRes().getDrawable(R.drawable.icon_ocr))
            loadingDialog?.setMessage(Cxt.getStr(R.string.ndb_charge_ocr_handing))
            loadingDialog?.setOnDismissListener {
                if (loadingDialog?.isCancelFromPressBack() == true) {
                    ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_ocr_cancel))
                }
            }
        }
        loadingDialog?.show()
    }

    override fun hideOCRLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onOrderNumIdentifyCallback(orderNum: String) {
        // An empty result means recognition failed; the field is left as it was.
        if (orderNum.isEmpty()) {
            ToastUtils.showShort(R.string.ndb_charge_ocr_fail)
        } else {
            // The size is set before the text. The order field's watcher would also set 12sp once
            // the text is non-empty.
            etOrderInput.textSize = 12f
            ToastUtils.showShort(R.string.ndb_charge_ocr_success)
            etOrderInput.setText(orderNum)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val pathList = Matisse.obtainPathResult(data)
            val uriList = Matisse.obtainResult(data)
            // Both lists are needed because the type is checked on the uri and the file path is
            // sent to the presenter.
            if (uriList.isNullOrEmpty() || pathList.isNullOrEmpty()) {
                return
            }
            // Only run the order number recognition on an image
            MimeType.ofImage().forEach {
                // The first uri is tested against each image type. The first match starts exactly
                // one recognition and returns, so a second matching type cannot trigger it again.
                if (it.checkType(contentResolver, uriList[0])) {
                    presenter.identifyOrderNumber(pathList[0])
                    return
                }
            }
        }
    }

    companion object {
        /**
         * Ties choosePic's launch to the result handled in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE = 23
        const val NDB_CONFIRM_FLAG = "NDB_CONFIRM_FLAG"
        const val SHOP_DAO = "SHOP_DAO"

        /**
         * The amount is in fen, and a value of 0 or below leaves the amount field empty on the
         * screen.
         */
        @JvmStatic
        fun start(context: Context, orderId: String?, amount: Long) {
            context.startActivity(Intent(context, ChargeFeedbackActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("order_amount", amount)
            )
        }
    }
}
