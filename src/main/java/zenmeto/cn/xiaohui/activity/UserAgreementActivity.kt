/*
 * Shows the user agreement read from the asset text/user_agreement.txt in a TextView that scrolls.
 * The toolbar back button closes the screen.
 */
package zenmeto.cn.xiaohui.activity

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.activity_user_agreement.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ResourceUtils

class UserAgreementActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)

        val userAgreement = ResourceUtils.getAssetText("text/user_agreement.txt")
        tvContent.text = userAgreement
        // The TextView scrolls by itself without a ScrollView, so a long agreement stays readable.
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()

        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
    }

}
