/*
 * Hosts SelectContactWrapperFragment as a standalone contact picker opened by route. Intent extras
 * choose single or multi selection, the loading text, and how the chosen lists leave the screen.
 * They leave either as an OK result intent or handed straight to the SelectContactFunctionExecutor
 * callback fragment, which is found by tag. Outcomes of a later action come back through
 * actionCallBack, which shows a toast, forwards the message to the wrapper fragment and, on
 * success, closes the screen.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity

import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.SelectContactFunctionExecutor
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.ISelectActionProcessListener
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.SelectContactWrapperFragment
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

@Route(path = "/enterprise/select_contact")
class SelectContactActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "SelectContactActivity"
    }

    private var selectContactWrapperFragment: SelectContactWrapperFragment? = null

    /**
     * The extras default to multi select, empty loading text and the result-intent path when they
     * are absent.
     */
    private val isMultiSelect: Boolean by lazy {
        intent.getBooleanExtra("IS_MULTI_SELECT", true)
    }
    private val topLoadingText: String by lazy {
        intent.getStringExtra("TOP_LOADING_TEXT") ?: ""
    }
    private val isNormalCallBack: Boolean by lazy {
        intent.getBooleanExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", true)
    }

    /**
     * Both handlers cast the wrapper fragment to the listener interface to forward the message;
     * only success finishes the activity, so after a failure the user stays in the picker.
     */
    var actionCallBack: ISelectActionProcessListener = object : ISelectActionProcessListener {
        override fun onActionSuccess(msg: String) {
            displayToast(msg)
            selectContactWrapperFragment.let {
                it as ISelectActionProcessListener
                it.onActionSuccess(msg)
                finish()
            }
        }

        override fun onActionFailure(errorMsg: String) {
            displayToast(errorMsg)
            selectContactWrapperFragment.let {
                it as ISelectActionProcessListener
                it.onActionFailure(errorMsg)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stand_alone_select_contact)

        // Chosen once in onCreate; the instance is kept so that onBackPressed and actionCallBack
        // reach the same fragment.
        selectContactWrapperFragment = when (isMultiSelect) {
            true -> SelectContactWrapperFragment.createMultiSelectInstance(topLoadingText)
            false -> SelectContactWrapperFragment.createSingleSelectInstance(topLoadingText)
        }

        selectContactWrapperFragment?.let {
            it.selectedCallBack = { imUserNameStrList, userNickNameStrList, validateFunc ->
                if (isNormalCallBack) {//普通跳转回调，走填充数据流程
                    val intent = Intent().apply {
                        // The lists are cast to ArrayList to fit the Intent extra API; this
                        // handler only sets the result and does not finish the activity.
                        putStringArrayListExtra("SELECT_CONTACT_DATA", imUserNameStrList as ArrayList<String>)
                        putStringArrayListExtra("SELECT_CONTACT_NICK_NAME_DATA", userNickNameStrList as ArrayList<String>)
                        LogUtils.i(TAG, "fragment call sub action...ready to back to Action and handle business logic.." + imUserNameStrList)
                    }
                    setResult(RESULT_OK, intent)
                } else {//执行回调，直接把数据提交给任务处理
                    // If no fragment has this tag, or it is of another type, the selection is
                    // dropped without error; otherwise validateFunc is passed along with the two
                    // lists.
                    supportFragmentManager.findFragmentByTag("SelectContactFunctionExecutor-CallbackFragment").let {
                        it as? SelectContactFunctionExecutor.CallBackFragment
                    }?.let {
                        it.handleSelectedDataChanged(imUserNameStrList, userNickNameStrList as List<String>, validateFunc)
                    }
                }
            }

            // The container id comes from the zenmeto.cn.xiaohui.rc resource class, not from this
            // module's R.
            supportFragmentManager.beginTransaction().replace(zenmeto.cn.xiaohui.rc.R.id.flContainer, it).commit()
        }
    }

    override fun onBackPressed() {
        // Back first lets the fragment step back within itself; only when it cannot does the
        // activity close.
        if (selectContactWrapperFragment?.canGoBack() == true) {
            selectContactWrapperFragment?.onBackPressed()
        } else super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
