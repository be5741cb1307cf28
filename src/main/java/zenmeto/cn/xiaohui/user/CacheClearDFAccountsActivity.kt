/*
 * Shows cached-file totals grouped by account and lets the user either tick accounts and delete
 * their files, or open one account to work on its conversations. handleMessage reacts to what 12
 * by sorting the list from CacheDataUtils and building the adapter. Deleting goes through a
 * confirm dialog. delete() then removes the files on an IO thread and posts what 10000 with the
 * removed list, and the UI thread drops those rows. Request code 10000 is also used for the child
 * screen. After a change, setResult(RESULT_OK) tells this screen's caller that cache data changed.
 */
package zenmeto.cn.xiaohui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CacheClearDFAccountsAdapter
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.utils.CacheDataUtils
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

/**
 * 按账号清理缓存文件
 */
class CacheClearDFAccountsActivity : BaseNeedLoginBizActivity() {

    /**
     * Source of the account list. It is used when the data first loads and again to re-sort after
     * the child screen returns.
     */
    private val mCacheDataUtils = CacheDataUtils()
    /**
     * Created on the first non-empty list; later loads only replace its data.
     */
    private var mAccountAdapter : CacheClearDFAccountsAdapter? = null
    /**
     * Built on first use and reused on later delete taps.
     */
    private var mClearConfirmDialog : CommonConfirmDialog? = null
    /**
     * Sorted list kept so onActivityResult can re-sort it without loading it again.
     */
    private var mAccountList : ArrayList<DFAccountTotalInfo>? = null


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account)
        initView()
        initEvent()
        initData()
    }


    /**
     * The delete button starts disabled; only the adapter's check listener or a finished delete
     * changes it.
     */
    private fun initView() {
        findViewById<RecyclerView>(R.id.rvAccountList)!!.let {
            it.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        }
        findViewById<TextView>(R.id.tvDelete)!!.let{
            it.isEnabled = false
        }
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.toolbar_back))
        findViewById<TextView>(R.id.checkAll)!!.setOnClickListener {checkAll(it)}
        findViewById<TextView>(R.id.tvDelete)!!.clickWithTrigger {
            showDeleteConfirmDialog()
        }
    }

    /**
     * Nothing is listed until handleMessage receives what 12.
     */
    private fun initData(){
        mCacheDataUtils.initAssociationList(mUiHandler)
    }

    /**
     * A null or empty list returns early, so no adapter is attached and the list stays blank.
     */
    private fun initAdapter(accountList: List<DFAccountTotalInfo>?){
        if (accountList.isNullOrEmpty())
            return
        if (mAccountAdapter == null){
            mAccountAdapter = CacheClearDFAccountsAdapter(this, null)
            mAccountAdapter?.setOnNextClickListener {
                val info = (it.tag as DFAccountTotalInfo)
                // Before opening the child screen, this stores the account's
                // associationConversations as JSON in the "cache" store, keyed by this class's
                // simple name. Request code 10000 matches the check in onActivityResult.
                KeyValueDao.getDao("cache").save(CacheClearDFAccountsActivity::class.java.simpleName, GsonUtil.objToJsonStr(info.associationConversations))
                startActivityForResult(Intent(this, CacheClearAccountConversationActivity::class.java)
                        .putExtra("username",info.name+"（"+info.enterpriseType+"）")
                        .putExtra("param",info.param), 10000)
            }
            mAccountAdapter?.setOnCheckAccountListener { isCheckAnyData ->
                findViewById<TextView>(R.id.tvDelete)!!.let{
                    it.isEnabled = isCheckAnyData
                }
            }
            findViewById<RecyclerView>(R.id.rvAccountList)?.let {
                it.adapter = mAccountAdapter
            }
        }
        mAccountAdapter?.replace(accountList as MutableList<DFAccountTotalInfo>)

    }

    /**
     * The view's tag holds the toggle state. On the first tap the tag is null, so it is treated as
     * false, focusAll(true) selects every row and the tag becomes true. The next tap calls
     * focusAll(false).
     */
    private fun checkAll(view: View){
        if (view.tag == null)
            view.tag = false
        val tag = view.tag as Boolean
        mAccountAdapter?.focusAll(tag.not())
        view.tag = !tag
    }

    private fun showDeleteConfirmDialog(){
        if (mClearConfirmDialog == null){
            mClearConfirmDialog = CommonConfirmDialog()
            mClearConfirmDialog?.title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
            mClearConfirmDialog?.negativeStr = Cxt.getStr(R.string.cancel)
            mClearConfirmDialog?.positiveStr = Cxt.getStr(R.string.ok)
            // Only a positive answer (true) triggers delete.
            mClearConfirmDialog?.clickCallBack = {  if (it) delete()}
        }
        mClearConfirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")

    }

    private fun delete(){
        mAccountAdapter ?: return
        // The selection is taken now, on the UI thread. If nothing is selected, a toast is shown
        // and no work starts.
        val removeList = mAccountAdapter?.getSelectTotalInfoList() ?: ArrayList()
        if (removeList.isNullOrEmpty()){
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }
        // File deletion runs off the UI thread. filterNotNull skips null entries at the account,
        // conversation and file levels. The same list is then posted back, so the UI thread knows
        // which rows to remove.
        ThreadPoolUtils.executeOnIo {
            for (removeInfo in removeList.filterNotNull()){
                for (associationInfo in removeInfo.associationConversations.filterNotNull()){
                    for (fileInfo in associationInfo.fileInfos.filterNotNull()){
                        CleanDataUtils.deleteFile(fileInfo.filePath)
                    }
                }
            }
            val obtain = Message.obtain()
            obtain.what = 10000
            obtain.obj = removeList
            mUiHandler.sendMessage(obtain)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the child screen sets this screen's result and re-sorts the kept
        // list into the adapter.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            mAccountAdapter?.replace(mAccountList?.let { mCacheDataUtils.sortFileList(it) })
        }
    }
    /**
     * what 12 means the data is ready to show; what 10000 means deletion finished. Message code
     * 10000 is separate from the request code with the same value.
     */
    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        when (message.what){
            12 -> {
                mAccountList = mCacheDataUtils.sortFileList()
                initAdapter(mAccountList)
            }
            10000 -> {
                try {
                    // The unchecked cast is inside try, so a wrong obj type is printed and
                    // otherwise ignored.
                    val removeList = message.obj as ArrayList<DFAccountTotalInfo>
                    if (removeList.isNullOrEmpty()){
                        showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                        return
                    }
                    // Deleted accounts are removed from the adapter's list by equality and the
                    // whole list is redrawn. The delete button is then disabled until the check
                    // listener enables it again.
                    mAccountAdapter?.list?.removeAll(removeList)
                    mAccountAdapter?.notifyDataSetChanged()
                    setResult(Activity.RESULT_OK)
                    showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
                    findViewById<TextView>(R.id.tvDelete)!!.let{
                        it.isEnabled = false
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }

            }
        }
    }
}
