/*
 * Shows the wallet feedback hub, which offers a charge feedback entry, a payment feedback entry
 * and a shortcut to the list of past feedback records. onCreate sets the layout, recolors the
 * screen with the pay orange, sets up the status bar and then calls initView, which fills the
 * shared title bar and calls initListener. Each tap goes through clickWithTrigger: back closes the
 * screen, the header icon opens the record list, and the two rows navigate by ARouter path.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/me/wallet/tabfeedback")
class NdbFeedbackTabActivity : BaseNeedLoginBizActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_tab_feedback)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        // fitsSystemWindows(false) means the bar library adds no padding for the system bars, so
        // the layout itself has to leave room for the status bar.
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        // The title bar's extra icon is shown only on this screen and is used as the entry to the
        // record list.
        findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.drawable.icon_charge_feedback_list)
        initListener()
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        findViewById<ImageView>(R.id.ivSubAction).clickWithTrigger {
            NdbFeedBackRecordActivity.goActivity(this)
        }
        findViewById<LinearLayout>(R.id.ll_feedback_charge).clickWithTrigger {
            // Charge and payment feedback go to separate router paths, so each row opens its own
            // form.
            ARouter.getInstance().build("/me/wallet/feedback").navigation()
        }
        findViewById<LinearLayout>(R.id.ll_feedback_pay).clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/pay_feedback").navigation()
        }
    }
}
