/*
 * Lets the user print one chat file. The SIMFileContent from the launch intent supplies the icon,
 * name and size shown on screen, and also the file to upload: the local path if there is one,
 * otherwise a Glide download of fileUrl. initData asks the presenter for printers using the
 * current user's imUser. The View callbacks below store printerBeanList and approvalBeanList and
 * switch on approvalStatus. Clicks and segmented groups update the fields. submit checks the
 * printer, copy count, approver and file, then calls presenter.uploadFile. printSuccess closes the
 * screen, and printerError opens a dialog whose close also finishes it.
 */
package zenmeto.cn.xiaohui.im.print

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.io.File

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.dialog.PrintApprovalDialog
import zenmeto.cn.xiaohui.im.dialog.PrinterErrorDialog
import zenmeto.cn.xiaohui.im.dialog.SelectPrinterDialog
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.SegmentedGroup

class PrintActivity : BaseTitleMvpActivity<PrintProtocol.Presenter>(), PrintProtocol.View {

    /**
     * Copy count, kept in step with etNum. Its text watcher clamps it to
     * PRINT_MIN_NUM..PRINT_MAX_NUM, so pressing add at 100 sets 101 and the watcher brings both
     * the field and num back to 100.
     */
    var num: Int = 1
    /**
     * Defaults until a segmented group reports a change. After that the values come from string
     * resources.
     */
    var fileSize: String = "A4"
    var filePage: String = "双面"
    var fileColor: String = "黑白"
    var printerIdentity: String? = null
    var uploadFile: File? = null
    var xhNumber: String? = null
    /**
     * Starts as the user's own number (see initData) and is replaced when an approver is picked in
     * the approval dialog.
     */
    var approvalUserXhNumber: String? = null
    /**
     * Only showApprovalStatus sets this, and only to true. Once true, submit demands a chosen
     * approver.
     */
    var approvalStatus: Boolean = false
    private  var simFileContent:    SIMFileContent?= null

    var selectPrinterDialog: SelectPrinterDialog? = null
    var printApprovalDialog: PrintApprovalDialog? = null
    var printerErrorDialog: PrinterErrorDialog? = null

    var approvalBeanList: List<ApprovalBean>? = null
    var printerBeanList: List<PublicPrinterBean>? = null

    override fun getContentView(): View {
        return initContentView(getString(R.string.print_title), R.layout.activity_print)
    }

    override fun initPresenter(): PrintProtocol.Presenter {
        return PrintPresenter(this)
    }

    override fun initData() {
        setViewTopRoundWhite()
        initEvent()
        // The cast yields null when the extra is missing. In that case initView shows nothing and
        // the path check below sends a null url to getPrintFile.
        simFileContent = intent.getSerializableExtra(SIMFILECONTENT) as SIMFileContent?

        initView()

        xhNumber=  UserService.getInstance().getCurrentUser().imUser
        // The user's own number is the default approver, so uploadFile gets a value even when
        // approval is not required.
        approvalUserXhNumber = xhNumber

        presenter!!.printerList(xhNumber)

        // A local copy is used directly. Otherwise the remote file must be downloaded before it
        // can be uploaded.
        if (simFileContent?.localPath.isNullOrBlank()){
            getPrintFile(simFileContent?.fileUrl)

        }else{
            uploadFile =  File(simFileContent?.localPath)
        }

    }

    private fun getPrintFile(fileUrl: String?) {
        // The download is asynchronous and only sets uploadFile when it succeeds. A submit before
        // then stops at the print_file_null tip.
        GlideApp.with(this).asFile().load(fileUrl).into(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                uploadFile = resource    //下载后的文件绝对路径
            }
        })
    }

    private fun initView() {

        if (simFileContent != null) {
            val skinEntity:SkinEntity = SkinService.getSkinEntity();
            // The icon resource is picked from the current skin and the file name.
            GlideApp.with(this).asBitmap().load(FileTypeIconMapping.getFileTypeIconResId(skinEntity,simFileContent?.fileName)).into(findViewById<ImageView>(R.id.ivFile))

            if (simFileContent != null && simFileContent?.fileName != null) {
                findViewById<TextView>(R.id.tvFileName).text = simFileContent?.fileName
            }
            if (simFileContent != null && simFileContent?.fileName != null) {
                findViewById<TextView>(R.id.tvFileSize).text = simFileContent?.fileName
                // The size is formatted into print_file_szie. A null size passes null as the
                // format argument.
                findViewById<TextView>(R.id.tvFileSize).text = getString(R.string.print_file_szie, simFileContent?.let { it.size?.let { it1 -> FileSizeUnitDisplay.getPrintFileSizeTwoDigits(it1) } })
            }
        }
    }

    fun initEvent() {
        //减少数量
        findViewById<ImageView>(R.id.ivReduce).setOnClickListener {

            // The count cannot go below 1. The toast appears instead of a change.
            if (num == 1) {
                ToastUtil.getInstance().showToast("最少数量为$PRINT_MIN_NUM")
                return@setOnClickListener
            }
            num--
            findViewById<EditText>(R.id.etNum)?.let {
                // setText also runs the text watcher, which reassigns num from the new text.
                it.setText(num.toString())
            }
            // Keeps the cursor after the last digit.
            findViewById<EditText>(R.id.etNum).setSelection(num.toString().length)
            // Reaching 1 switches the reduce button to its inactive icon. The add handler switches
            // it back.
            if (num == 1) {
                findViewById<ImageView>(R.id.ivReduce).setImageResource(R.drawable.icon_printer_reduce)
            }
        }
        //增加数量
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            // There is no upper check here; the text watcher caps the value at PRINT_MAX_NUM.
            num++;
            findViewById<EditText>(R.id.etNum)?.let {
                it.setText(num.toString())
            }
            findViewById<EditText>(R.id.etNum).setSelection(num.toString().length)


            findViewById<ImageView>(R.id.ivReduce).setImageResource(R.drawable.icon_printer_reduce_able)

        }
        //选择打印机
        findViewById<ImageView>(R.id.ivArrowDown).setOnClickListener {
            showSelectPrinterDialog()
        }


        //选择审批人
        findViewById<ConstraintLayout>(R.id.clApprovalChoose).setOnClickListener {
            chooseApproval()
        }

//        提交
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            submit()
        }

        //文件大小
        findViewById<SegmentedGroup>(R.id.segmentedSize).setOnCheckedChangeListener { radioGroup, checkid ->
            when (checkid) {
                R.id.rbSizeA4 -> {
                    fileSize = getString(R.string.print_A4)
                }
                R.id.rbSizeA5 -> {
                    fileSize = getString(R.string.print_A5)
                }
            }
        }



        //文件页
        findViewById<SegmentedGroup>(R.id.segmentedPage).setOnCheckedChangeListener { radioGroup, checkid ->
            when (checkid) {
                R.id.rbPageOne -> {
                    filePage = getString(R.string.print_page_one)

                }
                R.id.rbPageTwo -> {
                    filePage = getString(R.string.print_page_two)

                }

            }
        }
        //文件颜色
        findViewById<SegmentedGroup>(R.id.segmentedColor).setOnCheckedChangeListener { radioGroup, checkid ->
            when (checkid) {
                R.id.rbColorBlack -> {
                    fileColor = getString(R.string.print_color_black)
                }
                R.id.rbColorColour -> {
                    fileColor = getString(R.string.print_color_colour)
                }
            }
        }
        findViewById<EditText>(R.id.etNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field leaves num at its last value. submit reads the field itself and
                // rejects blank text.
                if (s?.length == 0) return
                var snum = s?.trim().toString().toInt()
                if (snum < PRINT_MIN_NUM) {
                    snum = PRINT_MIN_NUM
                    // setText here re-enters afterTextChanged. The second pass sees an in-range
                    // value, so it does not loop.
                    findViewById<EditText>(R.id.etNum).setText(PRINT_MIN_NUM.toString())
                    // The cursor goes to position 1, which is the length of "1".
                    findViewById<EditText>(R.id.etNum).setSelection(PRINT_MIN_NUM)
                } else if (snum > PRINT_MAX_NUM) {
                    snum = PRINT_MAX_NUM
                    findViewById<EditText>(R.id.etNum).setText(PRINT_MAX_NUM.toString())
                    // 3 is the length of "100", so the cursor lands at the end.
                    findViewById<EditText>(R.id.etNum).setSelection(3)

                }
                num = snum;
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun submit() {
        //校验 1.打印机，2.打印份数

        //打印机
        val printerNumber = findViewById<TextView>(R.id.tvPrinterName).text
        // The printer name is only filled by showPrinterList or the printer dialog. It stays blank
        // until the presenter supplies a non-empty list.
        if (printerNumber.isNullOrBlank()) {
            val printPrinterPlease = getString(R.string.print_printer_please)
            showPrintTip(printPrinterPlease)
            return
        }

        val etNum = findViewById<EditText>(R.id.etNum).text
        if (etNum.isNullOrBlank()) {
            val printCopiesPlease = getString(R.string.print_copies_please)
            showPrintTip(printCopiesPlease)
            return
        }
        if (approvalStatus) {
            val select = findViewById<TextView>(R.id.tvChoose).text.toString()
            // An approver counts as chosen once tvChoose no longer shows the please_choose text.
            // The approval dialog listener replaces that text with the approver's name.
            if (select == getString(R.string.please_choose)) {
                val printApprovalPlease = getString(R.string.print_approval_please)
                showPrintTip(printApprovalPlease)
                return
            }
        }

        if (uploadFile == null) {
            val printFileNull = getString(R.string.print_file_null)
            showPrintTip(printFileNull)
            return
        }

        // The copy count is parsed from the field text rather than taken from num. The approver
        // passed is the user's own number unless one was picked.
        presenter?.uploadFile(uploadFile!!, printerIdentity, xhNumber, approvalUserXhNumber, simFileContent?.fileName, findViewById<EditText>(R.id.etNum).text.toString().toInt())
    }


    /**
     * 选择打印机
     */
    private fun showSelectPrinterDialog() {
        // The dialog is built with the list held at that moment. showPrinterList drops it when a
        // new list arrives, so the next open rebuilds it.
        if (selectPrinterDialog == null) {
            // printerBeanList is still null if the printer list has not arrived.
            selectPrinterDialog = SelectPrinterDialog(this, printerBeanList)
            selectPrinterDialog?.setSelectPrinterClickListener(object : SelectPrinterDialog.SelectPrinterClickListener {
                override fun change(printer: PublicPrinterBean) {
                    findViewById<TextView>(R.id.tvPrinterName).text = printer.name
                    findViewById<TextView>(R.id.tvPrinterNumber).text = printer.identity
                    printerIdentity = printer.identity
                }

            })
        }
        selectPrinterDialog?.show(supportFragmentManager, "showSelectPrinterDialog")
    }

    /**
     * 选择审批人
     */
    private fun chooseApproval() {
        showPrintApprovalDialog()
    }

    /**
     * 选择审批人dialog
     */
    private fun showPrintApprovalDialog() {
        // The approver list must be delivered through showApprovalView before the dialog can open.
        if (approvalBeanList == null) {
            ToastUtil.getInstance().showToast(getString(R.string.print_approval_tip))
            return
        }
        // Built once. showApprovalView does not clear it, so it keeps the list it was first built
        // with.
        if (printApprovalDialog == null) {
            printApprovalDialog = PrintApprovalDialog(approvalBeanList!!)
            printApprovalDialog?.setPrinterClickListener(object : PrintApprovalDialog.PrinterClickListener {
                override fun change(approval: ApprovalBean) {
                    findViewById<TextView>(R.id.tvChoose).text = approval.name
                    approvalUserXhNumber = approval.xhNumber
                }

            })
        }
        printApprovalDialog?.show(supportFragmentManager, "showPrintApprovalDialog")
    }

    /**
     * 错误处理dialog
     */
    private fun showPrinterErrorDialog() {
        if (printerErrorDialog == null) {
            printerErrorDialog = PrinterErrorDialog()
            // Closing the error dialog finishes the whole activity.
            printerErrorDialog!!.setPrintClickListener(object : PrinterErrorDialog.ErrorDialogClickListener{
                   override fun close() {
                       finish()
                   }

            })
        }

        printerErrorDialog?.show(supportFragmentManager, "showPrinterErrorDialog")
    }

    /**
     * 显示错误提示
     */
    override fun showPrintTip(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    /**
     * 展示打印机列表
     */
    override fun showPrinterList(list: List<PublicPrinterBean>) {
        // An empty list changes nothing, so any earlier printer stays selected.
        if (CommonUtils.isListNotEmpty(list)) {
            printerBeanList = list
            selectPrinterDialog = null
            // The first printer is preselected, which satisfies the printer check in submit.
            findViewById<TextView>(R.id.tvPrinterName).text = list[0].name
            findViewById<TextView>(R.id.tvPrinterNumber).text = list[0].identity
            printerIdentity = list[0].identity
        }
    }

    /**
     * 展示审批列表
     */
    override fun showApprovalView(list: List<ApprovalBean>) {
        approvalBeanList = list
    }

    /**
     * 是否展示审批
     */
    override fun showApprovalStatus(approvalStatus: Boolean) {
        // A false value leaves both the flag and the approval section as they were.
        if (approvalStatus) {
            this.approvalStatus = approvalStatus
            findViewById<ConstraintLayout>(R.id.clApproval).visibility = View.VISIBLE
        }
    }

    override fun printSuccess() {
        showToastMsg("添加成功")
        finish()
    }
    override fun printerError() {
        showPrinterErrorDialog()
    }

    companion object {

        const val PRINT_MIN_NUM = 1
        const val PRINT_MAX_NUM = 100

        /**
         * Intent extra key shared by toActivity and initData.
         */
        const val SIMFILECONTENT = "simFileContent"

        @JvmStatic fun toActivity(activity: Activity, simFileContent: SIMFileContent) {
            val intent = Intent(activity, PrintActivity::class.java)
            intent.putExtra(SIMFILECONTENT, simFileContent)
            // Launched for a result with request code 311.
            activity.startActivityForResult(intent, 311)
        }

    }
}
