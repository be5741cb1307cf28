/*
 * Lets a logged-in user pick contacts from a list loaded over the network and returns the picks to
 * the caller. onCreate reads the filter and preselection lists from the intent, adds blacklisted
 * names, and hands those same list objects to the adapter before any data arrives. The network
 * callback turns each contact into a list item, feeds the adapter and refreshes it. Tapping finish
 * collects the items whose userAtDomain appears in the adapter's localSelectList, builds
 * CommonUser entries and returns them as the activity result.
 */
package zenmeto.cn.xiaohui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import java.io.Serializable

import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.model.ContactImInfo
import zenmeto.cn.xiaohui.utils.OcPinYinUtil

class CommonXiaoHuiContactActivity : BaseNeedLoginBizActivity() {

    @BindView(R.id.toolbar_back)
    lateinit var toolbarBack: LinearLayout

    @BindView(R.id.tv_finish)
    lateinit var tvFinish: TextView

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    lateinit var rvMemberList: RecyclerView

    @BindView(zenmeto.cn.xiaohui.R.id.tv_selected)
    lateinit var tvSelected: TextView

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    lateinit var letterIndexView: LetterIndexBubbleView

    @BindView(R.id.cb_allSelect)
    lateinit var cbAllSelect: CheckBox

    /**
     * Created in iniView. Anything that touches it before then throws, which is why initData runs
     * after iniView.
     */
    private lateinit var adapter:CommonXHContactListAdapter

    /**
     * Holds every loaded contact in arrival order. getSelectListData walks this list, so the
     * returned users follow the same order.
     */
    private val list = mutableListOf<ComMemberListItem>()

    private val imContactsService = IMContactsService.getInstance()

    private val filterList = ArrayList<String>()    //需要屏蔽的用户集合

    private val selectList = ArrayList<String>() //已经被选择的用户集合

    private val mutableSelectedList = ArrayList<String>()//可选的用户选中集合


    /**
     * Order matters here. The intent lists must be filled before iniView passes them to the
     * adapter, and the adapter must exist before the network callback in initData uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_common_select_comchat_member)
        getIntentData()
        iniView()
        initListener()
        initData()
    }

    /**
     * Each of the three lists is appended to only when its flag key is in the extras. A flag that
     * is present without its list extra adds nothing. Blacklisted IM user names are then always
     * appended to filterList, after the intent data, so they are screened even when the caller
     * passes no filter.
     */
    private fun getIntentData() {
        intent?.run {
            if (this.extras?.containsKey("filterGroupList") == true) {
                filterList.addAll(intent?.getStringArrayListExtra("filterList") ?: emptyList())
            }
        }

        intent?.run {
            if (this.extras?.containsKey("selectedGroupList") == true) {
                selectList.addAll(intent?.getStringArrayListExtra("selectedList") ?: emptyList())
            }
        }

        intent?.run {
            if (this.extras?.containsKey("mutableSelectedGroupList") == true) {
                mutableSelectedList.addAll(intent?.getStringArrayListExtra("mutableSelectedList") ?: emptyList())
            }
        }

        //过滤黑名单用户
        filterList.addAll(UserBlackListService.getInstance().userBlackList.imUserNames ?: emptyList())
    }

    @OnClick(R.id.toolbar_back,R.id.tv_finish)
    fun onClicks(view:View){
        when(view.id){
            R.id.toolbar_back->{
                finish()
            }
            // The result goes back under KEY_SELECT_USER_LIST. The cast works because
            // mutableListOf builds an ArrayList, which is Serializable. An empty selection still
            // returns RESULT_OK, with an empty list.
            R.id.tv_finish->{
                val intent = Intent()
                val conList = getSelectListData()
                intent.putExtra("KEY_SELECT_USER_LIST", conList as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }

    /**
     * Assigns the activity's own three list instances to the adapter; this method makes no copies
     * of them.
     */
    private fun iniView(){
        val itemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider,null))
        rvMemberList.addItemDecoration(itemDecoration)
        adapter = CommonXHContactListAdapter()
        rvMemberList.adapter = adapter
        adapter.filterList = filterList
        adapter.selectList = selectList
        adapter.mutableSelectedList = mutableSelectedList
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener(){
        cbAllSelect.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                allSelect()
            }else{
                unAllSelect()
            }
        }
        letterIndexView.bindRecyclerView(rvMemberList)
    }



    private fun unAllSelect() {
        adapter.notifyDataSetChanged()
    }

    private fun allSelect(){
        adapter.notifyDataSetChanged()
    }

    private fun initData() {
        // On success the callback builds the items and refreshes the adapter. On failure the code
        // and message go to handleBizError, which is inherited from the base activity.
        imContactsService.loadContactsListFromNet({ contacts ->
            handleData(contacts)
            adapter.notifyDataSetChanged()
        }) { code, msg -> handleBizError(code, msg) }
    }

    /**
     * Items are appended to list rather than replacing it, and the whole list is then passed to
     * the adapter. isCanSelected comes from isAppNew, and OcPinYinUtil derives firstLetter from
     * the nickname.
     */
    private fun handleData(dataList: List<ContactImInfo>) {
        for (i in 0 until  dataList.size){
            val item = ComMemberListItem()
            val contactInfo = dataList[i]
            val userName:String = contactInfo.nickName
            item.head = contactInfo.avatar
            item.imNameStr = contactInfo.jgImUsername
            item.nickName = userName
            item.friendId = contactInfo.friendId
            item.isCanSelected = contactInfo.isAppNew
            item.userAtDomain = contactInfo.imAtDomain
            val firstLetter = OcPinYinUtil.getOnePinyinFirstCase(userName)
            item.firstLetter =  firstLetter
            list.add(item)
        }
        adapter.setMemberList(list)
        // Returns to the top after each load, so the view starts at the first item.
        rvMemberList.scrollToPosition(0)
    }

    /**
     * Reads the selection from the adapter's localSelectList and matches it against each item's
     * userAtDomain. The id is the part of userAtDomain before the domain literal, with the current
     * chat server id appended. For example, "abc@" followed by that domain, with server id "7",
     * gives "abc@7". If the literal is absent, indexOf returns -1 and substring throws, so every
     * selected item must contain it.
     */
    private fun getSelectListData(): List<CommonUser> {
        val conList = mutableListOf<CommonUser>()
        val chatServerId = ChatServerService.getInstance().currentChatServerId
        list.forEach {
            if (adapter.localSelectList.contains(it.userAtDomain)){
                val id = it.userAtDomain.substring(0,it.userAtDomain.indexOf("pispower.com"))
                val name = it.nickName
                conList.add(CommonUser(name, "$id$chatServerId"))
            }
        }
        return conList
    }

}
