/*
 * Hosts two skin tabs, one for enterprise skins and one for the skin market, and swaps their
 * fragments inside one container. initView runs initTabLayout before initFragment, so the tab
 * listener is registered while fragmentList is still empty; the list is filled before any user tap
 * can reach it. Both fragments are added once, and switching only hides and shows them, so each
 * keeps its state. Activity results are forwarded to every fragment in the list.
 */
package zenmeto.cn.xiaohui.user.skin.view

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/me/skinEnterprise")
class EnterpriseSkinListActivity : BaseNeedLoginBizActivity() {

	/**
	 * Index order matches tab order: 0 is the enterprise list and 1 is the market, so a tab
	 * position maps straight to an index here.
	 */
	private val fragmentList = ArrayList<Fragment>()

	/**
	 * Must be set before switchFragment runs, because switchFragment decides which fragments to
	 * hide by comparing against this field.
	 */
	private var currentFragment : Fragment? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_enterprise_skin_list)
		initView()
	}

	private fun initView()
	{
		findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.skin_person_title)
		findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
			finish()
		}
		initTabLayout()
		initFragment()
	}

	private fun initTabLayout()
	{
		val skinEntity = SkinService.getSkinEntity()
		// The same parsed theme colour is used for both the selected tab text and the indicator.
		val themeColor = skinEntity.titleBarColor
		//默认文字颜色
		val defaultTextColor = Cxt.getColor(zenmeto.cn.xiaohui.user.R.color.color_333333)
		//选中颜色
		findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(defaultTextColor,CommonUtils.parseColor(themeColor))
		findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(CommonUtils.parseColor(themeColor))
		// TabLayout selects the first tab added to an empty layout, before the listener below
		// exists, so no callback fires for the initial tab; initFragment shows index 0 itself.
		findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(R.string.skin_change_enterprise))
		findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(R.string.skin_market))
		findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
			object : TabLayout.OnTabSelectedListener {
				override fun onTabReselected(tab: TabLayout.Tab?) {

				}

				override fun onTabUnselected(tab: TabLayout.Tab?) {
				}

				override fun onTabSelected(tab: TabLayout.Tab?) {
					// A null tab falls back to position 0, the enterprise list.
					val position = tab?.position?: 0
					currentFragment = fragmentList[position]
					switchFragment(currentFragment)
				}
			}
		)
	}

	private fun initFragment()
	{
		fragmentList.add(EnterpriseSkinListFragment.getInstance())
		fragmentList.add(SkinMarketFragment.getInstance())
		currentFragment = fragmentList[0]
		val transaction = supportFragmentManager.beginTransaction()
		fragmentList.forEach {
			LogUtils.d(TAG, "fragment:${it.javaClass.name}")
			// Every fragment is added up front, tagged with its simple class name, so later
			// switches need only hide and show.
			transaction.add(zenmeto.cn.xiaohui.rc.R.id.flContainer, it, it.javaClass.simpleName )
		}
		transaction.commit()
		// Shows the first fragment and hides the other, since both were just added visible.
		switchFragment(currentFragment!!)
	}

	private fun switchFragment(fragment : Fragment ?)
	{
		fragment?.let {
			val transaction = supportFragmentManager.beginTransaction()
			// Hides every fragment whose simple class name differs from currentFragment's, then
			// shows the argument. Example: selecting tab 1 sets currentFragment to the market
			// fragment, so the enterprise fragment is hidden.
			fragmentList.filter { currentFragment!!.javaClass.simpleName != it.javaClass.simpleName }
				.forEach {
					transaction.hide(it)
				}
			transaction.show(it)
				.commit()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		fragmentList.forEach {
			// The activity receives these results itself, so they are passed to every fragment;
			// each one checks the request code on its own.
			it.onActivityResult(requestCode,resultCode,data)
		}
	}

	companion object {
		const val TAG = "Skin"
	}
}
