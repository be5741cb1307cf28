/*
 * Collects a topic name and then sends the user to member selection to create a group. Public
 * users go to SelectComChatMemberActivity with a filter list seeded with their robot name. All
 * other users go through SelectContactFunction.createGroup. A text watcher shows the clear icon
 * only while the name field has text. An OK result for REQUEST_CLOSE_CREATE_TOPIC finishes this
 * screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.SelectContactFunction
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog
import zenmeto.cn.xiaohui.license.LicenseManager
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/im/create_group")
class CreateTopicActivity : BaseNeedLoginBizActivity() {



	/**
	 * Created on first use and reused, so every help tap shows the same dialog instance.
	 */
	private val mHelpDialog: GroupCreateHelpDialog by lazy { GroupCreateHelpDialog() }
	/**
	 * Filter list for the member picker. It is seeded only while empty, so repeated "next" taps
	 * never add the robot entry twice.
	 */
	private val mComMemberListItems= mutableListOf<ComMemberListItem>()
	/**
	 * Lazy, so initEvent adds and onDestroy removes the same watcher instance.
	 */
	private val mInputTextWatcher by lazy { InputTextWatch() }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_createtopic)
		initView()
		initEvent()
		initData()
	}

	private fun initView() {
		findViewById<TextView>(R.id.tvTitle).apply {
			text = Cxt.getStr(R.string.create_topic)
		}
		findViewById<TextView>(R.id.tvSubAction).apply {
			text=Cxt.getStr(R.string.next_step)
			visibility = View.VISIBLE
		}
	}

	private fun initEvent() {
		findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
			finish()
		}
		findViewById<TextView>(R.id.tvSubAction).clickWithTrigger{
			// The license request runs before the name check, so it happens even when the name is
			// empty.
			LicenseManager.getInstance().requestLicense()
			toSelectMember()
		}
		findViewById<ImageView>(R.id.ivCreateGroupHelp).clickWithTrigger {
			showHelpDialog()
		}
		findViewById<ImageView>(R.id.ivDelete).clickWithTrigger {
			// Clearing the text fires the watcher, which then hides this delete icon.
			findViewById<AppCompatEditText>(R.id.etGroupNameInput).setText("")
		}
		findViewById<AppCompatEditText>(R.id.etGroupNameInput).addTextChangedListener(mInputTextWatcher)
	}

	private fun initData() {
	}

	private fun showHelpDialog() {
		mHelpDialog.show(supportFragmentManager,"GroupCreateHelpDialog")

	}

	private fun toSelectMember() {
		val groupName=findViewById<AppCompatEditText>(R.id.etGroupNameInput).text.toString()
		// Only an empty string is rejected. A name made of spaces passes.
		if(groupName.isEmpty()){
			displayToast(getString(R.string.createtopic_notnull))
			return
		}
		if(UserService.getInstance().currentUser.isPublic){
			if (mComMemberListItems.isEmpty()){
				ComMemberListItem().apply {
					imNameStr=UserService.getInstance().currentUser.imRobotName
				}.run {
					mComMemberListItems.add(this)
				}
			}
			Intent(this,SelectComChatMemberActivity::class.java).apply {
				putExtra("isFromCreateGroup",true)
				// mutableListOf builds an ArrayList, which is Serializable, so the cast holds for
				// the list itself.
				putExtra("filterList", mComMemberListItems as Serializable)
				putExtra("topicName",groupName)
				startActivity(this)
			}
		}else{
			// This path passes the name as "TOPIC_NAME", while the public path uses "topicName".
			var bundle=Bundle()
			bundle.putString("TOPIC_NAME",groupName)
			SelectContactFunction.createGroup(this,bundle)
		}


	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Any non-OK result returns early and skips super.onActivityResult.
		when(resultCode) {
			Activity.RESULT_OK -> {
				when (requestCode) {
					// Only this request code closes the screen. Other OK results fall through to
					// super.
					REQUEST_CLOSE_CREATE_TOPIC -> {
						finish()
					}
				}
			}
			else -> {
				return
			}
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	inner class InputTextWatch : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			// Reads the field itself rather than s. An empty or null text gives GONE.
			findViewById<ImageView>(R.id.ivDelete).visibility= if (findViewById<AppCompatEditText>(R.id.etGroupNameInput).text.isNullOrEmpty()) View.GONE else View.VISIBLE
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The safe call tolerates findViewById returning null during teardown.
		findViewById<AppCompatEditText>(R.id.etGroupNameInput)?.removeTextChangedListener(mInputTextWatcher)
	}

	companion object {
		private const val REQUEST_CLOSE_CREATE_TOPIC = 4147
	}
}
