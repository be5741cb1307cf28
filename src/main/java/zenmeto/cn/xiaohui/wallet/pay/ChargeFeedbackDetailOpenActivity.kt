/*
 * Shows the status of a user's payment or charge feedback, in one of two ways. When orderId is 0
 * it shows a result built from the intent extras. Otherwise it loads a stored record by id through
 * the presenter. The presenter answers through onCommitCallback, showData or showDataFail. Both
 * commit and load results meet in setStatusText. setStatusText overwrites the type field and calls
 * handleUIType to switch between the processing, success and fail cards. setRecyclerViewImage then
 * fills the attachment grid. The role views chosen by admin_notice in initData are never touched
 * by the later async rendering.
 */
package zenmeto.cn.xiaohui.wallet.pay

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackDetailPresenter
import zenmeto.cn.xiaohui.wallet.tool.GlideRoundTransform

/**
 * 描述：用户反馈详情/提交结果
 */
@Route(path = "/wallet/feedback")
class ChargeFeedbackDetailOpenActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter>(),
    NDBChargeFeedbackContract.ChargeFeedbackDetailView {

    /**
     * TYPE_PAY and TYPE_CHARGE are the values compared against both the "type" extra and the
     * detail's type. DEFAULT_DELAY is in milliseconds and is used before a commit result is drawn.
     */
    companion object {
        const val TYPE_PAY = 1
        const val TYPE_CHARGE = 2
        const val DEFAULT_DELAY = 800L
    }

    /**
     * Zero means there is no stored feedback to load, so initData renders from the other extras
     * instead.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "id")
    @JvmField
    var orderId = 0

    /**
     * Defaults to TYPE_PAY when the extra is absent. setStatusText replaces it with the loaded or
     * committed detail's type.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "type")
    @JvmField
    var type = 1

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "CHARGE_METHOD")
    @JvmField
    var chargeMethod = 0

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "ORDER_NUM")
    @JvmField
    var orderNum = ""

    /**
     * Amount shown through fen2yuanWithDot and sent unchanged to commitFeedback.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "CHARGE_MONEY")
    @JvmField
    var chargeMoney = 0L

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "CHARGE_DESCRIPTION")
    @JvmField
    var description = ""

    /**
     * When true, ll_admin_notice is shown instead of clStatus, and the order number is not made
     * clickable.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "admin_notice")
    @JvmField
    var admin_notice: Boolean = false

    /**
     * Each string is handed to Glide as the load source of one grid cell.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "IMAGE_LIST")
    @JvmField
    var imageList: java.util.ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so anything the base class does with these
        // fields during creation sees the extra values rather than the initializers.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
    }

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter {
        return ChargeFeedbackDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_feedback_status
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_status_title)
        // Status 1 selects the processing card. With type TYPE_PAY, the type pass in handleUIType
        // then hides that card again and shows llStatusInfo, so pay screens start without the
        // processing card.
        handleUIType(1, type)
        // BaseXhMvpActivity.onCreate runs initData right after this (once: a second run would
        // send a new feedback twice).
    }

    override fun initData() {
        // The orderId 0 path handles only TYPE_PAY and TYPE_CHARGE. Any other type draws nothing
        // here beyond the role views below.
        if (orderId == 0) {
            when (type) {
                // This branch makes no network request. It toasts success and fills the fields
                // from the extras alone.
                TYPE_PAY -> {//从支付到微信-提交结果
                    showToast(R.string.commit_success)
                    val tvOrder: TextView = findViewById(R.id.tvOrder)
                    tvOrder.setText(orderNum)

                    // Only non-admin viewers get the blue order number. Tapping it opens
                    // PayOrderDetailActivity with the shown text and "1" as the type string.
                    if (!admin_notice) {
                        findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                        findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                            PayOrderDetailActivity.start(
                                this,
                                tvOrder.text.toString(),
                                "" + TYPE_PAY
                            )
                        }
                    }
                    var tvMoney: TextView = findViewById(R.id.tvMoney)
                    // Pay amounts are shown as outgoing by prefixing a minus sign to the formatted
                    // value.
                    tvMoney.setText("-" + chargeMoney.fen2yuanWithDot())
                    val tvDescriptionInput: TextView = findViewById(R.id.tvDescriptionInput)
                    tvDescriptionInput.setText(description)

                    val tyType: TextView = findViewById(R.id.tyType)
                    tyType.setText("支付到微信")
                    val tvOrderHint: TextView = findViewById(R.id.tvOrderHint)
                    tvOrderHint.setText("账单ID")
                    val tvAmountHint: TextView = findViewById(R.id.tvAmountHint)
                    tvAmountHint.setText("金额")

                    setRecyclerViewImage(imageList)


                }
                TYPE_CHARGE -> {//充值-提交结果
                    // The outcome is drawn later, when onCommitCallback is invoked with the status
                    // and result text.
                    presenter.commitFeedback(chargeMethod, orderNum, chargeMoney, description)
                }
            }
        } else {
            // The loading indicator stays up until showData or showDataFail dismisses it.
            showLoading("")
            presenter.loadFeedbackDetail(orderId)
        }

        //适应不同的角色显示的view
        if (admin_notice) {
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.VISIBLE
        }
    }

    /**
     * Works in two passes. The first pass uses status 1, 2 or 3 to show processing, success or
     * fail, and sets the status label. The second pass uses type and runs last, so it wins. For
     * example, (2, TYPE_PAY) first shows clReportSuccess, then hides it along with the
     * handle-status row. A status outside 1 to 3 leaves the cards as they were.
     */
    private fun handleUIType(status: Int, type: Int) {
        when (status) {
            1 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE

                val tvHandleStatus: TextView = findViewById(R.id.tvHandleStatus)
                tvHandleStatus.setText("处理中")
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE

                val tvHandleStatus: TextView = findViewById(R.id.tvHandleStatus)
                tvHandleStatus.setText("处理成功")
            }
            3 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.VISIBLE

                val tvHandleStatus: TextView = findViewById(R.id.tvHandleStatus)
                tvHandleStatus.setText("处理失败")
            }
        }

        // TYPE_CHARGE only re-shows the handle-status row and its divider, so the card picked by
        // status remains.
        when (type) {
            TYPE_PAY -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.clReporting).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.clReportSuccess).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.clReportFail).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.llHandleStatus).setVisibility(View.GONE)
                findViewById<View>(R.id.v_line_handle_status).setVisibility(View.GONE)
            }
            TYPE_CHARGE -> {
                findViewById<ConstraintLayout>(R.id.llHandleStatus).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.v_line_handle_status).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Copies the detail's type into the field so later handleUIType decisions match what is shown.
     */
    private fun setStatusText(detailBo: ChargeFeedbackDetailBo) {
        type = detailBo.type
        handleUIType(detailBo.status, type)
        // With an empty result, neither hint is set and both keep their previous text. Status 2
        // puts the formatted amount into the success hint. Status 3 puts the result text into the
        // fail hint.
        if (detailBo.result.isNotEmpty()) {
            when (detailBo.status) {
                2 -> {
                    val tvSuccessHint: TextView = findViewById(R.id.tvSuccessHint)
                    tvSuccessHint.setText(
                        Cxt.getStr(
                            R.string.ndb_charge_handle_success_hint,
                            detailBo.money.fen2yuanWithDot()
                        )
                    )
                }
                3 -> {
                    val tvFailHint: TextView = findViewById(R.id.tvFailHint)
                    tvFailHint.setText(
                        Cxt.getStr(
                            R.string.ndb_charge_feedback_status_fail_hint,
                            detailBo.result
                        )
                    )
                }
            }

        }

        // These generic values are overwritten per type below. For TYPE_PAY the order text becomes
        // orderId and the amount gains a minus sign.
        val tvOrder: TextView = findViewById(R.id.tvOrder)
        tvOrder.setText(detailBo.outerOrderId)

        var tvMoney: TextView = findViewById(R.id.tvMoney)
        tvMoney.setText(detailBo.money.fen2yuanWithDot())

        val tvDescriptionInput: TextView = findViewById(R.id.tvDescriptionInput)
        tvDescriptionInput.setText(detailBo.description)

        val tvSubmitName: TextView = findViewById(R.id.tvSubmitName)
        tvSubmitName.setText(detailBo.submitName)

        val tvTime: TextView = findViewById(R.id.tvTime)
        tvTime.setText(DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", detailBo.time))

        // A type other than 1 or 2 keeps the generic values above and leaves clImage to
        // setRecyclerViewImage.
        when (detailBo.type) {
            TYPE_PAY -> {
                findViewById<ConstraintLayout>(R.id.clImage).setVisibility(View.VISIBLE)
                if (!admin_notice) {
                    findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                    // The click reads the TextView's text when tapped, so it opens whatever order
                    // id is displayed at that moment. That is orderId, set a few lines below.
                    findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                        PayOrderDetailActivity.start(
                            this,
                            findViewById<TextView>(R.id.tvOrder).text.toString(),
                            "" + TYPE_PAY
                        )
                    }
                }
                val tyType: TextView = findViewById(R.id.tyType)
                tyType.setText("支付到微信")
                val tvOrderHint: TextView = findViewById(R.id.tvOrderHint)
                tvOrderHint.setText("账单ID")
                val tvAmountHint: TextView = findViewById(R.id.tvAmountHint)
                tvAmountHint.setText("金额")

                val tvOrder: TextView = findViewById(R.id.tvOrder)
                tvOrder.setText(detailBo.orderId)
                var tvMoney: TextView = findViewById(R.id.tvMoney)
                tvMoney.setText("-" + detailBo.money.fen2yuanWithDot())
            }
            TYPE_CHARGE -> {
                // setRecyclerViewImage below decides clImage's visibility again from the
                // attachments, so this assignment is overridden.
                findViewById<ConstraintLayout>(R.id.clImage).setVisibility(View.GONE)

                val tyType: TextView = findViewById(R.id.tyType)
                tyType.setText(detailBo.methodStr)
                val tvOrderHint: TextView = findViewById(R.id.tvOrderHint)
                tvOrderHint.setText("转账单号")
                val tvAmountHint: TextView = findViewById(R.id.tvAmountHint)
                tvAmountHint.setText("转账金额")

                val tvOrder: TextView = findViewById(R.id.tvOrder)
                tvOrder.setText(detailBo.outerOrderId)
            }
        }
        // A null or empty attachment list hides the image card and its divider.
        setRecyclerViewImage(detailBo.attachments)
    }


    /**
     * Drawing is posted to the UI thread after DEFAULT_DELAY (800 ms). The detail is built from
     * this screen's own extras plus the returned status and result. That detail includes
     * TYPE_CHARGE and an empty list, so it is rendered like a loaded record.
     */
    override fun onCommitCallback(status: Int, result: String) {
        HandlerThreadUtils.runOnUIThreadDelay({
            val detailBo = ChargeFeedbackDetailBo(
                orderId,
                TYPE_CHARGE,
                chargeMethod,
                result,
                orderNum,
                orderNum,
                status,
                chargeMoney,
                0,
                description,
                "",
                ArrayList()
            )
            setStatusText(detailBo)
        }, DEFAULT_DELAY)
    }

    /**
     * Dismisses the loading indicator started in initData before drawing the loaded record.
     */
    override fun showData(detailBo: ChargeFeedbackDetailBo) {
        dismissLoading()
        setStatusText(detailBo)
    }

    /**
     * Only a toast is shown. The views stay as initView left them, in the processing state.
     */
    override fun showDataFail(msg: String) {
        dismissLoading()
        showToast(msg)
    }

    /**
     * An empty or null list hides clImage and v_line. A non-empty list shows clImage but leaves
     * v_line's visibility unchanged.
     */
    fun setRecyclerViewImage(imageList: java.util.ArrayList<String>?) {
        if (imageList == null || imageList.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.clImage).setVisibility(View.GONE)
            findViewById<View>(R.id.v_line).setVisibility(View.GONE)
        } else {
            findViewById<ConstraintLayout>(R.id.clImage).setVisibility(View.VISIBLE)
            // Three columns, so for example five images lay out as rows of 3 and 2.
            val layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recycler_view).adapter =
                object : BaseRecyclerAdapter<String>(
                    mContext,
                    R.layout.item_user_feedback_image,
                    imageList
                ) {
                    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                        val childInfo: String = getItem(position)
                        val coverImage =
                            holder.itemView.findViewById<ImageView>(R.id.iv_cover)
                        // Each cell is center-cropped and then rounded through GlideRoundTransform
                        // with 4. The loading drawable shows until the image arrives.
                        Glide.with(coverImage)
                            .load(childInfo)
                            .transform(
                                CenterCrop(),
                                GlideRoundTransform(iContext, 4)
                            )
                            .placeholder(R.drawable.loading)
                            .into(coverImage)

                        // Opens the picture viewer with the whole list, starting at the tapped
                        // position. The viewer shows numbering and allows downloads into the
                        // "xiaohui" path.
                        holder.itemView.setOnClickListener {
                            val config: PictureConfig = PictureConfig.Builder()
                                .setListData(imageList)
                                .setPosition(position)
                                .setDownloadPath("xiaohui")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                .build()

                            config.gotoActivity(mContext, config)
                        }
                    }
                }
        }
    }
}
