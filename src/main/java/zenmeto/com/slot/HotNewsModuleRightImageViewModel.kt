/*
 * Renders a hot-news panel in a FastAdapter list, where one container switches among loading,
 * error, empty and content views based on the view model's status. The view model sizes its
 * content area from the item count in the panel properties. On every bind the ViewHolder first
 * applies background margins and paddings from those same properties, then either does a full bind
 * or applies a payload before rendering. A List payload is taken as the loaded news items and
 * marks loading finished, while a String payload marks an error. Content is rebuilt by inflating
 * one row per news item, with a 1dp divider between rows.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation
import unnamed.dp2px

class HotNewsModuleRightImageViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleRightImageViewModel, HotNewsModuleRightImageViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HotNewsModuleRightImageViewModel"
    }
    /**
     * Height of the content area in dp, at 105 dp per news row; the default of 315 matches the
     * default of three rows.
     */
    private var contentHeightInDp = 315
    init {
        channelId = pojo.int1
        val properties = pojo.properties
        // A missing properties map, a missing key or a non-numeric value all fall back to 3; for
        // example "4" gives four rows and contentHeightInDp 420.
        numberOfNews = properties?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
        contentHeightInDp = numberOfNews * 105
    }

    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_right_image_mode_id
    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_normal_mode_container

    override fun getViewHolder(v: View) = ViewHolder(v)

    /**
     * Declared inner, which lets the holder read the outer class's private contentHeightInDp
     * through item.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleRightImageViewModel>(view) {
        val context : Context = view.context

        private val llContent : LinearLayout = view.findViewById(R.id.llContent)
        private val ivLoading : ImageView = view.findViewById(R.id.ivLoading)
        private val clEmpty : ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val clError : ConstraintLayout = view.findViewById(R.id.clError)
        private val vCommonBg : ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleRightImageViewModel, payloads: MutableList<Any>) {
            // Runs before either branch, so insets and sizes are reapplied on full binds and on
            // payload binds alike.
            handleCommonBg(item)
            if (payloads.isEmpty()) {
                onBindViewInternal(item)
            } else {
                // Only the first payload is inspected, and the cast checks only that it is a List,
                // not the type of its elements.
                payloads.getOrNull(0).let {
                    if (it is List<*>) {
                        @Suppress("UNCHECKED_CAST")
                        item.newsItems = it as List<HotNewsModuleChildViewModel>
                        item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished
                    }
                }
                // A String payload, whatever its text, switches to Error; payloads of other types
                // leave the status as it was and just re-render.
                payloads.getOrNull(0).let {payload ->
                    if (payload is String) {
                        item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.Error
                    }
                }
                onBindViewInternal(item)
            }
        }

        private fun onBindViewInternal(item: HotNewsModuleRightImageViewModel) {
            // Any other status falls to the empty else branch, which leaves the current visibility
            // untouched.
            when(item.viewModelStatus) {
                BaseHotNewsModuleViewModel.ViewModelStatus.Loading -> { // 加载中
                    showLoading()
                }
                BaseHotNewsModuleViewModel.ViewModelStatus.Error -> { // 加载失败
                    hideLoading()
                    showErrorView()
                }
                BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished -> { // 加载完成
                    // Both null and an empty list show the empty view.
                    if (item.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // Clearing first keeps a rebound holder from stacking rows on top of the
                        // ones from an earlier bind.
                        llContent.removeAllViews()
                        getHotNewListItemsView(item.newsItems ?: emptyList()).forEach {
                            llContent.addView(it)
                        }
                        // Makes llContent visible and hides the loading, empty and error views.
                        hideLoading()
                    }
                }
                else -> {
                }
            }
        }

        override fun unbindView(item: HotNewsModuleRightImageViewModel) {
        }

        // 获取热点新闻列表的视图
        private fun getHotNewListItemsView(newsList: List<HotNewsModuleChildViewModel>): List<View> {
            // For n news items this returns 2n-1 views, a row per item plus a divider after every
            // row except the last; three items give row, divider, row, divider, row.
            val list = mutableListOf<View>()
            val margin1dp = DensityUtils.dp2px(context, 1f)
            val itemIconCornerSize = 8f.dp2px(context)
            newsList.forEachIndexed { index, news ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_panel_hot_news_module_right_icon_mode_child, null)
                val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                val tvTime = view.findViewById<TextView>(R.id.tvTime)
                val ivCover = view.findViewById<ImageView>(R.id.ivCover)
                val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)
                tvTitle.text = news.title
                tvTime.text = news.time

                // Rounds all four corners by 8dp with center crop; the placeholder shows while
                // loading and the missing-picture image shows if the load fails.
                val cornerTransform = RoundCornerOption(itemIconCornerSize, RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                val option = RequestOptions.placeholderOf(R.drawable.ic_default_image).error(R.drawable.ic_default_missing_pic).apply(cornerTransform)
                Glide.with(context)
                    .load(news.image)
                    .apply(option)
                    .into(ivCover)
                // A tap converts the item's route as an H5 link, with no extra parameters, and
                // navigates with the holder's context.
                clRoot.setOnClickListener {
                    RouteProxy.navigate(RouteProxy.convertH5LinkToRouteAddParam(news.route, null),context)
                }
                list.addAll(if (index != newsList.lastIndex) {
                    // Divider view that is full width and 1dp tall in pixels.
                    val view2 = View(context).apply {
                        setBackgroundColor(context.resources.getColor(R.color.color_f0f0f0))
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            margin1dp)
                    }
                    listOf(view, view2)
                } else {
                    listOf(view)
                })
            }
            return list
        }

        // When both lists exist, margins and paddings are summed element by element in the order
        // top, left, bottom, right; otherwise whichever list exists is used. For example, margins
        // [10,0,10,0] plus paddings [4,8,4,8] give top 14, left 8, bottom 14, right 8. The
        // paddings list needs at least as many entries as the margins list.
        private fun handleCommonBg(item: HotNewsModuleRightImageViewModel) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val configMargins = vCommonBg.getBgConfigMargins()
            val configPaddings = vCommonBg.getBgConfigPaddings()
            val destination = if (configMargins != null && configPaddings != null) {
                configMargins.mapIndexed { index, i -> i + configPaddings[index] }
            } else {
                configMargins ?: configPaddings
            }
            val top = destination?.getOrNull(0) ?: 0
            val left = destination?.getOrNull(1) ?: 0
            val bottom = destination?.getOrNull(2) ?: 0
            val right = destination?.getOrNull(3) ?: 0
            // With no config the existing margins are kept, while the widths below are still
            // computed with zero insets.
            if (!destination.isNullOrEmpty()) {
                (llContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (ivLoading.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (clEmpty.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (clError.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            }
            // The values are used as pixels; on a 1080 px display with left 8 and right 8, the
            // width is 1064.
            val widthOffset = DensityUtils.getDisplayWidth(context) - left - right
            setupViewWidthAndHeight(llContent, widthOffset, item.contentHeightInDp.dp2px(context))
            setupViewWidthAndHeight(ivLoading, widthOffset, item.contentHeightInDp.dp2px(context))
            // The empty and error views get only the width and keep the height from their layout.
            setupViewWidthAndHeight(clEmpty, widthOffset, null)
            setupViewWidthAndHeight(clError, widthOffset, null)
        }

        // A null argument leaves that dimension unchanged; assigning layoutParams back makes the
        // view pick up the new size.
        protected fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            width?.let { layoutParams.width = it }
            height?.let { layoutParams.height = it }
            view.layoutParams = layoutParams
        }

        // Each of the four show/hide methods leaves exactly one of llContent, ivLoading, clEmpty
        // and clError visible.
        fun showLoading() {
            ivLoading.visibility = VISIBLE
            llContent.visibility = GONE
            clEmpty.visibility = GONE
            clError.visibility = GONE
        }
        fun hideLoading() {
            llContent.visibility = VISIBLE
            ivLoading.visibility = GONE
            clEmpty.visibility = GONE
            clError.visibility = GONE
        }

        fun showEmptyView() {
            clEmpty.visibility = VISIBLE
            llContent.visibility = GONE
            ivLoading.visibility = GONE
            clError.visibility = GONE
        }

        fun showErrorView() {
            clError.visibility = VISIBLE
            llContent.visibility = GONE
            ivLoading.visibility = GONE
            clEmpty.visibility = GONE
        }
    }
}
