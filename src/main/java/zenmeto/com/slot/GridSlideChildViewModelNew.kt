/*
 * Builds one cell of a sliding grid panel from a PanelPojo and binds it to a view showing an icon,
 * a title, an optional description and a badge. The constructor works out the icon's full link and
 * decides once whether badge logic applies. On each bind, bindView first applies the configurable
 * background and its spacing, then sets the cell size, loads the icon, wires the click, and
 * finally sets the badge. A click writes the item id into the same id cache that later binds query
 * with containsId, so it is what decides whether the badge shows next time.
 */
package zenmeto.com.slot

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader
import unnamed.dp2px

/**
 * spanCount chooses the width rule in bindView: null gives a fixed 80dp cell, otherwise the screen
 * is split into that many columns. itemHeight and columnSpacing are dp values converted at bind
 * time, and any nonzero showDescription shows the description.
 */
class GridSlideChildViewModelNew(
    pojo: PanelPojo,
    val spanCount: Int? = null,
    val itemHeight: Int = GridSlideInSmoothModeViewModel.DEFAULT_ITEM_HEIGHT ,
    val columnSpacing: Int = 0,
    val showDescription: Int = 0,
) : MultiAdapterModelWrapper<PanelPojo, GridSlideChildViewModelNew, GridSlideChildViewModelNew.ViewHolder>(pojo) {
    var title = pojo.title ?: ""
    var route = pojo.route ?: ""
    var id = pojo.pid
    var description = pojo.text1 ?: ""
    /**
     * Missing properties, a missing key or a non-numeric value all give 0.
     */
    var displayMode = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0
    var icon: String
    var needCheckBadgeLogic: Boolean
    private var loops = pojo.imageLoop1 ?: 0

    init {
        // When the user route service cannot be resolved, the icon path is still passed through
        // getFullLink, with an empty domain.
        val domain = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(domain)

        val chameleonAppIdCacheRouteService = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
        val cache = chameleonAppIdCacheRouteService?.readIdsFromCache()
        // A missing service also yields a null cache, so badges stay off unless the service exists
        // and the cache already holds at least one id.
        val cannotFindCache = cache == null || cache.isEmpty()
        // This is computed once per model, so cache changes after construction do not switch badge
        // logic on or off.
        needCheckBadgeLogic = pojo.bubble && !cannotFindCache
    }

    override fun transform() {
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_grid_slide_child_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_lane_child
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideChildViewModelNew>(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)
        val ivBadge = view.findViewById<ImageView>(R.id.ivBadge)
        val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
        val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)
        val context = itemView.context
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        private fun handleCommonBg(item: GridSlideChildViewModelNew){
            // Properties are cleared before being applied so that a recycled view keeps nothing
            // from the item it showed before.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            tvDescription.text = item.description
            tvDescription.visibility = when(item.showDescription){
                0  -> View.GONE
                else -> View.VISIBLE
            }
            val withBgMargin = vCommonBg.bgConfigMargins
            val withBgPadding = vCommonBg.bgConfigPaddings
            // margin and padding summed per side when both exist, otherwise whichever is set
            val withAllSpace = withBgMargin?.let { margins->
                val paddings = withBgPadding ?: return@let withBgMargin
                margins.mapIndexed { index, value -> value + paddings[index] }
            } ?: withBgMargin ?: withBgPadding
            // The spacing arrays are read as top, left, bottom, right. For example, margins
            // [4,8,4,8] plus paddings [2,2,2,2] give top 6, left 10, bottom 6 and right 10.
            // Missing entries default to 0.
            val top = withAllSpace?.getOrNull(0) ?: 0
            val left = withAllSpace?.getOrNull(1) ?: 0
            val bottom = withAllSpace?.getOrNull(2) ?: 0
            val right = withAllSpace?.getOrNull(3) ?: 0
            // With no spacing, clContent's margins are set to 0.
            (clContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(left,top,right,bottom)
            val widthMatchParent = DensityUtils.getDisplayWidth(context) - left - right
        }

        override fun bindView(item: GridSlideChildViewModelNew, payloads: MutableList<Any>) {
            handleCommonBg(item)
            // The service is looked up on every bind, and the click listener below keeps this
            // reference.
            val chameleonAppIdCacheRouteService = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
            val screenWidth = DensityUtils.getDisplayWidth(context)
            // Only the height is set here, converted from dp to pixels. Width is passed as null
            // and assigned further down from spanCount.
            ChameleonViewUtils.setupViewWidthAndHeight(clRoot, null, item.itemHeight.dp2px(context))
            tvTitle.text = item.title
            val options = RequestOptions
                .placeholderOf(R.drawable.shape_gray_oval)
                .error(R.drawable.shape_gray_oval)
            val realUrl = item.icon
            // SVG decoding runs only when the URL is recognised as SVGA and the view really is an
            // SVGAImageView. It loads a PictureDrawable without disk caching, and
            // SvgSoftwareLayerSetter is attached as the listener.
            if(SvgaLoader.isSvga(realUrl) && ivIcon is SVGAImageView){
                ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(realUrl)
                    .into(ivIcon)
            }else{
                // Ordinary images show a gray oval while loading and also when loading fails.
                Glide.with(context)
                    .load(realUrl)
                    .apply(options)
                    .into(ivIcon)
            }

            // The id is cached and the badge hidden before navigating, so the badge disappears
            // immediately and stays hidden on later binds.
            view.setOnClickListener {
                chameleonAppIdCacheRouteService?.writeIdToCache(item.id)
                ivBadge.visibility = View.GONE
                val route = item.route
                RouteProxy.navigate(route,context)
            }
            if(item.spanCount != null){
                // The width uses integer division of the screen width minus the gaps. For example,
                // a 1080px screen, spanCount 4 and 8dp spacing at density 3 (24px) give (1080 -
                // 3*24)/4 = 252px.
                clRoot.layoutParams.width = (screenWidth - (item.spanCount -1)*item.columnSpacing.dp2px(Cxt.get()))/item.spanCount
            }else{
                clRoot.layoutParams.width = 80f.dp2px(context)
            }

            // An id of -1 never shows a badge, whatever the bubble flag says.
            val needBadge = item.needCheckBadgeLogic && item.id != -1L
            if(needBadge){
                // The badge is shown only when the cache does not contain this id; a missing
                // service also counts as not contained.
                val isBadgeExist = chameleonAppIdCacheRouteService?.containsId(item.id) ?: false
                if(isBadgeExist){
                    ivBadge.visibility = View.GONE
                }else{
                    ivBadge.visibility = View.VISIBLE
                }
            }else{
                ivBadge.visibility = View.GONE
            }
        }

        override fun unbindView(item: GridSlideChildViewModelNew) {
        }
    }
}
