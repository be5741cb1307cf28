/*
 * Shows a group's essence answers, lets the user quote one back into the chat or delete one, and
 * supports local keyword search and a sort toggle. Pages of answers arrive through getMoreData,
 * are converted to AnswerItem and appended to the cached list from getEssenceList(). The adapter
 * shows either that cached list or searchList, and isShowSearch records which one so deletions
 * refresh the right list. Quoted messages start from the intent extra QUOTE_MSG_LIST, collect in
 * essenceQuoteList, and are handed back as ESSENCE_QUOTE_DATA when a quote is chosen or on back
 * when the list is not empty.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_group_essence.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Paging, order, total count and data loading come from AbstractEssenceActivity, and this class
 * adds the search, sort, quote and delete behaviour.
 */
class GroupEssenceActivity : AbstractEssenceActivity() {
    /**删除答案确认弹窗*/
    private var deleteConfirmDialog: CommonConfirmDialog? = null
    /**
     * True while the adapter shows the filtered searchList rather than the full cached list.
     */
    private var isShowSearch = false
    private val userService = UserService.getInstance()
    private val groupChatService = GroupChatService.getInstance()
    private var isFirstLoad = true
    private var isSortDesc = true
    /**
     * Holds the items matching the current keyword and is rebuilt on each non-empty search.
     */
    private var searchList: MutableList<AnswerItem> = LinkedList()

    private val essenceListAdapter by lazy { EssenceListAdapter(this) }

    /**
     * Messages already quoted by the caller plus any added here, which are returned together in
     * the result.
     */
    private val essenceQuoteList = arrayListOf<AbstractIMMessage>()

    override fun getContentView(): Int {
        return R.layout.activity_group_essence
    }

    override fun initView() {
        super.initView()
        tvTitle.text = Cxt.getStr(R.string.title_answerboard)
        rvAnswerList.adapter = essenceListAdapter
        // Only an ArrayList extra is taken, and its elements are added to the quotes already
        // chosen so the limit and duplicate checks count them.
        val quoteMsgList = intent.getSerializableExtra(QUOTE_MSG_LIST)
        if (quoteMsgList is ArrayList<*>) {
            essenceQuoteList.addAll(quoteMsgList as ArrayList<AbstractIMMessage>)
        }
    }

    override fun initListener() {
        super.initListener()
        llBack.clickWithTrigger {
            finish()
        }
        etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Calling setText here fires this callback again, so the search runs on the rewritten
            // text. For example, "  abc " is replaced with "abc" and the cursor moves to the end,
            // and the second call then searches "abc". Input made only of spaces is cleared.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if (s.toString().trim().isEmpty()) {
                        etSearchInput.setText("")
                        return
                    }
                    if (s.toString() != s.toString().trim()) {
                        etSearchInput.setText(s.toString().trim())
                        etSearchInput.setSelection(s.toString().trim().length)
                        return
                    }
                } else {
                    // An empty box drops the old matches, and searchEssence("") then shows the
                    // full list again.
                    searchList.clear()
                }
                searchEssence(s.toString().trim())
            }
        })
        tvSortDesc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips both the arrow icon and the server order between 1 and 2, then
                // reloads from page 1 with refresh mode on.
                isSortDesc = !isSortDesc
                tvSortDesc.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (isSortDesc) sortDescDrawable else sortAescDrawable,
                    null
                )
                setRefresh(true)
                setPageCount(1)
                setOrder(if (getOrder() == 1) 2 else 1)
                // The removal is reported before clear(), using the count the adapter currently
                // shows.
                essenceListAdapter.notifyItemRangeRemoved(0, essenceListAdapter.essenceListData?.size ?: 0)
                getEssenceList().clear()
                //重新设置数据源
                essenceListAdapter.setAnswerList(getEssenceList())
                // Without this reset, a previous "no more data" state would block loading further
                // pages in the new order.
                refreshEssence.resetNoMoreData()
                getData()
            }
        })
        essenceListAdapter.quoteEssenceCallBack = { essenceItem ->
            handleQuoteEssence(essenceItem)
        }
        essenceListAdapter.deleteEssenceCallBack = {
            showDeleteEssenceConfirmDialog(it)
        }
    }

    /**
     * At most three quotes are allowed, and an answer whose increId is already quoted is refused.
     * A successful quote sets the result and closes the screen right away.
     */
    private fun handleQuoteEssence(essenceItem: AnswerItem) {
        if (essenceQuoteList.size >= 3) {
            ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_limit))
            return
        }
        if (IMMsgQuoteHelper.isQuoteMessageExist(essenceQuoteList, essenceItem.increId)) {
            ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_exist))
            return
        }
        essenceQuoteList.add(IMMsgQuoteHelper.convertEssenceToImMessage(essenceItem))
        responseQuoteData()
        finish()
    }

    /**
     * 根据关键字查询精华列表
     */
    private fun searchEssence(key: String) {
        // With nothing cached there is nothing to filter, so the adapter keeps whatever it shows.
        if (getEssenceList() == null || getEssenceList().isEmpty()) return
        if (key.isEmpty()) {
            isShowSearch = false
            essenceListAdapter.setAnswerList(getEssenceList())
            essenceListAdapter.notifyDataSetChanged()
        } else {
            searchList.clear()
            // Matching is a plain case-sensitive substring test on answerContent. For example, key
            // "Go" matches "Good" but not "good".
            getEssenceList().asSequence().filter { item -> item.answerContent.contains(key) }.forEach { searchList.add(it) }
            isShowSearch = true
            essenceListAdapter.setAnswerList(searchList)
            essenceListAdapter.notifyDataSetChanged()
        }
    }

    override fun setTopic(subjectName: String) {
    }

    override fun setTotalAnswerNum(totolAnsNum: String) {
        tvTotalNum.text = totolAnsNum
    }

    /**
     * Items are appended to the cached list, so a refresh relies on the list having been cleared
     * beforehand, as the sort toggle does.
     */
    override fun getMoreData(answers: List<EssenceListResponse.EssenceAnswerItem>?, isRefresh: Boolean) {
        answers?.forEach {
            val answerItem = AnswerItem()
            answerItem.name = it.answerer.nickName
            answerItem.answerTime = StringUtils.longToDateStr(it.createTime)
            answerItem.answerContent = it.content
            answerItem.headUrl = it.answerer.avatar
            answerItem.answerId = it.id
            answerItem.increId = it.floorId
            answerItem.imgUrl = it.contentUrl
            answerItem.thumbImgUrl = it.contentThumbUrl
            answerItem.type = it.type
            val enxistingImUserName = it.answerer.imUserName
            val currentImUserName = userService.currentUser.imUser
            // The delete button appears only when groupChatService.isNormal(roomAtDomain) returns
            // true. The manager then sees it on every answer, and other users only on answers
            // whose answerer imUserName equals their own.
            if (groupChatService.isNormal(roomAtDomain)) {
                answerItem.isShowDelete = if (currentImUserName == managerImName) {
                    true
                } else {
                    enxistingImUserName == currentImUserName
                }
            } else {
                answerItem.isShowDelete = false
            }

            getEssenceList().add(answerItem)
        }
        //无数据
        if (getEssenceList().size == 0) {
            setTotalAnswerNum("0")
            refreshEssence.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE

        } else {
            refreshEssence.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            // When a keyword is present, the new page goes through the filter, so newly loaded
            // items appear only if they match.
            if (TextUtils.isEmpty(etSearchInput.text)) {
                //重新设置数据源
                essenceListAdapter.setAnswerList(getEssenceList())
                essenceListAdapter.notifyDataSetChanged()
            } else {
                searchEssence(etSearchInput.text.toString())
            }
        }
    }


    /**
     * Returns a new list ordered by answerId, descending when isSortDesc is true. A null or empty
     * input gives an empty list.
     */
    private fun sortAnswerItems(
        originList: List<AnswerItem>?,
        isSortDesc: Boolean
    ): List<AnswerItem> {
        if (originList.isNullOrEmpty()) return arrayListOf()
        return originList.sortedWith(Comparator { o1, o2 ->
            if (isSortDesc) compareValues(o2.answerId, o1.answerId) else compareValues(o1.answerId, o2.answerId)
        })
    }

    /**
     * 显示删除精华确认弹窗
     */
    private fun showDeleteEssenceConfirmDialog(answerItem: AnswerItem) {
        // The dialog is built once and reused, but the callback is reassigned on each call, so
        // confirming always deletes the answer chosen most recently.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = CommonConfirmDialog()
            deleteConfirmDialog?.title = Cxt.getStr(R.string.dialog_deleteatitle)
            deleteConfirmDialog?.content = Cxt.getStr(R.string.dialog_isdeleteanswer)
            deleteConfirmDialog?.negativeStr = Cxt.getStr(R.string.cancel)
            deleteConfirmDialog?.positiveStr = Cxt.getStr(R.string.ok)
        }
        deleteConfirmDialog?.clickCallBack = {
            if (it) {
                deleteEssence(answerItem)
            }
        }
        deleteConfirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    /**
     * On success the answer is removed from both the cached and the search list and the total
     * drops by one. The adapter is then pointed at the list currently on screen.
     */
    private fun deleteEssence(answerItem: AnswerItem) {
        val answerId = answerItem.answerId
        showLoadingDialog()
        getEssenceBoardService().deleteAnswerOnBoard(answerId, {
            dismissLoadingDialog()
            // isDeleting marks an item whose removal is already done, so a repeated success for
            // the same item only shows a warning and does not decrement the total twice.
            if (!answerItem.isDeleting) {
                answerItem.isDeleting = true
                //从缓存列表中删除答案
                getEssenceList().remove(answerItem)
                searchList.remove(answerItem)
                setTotalCount(getTotalCount() - 1)
                tvTotalNum.text = getTotalCount().toString()
                essenceListAdapter.setAnswerList(if (isShowSearch) searchList else getEssenceList())
                essenceListAdapter.notifyDataSetChanged()
                displayToast(getString(R.string.answer_deletesuc))
                //发送删除答案提示
                val nickName = if (!TextUtils.isEmpty(groupNickName)) {
                    groupNickName
                } else {
                    userService.currentUser.trueName
                }
                groupMessageService.removeAnswerTip(
                    getString(
                        R.string.user_im_group_remove_answer_tip, nickName
                    )
                ) { _, _ -> Nil.doNothing() }
                // Empty or list views are chosen from what the adapter now shows, so deleting the
                // last search match shows the empty view even if other answers remain.
                val showList = essenceListAdapter.essenceListData
                if (!showList.isNullOrEmpty()) {
                    tvEmpty.visibility = View.GONE
                    refreshEssence.visibility = View.VISIBLE
                } else {
                    tvEmpty.visibility = View.VISIBLE
                    refreshEssence.visibility = View.GONE
                }
            } else {
                displayToast(getString(R.string.repeatedly_op_warning))
            }
        },
            { code, msg ->
                dismissLoadingDialog()
                // A failed delete leaves the lists and the count unchanged.
                handleBizError(code, msg)
            })
    }

    override fun onBackPressed() {
        // The result is set only when there are quotes, so backing out with none leaves the result
        // unset.
        if (CommonUtils.isListNotEmpty(essenceQuoteList)) {
            responseQuoteData()
        }
        super.onBackPressed()
    }

    private fun responseQuoteData() {
        val intent = Intent()
        intent.putExtra(ESSENCE_QUOTE_DATA, essenceQuoteList)
        // -1 equals Activity.RESULT_OK, so callers see a normal OK result carrying the full quote
        // list.
        setResult(ESSENCE_QUOTE_RESPONSE_CODE, intent)
    }

    companion object {
        /**
         * Request code a caller can pass when starting this screen for a result.
         */
        const val ESSENCE_QUOTE_REQUEST_CODE = 2184
        const val ESSENCE_QUOTE_RESPONSE_CODE = -1

        const val QUOTE_MSG_LIST = "QUOTE_MSG_LIST"

        const val ESSENCE_QUOTE_DATA = "ESSENCE_QUOTE_DATA"
    }

    /**
     * Icons for the sort button, descending and ascending, swapped on each toggle.
     */
    private val sortDescDrawable: Drawable =
        Cxt.getRes().getDrawable(R.drawable.icon_essence_sort_down)

    private val sortAescDrawable: Drawable =
        Cxt.getRes().getDrawable(R.drawable.icon_essence_sort_up)
}
