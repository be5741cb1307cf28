/*
 * Shows the cached data-file entries of one account's conversations, lets the user select entries
 * and deletes the files behind them. initView reads a JSON list from the "cache" key-value store,
 * keeps only entries whose size is greater than zero, and hands them to a CacheClearACAdapter.
 * Tapping an entry opens CacheClearFilesActivity for its files. A successful return from that
 * screen reloads the list from IMChatDataDao. Deleting goes through a confirm dialog, removes the
 * files on an IO thread and posts the removed entries to mUiHandler, where handleMessage drops
 * them from the adapter. Both the reload path and the delete path set RESULT_OK on this activity.
 */
package zenmeto.cn.xiaohui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.LatestAssociatedAccountConversation
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CacheClearACAdapter
import zenmeto.cn.xiaohui.user.model.DFACInfo
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

class CacheClearAccountConversationActivity : BaseNeedLoginBizActivity() {

    /**
     * Falls back to an empty title when the "username" extra is missing.
     */
    private val mTitle: String by lazy { intent.extras?.getString("username") ?: "" }

    /**
     * May be null; getSuitForUser then finds no user, and onActivityResult skips the reload.
     */
    private val mParam by lazy { intent.getParcelableExtra<DFAccountTotalInfo.Param>("param") }


    private var mSelectedDFACInfo: DFACInfo? = null


    var mConversationAdapter: CacheClearACAdapter? = null

    private var mDFACInfoList: MutableList<DFACInfo>? = null

    private var mClearConfirmDialog: CommonConfirmDialog? = null


    /**
     * Keeps the cached associated-account entries whose imUser, domain and chat server id equal
     * those in mParam, and returns the user of the last match, or null when nothing matches.
     */
    private fun getSuitForUser(): User? {
        return LatestAssociatedAccountConversation.getInstance()
                .getCacheList(true)
                .filter {
                    // A null mParam turns the predicate into false, so every entry is rejected.
                    mParam?.let { param ->
                        param.imUser == it.user.imUser
                                && param.userAdDomain == it.user.userAtDomain
                                && param.chatServerId == it.user.chatServerId
                    }
                            ?: false
                }
                .map {
                    it.user
                }
                .let {
                    it.lastOrNull()
                }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account_conversation)

        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = mTitle
        val tvSubAction = findViewById<TextView>(R.id.tvSubAction)
        tvSubAction.visibility = View.VISIBLE
        val tvSubAction2 = findViewById<TextView>(R.id.tvSubAction)
        tvSubAction2.text = Cxt.getStr(R.string.cache_clear_file_check_all)
        val recyclerView = findViewById<RecyclerView>(R.id.rvList);
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The list is read from the "cache" store under the simple class name of
        // CacheClearDFAccountsActivity.
        val dataFileInfoListJson = KeyValueDao.getDao("cache")[CacheClearDFAccountsActivity::class.java.simpleName]
        val dfAccountConversationInfos: List<DFACInfo?> = GsonUtil.jsonToList(dataFileInfoListJson, object : TypeToken<List<DFACInfo?>?>()
        {}.type)
        mDFACInfoList = sortContainFileList(dfAccountConversationInfos)
        initAdapter(mDFACInfoList)

        val tvDelete = findViewById<TextView>(R.id.tvDelete)
        // Stays disabled until the adapter's check listener reports a selection.
        tvDelete.isEnabled = false
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.llBack))

        findViewById<TextView>(R.id.tvSubAction).setOnClickListener { v -> checkAll(v) }

        findViewById<TextView>(R.id.tvDelete).clickWithTrigger {
            showDeleteConfirmDialog()
        }
    }

    private fun initData() {

    }

    private fun initAdapter(list: MutableList<DFACInfo>?) {
        // The adapter is built and wired only once; later calls only swap its data, so listeners
        // are not registered twice.
        if (mConversationAdapter == null) {
            mConversationAdapter = CacheClearACAdapter(this, list)
            mConversationAdapter?.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
                override fun onItemClick(holder: BaseRecViewHolder, position: Int) {
                    mSelectedDFACInfo = mConversationAdapter?.getItem(position)
                    // Request code 10000 is the one onActivityResult checks; the selected entry's
                    // fileInfos are passed on as a parcelable list.
                    startActivityForResult(Intent(this@CacheClearAccountConversationActivity, CacheClearFilesActivity::class.java)
                            .putParcelableArrayListExtra("info", mSelectedDFACInfo?.fileInfos as ArrayList<out Parcelable?>)
                            .putExtra("username", mSelectedDFACInfo?.name)
                            .putExtra("param", mParam?.userAdDomain)
                            .putExtra("current_username", mParam?.userName), 10000)
                }
            })
            // The adapter reports whether anything is checked, and this value enables or disables
            // the delete button.
            mConversationAdapter?.setOnCheckAccountListener {
                val tvDelete = findViewById<TextView>(R.id.tvDelete)
                tvDelete.isEnabled = it
            }
            val recyclerView = findViewById<RecyclerView>(R.id.rvList)
            recyclerView.adapter = mConversationAdapter
        } else {
            mConversationAdapter?.replace(list)
        }
    }

    // Keeps only the non-null entries whose size is greater than zero
    private fun sortContainFileList(infoList: List<DFACInfo?>): ArrayList<DFACInfo> {
        return ArrayList<DFACInfo>().apply {
            infoList.forEach { m ->
                if (m != null && m.size > 0L) {
                    add(m)
                }
            }
        }
    }

    /**
     * The view's tag holds the current select-all state. The first click finds a null tag and
     * treats it as false, so it calls focusAll(true) and stores true; the next click calls
     * focusAll(false).
     */
    private fun checkAll(v: View) {
        if (v.tag == null) {
            v.tag = false
        }
        val result = v.tag as Boolean
        mConversationAdapter?.focusAll(!result)
        v.tag = !result
    }

    private fun showDeleteConfirmDialog() {
        // The dialog is built on first use and reused after that.
        if (mClearConfirmDialog == null) {
            mClearConfirmDialog = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
                negativeStr = Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel)
                positiveStr = Cxt.getStr(R.string.ok)
                // A true argument means the positive button was pressed; any other choice deletes
                // nothing.
                clickCallBack = {
                    if (it) {
                        delete()
                    }
                }
            }
        }
        mClearConfirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    private fun delete() {
        // Without an adapter there is nothing selected, so the method returns quietly.
        val adapter = mConversationAdapter ?: return
        val waitRemoveList = adapter.getSelectInfoList() ?: ArrayList()
        if (waitRemoveList.isEmpty()) {
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }
        val executeOnIo = { ThreadPoolUtils.executeOnIo(Runnable {
            val removeList = ArrayList<DFACInfo>()
            // An entry is added once for each of its non-null files, so an entry with three files
            // appears three times, and an entry with no files is never added. removeAll in
            // handleMessage strips every copy.
            waitRemoveList.filterNotNull().forEach { dfacInfo ->
                dfacInfo.fileInfos.filterNotNull().forEach { dfFileInfo ->
                    CleanDataUtils.deleteFile(dfFileInfo.filePath)
                    dfacInfo.let {
                        removeList.add(it)
                    }
                }
            }
            // what = 10000 is the code handleMessage checks, separate from the request code used
            // with startActivityForResult.
            val msg = Message.obtain().apply {
                what = 10000
                obj = removeList
            }
            mUiHandler.sendMessage(msg)
        }) }
        executeOnIo.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the files screen triggers the reload; the same result is passed
        // on to this activity's caller.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            val user = getSuitForUser()
            mParam?.let { param ->
                val dfAccountConversationInfos = IMChatDataDao.getInstance().getConversationList(user, param.imUser, param.userAdDomain, param.chatServerId, param.imDomain) as java.util.ArrayList<DFACInfo?>
                // An empty result first clears the adapter; the call below then replaces it with
                // the filtered list, which is also empty.
                if (dfAccountConversationInfos.isEmpty()) {
                    mConversationAdapter?.replace(null)
                }
                mConversationAdapter?.replace(sortContainFileList(dfAccountConversationInfos))
            }

        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 10000) {
            // An empty list means no selected entry had any file to delete, which is reported as a
            // failure.
            val rmList = msg.obj as ArrayList<DFACInfo?>
            if (rmList.isEmpty()) {
                showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                return
            }
            // Entries are removed from the adapter's own list by equality with the removed items,
            // and the whole view is then refreshed.
            mConversationAdapter?.list?.removeAll(rmList)
            mConversationAdapter?.notifyDataSetChanged()
            setResult(Activity.RESULT_OK)
            showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
            val tvDelete = findViewById<TextView>(R.id.tvDelete)
            // The delete button is disabled again after removal, until the next check event.
            tvDelete.isEnabled = false
        }
    }

}
