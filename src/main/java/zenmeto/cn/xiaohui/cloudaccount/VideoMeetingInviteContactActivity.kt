/*
 * Lets the user pick people and groups to invite to a video meeting, or targets for a
 * multi-message forward, and hands the choice back to the caller. Recent conversations from
 * ConversationService's cache fill a SortedList that the adapter shows with check boxes. Two
 * pickers started for a result replace the contacts or the groups. The master selection is
 * selectLatestCon; spliteList derives selectConList (non-group) and selectGroupCon
 * (AbstractGroupConversation) from it, and the labels are redrawn from those two. A result comes
 * back only when finish() runs with isClickSendBtn set: both lists are stored as JSON in the
 * "transfer_data" KeyValueDao before RESULT_OK is set.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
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
import com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty
import com.lanvalor.xhcommonlib.utils.GsonUtil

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
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ViewUtils

class VideoMeetingInviteContactActivity : BaseXiaoHuiMvpActivity<VideoMeetingInviteContactProtocol.Presenter>(), VideoMeetingInviteContactProtocol.View {
    /**
     * Recent conversations ordered by ConversationWithTopAutoSortedComparator; the
     * SortedListAdapterCallback forwards each insert or change to adapter.
     */
    var sortedList: SortedList<Conversation>?= null
    var adapter: ShareConversationAdapter? = null
    /**
     * Non-group part of selectLatestCon, rebuilt by spliteList; its size drives the contact label
     * and the total on the action button.
     */
    var selectConList = arrayListOf<Conversation>()
    var selectGroupCon = arrayListOf<AbstractGroupConversation>()
    /**
     * Master check list handed to the adapter via setCheckList. It may hold cached rows plus
     * entries with no matching row, such as placeholders or picker results.
     */
    var selectLatestCon = arrayListOf<Conversation>()
    /**
     * Preselected targets from the caller: targetAtDomain strings here and imRoomId values in the
     * next list. Both go to the adapter and are matched against the cache.
     */
    var selectUnEnableList = arrayListOf<String>()
    var selectGroupunEnableList = arrayListOf<Int>()
    /**
     * Filter lists read from "filterList" and "key_unselect_uncheckbox_group"; they are passed on
     * to the adapter and the pickers unchanged.
     */
    var selectUnEnableUnSelectList = arrayListOf<String>()
    var selectUnEnableUnSelectGroupList = arrayListOf<Int>()
    /**
     * Set from "key_boolean_create_video_meeting" in initData; chooses the create-style label in
     * setNextTextValue.
     */
    private var isCreateVideoMeeting = false

    private var isTransferOrDetailInviteMeeting: Boolean = false

    /**
     * When true, the action button opens MultiMsgForwardInputActivity instead of returning the
     * selection directly.
     */
    private var isMultiForwadMsg: Boolean = false //是否是多条转发消息


    override fun initPresenter(): VideoMeetingInviteContactProtocol.Presenter {
        return VideoMeetingInviteContactPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_meeting_invite_contact
    }

    /**
     * Order matters: the incoming selections are parsed and merged first, then the recent list is
     * built, which can add matching cached rows. Only then are preselected ids missing from it
     * added as placeholders, and the lists and labels finally refreshed.
     */
    override fun initData() {
        try {
            val myExclusionStrategy = object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    return false
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }
            // The strategy skips no field and no class. The TypeToken keeps the ArrayList element
            // type so Gson can build typed lists from the JSON.
            val gson = GsonBuilder().setExclusionStrategies(myExclusionStrategy).create()
            // The selection travels as a JSON string; an empty string yields an empty list.
            if(intent.getSerializableExtra("contact")!=null) {
                val contactStr = intent.getStringExtra("contact")
                if(TextUtils.isEmpty(contactStr))
                    selectConList = arrayListOf()
                else
                    selectConList = gson.fromJson(contactStr, object : TypeToken<ArrayList<Conversation>>() {}.type)
            }
            if(intent.getSerializableExtra("group")!=null){
                val contactStr = intent.getStringExtra("group")
                if(TextUtils.isEmpty(contactStr))
                    selectGroupCon = arrayListOf()
                else
                    selectGroupCon = gson.fromJson(contactStr, object : TypeToken<ArrayList<AbstractGroupConversation>>() {}.type)
            }
            // Each list is replaced only when its extra exists, so absent extras leave the empty
            // defaults in place.
            if(intent.getStringArrayListExtra("selectedImList")!=null){
                selectUnEnableList = intent.getStringArrayListExtra("selectedImList")
            }
            if(intent.getIntegerArrayListExtra("selectedImList_group")!=null){
                selectGroupunEnableList = intent.getIntegerArrayListExtra("selectedImList_group")
            }
            if(intent.getStringArrayListExtra("filterList")!=null){
                selectUnEnableUnSelectList = intent.getStringArrayListExtra("filterList")
            }
            if(intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group")!=null){
                selectUnEnableUnSelectGroupList = intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group")
            }
            // Merging the parsed contacts and then the groups into selectLatestCon drops entries
            // already present. adapter and sortedList are still null here, so nothing is drawn
            // yet.
            combinList(selectConList)
            combinList(selectGroupCon)
        }catch (e: Exception){ }

        // Clearing the flag makes the overridden finish() close without a result.
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener (object: NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                isClickSendBtn = false
                finish()
            }

        })
        // Opens the contact picker with the current contacts' targetAtDomain values as defaults.
        // Its result comes back under request code 257.
        findViewById<TextView>(R.id.tv_select_contacts).setOnClickListener (object: NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                val defaultSelect = arrayListOf<String>()
                selectConList.forEach {
                    defaultSelect.add(it.getTargetAtDomain())
                }
                var intentContact:Intent? = null
                // Public accounts get ShareByXiaohuiContactActivity; all other users get
                // VideoMeetingSelectPeopleActivity.
                if (UserService.getInstance().getCurrentUser().isPublic()){//当前用户为公共号
                    intentContact = Intent(mContext,ShareByXiaohuiContactActivity::class.java)
                }else{
                    intentContact = Intent(mContext,VideoMeetingSelectPeopleActivity::class.java)
                }
                intentContact.putStringArrayListExtra("default_select",defaultSelect)
                        .putStringArrayListExtra("filterList",selectUnEnableUnSelectList)
                        .putIntegerArrayListExtra("key_unselect_uncheckbox_group",selectUnEnableUnSelectGroupList)
                        .putExtra("key_boolean_create_video_meeting", intent.getExtras()?.getBoolean("key_boolean_create_video_meeting" , false) == true)
                        .putExtra("key_boolean_send_video_meeting", intent.getExtras()?.getBoolean("key_boolean_send_video_meeting" , false) == true)
                        .putExtra("key_video_meeting_default_select_group" , selectGroupCon.size)
                LogUtils.i(TAG, "tv_select_contacts KEY_BOOLEAN_SEND_VIDEO_MEETING = ${intent.getExtras()?.getBoolean("key_boolean_send_video_meeting" , false) == true}");
                startActivityForResult(intentContact,257)
            }
        })
        // Opens the group picker with the current room ids as defaults and the contact count as
        // context. Its result comes back under request code 256.
        findViewById<TextView>(R.id.tv_select_groups).setOnClickListener (object: NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                val defaultSelect = arrayListOf<Int>()
                selectGroupCon.forEach {
                    defaultSelect.add(it.imRoomId)
                }
                val intentGroup = Intent(mContext,VideoMeetingSelectChatGroupActivity::class.java)
                        .putIntegerArrayListExtra("default_select",defaultSelect)
                        .putIntegerArrayListExtra("key_unselect_uncheckbox_group",selectUnEnableUnSelectGroupList)
                        .putExtra("key_boolean_create_video_meeting", intent.getExtras()?.getBoolean("key_boolean_create_video_meeting" , false) == true)
                        .putExtra("key_boolean_send_video_meeting", intent.getExtras()?.getBoolean("key_boolean_send_video_meeting" , false) == true)
                        .putExtra("key_video_meeting_default_select_user" , selectConList.size)
                        .putExtra("isFromForwarding", isFromForwarding)
                startActivityForResult(intentGroup,256)
            }
        })
        // Checking selects every visible row except the assistant conversation; unchecking clears
        // the whole selection.
        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked)
                    allSelect()
                else
                    unAllSelect()
            }
        })
        val titleTv = findViewById<TextView>(R.id.tvTitle)
        titleTv.visibility = View.VISIBLE
        val nextTv = findViewById<TextView>(R.id.tvSubAction)
        nextTv.visibility = View.VISIBLE
        // A missing extras bundle makes each flag false because of the "== true" comparison.
        isCreateVideoMeeting = intent.getExtras()?.getBoolean("key_boolean_create_video_meeting", false) == true
        isTransferOrDetailInviteMeeting = intent.getExtras()?.getBoolean("key_boolean_send_video_meeting", false) == true
        isMultiForwadMsg =  intent.getExtras()?.getBoolean("key_boolean_multi_forward_msg", false) == true
        if (isMultiForwadMsg){
            findViewById<TextView>(R.id.tvTitle).setText(R.string.recentchat)
        }else{
            findViewById<TextView>(R.id.tvTitle).setText(R.string.joinmeeting_member)
        }
        // In forward mode the selection goes to the input screen first. Otherwise the button is
        // disabled against repeat taps and finish() does the validation. finish() enables the
        // button again if nothing is selected.
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener (object: NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                if (isMultiForwadMsg){
                    createInviteInfo()
                }else{
                    findViewById<TextView>(R.id.tvSubAction).setEnabled(false)
                    isClickSendBtn = true
                    finish()
                }
            }
        })
        // Must run before the placeholder steps below, because it puts cached rows that match the
        // preselected ids into selectLatestCon.
        initLatestViewAndData()
        var isSplit = false
        if(!isListEmpty(selectUnEnableList)) {
            var isAdd = false
            var tempDomain = ""
            val temps = arrayListOf<Conversation>()
            // A preselected domain counts as present if a non-group entry matches it either
            // exactly or after CommonUtils.subStringDomain("@", ...). If neither matches, a bare
            // Conversation holding only that domain is added so the target stays selected.
            for(domain in selectUnEnableList) {
                isAdd = true
                tempDomain = domain
                for (con in selectLatestCon){
                    if(con !is AbstractGroupConversation && (con.getTargetAtDomain() == tempDomain || CommonUtils.subStringDomain("@" ,con.targetAtDomain) == tempDomain)){
                        isAdd = false
                    }
                }
                if(isAdd){
                     /*会话列表里面没有想要选中的会话*/
                    isSplit = true
                    val temp = Conversation()
                    temp.setTargetAtDomain(tempDomain)
                    temps.add(temp)
                }
            }
            selectLatestCon.addAll(temps)
        }
        // Same check for group ids by imRoomId. A missing room becomes a GroupConversation
        // carrying only that id.
        if(!isListEmpty(selectGroupunEnableList)) {
            var isAdd = false
            var roomId = 0
            val temps = arrayListOf<Conversation>()
            for(id in selectGroupunEnableList) {
                isAdd = true
                roomId = id
                for(conversation in selectLatestCon){
                    if(conversation is AbstractGroupConversation && conversation.imRoomId == roomId){
                        // 群id在所有会话中已存在
                        isAdd = false
                    }
                }
                if(isAdd){
                    /*会话列表里面没有想要选中的会话*/
                    isSplit = true
                    val temp = GroupConversation()
                    temp.imRoomId = roomId
                    temps.add(temp)
                }
            }
            selectLatestCon.addAll(temps)
        }
        // Re-splits so the two lists include cached matches and placeholders, not only the parsed
        // JSON entries.
        if(!isListEmpty(selectUnEnableList) || !isListEmpty(selectGroupunEnableList) || isSplit)
            spliteList()
        ViewUtils.showCommonWatermark(this ,findViewById(R.id.flContainer))
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }
    /**
     * With at least one target, contacts and then groups are merged into one list for
     * MultiMsgForwardInputActivity. A RESULT_OK on request 258 then finishes this screen with the
     * selection.
     */
    private fun createInviteInfo() {
            if (selectConList.size == 0 && selectGroupCon.size == 0) {
                findViewById<TextView>(R.id.tvSubAction).setEnabled(true)
                showToast(getString(R.string.string_please_select_invite_member_meeting_hint))
                return
            }
            val selectLocalConList = arrayListOf<Conversation>()
            selectLocalConList.addAll(selectConList)
            selectLocalConList.addAll(selectGroupCon)
            val intentCreateNew = Intent(this, MultiMsgForwardInputActivity::class.java)
                .putExtra("conversations", selectLocalConList)
            startActivityForResult(intentCreateNew, 258)
    }

    /**
     * Rebuilds the selection from the rows currently in sortedList. Entries that have no row, such
     * as placeholders, are dropped. For example, 5 rows with one assistant row give 4 checked
     * entries.
     */
    private fun allSelect(){
        selectLatestCon.clear()
        sortedList?.apply {
            repeat(size(),{ _index ->
                val conversation = this[_index]
                if (!AssistantUtils.isXiaohuiAssistant(conversation)){
                    selectLatestCon.add(conversation)
                }
            })
            adapter?.setCheckList(selectLatestCon)
            adapter?.notifyDataSetChanged()
        }
        spliteList()
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }

    /**
     * Empties the selection, including placeholders and picker results, then refreshes the rows,
     * both lists and all labels.
     */
    private fun unAllSelect(){
        selectLatestCon.clear()
        adapter?.setCheckList(selectLatestCon)
        adapter?.notifyDataSetChanged()
        spliteList()
        setGroupTxt()
        setContactTxt()
        setNextTextValue()
    }

    /**
     * The adapter is built before the SortedList because the SortedList's callback needs it.
     * updateConversationView later hands the SortedList to the adapter via setList.
     */
    private fun initLatestViewAndData(){
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        // Read here, before either picker can be opened, because the group picker and the adapter
        // both receive it.
        this.isFromForwarding = intent.getBooleanExtra("isFromForwarding", false)
        adapter = ShareConversationAdapter(compositeDisposable,false)
        adapter!!.setFromForwarding(isFromForwarding)
        adapter?.setCheckUnEnableList(selectUnEnableList)
        adapter?.setCheckGroupUnEnableList(selectGroupunEnableList)
        adapter?.setSelectUnEnableUnSelectList(selectUnEnableUnSelectList)
        adapter?.setSelectUnEnableUnSelectGroupList(selectUnEnableUnSelectGroupList)
        // The listener never edits selectLatestCon itself; it only re-splits it and refreshes the
        // labels and the button text.
        adapter?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                spliteList()
                setGroupTxt()
                setContactTxt()
                setNextTextValue()
            }
        } )
        findViewById<RecyclerView>(R.id.recycler_last_contacts).adapter = adapter;
        sortedList = SortedList(Conversation::class.java,
                object : SortedListAdapterCallback<Conversation>(adapter) {
                    override fun compare(o1: Conversation?, o2: Conversation?): Int {
                        return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(o1, o2)
                    }

                    override fun areContentsTheSame(oldItem: Conversation?, newItem: Conversation?): Boolean {
                        return ConversationService.getInstance().areContentsTheSame(oldItem, newItem)
                    }

                    // Row identity is decided by ConversationService.areItemsTheSameTarget; the
                    // SortedList uses it to tell an update of an existing row from a new row.
                    override fun areItemsTheSame(item1: Conversation, item2: Conversation): Boolean {
                        return ConversationService.getInstance().areItemsTheSameTarget(item1, item2)
                    }
                });
        // Starts from empty so the cache load is the only source of rows.
        sortedList?.clear();
        updateConversationFromCache()
    }
    /**
     * Read from the "isFromForwarding" extra in initLatestViewAndData.
     */
    var isFromForwarding:Boolean = false //是不是从转发列表页跳过来的
    /**
     * True only when a send or confirm path asks finish() to return the selection; every other
     * close leaves it false.
     */
    var isClickSendBtn = false
    /**
     * Back presses and the back button reach this with the flag false and close without a result.
     * A send path with nothing selected stays open instead.
     */
    override fun finish() {
        if (!isClickSendBtn){
            super.finish()
            return
        }
        // Empty selection: the flag is reset and the action button enabled again so the user can
        // retry.
        if (selectConList.size == 0&&selectGroupCon.size ==0){
            isClickSendBtn = false
            findViewById<TextView>(R.id.tvSubAction).setEnabled(true)
            showToast("请选择邀请人员！")
            return
        }
        // The returned Intent carries no data. The caller gets the selection from the
        // "transfer_data" store under "contact" and "group", which are staged and then committed
        // together.
        val data = Intent()
        val transferDao = KeyValueDao.getDao("transfer_data")
        val values = transferDao.contentValues
        transferDao.saveWithoutCommit(values, "contact", GsonUtil.objToJsonStr(selectConList))
        transferDao.saveWithoutCommit(values, "group", GsonUtil.gsonString(selectGroupCon))
        transferDao.commit(values)
        setResult(Activity.RESULT_OK,data)
        super.finish()
    }
    companion object {
        const val TAG = "VideoMeetingInviteContactActivity"
        const val KEY_CONTACT = "key_contact"
    }
    /**
     * Only RESULT_OK is handled. Requests 256 and 257 replace the groups or the contacts in the
     * selection and keep the other kind; request 258 finishes with the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        var tempGroup:ArrayList<AbstractGroupConversation>? = null
        var tempConversation :ArrayList<Conversation>? = null
        when(requestCode){
            256->{
                if(data==null||data.extras==null||!data.extras!!.containsKey("list"))
                    return
                val intentList = data.getSerializableExtra("list")
                // The "list" extra is cast without checking its elements; anything that is not an
                // ArrayList ends the handling.
                tempGroup = if(intentList is ArrayList<*>) intentList  as ArrayList<AbstractGroupConversation> else null
                if(tempGroup == null)
                    return
                selectGroupCon = tempGroup!!
                // Keeps only the contacts in selectLatestCon before appending the picker's groups.
                // For example, [contact A, group G1] with a result of [G2] becomes [A, G2].
                clearByChatType(false)
                if(!selectGroupCon.isNullOrEmpty())
                    selectLatestCon.addAll(selectGroupCon)
                spliteList()
                setGroupTxt()
                updateConversationView()
                // If the picker reports a send or create flow, this screen closes at once and
                // returns the merged selection.
                if(data.extras?.getBoolean("key_boolean_send_video_meeting" , false) == true || data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            }
            257 -> {
                if(data==null||data.extras==null||!data.extras!!.containsKey("list"))
                    return
                val intentList = data.getSerializableExtra("list")
                tempConversation = if(intentList is ArrayList<*>) intentList  as ArrayList<Conversation> else null
                if(tempConversation == null)
                    return
                selectConList = tempConversation!!
                // Mirror of the group branch: the groups are kept and the contacts replaced by the
                // picker's list.
                clearByChatType(true)
                if(!selectConList.isNullOrEmpty())
                    selectLatestCon.addAll(selectConList)
                spliteList()
                setContactTxt()
                updateConversationView()
                if(data.extras?.getBoolean("key_boolean_send_video_meeting" , false) == true || data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            }
            258->{
                isClickSendBtn = true
                finish()
            }
        }
        // Updates the action button for every handled result, including after a finish() that
        // stayed open on an empty selection.
        setNextTextValue()
    }

    /**
     * Each mode check can overwrite the text set by an earlier one, so forward mode always ends on
     * the complete label. For example, 2 groups plus 3 contacts in create mode format the string
     * with 5.
     */
    private fun setNextTextValue(){
        if (isCreateVideoMeeting){
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).setText(getString(R.string.video_meeting_create_select , selectGroupCon.size + selectConList.size))
            }
            else {
                findViewById<TextView>(R.id.tvSubAction).setText(getString(R.string.string_meeting_complete_select))
            }
        }
        if (isTransferOrDetailInviteMeeting){
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).setText(getString(R.string.video_meeting_transfer_select , selectGroupCon.size + selectConList.size))
            }
            else {
                findViewById<TextView>(R.id.tvSubAction).setText(getString(R.string.ip_complete))
            }
        }
        if (isMultiForwadMsg){
            findViewById<TextView>(R.id.tvSubAction).setText(getString(R.string.ip_complete))
        }
    }
    /**
     * Preserves the order of selectLatestCon, with AbstractGroupConversation entries going to the
     * group list and everything else to the contacts.
     */
    private  fun spliteList(){
        selectConList.clear()
        selectGroupCon.clear()
        for(con in selectLatestCon){
            if(con is AbstractGroupConversation)
                selectGroupCon.add(con)
            else
                selectConList.add(con)
        }
    }

    /**
     * true keeps only the groups and false keeps only the contacts. The caller then appends the
     * picker's replacement list.
     */
    private fun clearByChatType(isClearContacts: Boolean){
        var waitGroupRemoveList = arrayListOf<Conversation>()
        var waitRemoveContact = arrayListOf<Conversation>()
        for(con in selectLatestCon){
            if(con is AbstractGroupConversation)
                waitGroupRemoveList.add(con)
            else
                waitRemoveContact.add(con)
        }
        selectLatestCon.clear()
        if (isClearContacts) {
            selectLatestCon.addAll(waitGroupRemoveList)
        }
        else {
            selectLatestCon.addAll(waitRemoveContact)
        }
    }

    /**
     * A new group is skipped if an existing group has the same imRoomId. Any other pairing is
     * compared by targetAtDomain. When selectLatestCon is empty, the whole incoming list is added
     * unchecked. The view is refreshed only if something was added.
     */
    private fun combinList(selectList:List<Conversation>){
        if(!isListEmpty(selectList)) {
            var isAdd = false
            val afterSorts = arrayListOf<Conversation>()
            if(isListEmpty(selectLatestCon))
                afterSorts.addAll(selectList)
            else{
                for(new in selectList){
                    isAdd = true
                    for(latest in selectLatestCon){
                        if(new is AbstractGroupConversation && latest is AbstractGroupConversation){
                            if(new.imRoomId == latest.imRoomId) {
                                isAdd = false
                                break
                            }
                        } else if(latest.getTargetAtDomain() == new.getTargetAtDomain()){
                            isAdd = false
                            break
                        }
                    }
                    if(isAdd)
                        afterSorts.add(new)
                }
            }
            if(afterSorts.size>0)
            {
                selectLatestCon.addAll(afterSorts)
                updateConversationView()
            }
        }
    }

    /**
     * Shows the count followed by 人, or blank when nothing is selected.
     */
    private fun setContactTxt(){
        if(!isListEmpty(selectConList)) {
            findViewById<TextView>(R.id.tv_select_contacts).setText("${selectConList.size}人")
        } else {
            findViewById<TextView>(R.id.tv_select_contacts).setText("")
        }
    }

    /**
     * Shows the count followed by 个群, or blank when no group is selected.
     */
    private fun setGroupTxt(){
        if(!isListEmpty(selectGroupCon)) {
            findViewById<TextView>(R.id.tv_select_groups).setText("${selectGroupCon.size}个群")
        } else {
            findViewById<TextView>(R.id.tv_select_groups).setText("")
        }
    }

    /**
     * Only couple, group, servant-group and user-consulter conversations become rows. A row whose
     * domain, exact or after subStringDomain, or whose room id is preselected is also added to
     * selectLatestCon.
     */
    private fun updateConversationFromCache(){
        val conversationList = ConversationService.getInstance().getCacheConList(true)
        for (con in conversationList){
            if (con is CoupleConversation||
                    con is GroupConversation||
                    con is ServantGroupConversation||
                    con is UserConsulterConversation){
                if(!isListEmpty(selectUnEnableList)){
                    for(domain in selectUnEnableList){
                        if(con.targetAtDomain.equals(domain)||
                                CommonUtils.subStringDomain("@" ,con.targetAtDomain).equals(domain)){
                            selectLatestCon.add(con)
                            break
                        }
                    }
                }
                if(con is AbstractGroupConversation){
                    if(!isListEmpty(selectGroupunEnableList)){
                        for(id in selectGroupunEnableList){
                            if(id == con.imRoomId){
                                selectLatestCon.add(con)
                                break
                            }
                        }
                    }
                }
                sortedList?.add(con)
            }
        }
        // A null list counts as size 0, so an empty cache skips the refresh.
        if(sortedList?.size()?:0>0){
            updateConversationView()
        }
    }
    /**
     * Swaps each selected entry for the matching row object in sortedList, matched by
     * targetAtDomain exactly or after subStringDomain, so the check list holds the adapter's own
     * instances. Entries with no match are appended afterwards. For example, [A, P] with a row A'
     * for A's domain becomes [A', P].
     */
    private fun updateConversationView(){
        sortedList?.apply {
            if(this.size()>0&&selectLatestCon.size>0){
                val cacheUnAddCheckedList = arrayListOf<Conversation>()
                val cacheCheckedList = arrayListOf<Conversation>()
                cacheUnAddCheckedList.addAll(selectLatestCon)
                cacheCheckedList.addAll(selectLatestCon)
                selectLatestCon.clear()
                repeat(this.size(),{ _index ->
                    val conversation = this[_index]
                    val targetAtDomain = conversation.targetAtDomain
                    for(checked in cacheCheckedList){
                        if(targetAtDomain == checked.targetAtDomain ||
                                CommonUtils.subStringDomain("@" ,targetAtDomain).equals(checked.targetAtDomain)){
                            selectLatestCon.add(conversation)
                        }
                    }
                })
                for(unAdd in cacheUnAddCheckedList){
                    var isSelected = false
                    for(added in selectLatestCon){
                        // An added entry with an empty domain never counts as a match, so entries
                        // without a domain are always appended again as they were.
                        if (!TextUtils.isEmpty(added.targetAtDomain) && added.targetAtDomain == unAdd.targetAtDomain){
                            isSelected = true
                            break
                        }
                    }
                    if(!isSelected)
                        selectLatestCon.add(unAdd)
                }
            }
        }
        // The header counts the rows in the recent list, not the number selected.
        findViewById<TextView>(R.id.tv_recent_chat).setText("最近聊天(" + sortedList?.size() + "人)")
        adapter?.setCheckList(selectLatestCon)
        adapter?.setList(sortedList)
        adapter?.notifyDataSetChanged()
    }

}
