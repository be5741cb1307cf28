/*
 * Lets the logged-in user send a friend request to the account whose xiaohui id arrives in the
 * intent, with an editable self-introduction and remark. onCreate reads the extras first and
 * finishes at once if the id is the user's own. Otherwise initView pre-fills the hint and default
 * introduction, binds the send button, and then either asks SearchFriendService for the target's
 * nickname or finishes if friending is disabled. The send click validates lengths, disables the
 * button and calls addFriend. Success returns RESULT_OK and closes the screen; failure re-enables
 * the button.
 */
package zenmeto.cn.xiaohui.im.contacts.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.textfield.TextInputEditText
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * 输入自我介绍
 */
class SendMyIntroductionForFriend : BaseNeedLoginBizActivity() {

    val userService: UserService = UserService.getInstance()
    /**
     * Captured once when the activity is constructed; the introduction and click code re-read
     * userService.currentUser instead.
     */
    private var currentUser: User = userService.currentUser

    /**
     * Holds the target id taken from the NAME extra; it is both the search key and the addFriend
     * target.
     */
    private var xiaohuiId: String = ""
    private var nickName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_for_friend)
        initIntent()
        // initIntent may already have called finish for a self-add, so this stops view setup on a
        // closing activity.
        if (isFinishing) return
        initView()
    }

    private fun initIntent() {
        // Missing extras become empty strings, so later comparisons and isNotBlank checks never
        // see null.
        xiaohuiId = intent.getStringExtra(NAME) ?: ""
        nickName = intent.getStringExtra(NICK_NAME) ?: ""

        if (currentUser.xiaohuiHao == xiaohuiId) {
            displayToast(R.string.user_can_not_add_yourself)
            finish()
            return
        }

    }

    private fun initView() {

        // Shows the hint right away from the passed nickname; a single search match later
        // overwrites it.
        if (nickName.isNotBlank())
            setInputIntroductionTip(nickName)

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = Cxt.getStr(R.string.user_add_contacts)

        // Also binds the send button, so it is wired even when the branch below finishes the
        // screen.
        setMyIntroduction(xiaohuiId)

        LogUtils.v(TAG, "find nick name and display tip by xiaohui id:$xiaohuiId")

        if (currentUser.isFriendEnable) {
            findNickNameAndDisplayTip(xiaohuiId)
            setBackBtnOnClickListener()
        } else {
            displayToast(R.string.scan_can_not_add_friend)
            finish()
        }
    }


    private fun findNickNameAndDisplayTip(xiaohuiId: String) {
        SearchFriendService.getInstance().getSearchList(xiaohuiId,
                object : SearchFriendService.ListListener {
                    override fun callback(usersList: List<UserInfo>?) {

                        // Exactly one match fills both the hint and the remark. Null or empty
                        // shows a not-found toast. Two or more matches are only logged, leaving
                        // the fields as they were.
                        if(usersList!= null && usersList.size == 1) {
                            val singleUser = usersList[0]
                            setInputIntroductionTip(singleUser.nickName)
                            setRemark(singleUser.nickName)
                        } else {
                            if(usersList==null || usersList.isEmpty()) {
                                displayToast(R.string.scan_can_not_find_friend)
                            } else {
                                LogUtils.w(TAG, "there is more than 1 user for xiaohui id:$usersList")
                            }
                        }

                    }
                }, BizFailListener { code, msg ->  handleBizError(code, msg)})
    }


    private fun setInputIntroductionTip(nickName: String) {
        val tvIntroductionTip: AppCompatTextView = findViewById(R.id.tvIntroductionTip)
        tvIntroductionTip.text = getString(R.string.user_offer_your_introduction_tip, nickName)

    }

    private fun setMyIntroduction(name: String) {
        val currentUserLocal = userService.currentUser
        val trueName = currentUserLocal.trueName
        // The same formatted default is sent from the click handler if the user clears the field.
        val myDefaultIntroduction = resources.getString(R.string.user_my_introduction, trueName)
        val etIntroduction:TextInputEditText = findViewById(R.id.etIntroduction)
        etIntroduction.setText(myDefaultIntroduction)

        setAddFriendListener(name)
    }

    private fun setRemark(name: String) {
        val etRemark:TextInputEditText = findViewById(R.id.etRemark)
        etRemark.setText(name)
    }

    private fun setAddFriendListener(name: String) {
        val skinEntity = SkinService.getSkinEntity()
        val themeColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<Button>(R.id.sendApplyBtn).setBackgroundColor(themeColor)
        findViewById<Button>(R.id.sendApplyBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Runs before the button is disabled, so rejected input leaves the button usable.
                if(!validateInput())
                    return
                val btn = findViewById<Button>(R.id.sendApplyBtn)
                // Blocks repeat taps while the request is pending; only the failure listener turns
                // it back on, because success closes the screen.
                btn.isEnabled = false
                var myIntroduction: CharSequence? = findViewById<TextInputEditText>(R.id.etIntroduction).text

                if (myIntroduction.isNullOrEmpty()) {

                    val currentUser = userService.currentUser

                    val trueName = currentUser.trueName

                    myIntroduction = resources.getString(R.string.user_my_introduction, trueName)
                }
                val remarkEditable = findViewById<TextInputEditText>(R.id.etRemark).text
                // Falls back to the target id only when the text is null; an empty remark is sent
                // as an empty string.
                val remark = remarkEditable?: name
                SearchFriendService.getInstance().addFriend(name, myIntroduction?.toString(), remark.toString(), {
                    closeActivity()
                },
                        BizFailListener { code, msg ->
                            btn.isEnabled = true
                            handleBizError(code, msg)
                        })
            }
        })
    }

    /**
     * Returns true only when the introduction is at most 100 characters and the remark at most 10.
     * Null text counts as length 0. The introduction is checked first, so a 120-character
     * introduction with a 15-character remark shows only the introduction-limit toast.
     */
    private fun validateInput(): Boolean {
        val introductionEditable =  findViewById<TextInputEditText>(R.id.etIntroduction).text
        val introductionEditableNotNull = introductionEditable ?: ""
        val introductionLength = introductionEditableNotNull.length

        val remarkEditable =  findViewById<TextInputEditText>(R.id.etRemark).text
        val remarkEditableNotNull = remarkEditable ?: ""
        val remarkLength = remarkEditableNotNull.length
        when {
            introductionLength > 100 -> showToast(Cxt.getStr(R.string.public_tag_introduction_limit))
            remarkLength > 10 -> showToast(Cxt.getStr(R.string.public_tag_remark_limit))
            else -> return true
        }
        return false
    }

    private fun closeActivity() {
        displayToast(R.string.user_im_send_apply_successful)

        val mIntent = Intent()
        // An empty result intent; the caller only learns that a request was sent.
        setResult(Activity.RESULT_OK, mIntent)
        finish()
    }

    private fun setBackBtnOnClickListener() {
        val layout = findViewById<LinearLayout>(R.id.llBack)
        // Leaves without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        layout.clickWithTrigger {
            finish()
        }
    }

    companion object {
        val TAG = SendMyIntroductionForFriend::class.java.name
        /**
         * Key for the extra that carries the target's xiaohui id, not a display name.
         */
        const val NAME = "n"
        const val NICK_NAME = "nickName"
        const val SEND_APPLY = 111
    }
}
