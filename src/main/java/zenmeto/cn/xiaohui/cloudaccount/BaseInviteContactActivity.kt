/*
 * Lets the user pick contacts and chat groups from a recent-chat list and from separate contact
 * and group pickers, either as video meeting invitees or as targets for forwarding messages.
 * selectLasterCon holds every checked item. spliteList derives selectConList (non-group items) and
 * selectGroupCon (AbstractGroupConversation items) from it, and each change is followed by the
 * label refreshers. initData reads the preselection from the Intent, merges it, loads cached
 * conversations into a SortedList that backs the adapter, and appends placeholders for preselected
 * targets missing from that list. Pickers report back through onActivityResult, and a send makes
 * finish store both lists as JSON in the transfer_data key-value store and return RESULT_OK.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactProtocol
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationAdapter
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardInputActivity
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ViewUtils

open class BaseInviteContactActivity : BaseXiaoHuiMvpActivity<VideoMeetingInviteContactProtocol.Presenter>(), VideoMeetingInviteContactProtocol.View {

    companion object {
        const val KEY_CONTACT = "key_contact"
    }

    /**
     * Adapter of the recent-chat RecyclerView; it receives the checked list, the disabled and
     * filter lists and the sorted data, and reports row check changes through the listener set in
     * initLatestViewAndData.
     */
    var adapter: ShareConversationAdapter? = null
    /**
     * Recent conversations ordered by ConversationWithTopAutoSortedComparator; null until
     * initLatestViewAndData runs, so view updates made before then skip the list work.
     */
    var sortedList: SortedList<Conversation>? = null
    /**
     * Request codes for the group picker, the contact picker and the forward input screen;
     * onActivityResult dispatches on them.
     */
    val REQUEST_SELECT_GROUP = 256
    var REQUEST_SELECT_CONTACT = 257
    val REQUEST_SEND_MUTI_FOWARD = 258
    /**
     * Checked non-group conversations; spliteList rebuilds this from selectLasterCon, so direct
     * additions survive only until the next split.
     */
    var selectConList = arrayListOf<Conversation>()
    /**
     * Checked AbstractGroupConversation items, derived from selectLasterCon in the same way as
     * selectConList.
     */
    var selectGroupCon = arrayListOf<AbstractGroupConversation>()
    /**
     * All checked items of both kinds, including placeholder conversations for preselected targets
     * that have no recent chat.
     */
    var selectLasterCon = arrayListOf<Conversation>()
    /**
     * Domains of contacts the caller has already chosen (the selectedImList extra). They are
     * pre-checked in the recent list, get placeholders when absent from it, and are handed to the
     * adapter as its check-unenable list.
     */
    var selectUnEnableList = arrayListOf<String>()
    /**
     * Room ids from selectedImList_group, handled like selectUnEnableList but matched on imRoomId.
     */
    var selectGroupunEnableList = arrayListOf<Int>()
    /**
     * Domains from filterList, passed on unchanged to the adapter and to the contact picker.
     */
    var selectUnEnableUnSelectList = arrayListOf<String>()
    /**
     * Room ids from key_unselect_uncheckbox_group, passed on to the adapter and to both pickers.
     */
    var selectUnEnableUnSelectGroupList = arrayListOf<Int>()
    /**
     * Decides what finish does: false closes plainly, true validates and saves the selection
     * before returning RESULT_OK.
     */
    var isClickSendBtn = false
    /**
     * Mode flags read from the Intent in initData; they choose the title, the action label and
     * whether the action button opens the forward screen.
     */
    private var isCreateVideoMeeting = false
    private var isTransferOrDetailInviteMeeting = false
    private var isMultiForwadMsg = false
    /**
     * Read from the Intent in initLatestViewAndData and passed both to the adapter and to the
     * group picker.
     */
    var isFromForwarding = false

    override fun initPresenter(): VideoMeetingInviteContactProtocol.Presenter {
        return VideoMeetingInviteContactPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_meeting_invite_contact
    }

    /**
     * The order matters. The Intent selection is merged into selectLasterCon first, then the
     * cached list is loaded and its instances replace matching checks, then placeholders are
     * appended, and only then are the lists split and the labels set.
     */
    override fun initData() {
        var isSplit = false
        // Any exception here silently stops the remaining extras and merges. The lists keep
        // whatever was assigned before the failure, and the UI setup below still runs.
        try {
            // The passed conversations are parsed without their imMessage field
            val myExclusionStrategy1: ExclusionStrategy = object : ExclusionStrategy {
                override fun shouldSkipField(attr: FieldAttributes): Boolean {
                    return "imMessage" == attr.name
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }
            val gson = GsonBuilder().setExclusionStrategies(myExclusionStrategy1).create()
            // getSerializableExtra only tests that the extra is present: a String extra passes
            // because String is Serializable, and the JSON text itself is read with
            // getStringExtra.
            if (intent.getSerializableExtra("contact") != null) {
                val contactStr = intent.getStringExtra("contact")
                if (TextUtils.isEmpty(contactStr)) {
                    selectConList = arrayListOf()
                } else {
                    // The element type of this cast is not checked at runtime because of generic
                    // erasure, so the list holds whatever Gson built from the Conversation type
                    // token.
                    selectConList = gson.fromJson<Any>(
                            contactStr
                            , object : TypeToken<java.util.ArrayList<Conversation?>?>() {
                    }.type
                    ) as java.util.ArrayList<Conversation>
                }
            }
            if (intent.getSerializableExtra("group") != null) {
                val contactStr = intent.getStringExtra("group")
                if (TextUtils.isEmpty(contactStr)) {
                    selectGroupCon = arrayListOf()
                } else {
                    // The group JSON is parsed into GroupConversation elements, and the generic
                    // cast to the AbstractGroupConversation list is likewise unchecked.
                    selectGroupCon = gson.fromJson<Any>(
                            contactStr
                            , object : TypeToken<java.util.ArrayList<GroupConversation?>?>() {
                    }.type
                    ) as java.util.ArrayList<AbstractGroupConversation>
                }
            }
            if (intent.getStringArrayListExtra("selectedImList") != null) {
                selectUnEnableList = intent.getStringArrayListExtra("selectedImList")
            }
            if (intent.getIntegerArrayListExtra("selectedImList_group") != null) {
                selectGroupunEnableList = intent.getIntegerArrayListExtra("selectedImList_group")
            }
            if (intent.getStringArrayListExtra("filterList") != null) {
                selectUnEnableUnSelectList = intent.getStringArrayListExtra("filterList")
            }
            if (intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group") != null) {
                selectUnEnableUnSelectGroupList = intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group")
            }
            // Merges the parsed lists into selectLasterCon without duplicates. sortedList and
            // adapter are still null here, so the view update inside only sets the recent-chat
            // label, with a count of 0.
            combinList(selectConList)
            combinList(selectGroupCon)
        } catch (e: Exception) {
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // Clears the send flag so that finish closes without saving anything or setting a
                // result.
                isClickSendBtn = false
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_select_contacts).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The picker receives the domains of the currently checked contacts as its default
                // selection.
                val defaultSelect = arrayListOf<String>()
                for (temp in selectConList) {
                    defaultSelect.add(temp.targetAtDomain)
                }
                val itent: Intent
                val instance = UserService.getInstance()
                val currentUser: User = instance.currentUser
                // Public users pick from ShareByXiaohuiContactActivity and others from
                // VideoMeetingSelectPeopleActivity; both are started with the same extras and
                // request code.
                if (currentUser.isPublic) {
                    itent = Intent(mContext, ShareByXiaohuiContactActivity::class.java)
                } else {
                    itent = Intent(mContext, VideoMeetingSelectPeopleActivity::class.java)
                }
                itent.putStringArrayListExtra("default_select", defaultSelect)
                        .putStringArrayListExtra("filterList", selectUnEnableUnSelectList)
                        .putIntegerArrayListExtra("key_unselect_uncheckbox_group", selectUnEnableUnSelectGroupList)
                        .putExtra("key_boolean_create_video_meeting", intent.extras?.getBoolean("key_boolean_create_video_meeting", false) ?: false)
                        .putExtra("key_boolean_send_video_meeting", intent.extras?.getBoolean("key_boolean_send_video_meeting", false) ?: false)
                        .putExtra("key_video_meeting_default_select_group", selectGroupCon.size)
                startActivityForResult(itent, REQUEST_SELECT_CONTACT)
            }
        })
        findViewById<TextView>(R.id.tv_select_groups).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The group picker receives the room ids of the checked groups as its default
                // selection.
                val defaultSelect = arrayListOf<Int>()
                for (temp in selectGroupCon) {
                    defaultSelect.add(temp.imRoomId)
                }
                startActivityForResult(Intent(mContext, VideoMeetingSelectChatGroupActivity::class.java).putIntegerArrayListExtra("default_select", defaultSelect)
                        .putIntegerArrayListExtra("key_unselect_uncheckbox_group", selectUnEnableUnSelectGroupList)
                        .putExtra("key_boolean_create_video_meeting", intent.extras?.getBoolean("key_boolean_create_video_meeting", false) ?: false)
                        .putExtra("key_boolean_send_video_meeting", intent.extras?.getBoolean("key_boolean_send_video_meeting", false) ?: false)
                        .putExtra("key_video_meeting_default_select_user", selectConList.size)
                        .putExtra("isFromForwarding", isFromForwarding)
                        , REQUEST_SELECT_GROUP)
            }
        })
        // Checking the box replaces the selection with every recent conversation. Unchecking it
        // clears the whole selection, preselected entries and placeholders included.
        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    allSelect()
                } else {
                    unAllSelect()
                }
            }
        })
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        // Each flag defaults to false when absent. If several are set, setNextTextValue applies
        // them in this order, and the last one that applies sets the label.
        isCreateVideoMeeting = intent.extras?.getBoolean("key_boolean_create_video_meeting", false) ?: false
        isTransferOrDetailInviteMeeting = intent.extras?.getBoolean("key_boolean_send_video_meeting", false) ?: false
        isMultiForwadMsg = intent.extras?.getBoolean("key_boolean_multi_forward_msg", false) ?: false
        if (isMultiForwadMsg) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.recentchat)
        } else {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.joinmeeting_member)
        }
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // In forward mode the button opens the forward input screen. Otherwise it disables
                // itself against a second tap and finishes with the send flag set, which saves the
                // selection.
                if (isMultiForwadMsg) {
                    createInviteInfo()
                } else {
                    findViewById<TextView>(R.id.tvSubAction).isEnabled = false
                    isClickSendBtn = true
                    finish()
                }
            }
        })
        // Loads the cached conversations; those matching the preselected domains or room ids are
        // added to selectLasterCon.
        initLatestViewAndData()
        // Pre-selected contacts that are not among the recent chats get a placeholder conversation
        if (!CommonUtils.isListEmpty(selectUnEnableList)) {
            var temps = arrayListOf<Conversation>()
            var isAdd = false
            var tempDomain: String? = null
            // Example: selectUnEnableList is ["u1"], and no non-group item in selectLasterCon has
            // targetAtDomain "u1" or a subStringDomain result of "u1"; a bare Conversation with
            // targetAtDomain "u1" is then appended.
            for (tt in selectUnEnableList) {
                isAdd = true
                tempDomain = tt
                for (laster in selectLasterCon) {
                    if (laster !is AbstractGroupConversation) {
                        if (laster.targetAtDomain == tempDomain || CommonUtils.subStringDomain("@", laster.targetAtDomain) == tempDomain) {
                            isAdd = false
                        }
                    }
                }
                if (isAdd) {
                    isSplit = true
                    var conversation = Conversation()
                    conversation.targetAtDomain = tempDomain
                    temps.add(conversation)
                }
            }
            selectLasterCon.addAll(temps)
        }
        if (!CommonUtils.isListEmpty(selectGroupunEnableList)) {
            var temps = arrayListOf<Conversation>()
            var isAdd = false
            var roomId = 0
            // Groups are handled the same way but compared only with group items, by imRoomId. A
            // missing id gets a GroupConversation with only imRoomId set.
            for (groupId in selectGroupunEnableList) {
                isAdd = true
                roomId = groupId
                for (laster in selectLasterCon) {
                    if (laster is AbstractGroupConversation) {
                        if (laster.imRoomId == roomId) {
                            isAdd = false
                        }
                    }
                }
                if (isAdd) {
                    isSplit = true
                    var conversation = GroupConversation()
                    conversation.imRoomId = roomId
                    temps.add(conversation)
                }
            }
            selectLasterCon.addAll(temps)
        }
        // Without preselection lists no split happens here, so selectConList and selectGroupCon
        // keep the lists parsed from the Intent.
        if (!CommonUtils.isListEmpty(selectUnEnableList) || !CommonUtils.isListEmpty(selectGroupunEnableList) || isSplit) {
            spliteList()
        }
        ViewUtils.showCommonWatermark(this, findViewById<FrameLayout>(R.id.flContainer))
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }

    /**
     * Requires at least one checked item. The forward screen receives contacts followed by groups
     * as one Serializable list, and its RESULT_OK leads to the saving finish.
     */
    private fun createInviteInfo() {
        if (selectConList.size == 0 && selectGroupCon.size == 0) {
            findViewById<TextView>(R.id.tvSubAction).isEnabled = true
            showToast(getString(R.string.string_please_select_invite_member_meeting_hint))
            return
        }
        val selectLocalConList = arrayListOf<Conversation>()
        selectLocalConList.addAll(selectConList)
        selectLocalConList.addAll(selectGroupCon)
        startActivityForResult(Intent(this, MultiMsgForwardInputActivity::class.java)
                .putExtra("conversations", selectLocalConList as Serializable)
                , REQUEST_SEND_MUTI_FOWARD)
    }

    /**
     * Selects every conversation in the sorted list except those that
     * AssistantUtils.isXiaohuiAssistant accepts. Because of the clear, placeholders for
     * preselected targets that are not in the list are dropped.
     */
    private fun allSelect() {
        selectLasterCon.clear()
        sortedList?.let {
            for (i in 0 until it.size()) {
                val conversation = it.get(i)
                if (!AssistantUtils.isXiaohuiAssistant(conversation)) {
                    selectLasterCon.add(conversation)
                }
            }
            adapter?.setCheckList(selectLasterCon)
            adapter?.notifyDataSetChanged()
        }
        spliteList()
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }

    /**
     * Clears every check, preselected and placeholder entries included, then refreshes the derived
     * lists and labels.
     */
    private fun unAllSelect() {
        selectLasterCon.clear()
        adapter?.setCheckList(selectLasterCon)
        adapter?.notifyDataSetChanged()
        spliteList()
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }

    /**
     * Sets up the recent-chat RecyclerView, its adapter and the SortedList, then fills the list
     * from the conversation cache.
     */
    private fun initLatestViewAndData() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        isFromForwarding = intent.getBooleanExtra("isFromForwarding", false)
        adapter = ShareConversationAdapter(compositeDisposable, false)
        adapter!!.setFromForwarding(isFromForwarding)
        adapter?.setCheckUnEnableList(selectUnEnableList)
        adapter?.setCheckGroupUnEnableList(selectGroupunEnableList)
        adapter?.setSelectUnEnableUnSelectList(selectUnEnableUnSelectList)
        adapter?.setSelectUnEnableUnSelectGroupList(selectUnEnableUnSelectGroupList)
        // Each row check change re-derives the two lists from selectLasterCon and refreshes the
        // counts and the action label.
        adapter?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                spliteList()
                setGroupTxt()
                setContactTxt()
                setNextTextValue()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_last_contacts).adapter = adapter
        // SortedListAdapterCallback forwards inserts, removals and moves to the adapter. Items are
        // identified by target through ConversationService and ordered by the top-auto comparator.
        sortedList = SortedList(Conversation::class.java, object : SortedListAdapterCallback<Conversation>(adapter) {
            override fun areItemsTheSame(item1: Conversation, item2: Conversation): Boolean {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2)
            }

            override fun compare(item1: Conversation?, item2: Conversation?): Int {
                return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(item1, item2)
            }

            override fun areContentsTheSame(item1: Conversation?, item2: Conversation?): Boolean {
                return ConversationService.getInstance().areContentsTheSame(item1, item2)
            }

        })
        sortedList?.clear()
        updateConversationFromCache()
    }

    /**
     * The selection is saved only on a send (isClickSendBtn true) with at least one checked item.
     * An empty send shows a toast, resets the flag, re-enables the button and keeps the screen
     * open.
     */
    override fun finish() {
        if (!isClickSendBtn) {
            super.finish()
            return
        }
        if (selectConList.size == 0 && selectGroupCon.size == 0) {
            findViewById<TextView>(R.id.tvSubAction).isEnabled = true
            isClickSendBtn = false
            showToast("请选择邀请人员！")
            return
        }
        val data = Intent()
        // Both lists are committed as one batch to the transfer_data store under "contact" and
        // "group" before setResult. The result Intent carries no data, so the caller has to read
        // the store.
        val transferDataDao = KeyValueDao.getDao("transfer_data")
        val editor = transferDataDao.contentValues
        transferDataDao.saveWithoutCommit(editor, "contact", GsonUtil.objToJsonStr(selectConList))
        transferDataDao.saveWithoutCommit(editor, "group", GsonUtil.gsonString(selectGroupCon))
        transferDataDao.commit(editor)
        setResult(RESULT_OK, data)
        super.finish()
    }

    /**
     * Results other than RESULT_OK are ignored entirely.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_GROUP) {
                // A result without a "list" extra, or whose list is not an ArrayList, returns
                // early and skips setNextTextValue.
                if (data == null || data.extras?.containsKey("list") != true) {
                    return
                }
                val groupList = data.getSerializableExtra("list") as? ArrayList<AbstractGroupConversation> ?: return
                // Example: selectLasterCon holds contact c1 and group g1, and the picker returns
                // [g2]. clearByChatType(false) keeps [c1], g2 is appended, and the split gives
                // selectConList [c1] and selectGroupCon [g2].
                selectGroupCon = groupList
                clearByChatType(false)
                if (selectGroupCon.isNotEmpty()) {
                    selectLasterCon.addAll(selectGroupCon)
                }
                spliteList()
                setGroupTxt()
                updateConversationView()
                // If the picker itself reports the send or create flag, the selection is saved and
                // this screen closes at once.
                if (data.extras?.getBoolean("key_boolean_send_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                } else if (data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            } else if (requestCode == REQUEST_SELECT_CONTACT) {
                if (data == null || data.extras?.containsKey("list") != true) {
                    return
                }
                val contactList = data.getSerializableExtra("list") as? ArrayList<Conversation> ?: return
                selectConList = contactList
                // Only groups are kept before the returned contacts are added, so the picker's
                // list fully replaces the checked contacts.
                clearByChatType(true)
                if (selectConList.isNotEmpty()) {
                    selectLasterCon.addAll(selectConList)
                }
                spliteList()
                setContactTxt()
                updateConversationView()
                if (data.extras?.getBoolean("key_boolean_send_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                } else if (data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            } else if (requestCode == REQUEST_SEND_MUTI_FOWARD) {
                isClickSendBtn = true
                finish()
            }
            setNextTextValue()
        }
    }

    /**
     * Example: in create mode, 2 groups and 3 contacts format video_meeting_create_select with 5,
     * and no selection shows string_meeting_complete_select. Forward mode always shows ip_complete
     * and, applied last, overrides the other texts.
     */
    private fun setNextTextValue() {
        if (isCreateVideoMeeting) {
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.video_meeting_create_select, selectGroupCon.size + selectConList.size)
            } else {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.string_meeting_complete_select)
            }
        }
        if (isTransferOrDetailInviteMeeting) {
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.video_meeting_transfer_select, selectGroupCon.size + selectConList.size)
            } else {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.ip_complete)
            }
        }
        if (isMultiForwadMsg) {
            findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.ip_complete)
        }
    }

    /**
     * Rebuilds both derived lists from scratch; an item goes to selectGroupCon only if it is an
     * AbstractGroupConversation.
     */
    private fun spliteList() {
        selectConList.clear()
        selectGroupCon.clear()
        for (conversation in selectLasterCon) {
            if (conversation is AbstractGroupConversation) {
                selectGroupCon.add(conversation)
            } else {
                selectConList.add(conversation)
            }
        }
    }

    /**
     * true keeps only the group items and drops the contacts, false keeps only the contacts.
     * Callers then add the picker's fresh list of the dropped kind.
     */
    private fun clearByChatType(isClearContacts: Boolean) {
        val waitGroupRemoveList = arrayListOf<Conversation>()
        val waitRemoveContact = arrayListOf<Conversation>()
        for (conversation in selectLasterCon) {
            if (conversation is AbstractGroupConversation) {
                waitGroupRemoveList.add(conversation)
            } else {
                waitRemoveContact.add(conversation)
            }
        }
        selectLasterCon.clear()
        if (isClearContacts) {
            selectLasterCon.addAll(waitGroupRemoveList)
        } else {
            selectLasterCon.addAll(waitRemoveContact)
        }
    }

    /**
     * Appends the items not already in selectLasterCon: two groups are compared by imRoomId, any
     * other pair by targetAtDomain. When selectLasterCon is empty, the whole list is appended
     * without checking for duplicates inside it.
     */
    private fun combinList(selectList: List<Conversation>) {
        if (!CommonUtils.isListEmpty(selectList)) {
            val afterSorts = arrayListOf<Conversation>()
            if (CommonUtils.isListEmpty(selectLasterCon)) {
                afterSorts.addAll(selectList)
            } else {
                var isAdd = false
                for (conversation in selectList) {
                    isAdd = true
                    for (item in selectLasterCon) {
                        if (conversation is AbstractGroupConversation && item is AbstractGroupConversation) {
                            if (conversation.imRoomId == item.imRoomId) {
                                isAdd = false
                                break
                            }
                        } else {
                            if (item.targetAtDomain == conversation.targetAtDomain) {
                                isAdd = false
                                break
                            }
                        }
                    }
                    if (isAdd) {
                        afterSorts.add(conversation)
                    }
                }
            }
            // The view is refreshed only if something was appended.
            if (afterSorts.size > 0) {
                selectLasterCon.addAll(afterSorts)
                updateConversationView()
            }
        }
    }

    /**
     * Shows the contact count with a person suffix, or an empty text when there are none.
     */
    private fun setContactTxt() {
        if (!CommonUtils.isListEmpty(selectConList)) {
            findViewById<TextView>(R.id.tv_select_contacts).text = selectConList.size.toString() + "人"
        } else {
            findViewById<TextView>(R.id.tv_select_contacts).text = ""
        }
    }

    /**
     * Shows the group count with a group suffix, or an empty text when there are none.
     */
    private fun setGroupTxt() {
        if (!CommonUtils.isListEmpty(selectGroupCon)) {
            findViewById<TextView>(R.id.tv_select_groups).text = selectGroupCon.size.toString() + "个群"
        } else {
            findViewById<TextView>(R.id.tv_select_groups).text = ""
        }
    }

    /**
     * Only the four listed conversation kinds enter the recent list, and every one of them is
     * added to sortedList. It is also checked when its domain matches a preselected one, exactly
     * or through subStringDomain.
     */
    private fun updateConversationFromCache() {
        val cacheConList = ConversationService.getInstance().getCacheConList(true)
        for (conversation in cacheConList) {
            if (conversation is CoupleConversation
                    || conversation is GroupConversation
                    || conversation is ServantGroupConversation
                    || conversation is UserConsulterConversation) {

                if (!CommonUtils.isListEmpty(selectUnEnableList)) {
                    for (s in selectUnEnableList) {
                        if (conversation.targetAtDomain == s || CommonUtils.subStringDomain("@", conversation.targetAtDomain) == s) {
                            selectLasterCon.add(conversation)
                            break
                        }
                    }
                }
                // Group conversations are also matched by room id, independently of the domain
                // loop above.
                if (conversation is AbstractGroupConversation) {
                    if (!CommonUtils.isListEmpty(selectGroupunEnableList)) {
                        for (item in selectGroupunEnableList) {
                            if (item == conversation.imRoomId) {
                                selectLasterCon.add(conversation)
                                break
                            }
                        }
                    }
                }
                sortedList?.add(conversation)
            }
        }
        // The view update runs only when the cache yielded at least one conversation.
        val list = sortedList
        if (list != null && list.size() > 0) {
            updateConversationView()
        }
    }

    /**
     * The rebuild runs only when both the sorted list and the selection are non-empty. Example:
     * the list holds A and B, and the selection holds another B object and a placeholder P whose
     * domain is not in the list; the result is [the list's B, P].
     */
    private fun updateConversationView() {
        // Replace the checked items by the matching instances of the sorted list, keeping unmatched ones
        sortedList?.let {
            if (it.size() > 0 && selectLasterCon.size > 0) {
                val oldCheckedList = arrayListOf<Conversation>()
                val unAddCheckedList = arrayListOf<Conversation>()
                oldCheckedList.addAll(selectLasterCon)
                unAddCheckedList.addAll(selectLasterCon)
                selectLasterCon.clear()
                for (i in 0 until it.size()) {
                    val c1 = it.get(i)
                    val targetAtDomain = c1.targetAtDomain
                    for (c2 in oldCheckedList) {
                        // A sorted item is added once for each old entry it matches, so several
                        // old entries matching one item add it several times.
                        if (targetAtDomain == c2.targetAtDomain || CommonUtils.subStringDomain("@", targetAtDomain) == c2.targetAtDomain) {
                            selectLasterCon.add(c1)
                        }
                    }
                }
                // Old entries with no exact domain match among the new entries are kept, and new
                // entries with empty domains are ignored. This pass does not use subStringDomain.
                for (temp in unAddCheckedList) {
                    var isAdd = true
                    for (item in selectLasterCon) {
                        if (!TextUtils.isEmpty(item.targetAtDomain)) {
                            if (item.targetAtDomain == temp.targetAtDomain) {
                                isAdd = false
                                break
                            }
                        }
                    }
                    if (isAdd) {
                        selectLasterCon.add(temp)
                    }
                }
            }
        }
        // The label shows the size of the recent list, or 0 before the sorted list exists.
        findViewById<TextView>(R.id.tv_recent_chat).text = "最近聊天(" + (sortedList?.size() ?: 0) + "人)"
        // The checks and data go to the adapter and it redraws even when the rebuild above was
        // skipped.
        adapter?.setCheckList(selectLasterCon)
        adapter?.setList(sortedList)
        adapter?.notifyDataSetChanged()
    }

}
