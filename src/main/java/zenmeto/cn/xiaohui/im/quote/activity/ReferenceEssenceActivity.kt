/*
 * Runs a picker that lets the user choose up to three chat messages to quote, spread over three
 * tabs: essence list, message search and chat-let list. The picker has one fragment per tab, and
 * each fragment gets this activity as its QuoteSelectedCallBack: it reports checks through
 * onQuoteChange and reads the shared selection through getQuoteList. onCreate loads the room from
 * IMChatDataDao and builds the search Intent, then adds all three fragments to one container.
 * Changing tabs hides and shows those fragments. Confirming returns the selection with RESULT_OK,
 * and leaving with a non-empty selection asks the user to confirm first.
 */
package zenmeto.cn.xiaohui.im.quote.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import kotlinx.android.synthetic.main.activity_reference_quote_essence.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteChatLetListFragment
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteEssenceListFragment
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteSearchMsgRecordFragment
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class ReferenceEssenceActivity : BaseNeedLoginBizActivity(), QuoteSelectedCallBack {

    /**
     * A missing subjectId extra yields -1, and a missing string extra becomes empty through
     * orEmpty. Each value is read from the intent on first use.
     */
    private val subjectId by lazy {
        intent.getLongExtra("subjectId", -1)
    }
    private val subjectName by lazy {
        intent.getStringExtra("subjectName").orEmpty()
    }
    private val managerImName by lazy {
        intent.getStringExtra("managerImName").orEmpty()
    }
    private val roomAtDomain by lazy {
        intent.getStringExtra("roomAtDomain").orEmpty()
    }
    private val groupNickName by lazy {
        intent.getStringExtra("groupNickName").orEmpty()
    }

    /**
     * Both fields are assigned in initIntentData. That call must come before initView, because
     * initFragment passes groupMsgSearchIntent to the search fragment and an earlier read would
     * throw.
     */
    private lateinit var chatRoom: ChatRoom
    private lateinit var groupMsgSearchIntent: Intent

    /**
     * A fragment's index matches its tab position: 0 is essence, 1 is search and 2 is chat-let.
     * This holds because initFragment and initTabLayout add them in the same order.
     */
    private val fragmentList = ArrayList<Fragment>()
    private var currentFragment: Fragment? = null

    /**
     * getQuoteList hands this same list instance to the fragments, so they see every add and
     * remove made here.
     */
    private val quoteMessageList = ArrayList<AbstractIMMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // The room and search Intent must exist before initView builds the fragments from them.
        initIntentData()
        initView()
        initListener()
        initData()
    }

    fun getContentView(): Int {
        return R.layout.activity_reference_quote_essence
    }

    private fun initIntentData() {
        chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain)
        // The search target is the room name and the MUC name joined by "@".
        val imRoomFullUserId = "${chatRoom.im_room_name}@${chatRoom.muc_name}"
        groupMsgSearchIntent = Intent().apply {
            putExtra("isFromGroup", true)
            putExtra("target", imRoomFullUserId)
            putExtra("subjectId", chatRoom.subject_id)
            putExtra("imRoomId", chatRoom.imRoomId)
            putExtra("conversationName", chatRoom.subject_name)
        }
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        SkinService.getSkinEntity().apply {
            val titleBarColor = CommonUtils.parseColor(this.titleBarColor)
            toolbarContainer.setBackgroundColor(titleBarColor)
        }
        tvTitle.text = Cxt.getStr(R.string.msg_pop_quote)
        initFragment()
        initTabLayout()
        // The list is empty at this point, so the label shows a count of 0 and the button stays
        // disabled until something is checked.
        tvConfirm.text = Cxt.getStr(R.string.quote_list_confirm, quoteMessageList.size)
        tvConfirm.isEnabled = false
    }

    fun initListener() {
        llBack.clickWithTrigger {
            handleBackPressed()
        }
        tvConfirm.clickWithTrigger {
            responseQuoteData()
        }
    }

    fun initData() {

    }

    private fun initTabLayout() {
        val themeColor = SkinService.getSkinEntity().titleBarColor
        val defaultColor = Cxt.getColor(R.color.color_333333)
        tabQuoteLayout.apply {
            setTabTextColors(
                defaultColor,
                CommonUtils.parseColor(themeColor)
            )
            setSelectedTabIndicatorColor(CommonUtils.parseColor(themeColor))
            addTab(
                tabQuoteLayout.newTab().setText(
                    R.string.quote_list_type_essence
                )
            )
            addTab(
                tabQuoteLayout.newTab().setText(
                    R.string.quote_list_type_chat_history
                )
            )
            addTab(
                tabQuoteLayout.newTab().setText(
                    R.string.quote_list_type_chat_let
                )
            )
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab falls back to position 0. currentFragment is set before
                    // switchFragment, which compares against it.
                    currentFragment = fragmentList[tab?.position ?: 0]
                    switchFragment(currentFragment)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

            })
        }
    }

    private fun initFragment() {
        fragmentList.add(
            QuoteEssenceListFragment.getInstance(
                subjectId,
                subjectName,
                roomAtDomain,
                this
            )
        )
        fragmentList.add(
            QuoteSearchMsgRecordFragment.getInstance(
                groupMsgSearchIntent,
                this
            )
        )
        fragmentList.add(
            QuoteChatLetListFragment.getInstance(
                roomAtDomain,
                subjectId,
                subjectName,
                this
            )
        )
        // The first tab's fragment is the one visible at start.
        currentFragment = fragmentList[0]
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentList.forEach {
            // All three fragments are added, tagged by class name, in one transaction.
            // switchFragment then commits a second transaction that hides the other two.
            fragmentTransaction.add(
                zenmeto.cn.xiaohui.rc.R.id.flContainer,
                it,
                it.javaClass.name
            )
        }
        fragmentTransaction.commit()
        switchFragment(currentFragment)
    }

    // Hides every fragment whose class differs from the current one, then shows the given fragment.
    private fun switchFragment(fragment: Fragment?) {
        if (fragment != null) {
            val fragmentTransaction =
                supportFragmentManager.beginTransaction()
            fragmentList.filter {
                // The filter compares with currentFragment rather than the fragment argument. Both
                // callers assign currentFragment to that fragment just before calling.
                it.javaClass.name != currentFragment?.javaClass?.name
            }.forEach {
                fragmentTransaction.hide(it)
            }
            fragmentTransaction.show(fragment).commit()
        }
    }

    override fun onBackPressed() {
        handleBackPressed()
    }

    private lateinit var quitConfirmDialog: CommonConfirmDialog

    // Asks for confirmation before leaving while quotes are selected.
    private fun handleBackPressed() {
        if (quoteMessageList.isNotEmpty()) {
            // The dialog is built once and reused on later back presses.
            if (!this::quitConfirmDialog.isInitialized) {
                quitConfirmDialog = CommonConfirmDialog()
                quitConfirmDialog.run {
                    title = Cxt.getStr(R.string.hint_title)
                    negativeStr = Cxt.getStr(R.string.cancel)
                    positiveStr = Cxt.getStr(R.string.confirm)
                    content = Cxt.getStr(R.string.quote_list_quit_confirm_hint)
                }
            }
            // The callback is reassigned on every show. The activity finishes only when it
            // receives true; otherwise the picker stays open with the selection intact.
            quitConfirmDialog.clickCallBack = {
                if (it) {
                    finish()
                }
            }
            quitConfirmDialog.show(supportFragmentManager, "Quote Quite Confirm Dialog")
        } else {
            finish()
        }

    }

    private fun responseQuoteData() {
        val intent = Intent()
        // The caller reads the selected messages from this extra key.
        intent.putExtra("ESSENCE_QUOTE_DATA", quoteMessageList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onQuoteChange(imMessage: AbstractIMMessage, isCheck: Boolean) {
        if (isCheck) {
            // Example: with three messages selected, checking a fourth shows the limit toast and
            // returns early. The list and the "3" on the button are left unchanged.
            if (quoteMessageList.size >= 3) {
                ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_limit))
                return
            } else {
                // A message the helper already finds in the list is not added again, so checking
                // it twice keeps the count the same.
                if (!IMMsgQuoteHelper.isQuoteMessageExist(quoteMessageList, imMessage)) {
                    if (quoteMessageList.size >= 3) {
                        return
                    }
                    quoteMessageList.add(imMessage)
                }
            }
        } else {
            // Unchecking a message that is not in the list changes nothing, though the button is
            // still refreshed below.
            if (IMMsgQuoteHelper.isQuoteMessageExist(quoteMessageList, imMessage)) {
                removeQuoteMessage(imMessage)
            }
        }
        // After every change, the button is enabled only while at least one message is selected,
        // and its label shows the current count.
        tvConfirm.isEnabled = quoteMessageList.isNotEmpty()
        tvConfirm.text =
            Cxt.getStr(R.string.quote_list_confirm, quoteMessageList.size)
    }

    override fun getQuoteList(): ArrayList<AbstractIMMessage> {
        return quoteMessageList
    }

    /**
     * Every entry whose messageId matches is removed, not just the first. Removal goes through the
     * iterator so the list can change while it is being walked.
     */
    private fun removeQuoteMessage(imMessage: AbstractIMMessage) {
        val iterator = quoteMessageList.iterator()
        iterator.forEach {
            if (it.messageId == imMessage.messageId) {
                iterator.remove()
            }
        }
    }
}
