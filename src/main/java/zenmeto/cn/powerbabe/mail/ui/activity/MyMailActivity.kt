/*
 * Shows the current user's mail configurations in a pull-to-refresh list, or an empty-state hint
 * with set-up and close buttons when there are none. The presenter is built with this activity's
 * adapter, so it fills the list data itself and reports back through Message codes. handleMessage
 * turns those codes into visibility changes, ends the refresh, and notifies the adapter. A load of
 * the configuration for mUserInfo.imUserName starts on every onResume and on every
 * pull-to-refresh. showLoading runs in initData, before the first result arrives.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions

import me.jessyan.art.base.BaseDefaultAdapter
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.adapter.MyMailAdapter
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout
import zenmeto.cn.powerbabe.mail.ui.view.MyMailExtraPopupWindow
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/mail/mine")
class MyMailActivity : BaseMyActivity<MailPresenter>(), OnRefreshListener {
    companion object {
        /**
         * Equals 0x08000000 (134217728); it is only used shifted left by 4 more bits in initData,
         * giving 0x80000000.
         */
        const val DIFFER_CONSTANT = 128 shl 20
    }

    /**
     * The presenter gets this same instance in obtainPresenter, so replacing it later would cut
     * the presenter off from the visible list.
     */
    var adapter = MyMailAdapter(ArrayList())
    /**
     * Created on first use in showSettingPop and then reused for the life of the activity.
     */
    private val extraPopupWindow by lazy {
        MyMailExtraPopupWindow(
            this
        )
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_my_mail
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.mail_title)
        findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.drawable.toolbar_more)
        findViewById<TextView>(R.id.tvSetEmail).background = getThemeDrawable()
        val appThemeColor = MailApp.getAppThemeColor()
        String.format("%08x", appThemeColor)
        // Keeps the theme RGB and sets the alpha byte to 0x80 (DIFFER_CONSTANT shifted into it),
        // and the result is passed to getThemeDrawable as the close button's color.
        val alphaColor = (appThemeColor and 0x00FFFFFF) or (DIFFER_CONSTANT shl 4)
        // Worked example: a theme color of 0xFF3366CC becomes 0x803366CC, the same hue at half
        // opacity.
        findViewById<TextView>(R.id.tvClose).background = getThemeDrawable(alphaColor)
        //需要设置下拉监听就setOnRefreshListener
        findViewById<SmartRefreshLayout>(R.id.refreshMailList).setOnRefreshListener(this)

        // The adapter is attached before any presenter call, so data pushed into it by the
        // presenter has a list to show in.
        ArtUtils.configRecyclerView(findViewById(R.id.rvMailList), LinearLayoutManager(applicationContext))
        findViewById<RecyclerView>(R.id.rvMailList).adapter = adapter
        showLoading()
        // Click handlers are registered after the loading view is shown; the back arrow and the
        // close button both just finish the activity.
        initEvent()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.ivSubAction).clickWithTrigger {
            showSettingPop()
        }
        findViewById<TextView>(R.id.tvSetEmail).clickWithTrigger {
            // After the new activity closes, onResume runs again here and reloads the list, so a
            // newly added mailbox appears.
            ArtUtils.startActivity(AddMailActivity::class.java)
        }
        findViewById<TextView>(R.id.tvClose).clickWithTrigger {
            finish()
        }
    }

    override fun obtainPresenter(): MailPresenter? {
        // Passes the shared adapter and an RxPermissions bound to this activity;
        // PrepareSendEmailActivity builds its presenter from the app component alone.
        return MailPresenter(
            ArtUtils.obtainAppComponentFromContext(applicationContext),
            adapter,
            RxPermissions(this)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground as well as on the first start, so the list always
        // reflects the current configuration.
        mPresenter?.getMailConfByUserId(Message.obtain(this, arrayOf<Any?>(true)), mUserInfo.imUserName)
    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(applicationContext, message)
    }

    override fun handleMessage(message: Message) {
        // Codes 1023 and 1024 return early, so only other codes, such as 1022, reach
        // notifyDataSetChanged and hideLoading at the end.
        when (message.what) {
            1022 -> {//获取邮箱配置成功
                findViewById<SmartRefreshLayout>(R.id.refreshMailList).finishRefresh()
            }
            1023 -> {//无邮箱配置
                findViewById<ImageView>(R.id.ivSubAction).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clHint).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.refreshMailList).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.refreshMailList).finishRefresh()
                // The empty and non-empty states use different background drawables on the same
                // container.
                findViewById<ConstraintLayout>(R.id.clMailList).setBackgroundResource(R.drawable.bg_top_double_round_12)
                return
            }
            1024 -> {//至少有一个邮箱配置
                findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clHint).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.refreshMailList).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.refreshMailList).finishRefresh()
                findViewById<ConstraintLayout>(R.id.clMailList)
                    .setBackgroundResource(R.drawable.bg_top_double_round_12_f1f2f4)
                return
            }
        }
        adapter.notifyDataSetChanged()
        hideLoading()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Same request as onResume; the refresh indicator is stopped in handleMessage when code
        // 1022, 1023 or 1024 arrives.
        mPresenter?.getMailConfByUserId(Message.obtain(this, arrayOf<Any?>(true)), mUserInfo.imUserName)
    }

    override fun showLoading() {
        findViewById<LoadingLayout>(R.id.loadingMail).showLoading()
    }

    override fun hideLoading() {
        findViewById<LoadingLayout>(R.id.loadingMail).showContent()
    }

    override fun onDestroy() {
        //释放资源
        BaseDefaultAdapter.releaseAllHolder(findViewById(R.id.rvMailList))
        super.onDestroy()
    }

    private fun showSettingPop() {
        // A popup that is already open is dismissed and shown again, so a second tap re-anchors it
        // instead of closing it.
        if (extraPopupWindow.isShowing) {
            extraPopupWindow.dismiss()
        }
        extraPopupWindow.showAsDropDown(findViewById(R.id.ivSubAction))
    }
}
