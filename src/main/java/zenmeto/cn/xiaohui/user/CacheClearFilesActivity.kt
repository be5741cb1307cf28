/*
 * Shows the cached files passed in through the intent, lets the user select some or all of them,
 * and deletes the selection after a confirmation dialog. Intent extras feed lazy fields that build
 * a CacheClearFileAdapter, and the adapter's selection listener turns the delete button on and
 * off. Deletion runs on an IO thread, which posts the entries actually removed to the UI handler.
 * handleMessage then updates the adapter, the activity result and the button.
 */
package zenmeto.cn.xiaohui.user

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.adapter.CacheClearFileAdapter
import zenmeto.cn.xiaohui.user.model.DFFileInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

class CacheClearFilesActivity : BaseNeedLoginBizActivity() {

    /**
     * Read once, on first access from initView. If the extras are missing, the cast fails because
     * null is cast to a non-null list.
     */
    private val mInfoList: ArrayList<DFFileInfo> by lazy {
        intent.extras?.getParcelableArrayList<DFFileInfo>("info") as ArrayList<DFFileInfo>
    }

    private val mCurrentDomain: String by lazy {
        intent.extras?.getString("param") ?: ""
    }

    private val mCurrentUserName: String by lazy {
        intent.extras?.getString("current_username") ?: ""
    }

    private val mPointTargetName: String by lazy {
        intent.extras?.getString("username") ?: ""
    }

    private var mFileAdapter: CacheClearFileAdapter? = null

    private var mClearConfirmDialog: CommonConfirmDialog? = null
    private var mRemoveList:ArrayList<DFFileInfo?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account_conversation)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        // Falls back to the generic title when no target name was passed.
        findViewById<TextView>(R.id.tvTitle).text =
            if (!mPointTargetName.isNullOrEmpty()) mPointTargetName else Cxt.getStr(R.string.cache_clear_file_title)
        findViewById<TextView>(R.id.tvSubAction).apply {
            visibility = View.VISIBLE
            text = Cxt.getStr(R.string.cache_clear_file_check_all)
        }
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@CacheClearFilesActivity, LinearLayoutManager.VERTICAL, false)
        }
        initAdapter(mInfoList)
        // Starts disabled. Only the adapter's selection listener or a finished deletion change it
        // afterwards.
        findViewById<TextView>(R.id.tvDelete).isEnabled = false
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.llBack))
        findViewById<TextView>(R.id.tvSubAction).apply {
            setOnClickListener {
                checkAll(it)
            }
        }
        findViewById<TextView>(R.id.tvDelete).clickWithTrigger {
            showDeleteConfirmDialog()
        }
    }


    private fun initData() {

    }

    override fun onBackPressed() {
        finish()
    }

    private fun initAdapter(list: List<DFFileInfo>) {
        // Drops entries with a null or empty filePath, so the adapter only lists entries that have
        // a path.
        val sortFileInfoList = arrayListOf<DFFileInfo>().apply {
            addAll(list.filter { !it.filePath.isNullOrEmpty() })
        }

        // Once the adapter exists, later calls only replace its data. Only the first call creates
        // the adapter and attaches it to the list.
        mFileAdapter?.let {
            mFileAdapter?.replace(sortFileInfoList)
        } ?: kotlin.run {
            mFileAdapter = CacheClearFileAdapter(
                this,
                mPointTargetName,
                mCurrentUserName,
                mCurrentDomain,
                sortFileInfoList
            ).apply {
                setOnCheckAccountListener {
                    findViewById<TextView>(R.id.tvDelete).isEnabled = it
                }
            }
            mFileAdapter?.let {
                findViewById<RecyclerView>(R.id.rvList)?.adapter = it
            }
        }

    }

    private fun checkAll(view: View) {
        // The button's tag remembers the last state passed to focusAll, and a missing tag counts
        // as false. So the first tap calls focusAll(true), the second calls focusAll(false), and
        // so on. The tag does not follow checks the user makes row by row.
        if (view.tag == null) {
            view.tag = false
        }
        val allState = view.tag as Boolean
        mFileAdapter?.focusAll(!allState)
        view.tag = !allState
    }

    private fun showDeleteConfirmDialog() {
        // The dialog is built once and reused, so later taps only show it again.
        if (mClearConfirmDialog == null) {
            mClearConfirmDialog = CommonConfirmDialog()

            mClearConfirmDialog?.apply {
                title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
                negativeStr = Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel)
                positiveStr = Cxt.getStr(R.string.ok)
                clickCallBack = { isOK ->
                    if (isOK) {
                        delete()
                    }
                }
            }

        }
        mClearConfirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    private fun delete() {
        // Returns without doing anything before the adapter exists.
        mFileAdapter ?: return
        val selectFileInfoList = mFileAdapter?.getSelectFileInfoList()
        if (selectFileInfoList.isNullOrEmpty()) {
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }
        ThreadPoolUtils.executeOnIo(Runnable {
            // Keeps only the non-null entries for which CleanDataUtils.deleteFile returned true,
            // so failed deletions are left out of the result.
            val removeList = arrayListOf<DFFileInfo?>().apply { addAll(selectFileInfoList.filter { it != null && CleanDataUtils.deleteFile(it.filePath) }) }
            val message: Message = Message.obtain()
            // 10000 is the code that handleMessage matches below.
            message.what = 10000
            message.obj = removeList

            // Views and the adapter are not touched on this worker thread. They are updated in
            // handleMessage.
            mUiHandler!!.sendMessage(message)
        })
    }

    override fun handleMessage(message: Message) {
        super.handleMessage(message)

        when (message.what) {
            10000 -> {
                mRemoveList = message.obj as ArrayList<DFFileInfo?>
                // An empty list means no selected file was deleted. For example, if 3 files are
                // selected and 1 is deleted, this still counts as success: RESULT_OK is set and
                // only that one entry goes to notifyItemDelete.
                if (!mRemoveList.isNullOrEmpty()) {
                    setResult(RESULT_OK)
                    showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
                    mFileAdapter?.notifyItemDelete(mRemoveList)
                    // Set directly here, not through the adapter's selection listener.
                    findViewById<TextView>(R.id.tvDelete).isEnabled = false
                }else{
                    showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                }
            }
        }
    }

}
