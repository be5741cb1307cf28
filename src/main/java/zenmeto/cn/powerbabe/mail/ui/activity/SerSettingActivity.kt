/*
 * Shows a mail server setup screen with three tabs (IMAP, POP3, Exchange). Each tab is backed by a
 * settings fragment in a ViewPager. The tab bar and the pager are kept in step by two listeners,
 * and both record the chosen index in type. Tapping the confirm action posts that index on the
 * event bus, so it reflects the tab or page chosen last. initData must fill fragments before the
 * adapter is set, because the pager reads the page count then.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.lanvalor.xhcommonlib.utils.Cxt

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_server_setting.*

import me.jessyan.art.integration.EventBusManager
import me.jessyan.art.mvp.BasePresenter

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyEmptyActivity
import zenmeto.cn.powerbabe.mail.ui.adapter.CommonFragmentPagerAdapter
import zenmeto.cn.powerbabe.mail.ui.fragment.BaseMailServerSettingFragment
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SerSettingActivity : BaseMyEmptyActivity<BasePresenter<*>>(){
    /**
     * Index of the selected page, matching titles order: 0 is IMAP, 1 is POP3 and 2 is Exchange.
     * It starts at 0 because the pager opens on the first page.
     */
    private var type = 0
    private val titles = arrayOf(Cxt.getStr(R.string.mail_server_setting_imap),
            Cxt.getStr(R.string.mail_server_setting_pop3), Cxt.getStr(R.string.mail_server_setting_exchange))
    /**
     * Lazy, so fragments (declared below) is already initialized when this first runs. The adapter
     * holds the same list object, so fragments added later are the ones it serves.
     */
    private val mailServerAdapter by lazy { CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles.toList()) }
    private val fragments = ArrayList<Fragment>()
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_server_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvSubAction.text = Cxt.getStr(R.string.mail_server_sure)
        tvSubAction.visibility = View.VISIBLE
        tvTitle.text = Cxt.getStr(R.string.mail_server_setting_title)
        val color: Int = MailApp.getAppThemeColor()
        tabMailServer.setIndicatorColor(color)
        tabMailServer.setTabData(titles)
        // The add order must match titles, so that a tab index and a page index name the same
        // server type.
        fragments.add(BaseMailServerSettingFragment.newIMAPFragment())
        fragments.add(BaseMailServerSettingFragment.newPop3Fragment())
        fragments.add(BaseMailServerSettingFragment.newExChangeFragment())
        vpMailServer.adapter = mailServerAdapter
        initEvent()
    }

    private fun initEvent() {
        llBack.clickWithTrigger { finish() }
        tvSubAction.clickWithTrigger {
            // Posts the index as a boxed Int, for example 1 when the POP3 tab is showing.
            EventBusManager.getInstance().post(type)
        }
        // A tab tap moves the pager to the same position.
        tabMailServer.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                type = position
                vpMailServer.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        vpMailServer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe moves the tab indicator, so both widgets show the same page.
            override fun onPageSelected(position: Int) {
                type = position
                tabMailServer.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


}
