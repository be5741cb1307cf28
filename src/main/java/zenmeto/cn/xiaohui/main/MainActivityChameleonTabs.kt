/*
 * Builds and holds the main screen's tab items from a list of tab view models, in one process-wide
 * object. build clears and refills a shared insertion-ordered map keyed by tab type, with a
 * numeric suffix on repeated types, and marks its first entry as the home page. Each item carries
 * a factory that creates its fragment by type only when called. All getters read that map by key
 * or by position, so they reflect the last build call and give empty, null or fallback results
 * before one.
 */
package zenmeto.cn.xiaohui.main

import android.os.Bundle

import androidx.fragment.app.Fragment

import java.net.URLEncoder

import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity
import zenmeto.cn.xiaohui.business.conversation.ConversationFragment
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageFragment
import zenmeto.cn.xiaohui.fragment.ChameleonFragment
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment
import zenmeto.cn.xiaohui.fragment.CloudPanelListPlusFragment
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment
import zenmeto.cn.xiaohui.im.contacts.ImContactsFragment
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.ContactWrapperFragment
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.nfjg.NfjgFragment
import zenmeto.cn.xiaohui.shop.ShopFragment
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.NewUserFragment
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

object MainActivityChameleonTabs {

    private const val TAG = "MainActivityChameleonTabs"

    /**
     * Keys are fragment tags; LinkedHashMap keeps tab order, so positions used by the getters
     * match the order of the list passed to build.
     */
    private val itemsMap = LinkedHashMap<String, MainActivityTabItem>()

    /**
     * Returns the object itself so a caller can chain getters after building.
     */
    fun build(tabs: List<CustomPanelTabViewModel>): MainActivityChameleonTabs {
        itemsMap.clear()

        // suffix counter shared by all tabs whose type occurs more than once
        var count = 0
        // Example with types [A, B, A, C, C]: the counter is shared, so the keys are A_0, B, A_1,
        // C_2, C_3. A type that occurs once keeps its bare type as key.
        val itemMap = tabs.mapIndexed { _, it ->
            val sameType = tabs.filter { tab -> it.type == tab.type }
            val isDuplicateKey = sameType.size > 1
            val key = if (isDuplicateKey) {
                count += 1
                it.type + "_${count - 1}"
            } else {
                it.type
            }
            val tabItem = MainActivityTabItem()
            tabItem.apply {
                activedTabIconRes = ActivedTabIconUriListener(it)
                tabIconRes = TabIconUriListener(it)
                tabName = it.title
                // Only CUSTOM_H5_TAB items may redirect, and the first tab never does, whatever
                // its flag says.
                isRedirectToSubPage = if (tabs.indexOf(it) == 0) {
                    false
                } else {
                    when (it.type) {
                        "CUSTOM_H5_TAB" -> it.isRedirectToSubPge
                        else -> false
                    }

                }
                subPageRoute = it.subPageRoute
                popupCode = it.popupCode
                isBottomLayoutVisible = it.isBottomLayoutVisible
                isHasSlideMenu = it.hasSlideMenu
                // The fragment is created when newFragment is called, not during build, so values
                // read inside generateFragmentByType (user, token, server) are those current at
                // that moment.
                setNewFragment(object : MainActivityTabItem.INewFragment {
                    override fun newFragment(): Fragment {
                        return generateFragmentByType(it)
                    }

                })
                fragmentTag = key
                isHomePage = false
                selectedTextColor = it.selectedColorInt
                unSelectedTextColor = it.unSelectedColorInt
                selectedIconLoops = it.selectedIconLoopTimes
                unSelectedIconLoops = it.unSelectedIconLoopTimes
                navStyle = it.navStyle

                bgPictureOfWholeLayout = it.bgPictureOfWholeLayout
                bgColorOfWholeLayout = it.bgColorOfWholeLayout
                LogUtils.v(
                    TAG,
                    "build tabs--key:$key---isDuplicateKey:$isDuplicateKey---value:${this}"
                )
            }

            // toMap keeps pair order; if two pairs share a key, the later one replaces the
            // earlier.
            return@mapIndexed key to tabItem
        }.toMap()

        itemsMap.putAll(itemMap)
        val elementAtOrNull = itemsMap.values.elementAtOrNull(0)
        elementAtOrNull?.isHomePage = true
        return this
    }


    /**
     * Picks the fragment from the tab type; any type not listed falls through to a
     * ChameleonFragment built with that type.
     */
    private fun generateFragmentByType(it: CustomPanelTabViewModel): Fragment {
        return when (it.type) {
            "ORIGINAL_HOME_TAB" -> AbstractMainActivityFragment.getHomeFragment()
            "ORIGINAL_ADDRESS_LIST",
            "ADDRESS_LIST" -> {
                val userService = UserService.getInstance()
                // A missing user service or user counts as not public, giving
                // ContactWrapperFragment.
                val isCurrentUserIsXHPublic =
                    userService?.currentUser?.isPublic == true
                if (isCurrentUserIsXHPublic) {
                    ImContactsFragment()
                } else {
                    ContactWrapperFragment()
                }
            }
            "ORIGINAL_CHAT_TAB" -> ConversationFragment() //获取chat聊天页面
            "ORIGINAL_MINE_TAB" -> NewUserFragment() //个人页面
            "ORIGINAL_SHOP_TAB" -> ShopFragment()
            "ORIGINAL_NOTICE_BOARD",
            "NOTICE_BOARD" -> NoticeBoardFragment.newInstance(
                true,
                false
            )

            "ORIGINAL_CLOUD_TAB" -> if (isStableVersion()) {
                CloudPanelListPlusFragment.newInstance()
            } else {
                CloudContainerFragment()
            }
            "ORIGINAL_MEETING_TAB" -> CloudAccountStandAloneActivity.buildMeetingFragment()
            "ORIGINAL_DESKTOP_TAB" -> CloudAccountStandAloneActivity.buildDesktopFragment()
            "CUSTOM_H5_TAB" -> {
                // Adds token, companyName, chatServerId and a UTF-8 URL-encoded companyName to the
                // trimmed URL in that order. Missing company name or token become empty strings; a
                // null server id is written as the text null by the string template.
                val chatServer = ChatServerService.getInstance()?.currentChatServer
                val companyName = chatServer?.companyName ?: ""
                val userToken = UserService.getInstance()?.currentUserToken ?: ""
                val chatServerId = ChatServerService.getInstance()?.currentChatServerId
                val convertUrl = it.url.trim()
                val appendToken = StringUtils.appendUri(convertUrl, "token=$userToken")
                val newUrl = StringUtils.appendUri(appendToken, "companyName=$companyName")
                val newUrl2 = StringUtils.appendUri(newUrl, "chatServerId=$chatServerId")
                val encodedCompanyName = URLEncoder.encode(companyName, "utf-8")
                val finalUrl = StringUtils.appendUri(newUrl2, "encodedCompanyName=$encodedCompanyName")
                val bundle = Bundle().apply {
                    putString("url", finalUrl)
                }
                CommonWebPageFragment.newInstance(bundle)
            }

            "ORIGINAL_NFJG_TAB" -> NfjgFragment()
            else -> ChameleonFragment.newInstance(it.type, false)
        }
    }


    fun getItems(): List<MainActivityTabItem> {
        return itemsMap.values.toMutableList()
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until the item count.
     */
    fun getTabItemAt(index: Int): MainActivityTabItem {
        return itemsMap.values.elementAt(index)
    }

    fun getHomePage(): MainActivityTabItem? {
        return itemsMap.values.elementAtOrNull(0)
    }

    fun getTabItemByTag(tabTag: String): MainActivityTabItem? {
        return itemsMap[tabTag]
    }

    /**
     * Returns display names in tab order, not the map keys.
     */
    fun getTabTagList(): List<String> {
        return itemsMap.values.map { it.tabName }
    }

    /**
     * Yields null when no key matches, else the item's index in tab order. A type that occurs more
     * than once is stored under suffixed keys, so its bare type finds nothing here.
     */
    private fun getTabPositionByTag(tabTag: String): Int? {
        return if (getTabItemByTag(tabTag) == null) {
            null
        } else {
            itemsMap.values.toMutableList().indexOf(getTabItemByTag(tabTag))
        }
    }

    fun getHomeTabPosition(): Int {
        return 0
    }

    fun getCloudAccountTabPosition(): Int {
        // Falls back to 0, the home position, when no single cloud tab exists; the shop lookup
        // below does the same.
        return getTabPositionByTag("ORIGINAL_CLOUD_TAB") ?: 0
    }

    fun getShopTabPosition(): Int {
        return getTabPositionByTag("ORIGINAL_SHOP_TAB") ?: 0
    }

    fun getConversationPosition(): Int {
        // Falls back to -1, unlike the cloud and shop lookups.
        return getTabPositionByTag("ORIGINAL_CHAT_TAB") ?: -1
    }

    /**
     * Gives the first matching index, or -1 when none match.
     */
    fun getUserTabPosition(): Int {
        val list = getUserTabsPosArray()
        if (list.isEmpty()) {
            return -1
        }
        return list[0]
    }

    /**
     * Matches the bare ORIGINAL_MINE_TAB key (only present when that type occurs once) or any tab
     * whose name contains the given text; indices come back ascending.
     */
    fun getUserTabsPosArray(): List<Int> {
        return itemsMap.values.toMutableList().mapIndexedNotNull { index, it ->
            if (it.fragmentTag == "ORIGINAL_MINE_TAB") {
                index
            } else {
                if (it.tabName.contains("我的")) {
                    index
                } else {
                    null
                }
            }

        }
    }


    /**
     * Chooses between the two cloud fragments from a flag on the current user.
     */
    private fun isStableVersion(): Boolean {
        val userService = UserService.getInstance()
        val user = userService.currentUser
        return user.isSalableVersionEnable
    }
}
