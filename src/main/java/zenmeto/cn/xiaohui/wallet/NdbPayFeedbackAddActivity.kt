/*
 * Lets the user file a feedback report about a charge by gathering an order id and amount, a
 * description and up to five pictures, then handing them to the presenter. The order id and amount
 * come either from the launch extras or from a bill picked in a second screen. imageList backs the
 * grid adapter and holds picture paths, plus an ADD_PIC tile at the end while fewer than five
 * pictures are chosen; imageItemList holds the matching ImageItem objects in the same order,
 * without that tile. Picker and bill-list results return through onActivityResult, told apart by
 * two request codes, and the presenter's success or failure callback ends the flow.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ExecutionException

import kotlinx.android.synthetic.main.activity_pay_feedback.*

import okhttp3.MultipartBody

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.PayFeedbackPresenter

/**
 * 充值问题反馈新增
 */
@Route(path = "/me/wallet/pay_feedback")
class NdbPayFeedbackAddActivity: BaseXhMvpActivity<NDBChargeFeedbackContract.PayFeedbackPresenter>(), NDBChargeFeedbackContract.PayFeedbackView {

    private var adapter : PhotoAdapterRevision ?= null
    /**
     * Amount from the launch extra or the chosen bill; zero means none was given, and initData
     * then leaves the amount and order fields as they are.
     */
    private var amount: Long = 0

    /**
     * Each index below the ADD_PIC tile matches the same index in imageItemList, so both lists
     * must always be changed together.
     */
    private val imageList = ArrayList<String>() //选中的图片
    private val imageItemList = ArrayList<ImageItem>()
    /**
     * Placeholder entry that the adapter shows as the add tile; it is never uploaded.
     */
    private val ADD_PIC = "addPic"

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_feedback
    }

    override fun initPresenter(): NDBChargeFeedbackContract.PayFeedbackPresenter {
        return PayFeedbackPresenter(this)
    }

    override fun initView() {
        super.initView()
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imageList.add(ADD_PIC)
        // The adapter receives this same list object, so later edits to imageList only need
        // notifyDataSetChanged to redraw the grid.
        adapter = PhotoAdapterRevision(this, imageList as List<String>, object : IOnItemClick<String>{
            override fun onCommentItemClick(view: View?, type: Int, position: Int, entity: MainMessageBean?, innerEntity: NoticeMessageBean?) {
            }

            override fun onItemClick(postion: Int, type: Int, b: String?) {
                // This removes the same index from both lists, which relies on their alignment and
                // on the tapped tile being a picture rather than ADD_PIC.
                imageList.removeAt(postion)
                imageItemList.removeAt(postion)

                // Restores the add tile after a full grid shrinks: five pictures minus one leaves
                // four paths with a path at index 3, so ADD_PIC is appended. With four pictures
                // plus ADD_PIC, a removal leaves ADD_PIC at index 3, and nothing is added.
                if (imageList.size == 4 && imageList[3] != ADD_PIC){
                    imageList.add(ADD_PIC)
                }
                tv_image_count.text = String.format(iContext.getString(R.string.ndb_image_count), imageItemList.size)

                adapter?.notifyDataSetChanged()
            }

            // Any tile tap that reaches this callback opens the picker.
            override fun onItemClickWithView(position: Int, type: Int, clickView: View?, t: String?) {
                choosePicture()
            }
        })
        recyclerView.adapter = adapter
        initListener()
        initData()
    }

    override fun initData() {
        amount = intent.getLongExtra(ORDER_AMOUNT, 0)
        if (amount > 0){
            // Shows the amount as fen2yuanWithDot output with a minus sign in front.
            etAmountInput.text = "-" + intent.getLongExtra(ORDER_AMOUNT, 0).fen2yuanWithDot()
            etOrderInput.text = intent.getStringExtra(ORDER_ID)
        }
    }

    override fun initListener() {
        super.initListener()
        llBack.clickWithTrigger{
            finish()
        }

        initInput()

        ivAmountDelete.clickWithTrigger {
            etAmountInput.setText("")
        }

        // The chosen bill returns through the APPEND_ORDER_REQUEST_CODE branch of
        // onActivityResult, which reads the "amount" and "id" extras.
        clOrder.clickWithTrigger {
            startActivityForResult(Intent(this, NdbSelectBillListActivity::class.java), APPEND_ORDER_REQUEST_CODE)
        }

        tvCommit.clickWithTrigger{
            commitValidate()
        }


    }

    private fun initInput(){
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()

        // The amount hint stays hidden while the field has focus or holds text, and shows again
        // only when focus leaves an empty field.
        etAmountInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                //获取焦点
                tvAmountHint.visibility = View.GONE
            }else{
                //失去焦点
                if (etAmountInput.text.isNotEmpty()){
                    tvAmountHint.visibility = View.GONE
                }else{
                    tvAmountHint.visibility = View.VISIBLE
                }
            }
        }

        etDescriptionInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                //获取焦点
                tvDescHint.visibility = View.GONE
            }else{
                //失去焦点
                if (etDescriptionInput.text.isNotEmpty()){
                    tvDescHint.visibility = View.GONE
                }else{
                    tvDescHint.visibility = View.VISIBLE
                }
            }
        }

        etDescriptionInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Live character counter against the 200 shown in the label.
                tvDescLimit.text = s?.length.toString() + "/200"

                // Submit is enabled only when both a description and an order id are present;
                // onActivityResult repeats this check after a bill is picked.
                tvCommit.isEnabled = etDescriptionInput.text.isNotEmpty() && etOrderInput.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun commitValidate(){
        // An empty description blocks submission and only brings back its hint.
        if (etDescriptionInput.text.isEmpty()){
            //提示
            tvDescHint.visibility = View.VISIBLE
            return
        }

        showLoading("")

        // A size above 1 means at least one real picture, because the list holds only ADD_PIC when
        // nothing is chosen.
        if (imageList.size > 1){
            // File loading and any downloads run on an io thread, and the presenter is called back
            // on the main thread with the built parts.
            val disposable = getImageDataParams().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { partData ->
                presenter.commitFeedback(1, 1, etOrderInput.text.toString(), amount, etDescriptionInput.text.toString(), partData)
            }
            compositeDisposable.add(disposable)
        }else{
            presenter.commitFeedback(1, 1, etOrderInput.text.toString(), amount, etDescriptionInput.text.toString(), ArrayList())
        }
    }

    private fun choosePicture() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = false
        // Five matches the cap that onActivityResult applies when deciding whether to re-add the
        // add tile.
        imagePicker.selectLimit = 5

        val intent1 = Intent(this@NdbPayFeedbackAddActivity, ImageGridActivity::class.java)
        // Passes the current selection to the picker screen.
        intent1.putExtra("IMAGES",  imageItemList)
        ImageGridActivity.start(this@NdbPayFeedbackAddActivity, intent1, REQUEST_CODE_SELECT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_SELECT){
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                //添加图片返回
                val imageList = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>
                if (imageList != null && imageList.isNotEmpty()) {
                    // The tile is removed first so that new paths append after existing pictures;
                    // it is re-added at the end if there is still room.
                    this.imageList.remove(ADD_PIC)
                    for (image in imageList) {
                        // Duplicates are dropped by path. For example, existing a,b plus picked
                        // b,c gives a,b,c, and only c gets a new ImageItem.
                        if (!this.imageList.contains(image.path)) {
                            imageItemList.add(image)
                            this.imageList.add(image.path)
                        }
                    }
                    if (this.imageList.size < 5) {
                        this.imageList.add(ADD_PIC)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
            // The count is refreshed even when the picker returns another result code.
            tv_image_count.text = String.format(iContext.getString(R.string.ndb_image_count), imageItemList.size)
        }else if (requestCode == APPEND_ORDER_REQUEST_CODE){
            if (data != null){
                // Both the amount and the order id are replaced by the picked bill's values.
                amount = data.getLongExtra("amount", 0)
                etOrderInput.text = data.getStringExtra("id")

                etAmountInput.text = "-" + amount.fen2yuanWithDot()

                tvCommit.isEnabled = etDescriptionInput.text.isNotEmpty() && etOrderInput.text.isNotEmpty()
            }
        }
    }

    /**
     * 获取图片参数,异步
     */
    private fun getImageDataParams(): Observable<List<MultipartBody.Part>> {
        // Wrapping the work in map defers it until subscription, so the blocking Glide
        // future.get() runs on the io scheduler chosen in commitValidate.
        val partListFuture = Observable.just(1).map {
            val files = ArrayList<File>()
            for (imageStr in imageList) {
                if (ADD_PIC != imageStr){
                    // Paths starting with "http" are fetched through Glide's download cache at
                    // 50dp in each dimension. Any other path is wrapped as a local File.
                    if (imageStr.startsWith("http")) {
                        val future = Glide.with(iContext)
                                .load(imageStr)
                                .downloadOnly(DisplayUtil.dp2px(iContext, 50f), DisplayUtil.dp2px(iContext, 50f))
                        try {
                            val cacheFile = future.get()
                            files.add(cacheFile)
                        } catch (e: InterruptedException) {
                            // An interrupted or failed download is printed and that picture is
                            // left out of the upload, while the loop carries on with the rest.
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                    } else {
                        val file = File(imageStr)
                        files.add(file)
                    }
                }
            }
            Utils.filesToMultipartBodyParts(files)
        }
        return partListFuture
    }

    override fun onCommitCallSuccess(status: Int, id: String) {
        dismissLoading()

        // The paths are collected in selection order for the next screen.
        val imageList = ArrayList<String>()
        for ( image in imageItemList){
            imageList.add(image.path)
        }

        // Opens the feedback route with the submitted amount, order, description and pictures,
        // then closes this screen.
        ARouter.getInstance().build("/wallet/feedback").withInt("id", 0).withLong("CHARGE_MONEY", amount).withString("ORDER_NUM",
                etOrderInput.text.toString()).withString("CHARGE_DESCRIPTION", etDescriptionInput.text.toString()).withStringArrayList("IMAGE_LIST", imageList).navigation()

        finish()
    }

    override fun onCommitCallFailed(status: Int, msg: String) {
        dismissLoading()
        showToast(msg)
    }

    companion object {
        /**
         * Request code for the picture picker, checked in onActivityResult alongside
         * APPEND_ORDER_REQUEST_CODE.
         */
        private const val REQUEST_CODE_SELECT = 1
        private const val ORDER_ID = "order_id"
        private const val ORDER_AMOUNT = "order_amount"
        private const val APPEND_ORDER_REQUEST_CODE = 313

        /**
         * 跳转
         */
        @JvmStatic
        fun start(context: Context, orderId: String?, amount: Long){
            // Both extras are read back in initData, and the order id is shown only when the
            // amount is above zero.
            context.startActivity(Intent(context, NdbPayFeedbackAddActivity::class.java).putExtra(ORDER_ID, orderId).putExtra(ORDER_AMOUNT, amount))
        }
    }
}
