/*
 * Builds a grouped list panel for a FastAdapter list from a PanelPojo's two-level children tree,
 * and draws it. Construction turns each top-level child into one group, named by its title, and
 * each grandchild into one sub-item. It also flags items whose route points at the about page or
 * at contact pages. The two badge setters only change flags on those sub-items. The screen
 * reflects them on the next bindView, which rebuilds every row from data and reads each badge flag
 * then. Each row click hands that item's route to RouteProxy.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.SettingItemView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

import unnamed.dp2px

class PreviousTabulationViewModel (pojo:PanelPojo) : MultiAdapterModelWrapper<PanelPojo, PreviousTabulationViewModel, PreviousTabulationViewModel.ViewHolder>(pojo) {
    /**
     * True when pojo.text1 equals "TALL" in any letter case; chooses 70dp rows with a subtitle
     * instead of 45dp rows without one.
     */
    var isTallType:Boolean = false
    /**
     * Set during init if any sub-item route contains "me/about" in any case; nothing here clears
     * it.
     */
    var isUpdateRelevantPanel = false
    var isContactListRelevantPanel = false
    /**
     * One pair per group, in pojo.children order: the group's sub-items and its name.
     */
    lateinit var data : MutableList<Pair<List<PreviousTabulationSubItemViewModel>, String>>

    init {
        isTallType = pojo.text1.orEmpty().equals("TALL", true)
        // A null children list at either level becomes an empty list. So a group with no children
        // still yields a pair and renders a header with no rows.
        data = pojo.children?.map {
            val list = it.children?.map {
                val isUpdateVersionRouteContain = it.route?.contains("me/about", true)?:false
                if(isUpdateVersionRouteContain){
                    isUpdateRelevantPanel = true
                }
                // Elvis binds tighter than ||, so each contains check on a null route defaults to
                // false on its own; a match on any of the three paths flags the item.
                val isContactListRouteContain = it.route?.contains("/im/address_list", true)?:false || it.route?.contains("/im/contact", true)?:false || it.route?.contains("/enterprise/contact", true)?:false
                if(isContactListRouteContain){
                    isContactListRelevantPanel = true
                }
                // Missing pojo fields become empty strings, so binding never handles null text or
                // routes.
                PreviousTabulationSubItemViewModel(it.title
                        ?: "", it.image1 ?: "", it.route ?: "",it.text1
                        ?: "", isUpdateVersionRouteContain, isContactListRouteContain, false)
            }?.toMutableList() ?: mutableListOf()
            val groupName = it.title ?: ""
            list to groupName
        }?.toMutableList() ?: mutableListOf()
    }

    override fun transform() {
    }

    /**
     * Walks every group and changes only update-relevant items, leaving other badges untouched;
     * views change only after the item is bound again.
     */
    fun setUpdateVersionBadgeVisible(isVisible:Boolean){
        for (pair in data) {
            for (childItem in pair.first) {
                if(childItem.isUpdateRelevant){
                    childItem.isBadgeVisible = isVisible
                }
            }
        }
    }


    /**
     * Same walk as the update setter, but limited to items flagged as contact-list relevant.
     */
    fun setContactListBadgeVisible(isVisible:Boolean){
        for (pair in data) {
            for (childItem in pair.first) {
                if(childItem.isContactListRelevant){
                    childItem.isBadgeVisible = isVisible
                }
            }
        }
    }

    override fun getType()=R.id.fastadapter_panel_tabulation_id
    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)
    override fun getLayoutRes()= R.layout.item_panel_tabulation

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<PreviousTabulationViewModel>(view){
        private val context = view.context
        /**
         * Holds the inflated group views; it is emptied and refilled on every bind.
         */
        private val llContainer = view.findViewById<LinearLayout>(R.id.llContainer)

        override fun unbindView(item: PreviousTabulationViewModel) {
        }

        override fun bindView(item: PreviousTabulationViewModel, payloads: MutableList<Any>) {
            DensityUtils.dp2px(context, 0.5f)

            // Holders are recycled, so without clearing this, rows from an earlier bind would pile
            // up under the new ones.
            llContainer.removeAllViews()
            item.data.forEach {
                val (l, groupName) = it
                // 创建容器
                val groupItemView = LayoutInflater.from(context).inflate(R.layout.item_panel_tabulation_group, null)
                val vg = groupItemView.findViewById<LinearLayout>(R.id.llGroup)
                val tvGroupName = groupItemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvGroupName)
                // The group header is shown only for a non-empty name that is not the reserved
                // label compared here.
                if(groupName.isNotEmpty() && groupName != "未分组"){
                    tvGroupName.visibility = View.VISIBLE;
                    tvGroupName.text = groupName
                }else{
                    tvGroupName.visibility = View.GONE;
                }
                for (cItem in l) {
                    // Rows are newly created on each bind, never reused.
                    val vItem = SettingItemView(context, null)
                    val height = if(item.isTallType) 70f.dp2px(context) else 45f.dp2px(context)
                    vItem.setContainerHeight(height)
                    if(item.isTallType){
                        vItem.setSubTitleVisible(true)
                        vItem.setSubTitle(cItem.subTitle)
                    }else{
                        // Short rows also clear the subtitle text, so nothing from the tall mode
                        // remains.
                        vItem.setSubTitleVisible(false)
                        vItem.setSubTitle("")
                    }
                    vItem.setTitle(cItem.title)
                    // A whitespace-only image string counts as no image and hides the image view.
                    if(cItem.image.isNotBlank()){
                        vItem.setImageVisible(true)
                        vItem.setImage(cItem.image)
                    }else{
                        vItem.setImageVisible(false)
                    }
                    vItem.setBadgeVisibility(if (cItem.isBadgeVisible) View.VISIBLE else View.GONE)
                    // The route may be an empty string when the pojo had none; it is still passed
                    // as is.
                    vItem.setOnClickListener {
                        RouteProxy.navigate(cItem.route, context)
                    }
                    vg.addView(vItem)
                }
                llContainer.addView(groupItemView)
            }
        }



    }

    companion object{
        const val TAG = "PreviousTabulationViewModel"
    }
}
