/*
 * Shows the status of a payment or charge feedback, filled either from routed extras or from the
 * presenter. ARouter fills the annotated fields first, and initView then puts the screen in the
 * pending state. initData either renders a pay entry straight from the extras, submits a new
 * charge feedback, or loads a stored one by id. Results come back through onCommitCallback,
 * showData or showDataFail, and the first two both end in setStatusText, which drives handleUIType
 * and fills the text fields. admin_notice swaps the status panel for an admin notice panel on
 * every path.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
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

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackDetailPresenter
import zenmeto.cn.xiaohui.wallet.tool.GlideRoundTransform

@Route(path = "/wallet/feedback")
class ChargeFeedbackDetailActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackDetailView {
    companion object {
        /**
         * Delay in milliseconds before onCommitCallback draws a commit result.
         */
        const val DEFAULT_DELAY = 800L
        /**
         * These are the values of type. setStatusText matches detailBo.type against the same
         * numbers, written there as the literals 1 and 2.
         */
        const val TYPE_PAY = 1
        const val TYPE_CHARGE = 2
    }

    /**
     * When true, the order number is not made clickable and the admin notice panel replaces the
     * status panel.
     */
    @Autowired(name = "admin_notice")
    @JvmField var admin_notice:Boolean = false

    /**
     * Zero means there is no stored feedback to load, so initData takes the local path chosen by
     * type.
     */
    @Autowired(name = "id")
    @JvmField
    var orderId = 0
    /**
     * Defaults to TYPE_PAY. setStatusText overwrites it with the type of the loaded or committed
     * detail.
     */
    @Autowired(name = "type")
    @JvmField
    var type: Int = 1
    @Autowired(name = "CHARGE_METHOD")
    @JvmField
    var chargeMethod: Int = 0
    @Autowired(name = "ORDER_NUM")
    @JvmField
    var orderNum: String = ""
    /**
     * Shown through fen2yuanWithDot and sent unchanged to commitFeedback.
     */
    @Autowired(name = "CHARGE_MONEY")
    @JvmField
    var chargeMoney: Long = 0L
    @Autowired(name = "CHARGE_DESCRIPTION")
    @JvmField
    var description: String = ""
    /**
     * Only the pay branch of initData displays this list. Loaded details show their own
     * attachments instead.
     */
    @Autowired(name = "IMAGE_LIST")
    @JvmField
    var imageList = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because initView and initData run from there and read
        // type, orderId and the other injected fields.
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
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(Cxt.getStr(R.string.ndb_charge_feedback_status_title))
        // Status 1 shows the in-progress panel before any result arrives. With the default type 1,
        // though, the pay pass of handleUIType hides that panel again.
        handleUIType(1, type)
        // BaseXhMvpActivity.onCreate runs initData right after this (once: a second run would
        // send a new feedback twice).
    }

    override fun initData() {
        if (orderId == 0) {
            when (type) {
                // A pay entry is never fetched: the screen is filled from the extras alone, and
                // the order number opens PayOrderDetailActivity unless admin_notice is set.
                TYPE_PAY -> {
                    showToast(R.string.commit_success)
                    val tvOrder = findViewById<TextView>(R.id.tvOrder)
                    tvOrder.setText(orderNum)
                    if (!admin_notice) {
                        findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                        findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                            PayOrderDetailActivity.start(this, findViewById<TextView>(R.id.tvOrder).text.toString(), "1")
                        }
                    }

                    val tvMoney = findViewById<TextView>(R.id.tvMoney)
                    // The shown value is the formatted chargeMoney with a leading minus sign.
                    tvMoney.setText("-" + chargeMoney.fen2yuanWithDot())
                    val tvDescriptionInput = findViewById<TextView>(R.id.tvDescriptionInput)
                    tvDescriptionInput.setText(description)
                    val tyType = findViewById<TextView>(R.id.tyType)
                    tyType.setText("支付到微信")
                    val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                    tvOrderHint.setText("账单ID")
                    val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                    tvAmountHint.setText("金额")
                    setRecyclerViewImage(imageList)
                }
                TYPE_CHARGE -> {
                    // The screen stays in the pending state until the presenter answers through
                    // onCommitCallback.
                    presenter.commitFeedback(chargeMethod, orderNum, chargeMoney, description)
                }
            }
        } else {
            // showData or showDataFail closes this loading dialog, whichever one the presenter
            // calls.
            showLoading("")
            presenter.loadFeedbackDetail(orderId)
        }
        // This runs after every branch above, so the two panels are switched even while a load is
        // still pending.
        if (admin_notice){
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.VISIBLE
        }
    }

    /**
     * The status pass picks one of three panels and sets the handle status label, and the type
     * pass then adjusts the result. TYPE_PAY hides all three panels and the handle status row
     * whatever the status, so status 2 with type 1 shows llStatusInfo but no success panel.
     * TYPE_CHARGE keeps the status pass's panels and shows the row. An unknown status or type
     * leaves its views as they were.
     */
    private fun handleUIType(status: Int, type: Int) {
        when (status) {
            1 -> {//反馈中
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理中"
            }
            2 -> {//反馈成功
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理成功"
            }
            3 -> {//反馈失败
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.VISIBLE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理失败"
            }
            else -> {
            }
        }
        when (type) {
            TYPE_PAY -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.llHandleStatus).visibility = View.GONE
                findViewById<View>(R.id.v_line_handle_status).visibility = View.GONE
            }
            TYPE_CHARGE -> {//反馈
                findViewById<ConstraintLayout>(R.id.llHandleStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.v_line_handle_status).visibility = View.VISIBLE

            }
        }
    }

    private fun setStatusText(detailBo: ChargeFeedbackDetailBo) {
        // Later calls then follow the type reported by the server or the commit, not the routed
        // one.
        type = detailBo.type
        handleUIType(detailBo.status, type)

        // With an empty result neither hint is set, and the hint views keep whatever text they
        // held.
        if (detailBo.result.isNotEmpty()) {
            when (detailBo.status) {
                2 -> {
                    val tvSuccessHint = findViewById<TextView>(R.id.tvSuccessHint)
                    tvSuccessHint.setText(Cxt.getStr(R.string.ndb_charge_handle_success_hint, detailBo.money.fen2yuanWithDot()))
                }
                3 -> {
                    val tvFailHint = findViewById<TextView>(R.id.tvFailHint)
                    tvFailHint.setText(Cxt.getStr(R.string.ndb_charge_feedback_status_fail_hint, detailBo.result))
                }
            }
        }
        // These general values are written first. The type 1 branch below overwrites the order
        // with orderId and the money with a minus-prefixed amount.
        val tvOrder = findViewById<TextView>(R.id.tvOrder)
        tvOrder.setText(detailBo.outerOrderId)

        val tvMoney = findViewById<TextView>(R.id.tvMoney)
        tvMoney.setText(detailBo.money.fen2yuanWithDot())
        val tvDescriptionInput = findViewById<TextView>(R.id.tvDescriptionInput)
        tvDescriptionInput.setText(detailBo.description)
        val tvSubmitName = findViewById<TextView>(R.id.tvSubmitName)
        tvSubmitName.setText(detailBo.submitName)


        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.setText(DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", detailBo.time))
        when (detailBo.type) {
            1 -> {
                // setRecyclerViewImage at the end hides this panel again when attachments is
                // empty. Likewise, the type 2 branch's GONE is undone when attachments has items.
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
                if (!admin_notice) {
                    findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                    findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                        // The listener reads tvOrder's text only when tapped, so it opens
                        // detailBo.orderId, which is written a few lines below, not outerOrderId.
                        PayOrderDetailActivity.start(this, findViewById<TextView>(R.id.tvOrder).text.toString(), "1")
                    }
                }
                val tyType = findViewById<TextView>(R.id.tyType)
                tyType.setText("支付到微信")
                val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                tvOrderHint.setText("账单ID")
                val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                tvAmountHint.setText("金额")
                val tvOrder = findViewById<TextView>(R.id.tvOrder)
                tvOrder.setText(detailBo.orderId)
                val tvMoney = findViewById<TextView>(R.id.tvMoney)
                tvMoney.setText("-" + detailBo.money.fen2yuanWithDot())
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                val tyType = findViewById<TextView>(R.id.tyType)
                tyType.setText(detailBo.methodStr)
                val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                tvOrderHint.setText("转账单号")
                val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                tvAmountHint.setText("转账金额")
                val tvOrder = findViewById<TextView>(R.id.tvOrder)
                tvOrder.setText(detailBo.outerOrderId)
            }
        }
        setRecyclerViewImage(detailBo.attachments)
    }

    override fun onCommitCallback(status: Int, result: String) {
        // After DEFAULT_DELAY, the committed result is drawn on the UI thread. The detail object
        // is built from the values that were submitted rather than fetched, and its attachment
        // list is empty, so the image panel ends up hidden.
        HandlerThreadUtils.runOnUIThreadDelay(Runnable {
            val detailBo = ChargeFeedbackDetailBo(orderId, TYPE_CHARGE, chargeMethod, result, orderNum, orderNum, status, chargeMoney, 0L, description, "", arrayListOf())
            setStatusText(detailBo)
        }, DEFAULT_DELAY)
    }

    override fun showData(detailBo: ChargeFeedbackDetailBo) {
        dismissLoading()
        setStatusText(detailBo)
    }

    override fun showDataFail(msg: String) {
        dismissLoading()
        showToast(msg)
    }

    /**
     * A null or empty list hides the image panel and its divider, then returns. Otherwise each
     * call attaches a new three-column adapter.
     */
    fun setRecyclerViewImage(imageList: ArrayList<String>?) {
        if (imageList.isNullOrEmpty()){
            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
            return
        }
        findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = object : BaseRecyclerAdapter<String>(mContext, R.layout.item_user_feedback_image, imageList!!) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                val childInfo = getItem(position)
                val ivCover = holder.itemView.findViewById(R.id.iv_cover) as ImageView
                Glide.with(ivCover).load(childInfo).transform(CenterCrop(), GlideRoundTransform(iContext, 4)).placeholder(R.drawable.loading).into(ivCover)

                // Tapping a thumbnail opens the picture viewer over the whole list, starting at
                // the tapped position, with numbering and downloading enabled.
                holder.itemView.setOnClickListener {
                    val config = PictureConfig.Builder()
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
