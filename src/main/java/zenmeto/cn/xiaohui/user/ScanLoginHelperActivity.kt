/*
 * Shows a guide screen for scan login. Everything happens in onCreate and no state is kept between
 * calls. It loads an animated drawable into ivGif through Glide, sets the toolbar title, and opens
 * ScanActivity when the open button is tapped. It also makes a slice of the tv2 text a clickable
 * span and clips the container to 12 dp rounded corners.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.GlideApp

@Route(path = "/me/scan_guide")
class ScanLoginHelperActivity :BaseNeedLoginBizActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_login_helper)
        // The back button id comes from the rc module's R class, not this module's.
        val toBack: LinearLayout= findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
        toBack.setOnClickListener {
            onBackPressed()
        }
        val ivGif = findViewById<ImageView>(R.id.ivGif)
        GlideApp.with(ivGif)
                .load(R.drawable.icon_scan_login_helper)
                .into(ivGif)

        val conTitle: TextView = findViewById(R.id.conTitle)
        conTitle.text = "扫码登录"
        findViewById<TextView>(R.id.tvOpenScan).setOnClickListener {
            startActivity(Intent(this, ScanActivity::class.java))
        }

        val tvContent: TextView = findViewById(R.id.tv2)
        // The span positions are computed from whatever text the layout already put in tv2.
        getContentLinkSpannable(tvContent, tvContent.text.toString())

        //圆角view剪裁
        ClipViewCornerUtil.clipViewCornerByDp(findViewById<ConstraintLayout>(R.id.clScanLoginContainer), DensityUtils.dp2px(12.0f))
    }

    private fun getContentLinkSpannable(tvContent: TextView, content: String) {
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        val stringBuilder = Spannable.Factory.getInstance().newSpannable(content)
        // clickable span from the first "c" to the last "m" of the text
        stringBuilder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                    }
                },
                content.indexOf("c"),
                content.lastIndexOf("m") + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The Spannable itself is set as the text so the span is kept.
        tvContent.setText(stringBuilder)
    }
}
