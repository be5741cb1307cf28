/*
 * Lets the user set a remark name of at most 10 characters for one chat user and shows that user's
 * tags. The user is identified by the IM user name put in the intent by goActivityForResult.
 * initData fills the views, attaches an input watcher and asks the presenter to load the tags. The
 * presenter answers through the onLoadUserTagsByUser* and onSettingUserRemarkSomeone* callbacks. A
 * successful save returns RESULT_OK to the opener and closes the screen, and an OK result with
 * request code 10088 reloads the tags.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.getCompatColor
import com.lanvalor.xhcommonlib.utils.setFilters
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.toast

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.presenter.UserTagEntrancePresenter
import zenmeto.cn.xiaohui.presenter.UserTagEntranceProtocol
import zenmeto.cn.xiaohui.utils.filter.UserNameInputFilter

/**
 * 用户标签入口的界面
 */
class UserTagEntranceActivity : BaseXiaoHuiMvpActivity<UserTagEntranceProtocol.Presenter>(), UserTagEntranceProtocol.View {

    companion object {

        //跳转当前界面时使用这种方法的请求码
        const val REQUEST_CODE_OF_GOTO_USER_TAG_ENTRANCE = 1000

        /**
         * The caller gets this screen's result in its own onActivityResult under
         * REQUEST_CODE_OF_GOTO_USER_TAG_ENTRANCE, and RESULT_OK is set only after a successful
         * save.
         */
        @JvmStatic
        fun goActivityForResult(context: Activity, imUserName:String , userTag:String){
            val intent = Intent(context , UserTagEntranceActivity::class.java)
            intent.putExtra("KEY_OF_IM_USER_NAME" , imUserName)
            intent.putExtra("KEY_OF_USER_TAG" , userTag)
            context.startActivityForResult(intent , REQUEST_CODE_OF_GOTO_USER_TAG_ENTRANCE)
        }

    }

    /**
     * The extra is read lazily on first use, and a missing extra becomes "", which initData treats
     * as blank, so no load is made.
     */
    private val imUserName: String by lazy { intent.getStringExtra("KEY_OF_IM_USER_NAME") ?: "" }

    private val userTag: String by lazy { intent.getStringExtra("KEY_OF_USER_TAG") ?: "" }


    override fun initPresenter() = UserTagEntrancePresenter(this)

    override fun getLayoutId() = R.layout.activity_user_tag_entrance

    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "备注名和标签"
        // The preset text is written before the watcher is attached below, so the counter is set
        // here directly; for example, userTag "abc" shows "3/10".
        if (!userTag.isEmpty()){
            findViewById<EditText>(R.id.etRemarkName).setText(userTag)
            findViewById<TextView>(R.id.tvCount).text = "${userTag.length}/10"
        }
        findViewById<EditText>(R.id.etRemarkName).setFilters(UserNameInputFilter())
        findViewById<EditText>(R.id.etRemarkName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Save stays enabled only while the box is non-empty, and the counter turns
                // color_e44320 above 10; for example, 11 characters show "11/10" in that color.
                findViewById<TextView>(R.id.tvSaveRemark).isEnabled = !(s == null || s.isEmpty())
                val length = s?.length?:0
                findViewById<TextView>(R.id.tvCount).text = "${length}/10"
                findViewById<TextView>(R.id.tvCount).setTextColor(if (length>10)getCompatColor(R.color.color_e44320) else getCompatColor(R.color.color_999999))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        if (imUserName.isBlank()) {
            ToastUtils.showShort("im user name为空")
        } else {
            presenter.loadUserTagsByUser(imUserName)
        }

        findViewById<TextView>(R.id.tvSaveRemark).setOnClickThrottleFirst {
            val remarkName = findViewById<EditText>(R.id.etRemarkName).text.toString()
            // Length is checked before trimming, so "  abcdefghij" (12 characters) is rejected
            // even though it trims to 10, and accepted text is saved trimmed.
            if (remarkName.length > 10) {
                "限制长度10个字!".toast()
                return@setOnClickThrottleFirst
            }
            saveData(remarkName.trim())
        }


        findViewById<ConstraintLayout>(R.id.clTagsBackground).setOnClickThrottleFirst{
            //备注名和标签的标签入口
            AddUserTagToSomeoneActivity.goActivity(this, imUserName)
        }

        findViewById<LinearLayout>(R.id.llBack).setOnClickThrottleFirst{
            finish()
        }

    }

    private fun saveData(remarkName: String) {
        presenter.saveUserRemarkToSomeone(imUserName, remarkName)
    }



    /**
     * Each tag is turned into text by UserTagNameFormatter and joined with commas; for example,
     * two tags give "a,b".
     */
    override fun onLoadUserTagsByUserSucceed(tags: List<UserTagSimpleItemViewModel>) {
        if (tags.isEmpty()) {
            //展示空视图
            showEmptyTipView()
        } else {
            //展示用户具备的标签
            showUserTagView()
            findViewById<TextView>(R.id.tvUserTag).text = tags.joinToString(separator = ",",transform ={UserTagNameFormatter(it) })
        }
    }

    override fun onLoadUserTagsByUserFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
        showEmptyTipView()
    }

    /**
     * RESULT_OK lets the opener know the remark was saved.
     */
    override fun onSettingUserRemarkSomeoneSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSettingUserRemarkSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }


    /**
     * 展示信息为空的tip
     */
    private fun showEmptyTipView() {
        findViewById<TextView>(R.id.tvEmptyTip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvUserTag).visibility = View.GONE
    }

    /**
     * 展示用户标签
     */
    private fun showUserTagView() {
        findViewById<TextView>(R.id.tvEmptyTip).visibility = View.GONE
        findViewById<TextView>(R.id.tvUserTag).visibility = View.VISIBLE
    }

    /**
     * Only OK results reach the when, and 10088 fetches the tags again for the same imUserName.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            10088 -> {
                presenter.loadUserTagsByUser(imUserName)
            }
        }
    }

}
