/*
 * Collects a name, ID number, bank card number and phone number from four input fields, and
 * enables the save button only when they pass length checks. Saving sends them through the view
 * model, either as an update or as a first submission, depending on NdbConfigHelper. The result
 * arrives on saveData: on failure the reason panel and a dialog show the message, and in every
 * case the helper's auth info is refreshed, with the page closing once that refresh reports true.
 * The four private string fields are written by the text-change flow and read by the save click.
 * Back navigation asks for confirmation unless authentication already succeeded.
 */
package zenmeto.cn.xiaohui.wallet

import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import com.blankj.utilcode.util.SpanUtils
import com.lanvalor.xhbase.ext.extraAct
import com.lanvalor.xhbase.ext.launchUI
import com.lanvalor.xhbase.helper.ActivityHelper
import com.lanvalor.xhbase.widget.LoadingButton
import com.lanvalor.xhbase.widget.TitleEditText
import com.lanvalor.xhbase.widget.dialog.showRemindDialog
import com.lanvalor.xhcommonlib.utils.appendClick
import com.lanvalor.xhcommonlib.utils.linkClick
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.toVisible
import com.lanvalor.xhcommonlib.utils.toast
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.mvvm.MvvmActivity
import zenmeto.cn.xiaohui.utils.JumpUtils
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.cn.xiaohui.wallet.vm.NdbEditAuthInfoViewModel
import zenmeto.com.xhbizlib.model.BaseDataPojo
import reactivecircus.flowbinding.android.widget.textChanges

/**
 * 说明:内店宝-实名认证页面
 */
class NdbEditAuthInfoActivity : MvvmActivity<NdbEditAuthInfoViewModel>() {


    /**
     * These cached field contents are overwritten on every combined text emission, so the save
     * click always sends whatever was last read from the inputs.
     */
    private var userRealName = ""
    private var telNo = ""
    private var certId = ""
    private var cardId = ""

    /**
     * Read from the launching intent's "isModify" extra, defaulting to false; when true the
     * protocol text is hidden.
     */
    private var isModify by extraAct("isModify", false)

    override fun layoutId() = R.layout.activity_ndb_edit_info

    override fun initData() {
        reloadOrangeColor()
        setToolbar("完善资料")
        setSwipeBackEnable(false)
        findViewById<TitleEditText>(R.id.teIdCard)
            .setIDCardMode()
        // Card input takes at most 19 digits, and the enable check below needs at least 16, so
        // accepted card lengths are 16 to 19.
        findViewById<TitleEditText>(R.id.teBlank)
            .setNumberMode(19)
        findViewById<TitleEditText>(R.id.teBlank).setHint("请输入本人银行卡")
        findViewById<TitleEditText>(R.id.tePhone)
            .setNumberMode(11)
        // Starts disabled; only the combined text flow below can enable it.
        findViewById<LoadingButton>(R.id.btnSave).isEnabled = false
        // Loading is stopped only inside the saveData observer, so the button stays in its loading
        // state until a result is posted.
        findViewById<LoadingButton>(R.id.btnSave).onClick = {
            findViewById<LoadingButton>(R.id.btnSave).startLoading()
            if (NdbConfigHelper.getInstance().isAuthUpdate()) {
                mViewModel.updateAuthInfo(userRealName, telNo, certId, cardId)
            } else {
                mViewModel.authInfo(userRealName, telNo, certId, cardId)
            }
        }

        findViewById<ImageView>(R.id.ivClose)
            .setOnClickThrottleFirst {
                findViewById<ConstraintLayout>(R.id.layoutReason)
                    .toGone
            }
        // combine waits until each of the four text flows has emitted before producing a value,
        // then re-evaluates on any later change.
        combine(
            findViewById<TitleEditText>(R.id.teName).textContent
                .textChanges(),
            findViewById<TitleEditText>(R.id.teIdCard).textContent
                .textChanges(),
            findViewById<TitleEditText>(R.id.teBlank).textContent
                .textChanges(),
            findViewById<TitleEditText>(R.id.tePhone).textContent
                .textChanges()
        ) { name, idCardNumber, blankNumber, phoneNumber ->
            Log.i(
                TAG,
                "initData:$name---$idCardNumber---$blankNumber---$phoneNumber"
            )
            // Values are re-read with getContent instead of using the lambda parameters, which are
            // only logged.
            userRealName = findViewById<TitleEditText>(R.id.teName).getContent()
            telNo = findViewById<TitleEditText>(R.id.tePhone).getContent()
            certId = findViewById<TitleEditText>(R.id.teIdCard).getContent()
            cardId = findViewById<TitleEditText>(R.id.teBlank).getContent()
            // Example: a non-empty name, an 18-character ID, a 16-digit card and an 11-digit phone
            // give true; a 15-digit card or a 10-digit phone gives false.
            userRealName.isNotEmpty()
                    && certId.length == 18
                    && cardId.length >= 16
                    && telNo.length == 11
        }.onEach {
            // launchIn on lifecycleScope ties this collection to the activity's lifetime.
            findViewById<LoadingButton>(R.id.btnSave).isEnabled = it
        }.launchIn(lifecycleScope)
        findViewById<TextView>(R.id.tvProtocol).visibleOrGone(!isModify)
        if (!isModify) {
            // linkClick is set before the spanned text so the clickable agreement span reacts to
            // taps.
            findViewById<TextView>(R.id.tvProtocol).linkClick()
            findViewById<TextView>(R.id.tvProtocol)
                .text = SpanUtils().apply {
                appendClick(
                    mContext,
                    "《内店宝服务协议》"
                ) {
                    JumpUtils.openUrl(
                        "https://h5.example/agreement/leiDianBao.html",
                        true, R.color.pay_orange
                    )
                }
                appendLine()
                append("（点击可查看协议详情）")
            }.create()
        }
        val authInfo = NdbConfigHelper.getInstance().authInfoBean
        // Fields are prefilled only from a record whose authentication succeeded; otherwise the
        // user starts with empty inputs.
        if (authInfo != null) {
            if (authInfo.isAuthSucceed()) {
                findViewById<TitleEditText>(R.id.teName).setContent(authInfo.userRealName)
                findViewById<TitleEditText>(R.id.teIdCard).setContent(authInfo.certId)
                findViewById<TitleEditText>(R.id.teBlank).setContent(authInfo.cardId)
                findViewById<TitleEditText>(R.id.tePhone).setContent(authInfo.telNo)
            }
        }
        vmRun {
            saveData.observe(this@NdbEditAuthInfoActivity) { pojo: BaseDataPojo<Any> ->
                findViewById<LoadingButton>(R.id.btnSave).stopLoading()
                // A failed result shows the message both in the inline reason panel and in a
                // confirm-only dialog that cannot be dismissed by cancelling.
                if (!pojo.isSucceedCode()) {
                    findViewById<ConstraintLayout>(R.id.layoutReason)
                        .toVisible
                    findViewById<TextView>(R.id.tvReason).text= pojo.message
                    launchUI{ supportFragmentManager.showRemindDialog(
                        title="认证不通过",
                          content="原因: ${pojo.message}" ,
                          confirmText = "立即完善",
                        cancelable = false,
                        onlyConfirm = true,
                        tag = TAG
                    ) }
                }
                // The refresh runs after both success and failure; the toast and finish happen
                // only when its callback receives true.
                NdbConfigHelper.getInstance().refreshAuthInfo(this@NdbEditAuthInfoActivity){
                    if (it){
                        pojo.message.toast()
                        finish()
                    }
                }

            }
        }

        // The custom back area goes through onBackPressed so it gets the same exit confirmation.
        findViewById<LinearLayout>(R.id.llBack)
            .setOnClickThrottleFirst {
                onBackPressed()
            }

    }

    override fun onBackPressed() {
        if (NdbConfigHelper.getInstance().isAuthSucceed()) {
            super.onBackPressed()
        } else {
            // The dialog result is awaited inside launchUI, and the code branches on the returned
            // flag.
            launchUI {
              val flag=  supportFragmentManager.showRemindDialog(
                    content = "尚未完成内店宝认证资料,是否确认退出?",
                    cancelable = false,
                    tag = TAG
                )
                // On confirmation this page closes and NewNdbMainActivity is finished too, so the
                // user leaves both screens.
                if(flag){
                    finish()
                    ActivityHelper.finishAnActivity(NewNdbMainActivity::class.java)
                }
            }
        }
    }
}
