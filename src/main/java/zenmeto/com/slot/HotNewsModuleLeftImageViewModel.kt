/*
 * Displays a hot-news panel as a FastAdapter list item, where each news entry is a row with a
 * rounded cover image on the left and its title and time beside it. The constructor reads the
 * channel and the entry count from the panel data and sizes the content area from that count. The
 * ViewHolder first applies background offsets and sizes to its four state views: loading, content,
 * empty and error. It then either renders from the item's current status or takes a news list or
 * an error string from the payload, updates the status and renders. Each content render rebuilds
 * the rows from scratch.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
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

class HotNewsModuleLeftImageViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleLeftImageViewModel, HotNewsModuleLeftImageViewModel.ViewHolder>
        (pojo) {

    /**
     * Always overwritten in init with 105 dp per entry; handleCommonBg converts it to pixels for
     * the content and loading views.
     */
    private var contentHeightInDp = 315//热点新闻，左icon右侧标题模式时的高度

    init {
        channelId = pojo.int1
        // 读取新闻条数
        val itemsCountFromSlot = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull()
        val numberOfNews = itemsCountFromSlot ?: 3//默认显示3条
        this.numberOfNews = numberOfNews
        // For example, 3 entries give 315 dp, the same as the field's initial value, and 5 entries
        // give 525 dp.
        contentHeightInDp = 105 * numberOfNews//每个图标模式的高度
    }

    companion object {
        const val TAG = "HotNewsModuleRightImageViewModel"
    }

    override fun transform() {
    }

    override fun getType(): Int {
        // This id lets the adapter tell this item type apart from other item types.
        return R.id.fastadapter_panel_hot_news_module_left_image_mode_id
    }

    override fun getViewHolder(v: View): HotNewsModuleLeftImageViewModel.ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        // The container layout holds the loading, content, empty and error views that the
        // ViewHolder looks up.
        return R.layout.item_panel_hot_news_module_normal_mode_container
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleLeftImageViewModel>(view) {
        val context: Context = view.context
        private val llContent = view.findViewById<LinearLayout>(R.id.llContent)
        private val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        private val clEmpty = view.findViewById<ConstraintLayout>(R.id.clEmpty)
        private val clError = view.findViewById<ConstraintLayout>(R.id.clError)
        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        override fun unbindView(item: HotNewsModuleLeftImageViewModel) {
        }

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleLeftImageViewModel, payloads: MutableList<Any>) {
            // Runs on every bind, including payload-only binds, so offsets and sizes always follow
            // the current pojo properties.
            handleCommonBg(item)
            if (payloads.isEmpty()) {
                onBindViewInternal(item)
                return
            }

            //这段代码尝试从payloads列表中安全地转换第一个元素为一个特定类型的列表：
            if (payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel> != null) {
                item.newsItems = payloads.getOrNull(0) as List<HotNewsModuleChildViewModel>
                item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished
            }
            // A String payload switches to the error state, and its text is not used. If the first
            // payload is neither a list nor a string, the status stays as it was and the view
            // re-renders the same state.
            if (payloads.getOrNull(0) as? String != null) {
                item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.Error
            }
            onBindViewInternal(item)

        }

        /**
         * Loading shows only the loading image. Error shows only the error view. LoadingFinished
         * shows the empty view when the news list is null or empty, and otherwise shows rebuilt
         * rows. Any other status leaves visibility unchanged.
         */
        private fun onBindViewInternal(item: HotNewsModuleLeftImageViewModel) {
            if (item.viewModelStatus == BaseHotNewsModuleViewModel.ViewModelStatus.Loading) {
                showLoading()
            } else if (item.viewModelStatus == BaseHotNewsModuleViewModel.ViewModelStatus.Error) {
                hideLoading()
                showErrorView()
            } else if (item.viewModelStatus == BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished) {
                // Fill content
                if (item.newsItems.isNullOrEmpty()) {
                    showEmptyView()
                } else {
                    // Clearing first stops rows from piling up when the same holder is bound
                    // again, such as after a payload update.
                    llContent.removeAllViews()
                    for (i in getHotNewListItemsView(item.newsItems ?: emptyList())) {
                        llContent.addView(i)
                    }
                    hideLoading()
                }
            }
        }

        /**
         * Inflates one row per news entry and puts a divider between rows. For example, 3 entries
         * give row, line, row, line, row, which is 5 views in display order.
         */
        private fun getHotNewListItemsView(newsList: List<HotNewsModuleChildViewModel>): MutableList<View> {
            val viewList = mutableListOf<View>()
            val lineViewHeight = DensityUtils.dp2px(context, 1f)//横线ui
            val cornerRadius = 8f.dp2px(context)
            // scan and create item views
            newsList.forEachIndexed { index, news ->
                val icon = LayoutInflater.from(context).inflate(R.layout.item_panel_hot_news_module_left_icon_mode_child,
                    null)
                val tvTitle = icon.findViewById<TextView>(R.id.tvTitle)
                val tvTime = icon.findViewById<TextView>(R.id.tvTime)
                val ivCover = icon.findViewById<ImageView>(R.id.ivCover)
                val clRoot = icon.findViewById<ConstraintLayout>(R.id.clRoot)
                tvTitle.text = news.title
                tvTime.text = news.time
                val roundOption =
                    RoundCornerOption(
                        cornerRadius,
                        RoundedCornersTransformation.CornerType.ALL,
                        ImageView.ScaleType.CENTER_CROP
                    )
                // The default image shows while the cover loads, the missing-picture image shows
                // if loading fails, and the cover is cropped to the center with all four corners
                // rounded by 8 dp.
                val options = RequestOptions.placeholderOf(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_missing_pic)
                    .apply(roundOption)
                Glide.with(context)
                    .load(news.image)
                    .apply(options)
                    .into(ivCover)


                clRoot.setOnClickListener {
                    // Tapping a row turns the entry's route into a route address with no extra
                    // parameters and navigates to it.
                    val url = RouteProxy.convertH5LinkToRouteAddParam(news.route, null)
                    RouteProxy.navigate(url, context)
                }
                //横线ui
                val lineView = if (index != newsList.lastIndex) {
                    // The divider is added only after rows that are not the last one, so the list
                    // never ends with a line. It spans the full width and is 1 dp tall.
                    val view = View(context)
                    view.setBackgroundColor(context.resources.getColor(R.color.color_f0f0f0))
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineViewHeight)
                    view.layoutParams = lp
                    listOf(icon, view)
                } else {
                    listOf(icon)
                }
                viewList.addAll(lineView)
            }
            return viewList
        }


        private fun handleCommonBg(item: HotNewsModuleLeftImageViewModel) {
            // Clearing and reloading the config on each bind stops a recycled holder from keeping
            // a previous item's background settings.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            //增加常用v背景
            val tempPaddings = vCommonBg.getBgConfigMargins()
            val tempMargins = vCommonBg.getBgConfigPaddings()
            // When both arrays exist, they are added element by element, using the first array's
            // length. For example, [8,4,8,4] plus [2,2,2,2] gives [10,6,10,6]. When only one array
            // exists, it is used as it is.
            val paddingsAndMargins = if (tempPaddings != null && tempMargins != null) {
                tempPaddings.mapIndexed { index, padding -> padding + tempMargins[index] }
            } else if (tempPaddings != null) {
                tempPaddings
            } else if (tempMargins != null) {
                tempMargins
            } else {
                null
            }
            // The order is top, left, bottom, right, and any missing entry counts as 0.
            val offsetTop = paddingsAndMargins?.getOrNull(0) ?: 0
            val offsetLeft = paddingsAndMargins?.getOrNull(1) ?: 0
            val offsetBottom = paddingsAndMargins?.getOrNull(2) ?: 0
            val offsetRight = paddingsAndMargins?.getOrNull(3) ?: 0
            // Margins are changed only when some offsets exist; otherwise the four views keep the
            // margins they already have.
            if (paddingsAndMargins?.isNotEmpty() == true) {
                //调整内容视图绑定
                val lparams = llContent.layoutParams as? ConstraintLayout.LayoutParams
                lparams?.setMargins(
                    offsetLeft,
                    offsetTop,
                    offsetRight,
                    offsetBottom
                )
                val iparams = ivLoading.layoutParams as? ConstraintLayout.LayoutParams
                iparams?.setMargins(
                    offsetLeft,
                    offsetTop,
                    offsetRight,
                    offsetBottom
                )
                val eparams = clEmpty.layoutParams as? ConstraintLayout.LayoutParams
                eparams?.setMargins(offsetLeft, offsetTop, offsetRight, offsetBottom)
                val reparams = clError.layoutParams as? ConstraintLayout.LayoutParams
                reparams?.setMargins(offsetLeft, offsetTop, offsetRight, offsetBottom)
            }
            // For example, a 1080 px screen with left and right offsets of 30 px gives 1020 px.
            // The empty and error views take only this width and keep their own heights.
            val contentViewWidth = DensityUtils.getDisplayWidth(context) - offsetLeft - offsetRight
            setupViewWidthAndHeight(llContent, contentViewWidth, item.contentHeightInDp.dp2px(context))
            setupViewWidthAndHeight(ivLoading, contentViewWidth, item.contentHeightInDp.dp2px(context))
            setupViewWidthAndHeight(clEmpty, contentViewWidth, null)
            setupViewWidthAndHeight(clError, contentViewWidth, null)
        }

        /**
         * A null argument leaves that dimension unchanged. Assigning layoutParams again makes the
         * view lay itself out with the new size.
         */
        protected fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val lp = view.layoutParams
            width?.let { lp.width = it }
            height?.let { lp.height = it }
            view.layoutParams = lp
        }


        /**
         * Each of these four methods makes exactly one of the four state views visible and hides
         * the other three.
         */
        fun showLoading() {
            ivLoading.visibility = View.VISIBLE
            llContent.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun hideLoading() {
            ivLoading.visibility = View.GONE
            llContent.visibility = View.VISIBLE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
        }

        fun showEmptyView() {
            ivLoading.visibility = View.GONE
            llContent.visibility = View.GONE
            clEmpty.visibility = View.VISIBLE
            clError.visibility = View.GONE
        }

        fun showErrorView() {
            ivLoading.visibility = View.GONE
            llContent.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.VISIBLE
        }
    }
}
