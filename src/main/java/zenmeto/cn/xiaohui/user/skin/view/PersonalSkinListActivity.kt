/*
 * Hosts a single PersonalSkinListFragment under a title bar with a back button. The fragment is
 * placed with commitNow, so it is attached before initView returns. Activity results are passed
 * straight through to that fragment.
 */
package zenmeto.cn.xiaohui.user.skin.view

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/me/skinUser")
class PersonalSkinListActivity : BaseNeedLoginBizActivity() {

	/**
	 * lazy makes the transaction and the result forwarding use the same fragment instance.
	 */
	private val skinFragment by lazy {
		PersonalSkinListFragment.getInstance()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_personal_skin_list)
		initView()
	}

	private fun initView()
	{
		findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.skin_person_title)
		findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
			finish()
		}
		// replace clears whatever sits in flContent first, and commitNow runs the transaction at
		// once instead of queueing it.
		supportFragmentManager
			.beginTransaction()
			.replace(R.id.flContent,skinFragment)
			.show(skinFragment)
			.commitNow()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Forwards every result without filtering; the fragment decides which request codes to act
		// on.
		this.skinFragment.onActivityResult(requestCode,resultCode,data)
	}

}
