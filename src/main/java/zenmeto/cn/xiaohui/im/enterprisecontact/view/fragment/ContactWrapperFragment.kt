/*
 * Hosts the contact screen and swaps the enterprise list, the all-contacts list and a search
 * fragment in one container, while also turning pull-to-refresh and the toolbar controls on and
 * off. Search callbacks drive the changes: focus or a non-empty keyword brings up the search
 * fragment and disables refresh, and an empty keyword only clears the results. Closing search
 * returns to whichever list isEnterpriseList selects. The toolbar's more icon opens a drop-down
 * popup, and startRefresh and finishRefresh forward to the SmartRefreshLayout.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.view.IContactRefreshInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.widget.EnterpriseContactPopupWindow
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.report.biz.ContactBookEventReporter

class ContactWrapperFragment : BaseContactWrapperFragment(),IContactRefreshInterface {

    /**
     * Created on the first tap of the more icon and reused for later taps.
     */
    private var extraPopupWindow: EnterpriseContactPopupWindow? = null

    /**
     * Sets up the toolbar and starts chat-room caching and the entry report before the base class
     * initialises the rest of the view.
     */
    override fun initView(rootView: View) {
        view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.contactstr)
        view!!.findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.drawable.toolbar_more)
        GroupChatService.getInstance().cachedAllChatRooms()
        ContactBookEventReporter.enterContactBookReport(activity)
        super.initView(rootView)
    }

    override fun initEvent() {
        super.initEvent()
        // Anchors the popup below the icon that was tapped.
        view!!.findViewById<ImageView>(R.id.ivSubAction).setOnClickListener {
            showExtraPop(view!!.findViewById<ImageView>(R.id.ivSubAction))
        }
    }

    override fun createEnterpriseContactFragment(): EnterpriseContactListFragment {
        return EnterpriseContactListFragment()
    }

    override fun createAllContactFragment(): AllContactListFragment {
        return AllContactListFragment()
    }

    /**
     * Turns pull-to-refresh back on, because showSearchFragment disables it, and hides search
     * after the base class has switched lists.
     */
    override fun showEnterpriseList() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)

        super.showEnterpriseList()
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(searchContactFragment).commit()
    }




    override fun showAllContactList() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
        super.showAllContactList()
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(searchContactFragment).commit()
    }

    override fun onSearchFocus() {
        super.onSearchFocus()
        // Skips the switch when search is already showing, so focusing again does not reset the
        // current results.
        if (currentFragment != searchContactFragment) showSearchFragment()
    }

    override fun onSearch(keyword: String) {
        super.onSearch(keyword)
        // An empty keyword keeps the search fragment but clears it. Otherwise showSearchFragment
        // resets the old results, so each keyword starts a fresh search.
        if (keyword.length == 0) resetSearchFragmentState() else {
            showSearchFragment()
            searchContactFragment.searchMsgByKeyWord(keyword)
        }
    }

    override fun onCloseSearch() {
        super.onCloseSearch()
        resetSearchFragment()
    }

    /**
     * Hides the contact switch and shows the cancel button, which resetSearchFragment later
     * reverses.
     */
    private fun showSearchFragment() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        view!!.findViewById<TextView>(R.id.tvSearchCancel).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.GONE
        val transaction = childFragmentManager.beginTransaction()
        val tmpFragment: Fragment? = childFragmentManager.findFragmentByTag("Fragment_Search")
        // The fragment is added under its tag only when neither the field's instance is attached
        // nor a tagged instance exists. Otherwise the field is pointed at the tagged instance, so
        // the fragment on screen is the one that gets shown and searched.
        if (!searchContactFragment.isAdded && tmpFragment == null) {
            transaction.add(zenmeto.cn.xiaohui.rc.R.id.flContainer, searchContactFragment, "Fragment_Search")
        } else {
            searchContactFragment = tmpFragment as ContactSearchFragment
        }
        searchContactFragment.resetSearch()
        transaction
            .show(searchContactFragment)
            .hide(enterpriseContactFragment)
            .hide(allContactFragment)
            .commit()
        // onSearchFocus and resetSearchFragmentState read this to tell whether search is active.
        currentFragment = searchContactFragment
    }

    private fun resetSearchFragmentState() {
        if (currentFragment == searchContactFragment) {
            searchContactFragment.resetSearch()
        }
        showWatermark(false)
        // resetSearchFragment resets the same flag.
        isFirstSearch = true
    }

    private fun resetSearchFragment() {

        // Restores the list that was showing before search, and re-enables refresh through the
        // overridden show methods.
        if (isEnterpriseList) showEnterpriseList() else showAllContactList()
        hideSoftInput()
        view!!.findViewById<TextView>(R.id.tvSearchCancel).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.VISIBLE
        isFirstSearch = true
        showWatermark(true)
    }

    private fun showExtraPop(view: View?) {
        if (view == null) return
        if (activity == null) return
        // Needs a non-null activity, so the popup is built lazily here rather than when the field
        // is declared.
        if (extraPopupWindow == null) extraPopupWindow = EnterpriseContactPopupWindow(activity!!)
        // Dismisses a popup that is already open before showing it again at the anchor.
        if (extraPopupWindow != null && extraPopupWindow!!.isShowing) extraPopupWindow?.dismiss()
        extraPopupWindow?.showAsDropDown(view)
    }
    /**
     * Starts the refresh animation, which triggers the layout's refresh callback.
     */
    override fun startRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
    override fun finishRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }

}
