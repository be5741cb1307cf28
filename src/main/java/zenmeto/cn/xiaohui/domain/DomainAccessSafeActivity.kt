/*
 * A warning screen shown before leaving for an external URL. It reads the "url" extra, puts it
 * into a formatted message and colours part of that text. Tapping the text opens
 * CommonWebPageActivity with the same url and closes this screen, while the back row only closes
 * it.
 */
package zenmeto.cn.xiaohui.domain

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ViewUtils

@Route(path = "/white/list/page")
class DomainAccessSafeActivity : BaseNeedLoginBizActivity() {
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain_access_safe)
        initData()

        initEvent()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.safe_tip)
        // If the extras or the key are missing, url becomes "", and a tap still forwards that
        // empty string.
        url = intent.extras?.getString("url", "") ?: ""
        findViewById<TextView>(R.id.tvUrl).text = getString(R.string.domain_access_continue, url)

        // This colours the characters from offset 5 to the end of the formatted text, so the
        // format string must be at least 5 characters long.
        ViewUtils.setTextViewUrlColor(findViewById(R.id.tvUrl), 5, findViewById<TextView>(R.id.tvUrl).text.length)
    }

    private fun initEvent() {
        // The safe call means a layout without llBack simply gets no back handler.
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvUrl).setOnClickListener {
            val intent = Intent(this@DomainAccessSafeActivity, CommonWebPageActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
            // Finishing here means pressing back on the web page skips this warning screen.
            finish()
        }
    }

    companion object {

    }
}
