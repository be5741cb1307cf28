/*
 * Renders a hot-news panel inside a FastAdapter list and shows one of four views (loading,
 * content, empty or error) based on the item's viewModelStatus. The view model reads the channel
 * id and the item count from the PanelPojo, then sets the content height to 65 dp per news item.
 * On every bind, the view holder first applies the background margins and paddings from the pojo
 * properties and sizes the four views to the screen width. It then rebuilds the view from the
 * item's state; if a payload arrived, it first stores the new news list or marks an error. Each
 * news row opens its route on click, and 1 dp dividers separate the rows.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

import unnamed.dp2px

class HotNewsModuleViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleViewModel, HotNewsModuleViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "HotNewsModuleRightImageViewModel"
    }

    /**
     * Height in dp for the content and loading views. Init replaces the 315 default, so three
     * items give 3 * 65 = 195.
     */
    private var contentHeightInDp = 315

    init {
        channelId = pojo.int1
        // Falls back to 3 when the properties map is null, the key is absent or the value is not
        // an integer. A value of 0 gives the content area zero height.
        numberOfNews = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull()
            ?: 3
        contentHeightInDp = numberOfNews * 65
    }

    /**
     * FastAdapter uses this resource id as the view type to tell this panel apart from other
     * items.
     */
    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_normal_mode_id

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_normal_mode_container

    override fun transform() {}

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleViewModel>(view) {
        val context: Context = view.context

        private val llContent: LinearLayout = view.findViewById(R.id.llContent)
        private val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        private val clEmpty: ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val clError: ConstraintLayout = view.findViewById(R.id.clError)

        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleViewModel, payloads: MutableList<Any>) {
            LogUtils.v("[HOT_NEWS]", "HotNewsModuleViewModel view holder bind view")
            // Runs before the state switch on every bind, partial ones included, so margins and
            // sizes are reapplied each time the holder is reused.
            handleCommonBg(item)
            if (payloads.isEmpty()) {
                onBindViewInternal(item)
            } else {
                (payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel>)?.let {
                    item.newsItems = it
                    item.viewModelStatus = ViewModelStatus.LoadingFinished
                }
                (payloads.getOrNull(0) as? String)?.let {
                    item.viewModelStatus = ViewModelStatus.Error
                }
                onBindViewInternal(item)
            }
        }

        private fun onBindViewInternal(item: HotNewsModuleViewModel) {
            // Any status not listed reaches the empty else branch and leaves the current
            // visibilities as they are.
            when (item.viewModelStatus) {
                ViewModelStatus.Loading -> {
                    showLoading()
                }

                ViewModelStatus.LoadingFinished -> {
                    if (item.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // The holder is recycled, so the rows from an earlier bind must be removed
                        // before adding new ones, or they would stack.
                        llContent.removeAllViews()
                        for (v in getHotNewListItemsView(newsList = item.newsItems ?: emptyList<HotNewsModuleChildViewModel>())) {
                            llContent.addView(v)
                        }
                        hideLoading()
                    }
                }

                ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }

                else -> {

                }
            }
        }

        private fun getHotNewListItemsView(newsList: List<HotNewsModuleChildViewModel>): List<View> {
            val data = mutableListOf<View>()
            // Divider thickness of 1 dp, converted to pixels.
            val divideHeight = DensityUtils.dp2px(context, 1f)
            val padding8 = 8f.dp2px(context)
            for ((index, v) in newsList.withIndex()) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_panel_hot_news_module_normal_mode_child, null)
                val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                val tvTime = view.findViewById<TextView>(R.id.tvTime)
                val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)

                tvTitle.text = v.title
                tvTime.text = v.time

                clRoot.setOnClickListener {
                    RouteProxy.navigate(RouteProxy.convertH5LinkToRouteAddParam(v.route, null), context = context)
                }

                // Dividers go only between rows, so n items give 2n - 1 views. For example, 3
                // items give row, divider, row, divider, row.
                data.addAll(
                    if (index != newsList.lastIndex) {
                        val divide = View(context)
                        divide.setBackgroundColor(context.resources.getColor(R.color.color_f0f0f0))
                        divide.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divideHeight)
                        listOf(view, divide)
                    } else {
                        listOf(view)
                    }
                )
            }
            return data
        }

        /**
         * 处理通用的背景属性数据
         */
        private fun handleCommonBg(item: HotNewsModuleViewModel) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.getBgConfigMargins()
            val paddings = vCommonBg.getBgConfigPaddings()
            // Sums margins and paddings position by position. For example, margins [8,16,8,16]
            // plus paddings [4,4,4,4] give [12,20,12,20]. If only one list exists, it is used as
            // is.
            val marginPaddings = if (margins != null && paddings != null) {
                margins.mapIndexed { index, item ->
                    item + paddings[index]
                }
            } else if (margins != null) {
                margins
            } else if (paddings != null) {
                paddings
            } else {
                null
            }
            // The order is top, left, bottom, right, and a missing entry counts as 0.
            val marginTop = marginPaddings?.getOrNull(0) ?: 0
            val marginLeft = marginPaddings?.getOrNull(1) ?: 0
            val marginBottom = marginPaddings?.getOrNull(2) ?: 0
            val marginRight = marginPaddings?.getOrNull(3) ?: 0
            // Margins are set only when the combined list has entries; otherwise the views keep
            // the margins they had.
            if (marginPaddings != null && marginPaddings.isNotEmpty()) {
                (llContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (ivLoading.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (clEmpty.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (clError.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            }

            // Example: a 1080 px display with left and right margins of 20 px gives a width of
            // 1040.
            val newWidth = DensityUtils.getDisplayWidth(context) - marginLeft - marginRight
            setupViewWidthAndHeight(llContent, newWidth, item.contentHeightInDp.dp2px(context))
            setupViewWidthAndHeight(ivLoading, newWidth, item.contentHeightInDp.dp2px(context))
            // The empty and error views keep their height from the layout; only their width
            // changes.
            setupViewWidthAndHeight(clEmpty, newWidth, null)
            setupViewWidthAndHeight(clError, newWidth, null)
        }

        /**
         * A null argument leaves that dimension unchanged. Assigning the params back to the view
         * makes the change take effect.
         */
        protected fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val lp = view.layoutParams
            width?.let { lp.width = it }
            height?.let { lp.height = it }
            view.layoutParams = lp
        }

        /**
         * Each of these four helpers leaves exactly one of llContent, ivLoading, clEmpty and
         * clError visible and hides the other three.
         */
        fun showLoading() {
            ivLoading.visibility = View.VISIBLE
            llContent.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        /**
         * Hiding the loading view means showing the content list.
         */
        fun hideLoading() {
            llContent.visibility = View.VISIBLE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun showEmptyView() {
            clEmpty.visibility = View.VISIBLE
            llContent.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun showErrorView() {
            clError.visibility = View.VISIBLE
            llContent.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
        }

        /**
         * Unbinding needs no cleanup, because bindView resets the background, sizes and views on
         * every bind.
         */
        override fun unbindView(item: HotNewsModuleViewModel) {}
    }
}
