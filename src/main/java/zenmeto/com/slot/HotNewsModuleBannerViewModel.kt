/*
 * Shows one adapter row of hot news as a swipeable banner, switching among a loading image, an
 * error view, an empty view and the banner itself. The constructor reads the channel, the banner
 * height and the news count from the panel properties. bindView first applies the shared
 * background config to the margins and sizes of all four views. It then either renders from the
 * stored status or, on a partial update, stores the payload on the item before rendering. Each
 * news entry becomes an inflated child view with a Glide cover, a tap route, a title and a time.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * desc   : 首页热点新闻topic，轮播图模式
 */
class HotNewsModuleBannerViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleBannerViewModel, HotNewsModuleBannerViewModel.ViewHolder>(pojo) {

    /**
     * Held in dp and converted to pixels only where applied; for example, a property of "240"
     * gives 240, while a missing or non-numeric value falls back to DEFAULT_BANNER_HEIGHT.
     */
    private val bannerHeight: Int

    init {
        channelId = pojo.int1
        this.bannerHeight = pojo.properties?.get("hot_news_module_mode4_banner_height")?.toIntOrNull()
            ?: DEFAULT_BANNER_HEIGHT
        // toIntOrNull makes a bad or missing count fall back to 3 instead of throwing.
        this.numberOfNews = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
    }

    /**
     * FastAdapter uses this id as the view type, so holders of other layouts are not recycled into
     * this row.
     */
    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_banner_mode_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_banner_mode_container

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleBannerViewModel>(view) {

        val context = view.context

        private val vBanner: BGABanner = view.findViewById(R.id.vBanner)
        private val ivLoading: ImageView = view.findViewById(R.id.ivLoading)
        private val clEmpty: ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val clError: ConstraintLayout = view.findViewById(R.id.clError)
        private val vCommonBg: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        /**
         * Nothing is reset here; the next bind sets every view's visibility and size again.
         */
        override fun unbindView(item: HotNewsModuleBannerViewModel) {}

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleBannerViewModel, payloads: List<Any>) {
            // The background runs before any status handling, so margins and sizes are set on both
            // full and partial binds.
            handleCommonBg(item)
            if (payloads.isEmpty()) {
                onBindViewInternal(item)
            } else {
                // Only the first payload counts: a List means success with new items, a String
                // means failure, and any other type keeps the current status and just re-renders.
                payloads.getOrNull(0)?.let {
                    if (it is List<*>) {
                        @Suppress("UNCHECKED_CAST")
                        item.newsItems = it as List<HotNewsModuleChildViewModel>
                        item.viewModelStatus = ViewModelStatus.LoadingFinished
                    }
                    if (it is String) {
                        item.viewModelStatus = ViewModelStatus.Error
                    }
                }
                onBindViewInternal(item)
            }
        }

        private fun onBindViewInternal(item: HotNewsModuleBannerViewModel) {
            when (item.viewModelStatus) {
                ViewModelStatus.Loading -> {
                    showLoading()
                }

                ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }

                ViewModelStatus.LoadingFinished -> {
                    // A null list and an empty list both end in the empty view rather than an
                    // empty banner.
                    if (item.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // Pages are rebuilt and fully replaced on every render, so a partial bind
                        // with new items refreshes the whole banner.
                        vBanner.setData(getHotNewListBannerItems(item.newsItems!!, item.bannerHeight))
                        hideLoading()
                    }
                }
            }
        }

        private fun handleCommonBg(item: HotNewsModuleBannerViewModel) {
            // Clearing first keeps config from an item previously bound to this recycled holder
            // from mixing with the new properties.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val bgMargins = vCommonBg.getBgConfigMargins()
            val bgPaddings = vCommonBg.getBgConfigPaddings()
            // If both lists exist, they are added index by index; for example, margins [8,4,8,4]
            // plus paddings [2,2,2,2] give [10,6,10,6]. If only one exists it is used as is, and
            // if neither exists the result is null.
            val useList = if (bgMargins == null || bgPaddings == null) (bgMargins ?: bgPaddings) else
                bgMargins.mapIndexed { i, it -> it + bgPaddings[i] }
            // Entries are read as top, left, bottom, right, and any missing entry counts as 0.
            val top = useList?.getOrNull(0) ?: 0
            val left = useList?.getOrNull(1) ?: 0
            val bottom = useList?.getOrNull(2) ?: 0
            val right = useList?.getOrNull(3) ?: 0
            // Without config the margins from the layout file stay untouched.
            if (!useList.isNullOrEmpty()) {
                (vBanner.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (ivLoading.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (clEmpty.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
                (clError.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            }
            // For example, a 1080 px display with left 30 and right 30 leaves 1020 px for each
            // view.
            val realParentViewWidth = DensityUtils.getDisplayWidth(context).minus(left).minus(right)
            setupViewWidthAndHeight(vBanner, realParentViewWidth, item.bannerHeight.dp2px(context))
            setupViewWidthAndHeight(ivLoading, realParentViewWidth, item.bannerHeight.dp2px(context))
            // Empty and error views only get the width; their height stays as the layout sets it.
            setupViewWidthAndHeight(clEmpty, realParentViewWidth, null)
            setupViewWidthAndHeight(clError, realParentViewWidth, null)
        }

        /**
         * A null width or height leaves that dimension as it is; reassigning layoutParams makes
         * the view lay out again.
         */
        private fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            view.layoutParams = view.layoutParams.apply {
                width?.let {
                    this.width = it
                }
                height?.let {
                    this.height = it
                }
            }
        }

        /**
         * 获取topic 新闻列表
         */
        private fun getHotNewListBannerItems(newsList: List<HotNewsModuleChildViewModel>, bannerHeight: Int): List<View> {
            return newsList.map { newsItem ->
                View.inflate(context, R.layout.item_panel_hot_news_module_banner_mode_child, null).apply {
                    val ivCover =
                        this.findViewById<ImageView>(R.id.ivCover).apply {
                            layoutParams = layoutParams.apply {
                                // Each cover gets the same pixel height as the banner, so pages
                                // fill it.
                                height = bannerHeight.dp2px(this@ViewHolder.context)
                            }
                        }
                    val tvTitle = this.findViewById<TextView>(R.id.tvTitle)
                    val tvTime = this.findViewById<TextView>(R.id.tvTime)
                    // The same gray image serves as placeholder and error image, and covers are
                    // center-cropped.
                    val option =
                        RequestOptions.placeholderOf(R.drawable.ic_default_image_gray).error(R.drawable.ic_default_image_gray)
                            .centerCrop()
                    Glide.with(this@ViewHolder.context).load(newsItem.image).apply(option).into(ivCover)
                    // Only the cover is tappable; its route goes through
                    // convertH5LinkToRouteAddParam before navigation.
                    ivCover.setOnClickListener {
                        RouteProxy.navigate(
                            RouteProxy.convertH5LinkToRouteAddParam(newsItem.route, null),
                            this@ViewHolder.context
                        )
                    }
                    tvTitle.text = newsItem.title
                    tvTime.text = newsItem.time
                }
            }
        }

        /**
         * Each of the four helpers makes one view visible and sets the other three to GONE;
         * hideLoading is the one that reveals the banner.
         */
        fun showLoading() {
            ivLoading.visibility = View.VISIBLE
            vBanner.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun hideLoading() {
            vBanner.visibility = View.VISIBLE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun showEmptyView() {
            clEmpty.visibility = View.VISIBLE
            vBanner.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun showErrorView() {
            clError.visibility = View.VISIBLE
            vBanner.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
        }
    }

    companion object {
        const val TAG = "HotNewsModuleBannerViewModel"
        /**
         * Banner height in dp, used when the panel gives no valid height.
         */
        const val DEFAULT_BANNER_HEIGHT = 197
    }

}
