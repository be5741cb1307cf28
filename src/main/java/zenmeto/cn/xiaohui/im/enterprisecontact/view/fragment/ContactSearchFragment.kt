/*
 * Shows contact search results and opens a contact's detail screen when a result is tapped.
 * searchMsgByKeyWord clears the current results and asks the presenter to search. The presenter
 * answers through onSearchSuccess or onSearchFail, which refill a SortedList ordered by newest
 * lastMsgTime and switch between the result list and the empty-data text. On a tap, the assistant
 * screen opens if the result is the current user's robot; otherwise the user is looked up through
 * EnterpriseContactService, opening the detail screen on success and the unavailable-user screen
 * on failure.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import com.umeng.analytics.MobclickAgent

import java.io.Serializable
import java.util.Objects

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.event.ShowWaterMarkerEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.ContactSearchAdapter
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

import org.greenrobot.eventbus.EventBus

class ContactSearchFragment : BaseContactListFragment(), EnterpriseContactSubInterface, ContactBookProtocol.ContactSearchView {


    /**
     * Set only by initPresenter, so searchMsgByKeyWord can build a presenter itself if a search
     * arrives before one exists.
     */
    private var isInit: Boolean = false;
    private val TAG = "ContactSearchFragment"
    /**
     * Saved when a search starts and passed to the adapter only when results come back, so the
     * adapter gets the keyword of the latest request.
     */
    private var searchKeyWord = ""

    override fun initPresenter(): ContactBookProtocol.Presenter {
        isInit = true
        return ContactBookPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_search
    }

    /**
     * Left empty: the results change only through searchMsgByKeyWord and the presenter callbacks.
     */
    override fun onRefresh() {
    }

    override fun initView(view: View) {
        super.initView(view)
        val linearLayoutManagerContact = LinearLayoutManager(context)
        val dividerItemDecorationContact = DividerItemDecoration(context, linearLayoutManagerContact.orientation)
        dividerItemDecorationContact.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        // The same RecyclerView is looked up each time. Search mode is switched on before the
        // adapter is attached, and the click listener is set last.
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager = linearLayoutManagerContact
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).addItemDecoration(dividerItemDecorationContact)
        (adapter as ContactSearchAdapter).setSearchMode(true)
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter = adapter
        initListener()
    }

    override fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder> {
        return ContactSearchAdapter()
    }

    override fun initData() {
        // The SortedList tells the adapter about inserts and removals through this callback. It is
        // built only here, so results that arrive before initData runs are dropped by the
        // null-safe calls.
        contactSearchList = SortedList(ContactSearchResultBean::class.java, object : SortedListAdapterCallback<ContactSearchResultBean>(adapter as ContactSearchAdapter) {
            override fun compare(o1: ContactSearchResultBean, o2: ContactSearchResultBean): Int {
                return if (areItemsTheSame(o1, o2)) {//是同一个item  根据时间进行降序
                    0
                } else {
                    val msgTime1 = o1.lastMsgTime
                    val msgTime2 = o2.lastMsgTime
                    // Sorts newest first. For times 100 and 200, the inner expression gives -1 and
                    // the negation makes it 1, so the item at 200 comes first. Equal times give 0.
                    0 - if (msgTime1 < msgTime2) -1 else if (msgTime1 == msgTime2) 0 else 1
                }
            }

            override fun areContentsTheSame(oldItem: ContactSearchResultBean, newItem: ContactSearchResultBean): Boolean {
                // Only lastMsgTime is compared, so an item whose other fields change but whose
                // time stays the same is not treated as changed.
                return oldItem.lastMsgTime == newItem.lastMsgTime//时间一样
            }

            override fun areItemsTheSame(item1: ContactSearchResultBean, item2: ContactSearchResultBean): Boolean {
                // Results with the same username count as one item, and compare returns 0 for them
                // before any time check.
                return item1.username == item2.username//是同一个item
            }
        })
        (adapter as ContactSearchAdapter).setList(contactSearchList)
    }

    /**
     * Stays null until initData runs; every use goes through a null-safe call.
     */
    private var contactSearchList: SortedList<ContactSearchResultBean>? = null

    private fun initListener() {
        (adapter as ContactSearchAdapter).itemClickListener = {
            toUserInfoDetail(iContext, it)
        }
    }


    override fun reloadDataFromResume() {

    }

    private fun toUserInfoDetail(content: Context, item: ContactSearchResultBean) {
        val targetUserName = item.username
        val name = item.conTitle

        // This fallback name is used only when the user lookup fails and the unavailable-user
        // screen opens.
        val nickName = if (TextUtils.isEmpty(name)) {
            "用户"
        } else {
            name
        }

        val imUserName = item.imUserName
        val currentUser = UserService.getInstance().currentUser
        // Objects.equals treats two nulls as equal, so a result with no imUserName also takes the
        // assistant path when the current user has no imRobotName.
        if (Objects.equals(imUserName, currentUser.imRobotName)) {
            val intent = Intent(context, AssistantDetailActivity::class.java)
            intent.putExtra(
                "OPENED_ACTIVITY", content.javaClass.getSimpleName()
            )
            // Nothing opens when content is not an Activity. Both branches use request code 324.
            if (content is Activity) {
                content.startActivityForResult(
                    intent,
                    324
                )
            }
        } else {
            // Looks up the user by username. The callback builds a ContactDetailBean even when bu
            // is null, and the detail screen opens with HideChat set to true.
            EnterpriseContactService.getInstance().detailUser(targetUserName,
                object : EnterpriseContactService.JobUser {
                    override fun callback(bu: BranchUser?) {
                        val intent = Intent(content, EnterpriseContactDetailActivity::class.java);
                        intent.putExtra("bu", ContactDetailBean.from(bu) as Serializable)
                        intent.putExtra("HideChat", true)
                        intent.putExtra(
                            "OPENED_ACTIVITY",
                            content.javaClass.getSimpleName()
                        )
                        if (content is Activity) {
                            content.startActivityForResult(
                                intent,
                                324
                            )
                        }
                    }
                },
                BizFailListener { code, msg ->
                    Log.w(TAG, "get chat user failed, code:" + code + " msg:" + msg)
                    // When the lookup fails, the failure is logged and the unavailable-user screen
                    // opens with the name worked out above.
                    UnavailableUserDetailActivity.goActivity(content, nickName)
                }
            )
        }
    }

    /**
     * Each search logs an analytics event. It then empties the list before the request goes out,
     * so results from an earlier keyword are not shown while the new search runs.
     */
    @SuppressLint("CheckResult")
    fun searchMsgByKeyWord(keyWord: String) {
        if (!isInit) {
            presenter = initPresenter();
        }

        searchKeyWord = keyWord
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext,"L2TopChatSearch")
        contactSearchList?.clear()
        (adapter as ContactSearchAdapter).notifyDataSetChanged()
        presenter.searchContact(keyWord)
    }

    fun resetSearch() {
        // Skipped until the base fragment has set itself up, because the body needs the view. It
        // hides the list, shows the empty-data text and cancels any search still running.
        if (isFragmentInit) {
            contactSearchList?.clear()
            (adapter as ContactSearchAdapter).setList(contactSearchList)
            (adapter as ContactSearchAdapter).notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvSearchResult).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvEmptyData).setVisibility(View.VISIBLE)
            presenter.cancelSearch()
        }
    }

    /**
     * Results replace the list. The clear comes first because SortedList.addAll merges new items
     * into the old ones. The keyword is given to the adapter before it redraws.
     */
    override fun onSearchSuccess(resultBeanList: List<ContactSearchResultBean>) {
        if (resultBeanList.isNotEmpty()) {
            contactSearchList?.clear()
            contactSearchList?.addAll(resultBeanList)
            (adapter as ContactSearchAdapter).searchKeyWord = searchKeyWord
            (adapter as ContactSearchAdapter).setList(contactSearchList)
            (adapter as ContactSearchAdapter).notifyDataSetChanged()
            // Visibility is changed only when it differs from the state wanted: results visible
            // and the empty text hidden.
            if (requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.VISIBLE
            }

            if (requireView().findViewById<TextView>(R.id.tvEmptyData).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.GONE
            }
            // Posts true when results are shown and false when they are empty, so listeners can
            // follow which state the screen is in.
            EventBus.getDefault().post(ShowWaterMarkerEvent(true))
        } else {
            // An empty result needs no clearing, because searchMsgByKeyWord already emptied the
            // list. Only the visibility changes.
            if (requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.GONE
            }

            if (requireView().findViewById<TextView>(R.id.tvEmptyData).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.VISIBLE
            }
            EventBus.getDefault().post(ShowWaterMarkerEvent(false))
        }
    }

    override fun onModeSwitch(isEnterprise: Boolean) {
    }


    /**
     * Shows the error message and the empty-data state. No watermark event is posted on this path.
     */
    override fun onSearchFail(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.VISIBLE
    }

}
