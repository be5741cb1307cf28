/*
 * Full-screen page for a user whose details are unavailable, showing only the nickname passed in
 * by goActivity and a back button. Opening it also calls XhChatReporter.stayPersonalPage.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_unavailble_user_detail.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.report.biz.XhChatReporter
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class UnavailableUserDetailActivity : BaseNeedLoginBizActivity() {

    companion object {
        const val KEY_OF_NICK_NAME = "KEY_OF_NICK_NAME"

        /**
         * Callable from Java as a static method; starts the page from any Context with the
         * nickname as an extra.
         */
        @JvmStatic
        fun goActivity(context: Context,nickName:String){
            val intent = Intent(context,UnavailableUserDetailActivity::class.java)
            intent.putExtra(KEY_OF_NICK_NAME,nickName)
            context.startActivity(intent)
        }
    }

    private val nickName:String by lazy {
        // Empty string when the extra is missing.
        intent.getStringExtra(KEY_OF_NICK_NAME)?:""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unavailble_user_detail)
        init()
        XhChatReporter.stayPersonalPage(this)
    }

    private fun init(){
        // Hides the system bars and pushes the back icon down by the status bar height so that it
        // is not drawn under the status bar.
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).titleBarMarginTop(ivBack).init()

        tvNickName.text = nickName
        ivBack.setOnClickListener { finish() }
    }

}
