/*
 * Hosts two child screens, an account view and a panel list, and shows exactly one of them at a
 * time by adding, showing and hiding fragments by tag. onCreateView restores the tab last chosen
 * for the current chat server through setupCurrentFragment, which hands the index to
 * activeFragment. activeFragment finds or creates each child, attaches the shared
 * layoutChangeListener, shows the selected child and hides the other, then saves the index in the
 * key-value store. Children call onChanged on that listener to flip to the other tab, and
 * onHiddenChanged passes this container's visibility on to the current child only.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.report.biz.CloudPagerEventReporter
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao

class CloudContainerFragment : AbstractMainActivityFragment() {

    companion object {
        /**
         * These indices are positions in fragmentTagList, so the list order must match them.
         */
        const val TAB_ACCOUNT_INDEX = 0
        const val TAB_PANEL_INDEX = 1

        const val TAG_ACCOUNT = "TAG_ACCOUNT"
        const val TAG_PANEL = "TAG_PANEL"
        /**
         * Prefix of the saved key; the chat server id is appended so each server keeps its own tab
         * choice.
         */
        const val TAG_CURRENT_TAB = "TAG_CURRENT_TAB"
    }

    interface CloudLayoutChangeListener{
        fun onChanged()
    }

    /**
     * Starts at the account index and is overwritten by setupCurrentFragment and every
     * activeFragment call.
     */
    private var currentTab = 0
    private val fragmentTagList = mutableListOf(TAG_ACCOUNT, TAG_PANEL)
    private val fragmentList = mutableListOf<Fragment>()
    private val panelDao = KeyValueDao.getDao("CloudContainerFragment")

    /**
     * Toggles between the two tabs: from account it goes to the panel list, and from any other
     * index it goes to account.
     */
    private val layoutChangeListener = object : CloudLayoutChangeListener{
            override fun onChanged() {
               val currentTabIsAccount = currentTab == TAB_ACCOUNT_INDEX
                if(currentTabIsAccount){
                    activeFragment(TAB_PANEL_INDEX)
                }else{
                    activeFragment(TAB_ACCOUNT_INDEX)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cloud_account_container, container, false)
        // 默认展示上一次用户的选择
        setupCurrentFragment()
        CloudPagerEventReporter.workBenchClickReport()
        CloudPagerEventReporter.enterCloudPageReport()
        return view
    }

    /**
     * Rebuilds fragmentList in tag order, reusing a fragment already registered under each tag and
     * creating a new one only when none is found.
     */
    private fun initFragmentList(){
        fragmentList.clear()
        fragmentList.addAll(fragmentTagList.map { tag ->
            val model = fragmentManager?.findFragmentByTag(tag)
                ?: when (tag) {
                    TAG_ACCOUNT -> CloudAccountFragment.newInstance(layoutChangeListener)
                    else -> CloudPanelListPlusFragment.newInstance(layoutChangeListener)
                }
            addListenerToFragment(model)
            model
        })
    }

    private fun addListenerToFragment(fragment:Fragment){
        if (fragment is CloudPanelListPlusFragment){
            // The listener is assigned only when the field is unset, so one that is already
            // attached stays in place.
            if (fragment.layoutChangeListener == null) {
                fragment.layoutChangeListener = layoutChangeListener
            }
        }else if (fragment is CloudAccountFragment){
            if (fragment.cloudLayoutChangedListener == null){
                fragment.cloudLayoutChangedListener = layoutChangeListener
            }
        }
    }

    private fun setupCurrentFragment() {
        // For example, server id "s1" gives the key "TAG_CURRENT_TAB_s1".
        val key = "${TAG_CURRENT_TAB}_${ChatServerService.getInstance().getCurrentChatServerId()}"

        // With no saved value the panel tab (1) is shown; a saved value that is not numeric makes
        // toInt throw.
        currentTab = panelDao.get(key)?.toInt() ?: TAB_PANEL_INDEX
            activeFragment(currentTab)
    }

    private fun activeFragment(position: Int) {
        // If fragmentManager is null no transaction runs, but currentTab is still updated and
        // saved below.
        fragmentManager?.beginTransaction()?.apply {
            fragmentTagList.forEachIndexed { i, tag ->
                val model = fragmentManager?.findFragmentByTag(tag)
                    ?: when (tag) {
                        TAG_ACCOUNT -> CloudAccountFragment.newInstance(layoutChangeListener)
                        else -> CloudPanelListPlusFragment.newInstance(layoutChangeListener)
                    }
                Log.d("ChameleonModel"," model=${model}")
                addListenerToFragment(model)
                if (position == i) { // 当前是展示的tab
                    if (!model.isAdded) {
                        // Added with its tag so that later lookups by tag find this instance
                        // instead of creating another.
                        add(R.id.llContainer, model, tag)
                    }
                    show(model)
                } else {
                    hide(model)
                }
            }
        }?.commitAllowingStateLoss()
        currentTab = position
        val key = "${TAG_CURRENT_TAB}_${ChatServerService.getInstance().getCurrentChatServerId()}"
        // Stored as a string and parsed back with toInt in setupCurrentFragment.
        panelDao.save(key, currentTab.toString())

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        CloudPagerEventReporter.enterCloudPageReport(!hidden)
        // 将隐藏状态传递给已添加的子fragment
        fragmentTagList.forEachIndexed { i, tag ->
            if (i == currentTab) {
                // Only the child at currentTab is told; the hidden sibling gets no callback.
                fragmentManager?.findFragmentByTag(tag)?.onHiddenChanged(hidden)
            }
        }
    }
}
