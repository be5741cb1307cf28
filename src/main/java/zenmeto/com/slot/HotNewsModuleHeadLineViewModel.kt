/*
 * Shows one panel that cycles hot news headlines in a ViewFlipper, where tapping a headline opens
 * its route through RouteProxy. The constructor reads the channel id and two switches from the
 * pojo properties: the slide-in direction and which of two icons to show. Each bind first applies
 * the configured background and derives the margins and width of the content views from it. A list
 * payload then stores the news items and marks loading finished, and a String payload marks an
 * error. The resulting status selects one of the loading, empty, error or headline states, and the
 * headline state rebuilds the flipper's children.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.convertToBool
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import unnamed.dp2px

class HotNewsModuleHeadLineViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleHeadLineViewModel, HotNewsModuleHeadLineViewModel.ViewHolder>(
        pojo
    ) {
    /**
     * Set once in init; true makes headlines slide in from the right, false from the bottom.
     */
    private var isHorizontalScroll = false
    /**
     * True shows ivIconNormal and false shows ivIconSmall; both sit inside flIcon, which only the
     * data state makes visible.
     */
    private val isIconVisible:Boolean

    override fun getType() = R.id.fastadapter_panel_hot_news_module_headline_mode_id

    init {
        // channelId is a base-class property, filled here from the pojo's int1.
        channelId = pojo.int1
        val properties = pojo.properties
        // A missing key or a non-numeric value falls back to 0 before it goes through
        // convertToBool.
        val isHorizontal = properties?.getIgnoreKeyCase("hot_news_module_mode5_is_horizontal_play")?.toIntOrNull()?:0
        isHorizontalScroll = isHorizontal.convertToBool()
        isIconVisible = (properties?.getIgnoreKeyCase("hot_news_module_mode5_is_icon_visible")?.toIntOrNull()?:0).convertToBool()
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun transform() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_hot_news_module_headline_mode_container
    }

    inner class ViewHolder(private val view: View) : FastAdapter.ViewHolder<HotNewsModuleHeadLineViewModel>(view) {
        private val vHeadLineView :ViewFlipper = view.findViewById(R.id.vHeadLineView)
        private val ivIconSmall :ImageView = view.findViewById(R.id.ivIconSmall)
        private val ivIconNormal :ImageView = view.findViewById(R.id.ivIconNormal)
        private val ivLoading :ImageView = view.findViewById(R.id.ivLoading)
        private val clEmpty:ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val clError:ConstraintLayout = view.findViewById(R.id.clError)
        private val vCommonBg:ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        private val clHeadLineViewContainer :ConstraintLayout = view.findViewById(R.id.clHeadLineViewContainer)
        private val flIcon :FrameLayout = view.findViewById(R.id.flIcon)

        val context: Context = view.context

        /**
         * The background and margins are reapplied on every bind, partial ones included. Only the
         * first payload is inspected, and a payload that is neither a List nor a String leaves the
         * status unchanged before the rebind.
         */
        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleHeadLineViewModel, payloads: List<Any>) {
            handleCommonBg(item)
            if (payloads.isEmpty()) {
                onBindViewInternal(item)
            } else {
                (payloads.getOrNull(0) as? List<*>)?.let {
                   item.newsItems = it  as? List<HotNewsModuleChildViewModel>
                    item.viewModelStatus = ViewModelStatus.LoadingFinished
                }

                (payloads.getOrNull(0) as? String)?.let {
                    // The text of the String is not read; its presence alone marks the error
                    // state.
                    item.viewModelStatus = ViewModelStatus.Error
                }
                onBindViewInternal(item)
            }

        }


        private fun onBindViewInternal(item: HotNewsModuleHeadLineViewModel) {
           when(item.viewModelStatus)
           {
               ViewModelStatus.Loading->{
                   showLoading()
               }

               ViewModelStatus.LoadingFinished->{
                   // A finished load with a null or empty list goes to the empty view, which hides
                   // the loading image by itself.
                   if (item.newsItems.isNullOrEmpty()) {
                       showEmptyView()
                   } else {
                       initAllViewsWhenHasData(item)
                       // This runs after the flipper is filled, so the flipper and icon frame
                       // become visible with their children already in place.
                       hideLoading()
                   }
               }

               ViewModelStatus.Error->{
                   hideLoading()
                   showErrorView()
               }
           }

        }

        // Configured background margins plus paddings become the margins of every content view
        private fun handleCommonBg(item: HotNewsModuleHeadLineViewModel) {
            vCommonBg.clearProperties()
            // Clearing first keeps a recycled holder from keeping the previous item's background
            // settings; the `!!` throws if the pojo is null.
            vCommonBg.updateProperties(item.pojo!!.properties)
            val extraMargins:List<Int>? = vCommonBg.bgConfigMargins
            val extraPaddings:List<Int>? = vCommonBg.bgConfigPaddings

            // Entries are added index by index, so margins [4,8,4,8] plus paddings [2,2,2,2] give
            // [6,10,6,10]. If only one list exists, it is used alone.
            val extraSpaces:List<Int>? = if (extraMargins!=null&&extraPaddings!=null){
                extraMargins.mapIndexed { index, i ->
                    i+extraPaddings[index]
                }
            } else{
                extraMargins?:extraPaddings
            }
            // Index order is top, left, bottom, right, and each missing entry counts as 0.
            var top = extraSpaces?.getOrNull(0)?:0
            var left = extraSpaces?.getOrNull(1)?:0
            var bottom = extraSpaces?.getOrNull(2)?:0
            var right = extraSpaces?.getOrNull(3)?:0

            // With no configured spaces the views get margins of 0, whatever the holder's previous
            // item had, and left and right stay 0 for the width below.
            (clHeadLineViewContainer.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            (ivLoading.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            (clEmpty.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            (clError.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left, top, right, bottom)
            // Width is the display width minus the side spaces, for example 1080 - 10 - 10 = 1060
            // px. Only the headline container also gets the fixed 30dp height, and the other views
            // keep their own height.
            var width = DensityUtils.getDisplayWidth(context)-left-right
            var height = 30f.dp2px(context)
            setupViewWidthAndHeight(clHeadLineViewContainer,width,height)
            setupViewWidthAndHeight(ivLoading,width,null)
            setupViewWidthAndHeight(clEmpty,width,null)
            setupViewWidthAndHeight(clError,width,null)
        }


        /**
         * A null argument leaves that dimension untouched, and assigning the params back makes the
         * change take effect.
         */
        private fun setupViewWidthAndHeight(view: View,width:Int?,height:Int?){
            val lp = view.layoutParams
            if (null!=width){lp.width = width}
            if (null!=height){lp.height = height}
            view.layoutParams = lp
        }


        private fun initAllViewsWhenHasData(item: HotNewsModuleHeadLineViewModel) {
            // Old children are removed so that repeated binds on a recycled holder don't pile up
            // headlines.
            vHeadLineView.removeAllViews()
            val views = getHotNewListBannerItems(item.newsItems?: emptyList())
            views.forEach{vHeadLineView.addView(it) }
            if (item.isHorizontalScroll){
                vHeadLineView.setInAnimation(context, R.anim.show_from_right)
            }
            else{
                vHeadLineView.setInAnimation(context, R.anim.show_from_bottom)
            }

            if(item.isIconVisible){
                ivIconSmall.visibility = View.GONE
                ivIconNormal.visibility = View.VISIBLE
            }
            else{
                ivIconSmall.visibility = View.VISIBLE
                ivIconNormal.visibility = View.GONE
            }

            // Flipping runs only with two or more headlines; a single headline stays still. An
            // empty list never gets here, because the empty view handles that case.
            if (views.size>1){
                vHeadLineView.startFlipping()
            }
            else{
                vHeadLineView.stopFlipping()
            }

        }

        /**
         * Each news item gets its own inflated child with its title. On click, its route is
         * converted with no extra parameter and navigated using the holder's context.
         */
        private fun getHotNewListBannerItems(newsList: List<HotNewsModuleChildViewModel>): List<View> {
            return newsList.map { news ->
                View.inflate(context, R.layout.item_panel_hot_news_module_headline_mode_child, null).apply {
                    findViewById<TextView>(R.id.tvTitle).text = news.title
                    setOnClickListener {
                        RouteProxy.navigate(RouteProxy.convertH5LinkToRouteAddParam(news.route,null),this@ViewHolder.context)
                    }
                }
            }
        }

        override fun unbindView(item: HotNewsModuleHeadLineViewModel) {
        }

        fun getView(): View {
            return view
        }

        /**
         * Each of these four methods makes exactly one of the loading image, flipper, empty view
         * or error view visible, and flIcon is shown only together with the flipper.
         */
        fun showLoading() {
            ivLoading.visibility = View.VISIBLE
            vHeadLineView.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
            flIcon.visibility = View.GONE
        }

        fun hideLoading() {
            vHeadLineView.visibility = View.VISIBLE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
            clError.visibility = View.GONE
            flIcon.visibility = View.VISIBLE
        }

        fun showEmptyView() {
            clEmpty.visibility = View.VISIBLE
            vHeadLineView.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clError.visibility = View.GONE
            flIcon.visibility = View.GONE
        }

        fun showErrorView() {
            clError.visibility = View.VISIBLE
            vHeadLineView.visibility = View.GONE
            ivLoading.visibility = View.GONE
            clEmpty.visibility = View.GONE
            flIcon.visibility = View.GONE
        }

    }

    companion object {
        const val TAG = "HotNewsModuleHeadLineViewModel"
    }

}
