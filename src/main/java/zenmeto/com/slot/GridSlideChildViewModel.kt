package zenmeto.com.slot

import android.content.Context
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

import unnamed.dp2px as dp2pxFloat

class GridSlideChildViewModel(
        pojo: PanelPojo,
        val spanCount: Int? = null,
        val itemHeight: Int = GridSlideInSmoothModeViewModel.DEFAULT_ITEM_HEIGHT,
        val columnSpacing: Int = 0, val showDescription: Int = 0, val isNeedSmooth: Boolean = false
) : MultiAdapterModelWrapper<PanelPojo, GridSlideChildViewModel, GridSlideChildViewModel.ViewHolder>(pojo) {

    var title: String = pojo.title ?: ""
    var route: String = pojo.route ?: ""
    var id: Long = pojo.pid
    var description: String = pojo.text1 ?: ""
    /**
     * A missing or non-numeric property gives mode 0.
     */
    var displayMode: Int = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0

    var icon: String
    var needCheckBadgeLogic = false
    private var loops: Int = 0

    init {
        // If the user service is missing, the icon link is resolved against an empty head.
        val urlHead: String = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(urlHead)
        val idCache = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
        // no cached ids (or no cache service) means the badge logic is skipped
        val isCacheUndefined = idCache?.readIdsFromCache().isNullOrEmpty()
        needCheckBadgeLogic = pojo.bubble && !isCacheUndefined
        val imageLoopNullable = pojo.imageLoop1
        loops = imageLoopNullable ?: 0
    }

    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_grid_slide_child_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_lane_child

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideChildViewModel>(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val clRoot: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.clRoot)
        val ivBadge: ImageView = view.findViewById(R.id.ivBadge)
        val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
        val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)
        val context: Context = itemView.context
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)

        override fun unbindView(item: GridSlideChildViewModel) {
        }

        /**
         * 设置背景效果
         */
        private fun handleCommonBg(item: GridSlideChildViewModel) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            tvDescription.text = item.description
            // Only 0 hides the description. Any other value shows it.
            tvDescription.visibility = when (item.showDescription) {
                0 -> View.GONE
                else -> View.VISIBLE
            }
            val realMargins = vCommonBg.getBgConfigMargins()
            val paddingMargins = vCommonBg.getBgConfigPaddings()
            val finalMargins = if (realMargins != null && paddingMargins != null) {
                // Adds paddings to margins entry by entry, so paddings needs at least as many
                // entries as margins. Entries are read in the order top, left, bottom, right.
                realMargins.mapIndexed { index, i ->
                    i + paddingMargins[index]
                }
            } else if (realMargins != null) {
                realMargins
            } else if (paddingMargins != null) {
                paddingMargins
            } else {
                null
            }
            val marginTop: Int = finalMargins?.getOrNull(0) ?: 0
            val marginLeft: Int = finalMargins?.getOrNull(1) ?: 0
            val marginBottom: Int = finalMargins?.getOrNull(2) ?: 0
            val marginRight: Int = finalMargins?.getOrNull(3) ?: 0

            // A null or empty config sets clContent's margins to 0.
            val layoutParams = (clContent.layoutParams as? ConstraintLayout.LayoutParams)

            layoutParams?.apply {
                setMargins(marginLeft, marginTop, marginRight, marginBottom)
            }

            val contentWidth = DensityUtils.getDisplayWidth(context) - marginLeft - marginRight
        }

        override fun bindView(item: GridSlideChildViewModel, payloads: MutableList<Any>) {
            handleCommonBg(item)
            val idCache = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
            val screenWidth = DensityUtils.getDisplayWidth(context)
            // Sets only the height here. The width is set below from spanCount.
            ChameleonViewUtils.setupViewWidthAndHeight(clRoot, null, item.itemHeight.dp2px(context))
            tvTitle.text = item.title

            val option = RequestOptions.placeholderOf(R.drawable.icon_tabulation_default)
                    .error(R.drawable.icon_tabulation_default)

            // SVGA icons load as a PictureDrawable through SvgSoftwareLayerSetter, with disk
            // caching off. Other icons use the default placeholder and error drawable.
            if (SvgaLoader.isSvga(item.icon) && ivIcon is SVGAImageView) {
                val ivObj = ivIcon
                ivObj.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(this@ViewHolder.context)
                        .`as`(PictureDrawable::class.java)
                        .placeholder(R.drawable.icon_tabulation_default)
                        .error(R.drawable.icon_tabulation_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(item.icon)
                        .into(ivObj)
            } else {
                Glide.with(this@ViewHolder.context).load(item.icon).apply(option)
                        .into(ivIcon)
            }
            view.setOnClickListener {
                // Stores the id so that later binds hide the badge, and hides it right away for
                // this view.
                idCache?.writeIdToCache(item.id)
                ivBadge.visibility = View.GONE
                RouteProxy.navigate(item.route, context)
            }
            item.spanCount?.let {
                // Splits the screen among spanCount columns with spanCount - 1 gaps. For example,
                // a 1080px screen, spanCount 4 and a 10dp gap at 3x density (30px) give (1080 -
                // 90) / 4 = 247px. These are the bound item's spanCount and columnSpacing.
                clRoot.layoutParams.width = (screenWidth - (it - 1) * item.columnSpacing.dp2px(Cxt.get())) / it
                if (item.isNeedSmooth) {
                    // Smooth mode overrides that width: it subtracts spanCount gaps and divides by
                    // spanCount + 0.4. With the same numbers, (1080 - 120) / 4.4 = 218px, so about
                    // 0.4 of another item stays visible.
                    clRoot.layoutParams.width = ((screenWidth - it * item.columnSpacing.dp2px(Cxt.get())) / (it + 0.4)).toInt()
                }
            } ?: apply {
                // Without a spanCount the item has a fixed width of 80dp.
                clRoot.layoutParams.width = 80f.dp2pxFloat(context)
            }

            // An id of -1 never shows a badge. Otherwise the badge shows until the id is in the
            // cache.
            if (item.needCheckBadgeLogic && item.id != -1L) {
                val hasId = idCache?.containsId(item.id) ?: false
                if (hasId) {
                    ivBadge.visibility = View.GONE
                } else {
                    ivBadge.visibility = View.VISIBLE
                }
            } else {
                ivBadge.visibility = View.GONE
            }
        }
    }
}
