/*
 * Shows the result of changing the bound mobile number. A caller starts it through goActivity with
 * a success flag, and onCreate reads that flag through a lazy property to pick the icon, title and
 * hint text, then colors the toolbar with the current skin's title bar color. Tapping the finish
 * row only closes the screen.
 */
package zenmeto.cn.xiaohui.user.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class BindMobileResultActivity : BaseNeedLoginBizActivity() {
    companion object {
        const val KEY_OF_RESULT = "KEY_OF_RESULT"
        @JvmStatic
        fun goActivity(context: Context,isSuccess: Boolean) {
            val intent = Intent(context, BindMobileResultActivity::class.java)
            intent.putExtra(KEY_OF_RESULT,isSuccess)
            context.startActivity(intent)
        }
    }
    /**
     * Defaults to true when the extra is absent, so starting this activity without goActivity
     * shows the success state.
     */
    private val isSuccessEnv: Boolean by lazy {
        intent.getBooleanExtra(KEY_OF_RESULT,true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile_result)
        findViewById<LinearLayout>(R.id.tvFinish).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivImage).setImageResource(if (isSuccessEnv) R.drawable.icon_big_tick else R.drawable.item_big_cross)
        findViewById<TextView>(R.id.tvTip1).text= if (isSuccessEnv) "修改成功" else "修改失败"
        findViewById<TextView>(R.id.tvTip2).text= if (isSuccessEnv) "绑定手机号已修改\n下次请使用新手机号登录" else "手机验证码错误"
        // The skin color is read once here, so the toolbar keeps the color that was current when
        // the screen was created.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
    }
}
