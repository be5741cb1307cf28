/*
 * Runs the contact tab of the search screen: each new keyword clears the shown results and asks
 * the presenter for contact matches, and the results land in a SortedList that feeds the adapter.
 * When the keyword matches the built-in robot or the YesPMP assistant title, synthetic entries are
 * added next to the server results. A tap routes by the item's imAtDomain: the current user opens
 * a profile, the assistant identity opens its detail page, and everything else opens a one-to-one
 * chat. initData must run first, since the list is null before it.
 */
package zenmeto.cn.xiaohui.business.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.adapter.MainContactSearchAdapter
import zenmeto.cn.xiaohui.business.search.presenter.MainSearchPresenter
import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPAssistantDetailActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * 搜索-联系人搜索页
 */

class MainContactSearchFragment : BaseMainSearchFragment<ContactSearchResultBean>() {

    /**
     * Null until initData builds it, so the null-safe calls in the search callbacks do nothing
     * before that.
     */
    private var mContactResultList: SortedList<ContactSearchResultBean>? = null
    /**
     * Holds the keyword from the last onUpdateKeyWord; onSearchSuccess tests the assistant titles
     * against it.
     */
    private var keyWord: String = ""

    private val TAG: String = "MainContactSearchFragment"
    /**
     * The adapter reads this only in initData, so setting it in onResetSearchStatus changes the
     * adapter only if initData runs again.
     */
    private var isSearchMoreContactMode = true;
    private var mContactSearchAdapter = MainContactSearchAdapter()
    override var mFragmentTagName: String = MainContactSearchFragment::class.java.simpleName
    /**
     * Read once when the fragment is built; the click checks use this copy, while onSearchSuccess
     * fetches the current user again.
     */
    private val currentUser: User = UserService.getInstance().currentUser

    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }

    override fun initData() {
        mContactSearchAdapter.setSearchMode(isSearchMoreContactMode);
        val rvSearchResult = requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        rvSearchResult.adapter = mContactSearchAdapter
        // Items with the same imAtDomain compare as equal; otherwise newer lastMsgTime sorts
        // first, e.g. 200 vs 100 gives inner 1, negated to -1, so the 200 item comes before the
        // 100 item.
        mContactResultList = SortedList(ContactSearchResultBean::class.java, object : SortedListAdapterCallback<ContactSearchResultBean>(mContactSearchAdapter) {
            override fun compare(o1: ContactSearchResultBean, o2: ContactSearchResultBean): Int {
                return if (areItemsTheSame(o1, o2)) 0 else {
                    val roomActiveAt1 = o1.lastMsgTime
                    val roomActiveAt2 = o2.lastMsgTime
                    -(if (roomActiveAt1 < roomActiveAt2) -1 else if (roomActiveAt1 == roomActiveAt2) 0 else 1)
                }
            }

            // Only lastMsgTime is compared, so an item whose title changes but whose time does not
            // is not redrawn by this callback.
            override fun areContentsTheSame(oldItem: ContactSearchResultBean, newItem: ContactSearchResultBean): Boolean {
                return oldItem.lastMsgTime == newItem.lastMsgTime
            }

            // Identity is the imAtDomain, so SortedList updates an existing row instead of adding
            // a second one for the same account.
            override fun areItemsTheSame(item1: ContactSearchResultBean, item2: ContactSearchResultBean): Boolean {
                return item1.imAtDomain == item2.imAtDomain
            }
        })

        // The adapter and the callback share this list, so the callback's insert and remove
        // notices reach the same adapter.
        mContactSearchAdapter.setList(mContactResultList);
        // Checks run in order: self first, then the fixed YesPMP identity string, then chat; the
        // robot falls to the chat branch and is flagged there.
        mContactSearchAdapter.itemClickListener = { it ->
            val imAtDomain = it.imAtDomain;
            val isMe = imAtDomain == currentUser.userAtDomain;//点击本人
            val isYesPMP = ("YesPMPAssistantIdentity" == it.imAtDomain)
            if (isMe) {
                toUserInfoDetail(getIContext(), it.username, it.conTitle)
            } else if (isYesPMP) {
                val toDetail = Intent(getIContext(), YesPMPAssistantDetailActivity::class.java)
                getIContext().startActivity(toDetail)
            } else {
                toSingleChat(getIContext(), it)
            }
        }
    }

    /**
     * The chat page gets the account, title, friend id and avatar, plus a flag marking the current
     * user's robot account.
     */
    private fun toSingleChat(context: Context, item: ContactSearchResultBean) {
        val isXiaohuiAssistant = item.imAtDomain == currentUser.imRobotNameAtDomain;//点击小灰灰，就是小灰灰私聊
        val toCoupleChatActivity = Intent(context, CoupleChatActivity::class.java)
        toCoupleChatActivity.putExtra("username", item.imAtDomain)
        toCoupleChatActivity.putExtra("conTitle", item.conTitle)
        toCoupleChatActivity.putExtra("friendId", item.friendId)
        toCoupleChatActivity.putExtra("conIcon", item.avarUrl)
        // Read when the item is tapped, so it reflects whichever chat server is current at that
        // moment.
        val companyId = ChatServerService.getInstance().currentChatServerId
        toCoupleChatActivity.putExtra("companyId", companyId)
        toCoupleChatActivity.putExtra("isXiaohuiAssistant", isXiaohuiAssistant)//点击小灰灰，就是小灰灰私聊
        context.startActivity(toCoupleChatActivity)
    }

    /**
     * The "用户" fallback is used only by the failure pages below.
     */
    private fun toUserInfoDetail(context: Context, targetUserName: String, name: String) {
        val nickName = if (TextUtils.isEmpty(name)) {
            "用户"
        } else {
            name
        }

        // Public accounts look the user up as a chat user; other accounts fetch the enterprise
        // branch record. Both failure paths log and open the unavailable-user page with nickName.
        if (currentUser.isPublic) {
            ChatUserService.getInstance().getChatUser(targetUserName, object : ChatUserService.ChatUserListener {
                // The returned chatUser is not read; a successful lookup only decides that the
                // profile page opens.
                override fun callback(chatUser: ChatUser) {
                    val intent = Intent(context, ImContactInfoActivity::class.java)
                    intent.putExtra("account", targetUserName)
                    intent.putExtra("from_couple_title", true)
                    intent.putExtra("isFriend", true);
                    intent.putExtra("showInviteIfNotFriend", true);
                    context.startActivity(intent)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    Log.w(TAG, "get chat user failed, code:$code msg:$msg")
                    UnavailableUserDetailActivity.goActivity(context, nickName);
                }
            })
        } else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, object : EnterpriseContactService.JobUser {
                // bu may be null, and it is passed to ContactDetailBean.from as is.
                override fun callback(bu: BranchUser?) {
                    val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                    val contactDetailBean = ContactDetailBean.from(bu);
                    intent.putExtra("bu", contactDetailBean as Serializable);
                    intent.putExtra("HideChat", true);
                    context.startActivity(intent)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    Log.w(TAG, "get chat user failed, code:$code msg:$msg")
                    UnavailableUserDetailActivity.goActivity(context, nickName);
                }
            })
        }

    }

    /**
     * Nothing is reloaded on resume; results stay until the next keyword or reset.
     */
    override fun reloadDataFromResume() {
    }

    /**
     * The old rows are cleared and redrawn before the request, so stale results do not show while
     * the first page (0) of contacts loads.
     */
    override fun onUpdateKeyWord(keyWord: String) {
        this.keyWord = keyWord;
        mContactSearchAdapter.searchKeyWord = keyWord;
        mContactResultList?.clear();
        mContactSearchAdapter.notifyDataSetChanged();
        presenter.searchHistory(keyWord, SearchType.TYPE_CONTACT, 0)
    }

    /**
     * The list is left as it is; only the empty view and a toast are shown.
     */
    override fun onSearchFail(errorMsg: String) {
        showEmptyView(true)
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ContactSearchResultBean>) {
        // Both titles come from resources and are null when the fragment has no activity, which
        // skips both injected entries.
        val name = activity?.resources?.getString(R.string.user_im_robot_title);
        val nameYesPMP=activity?.resources?.getString(R.string.string_yespmp_assistant);

        // With no server results, the list is rebuilt from the assistant entries alone, if the
        // keyword matches their titles.
        if (list.isEmpty()) {
            mContactResultList?.clear()
            // This match is case-sensitive, while the YesPMP check lowercases both sides; for
            // keyword "abc", a title "ABC" fails here but would pass there.
            if (name != null && name.contains(keyWord)) {//名字匹配才展示灰灰
                showEmptyView(false)
                val bean = ContactSearchResultBean()
                val currentUser = UserService.getInstance().currentUser
                bean.imAtDomain = currentUser.imRobotNameAtDomain;
                // Using the current time makes this the newest item, so the descending sort puts
                // it first.
                bean.lastMsgTime = System.currentTimeMillis()
                bean.conTitle = name
                bean.mobile = "" //小灰灰不用手机号
                mContactResultList?.add(bean)
            }
            if(nameYesPMP != null){
                if(nameYesPMP.toLowerCase().contains(keyWord.toLowerCase())){
                    val chatServer = ChatServerService.getInstance().currentChatServer
                    // The YesPMP entry is added only when the current chat server's company name
                    // equals "YesPMP" exactly.
                    if(chatServer.companyName == "YesPMP"){
                        val bean = ContactSearchResultBean()
                        bean.imAtDomain = "YesPMPAssistantIdentity";
                        bean.lastMsgTime = System.currentTimeMillis()
                        bean.conTitle = nameYesPMP
                        bean.mobile = "" //YesPMP小秘书不用手机号
                        mContactResultList?.add(bean)
                    }
                }
            }
            // The empty view depends on what was injected, not on the server result alone.
            if (mContactResultList?.size() == 0) {//名字不匹配的时候，空的就是空的
                showEmptyView(true)
            } else {
                showEmptyView(false)
                mContactSearchAdapter.notifyDataSetChanged()
            }
        } else {
            // With server results, only the YesPMP entry can be injected; the robot entry is added
            // only in the empty branch above.
            showEmptyView(false)
            mContactResultList?.clear();
            if(nameYesPMP != null){
                if(nameYesPMP.toLowerCase().contains(keyWord.toLowerCase())){
                    val chatServer = ChatServerService.getInstance().currentChatServer
                    if(chatServer.companyName == "YesPMP"){
                        val bean = ContactSearchResultBean()
                        bean.imAtDomain = "YesPMPAssistantIdentity";
                        bean.lastMsgTime = System.currentTimeMillis()
                        bean.conTitle = nameYesPMP
                        bean.mobile = "" //YesPMP小秘书不用手机号
                        mContactResultList?.add(bean)
                    }
                }
            }
            // addAll merges the batch by areItemsTheSame, so a server row with the same imAtDomain
            // as an injected one does not appear twice.
            mContactResultList?.addAll(list as ArrayList<ContactSearchResultBean>)
            mContactSearchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the rows and turns off more-contact mode for the next initData.
     */
    override fun onResetSearchStatus() {
        mContactResultList?.clear()
        mContactSearchAdapter.notifyDataSetChanged()
        isSearchMoreContactMode = false;
    }

}
