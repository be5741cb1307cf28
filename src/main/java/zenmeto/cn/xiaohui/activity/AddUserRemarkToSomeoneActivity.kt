/*
 * Lets the user set a remark name for another IM user. goActivity packs that user's IM name,
 * current tag and true name into the intent, and the lazy fields read them back. On start the
 * screen asks the presenter to load the remark, pre-fills the field, and uses two text watchers to
 * cap input at MAX_INPUT_TAG_SIZE characters and keep a live counter. Saving goes through the
 * presenter, whose callbacks show errors or, on success, return RESULT_OK and close.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.setFilters
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.toast

import kotlinx.android.synthetic.main.activity_add_user_remark.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.presenter.AddUserRemarkToUserPresenter
import zenmeto.cn.xiaohui.presenter.AddUserRemarkToUserProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.utils.filter.UserNameInputFilter

class AddUserRemarkToSomeoneActivity : BaseXiaoHuiMvpActivity<AddUserRemarkToUserProtocol.Presenter>(),
    AddUserRemarkToUserProtocol.View {


    /**
     * These are read on first use, and a missing extra falls back to a non-null value so the later
     * equals and isEmpty checks never see null.
     */
    private val imUserName by lazy {
        //对方IM用户名
        this.intent.getStringExtra(KEY_OF_IM_USER_NAME) ?: ""
    }

    private val userTag by lazy {
        //对方备注
        this.intent.getStringExtra(KEY_OF_USER_TAG) ?: ""
    }

    private val userTrueName by lazy {
        //对方真实姓名
        this.intent.getStringExtra(KEY_OF_USER_TRUE_NAME) ?: ""
    }

    /**
     * The first watcher sets this when it cuts the text, and the second watcher's afterTextChanged
     * clears it after moving the cursor.
     */
    private var isReachMax = false
    override fun initPresenter(): AddUserRemarkToUserProtocol.Presenter {
        return AddUserRemarkToUserPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_add_user_remark

    override fun initData() {
        initUserRemark()
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvTitle).text = "备注名和标签"
        // The counter shows 0 unless a tag was passed in; a two-character tag starts it at 2/10.
        findViewById<TextView>(R.id.tvCount).text = "0/$MAX_INPUT_TAG_SIZE"
        if (!TextUtils.isEmpty(userTag)) {
            findViewById<EditText>(R.id.etRemarkName).setText(userTag)
            findViewById<TextView>(R.id.tvCount).text =
                "${userTag.length}/$MAX_INPUT_TAG_SIZE"
        }
        etRemarkName.setFilters(UserNameInputFilter())
        etRemarkName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Pasting 12 characters gives length 12, which is over 10, so the watcher shows a
                // toast, sets the counter to 10/10 and cuts the text to the first 10. The setText
                // call runs this watcher again with length 10, which is within the limit.
                var textLength = etRemarkName.text?.length ?: 0
                if (textLength > MAX_INPUT_TAG_SIZE) {
                    "限制长度${MAX_INPUT_TAG_SIZE}个字".toast()
                    textLength = MAX_INPUT_TAG_SIZE
                    // The flag must be set before setText, because setText fires both watchers
                    // again at once and the second one reads the flag during that call.
                    isReachMax = true
                    etRemarkName.setText(etRemarkName.text.subSequence(0, MAX_INPUT_TAG_SIZE))
                }
                tvCount.text = "$textLength/$MAX_INPUT_TAG_SIZE"
            }
        })
        // This watcher is registered after the limiting one, so it sees the flag that the limiting
        // one set.
        etRemarkName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isReachMax) {
                    etRemarkName.setSelection(MAX_INPUT_TAG_SIZE)
                    isReachMax = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        initSkinDrawable()
        tvSaveRemark.setOnClickThrottleFirst {
            // The length check uses the untrimmed text, but the saved value is trimmed, so "  ab
            // " is saved as "ab".
            var remarkName = etRemarkName.text.toString()
            if (remarkName.length > MAX_INPUT_TAG_SIZE) {
                "限制长度${MAX_INPUT_TAG_SIZE}个字".toast()
                return@setOnClickThrottleFirst
            }
            saveData(remarkName.trim())
        }
        llBack.setOnClickThrottleFirst {
            finish()
        }
    }

    private fun initSkinDrawable() {
        // mutate gives this copy its own state, so setting the skin color does not change other
        // users of the same drawable resource.
        val shape = resources.getDrawable(R.drawable.bg_4178ff_radius_4dp).mutate() as GradientDrawable
        val skinEntity: SkinEntity = SkinService.getSkinEntity()
        shape.setColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        tvSaveRemark.background = shape
    }


    private fun initUserRemark() {
        presenter.loadUserRemark(imUserName)
    }

    private fun saveData(remarkName: String) {
        var oldUserTag = userTag
        // This compares against the raw field text. For example, an empty tag with an empty field
        // counts as unchanged and reports success without calling the presenter.
        if (oldUserTag.equals(etRemarkName.text.toString())) {
            onSettingUserRemarkSomeoneSucceed()
            return
        }
        if (remarkName.isEmpty()) {
            // If the trimmed remark is empty, the user's true name is saved as the remark instead.
            presenter.saveUserRemarkToSomeone(imUserName, userTrueName)
        } else {
            presenter.saveUserRemarkToSomeone(imUserName, remarkName)
        }
    }

    override fun onLoadingUserRemarkSucceed(result: Any) {
    }

    override fun onLoadingUserRemarkFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    override fun onSettingUserRemarkSomeoneSucceed() {
        ToastUtils.showShort("保存数据成功！")
        // The caller receives RESULT_OK under REQUEST_CODE_OF_ADD_USER_REMARK_TO_SOMEONE.
        setResult(RESULT_OK)
        finish()
    }

    override fun onSettingUserRemarkSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    companion object {

        /**
         * These keys are shared between goActivity, which writes the extras, and the lazy fields,
         * which read them.
         */
        private const val KEY_OF_IM_USER_NAME = "KEY_OF_IM_USER_NAME"
        private const val KEY_OF_USER_TRUE_NAME = "KEY_OF_USER_TRUE_NAME"
        private const val KEY_OF_USER_TAG = "KEY_OF_USER_TAG"
        const val REQUEST_CODE_OF_ADD_USER_REMARK_TO_SOMEONE = 10088 //添加对方备注
        /**
         * The same limit drives the counter, the truncation in the watcher and the check on save.
         */
        const val MAX_INPUT_TAG_SIZE = 10 //限制标签的长度


        /**
         * 跳转 添加用户备注
         * @param imUserName 用户的IM_ID
         * @param userTag 用户的自定义标签
         * @param userTrueName 用户的真实姓名
         */
        @JvmStatic
        fun goActivity(
            activity: Activity,
            imUserName: String,
            userTag: String,
            userTrueName: String
        ) {
            val intent = Intent(activity, AddUserRemarkToSomeoneActivity::class.java)
            intent.putExtra(KEY_OF_IM_USER_NAME, imUserName)
            intent.putExtra(KEY_OF_USER_TAG, userTag)
            intent.putExtra(KEY_OF_USER_TRUE_NAME, userTrueName)
            // startActivityForResult is used so the calling activity learns when a save succeeded.
            activity.startActivityForResult(intent, REQUEST_CODE_OF_ADD_USER_REMARK_TO_SOMEONE)
        }


    }

}
