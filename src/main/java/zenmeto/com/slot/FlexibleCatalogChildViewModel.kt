/*
 * A grid item for a flexible catalog panel. The init block reads a PanelPojo once and sets the
 * title, route, icon link, description text and colour, and whether a badge check is needed. The
 * ViewHolder binds it in three steps: handleCommonBg applies the configured background and insets
 * clContent, initView loads the icon, sets the click handler and sets badge and description
 * visibility, and then the content is brought in front of the background. Badge state lives in an
 * id cache service looked up through ARouter. Clicking a normal item writes its id to that cache,
 * so later binds keep its badge hidden. A "more" item hands its click to the adapter listener
 * instead.
 */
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
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

open class FlexibleCatalogChildViewModel(
    pojo: PanelPojo,
    private val fastAdapterListener: FastAdapterItemChildClickListener?
) :
    MultiAdapterModelWrapper<PanelPojo, FlexibleCatalogChildViewModel, FlexibleCatalogChildViewModel.ViewHolder>(
        pojo
    ) {
    /**
     * Set from pojo.pid in init. The value -1 makes initView skip the badge check and hide the
     * badge.
     */
    var id: Long = -1L // 徽标 id
    /**
     * True only when the "isMore" property parses as true. Such an item shows a fixed icon and its
     * clicks go to fastAdapterListener instead of a route.
     */
    private var isMoreItem: Boolean = false

    var loops: Int = 1 // 播放次数
    var isDescriptionVisible: Boolean = false // 是否展示描述文本
    var description: String = ""
    private var title: String = "" // 标题
    private var route: String = ""
    var icon: String = "" // 图标
    var isBadgeVisible: Boolean = false // 徽标是否可见（本地计算的最终展示结果）
    var needCheckBadgeLogic: Boolean = false // 是否需要验证徽标是否展示逻辑（后台配置结果）
    var descriptionColorInt: Int? = null // 描述文本颜色值

    init {
        id = -1L
        // String.toBoolean gives true only for "true" in any letter case. A missing map or key
        // falls back to false.
        isMoreItem = pojo.properties?.get("isMore")?.toBoolean() ?: false
        loops = 1
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        description = ""
        id = pojo.pid
        title = pojo.title ?: ""
        route = pojo.route ?: ""
        val apiClient =
            ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        val chameleonApi = apiClient?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(chameleonApi)
        isBadgeVisible = false
        val idCacheService =
            ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
        val readIdsFromCache = idCacheService?.readIdsFromCache()
        // A null or empty id cache counts as undefined. In that case needCheckBadgeLogic stays
        // false and the badge is never shown, even when bubble is set.
        val isIdCacheUndefined = readIdsFromCache == null || readIdsFromCache.isEmpty()
        needCheckBadgeLogic = pojo.bubble && !isIdCacheUndefined
        loops = pojo.imageLoop1 ?: 1
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        description = pojo.text1 ?: ""
        // The colour comes from the grid_module_describe_color property, or an empty string when
        // it is absent, passed through calculateColor along with R.color.color_666666.
        descriptionColorInt = (pojo.properties?.get("grid_module_describe_color") ?: "")
            .calculateColor(R.color.color_666666)
    }

    override fun getType(): Int {
        // FastAdapter uses this resource id as the view type, so holders of this layout are
        // recycled only among items of this class.
        return R.id.fastadapter_panel_flexible_catalog_child_id
    }

    /**
     * Does nothing, because init already fills every field.
     */
    override fun transform() {}

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_flexible_catalog_child
    }

    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<FlexibleCatalogChildViewModel>(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val ivIcon: SVGAImageView = view.findViewById(R.id.ivIcon)
        /**
         * Captured once from the inflated layout. When a recycled holder that showed an SVG
         * (FIT_XY) binds a bitmap icon, this value restores the layout's original scaling.
         */
        private val defaultIconScaleType: ImageView.ScaleType = ivIcon.scaleType
        val ivBadge: ImageView = view.findViewById(R.id.ivBadge)
        val context: Context = itemView.context
        /**
         * Nullable, so every use goes through a safe call and a layout without tvDescription just
         * skips the description.
         */
        private val tvDescription: TextView? = view.findViewById(R.id.tvDescription)
        private val vCommonBg: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        private val clContent: ConstraintLayout = view.findViewById(R.id.clContent)

        override fun unbindView(item: FlexibleCatalogChildViewModel) {}

        private fun handleCommonBg(
            item: FlexibleCatalogChildViewModel,
        ) {
            // Clearing first keeps properties from a previously bound item from carrying over into
            // this recycled view.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)

            val configMargins = vCommonBg.getBgConfigMargins()
            val configPaddings = vCommonBg.getBgConfigPaddings()
            // Margins and paddings are summed per side, in the order top, left, bottom, right
            val margins = if (configMargins != null && configPaddings != null)
                // For example, margins [8,4,8,4] plus paddings [2,2,2,2] give [10,6,10,6]. When
                // only one list exists, it is used as is.
                configMargins.mapIndexed { index, margin -> margin + configPaddings[index] }
            else configMargins ?: configPaddings
            // Missing entries become 0, so a two-entry list [8,4] gives top 8, left 4, bottom 0,
            // right 0.
            val top = margins?.getOrNull(0) ?: 0
            val left = margins?.getOrNull(1) ?: 0
            val bottom = margins?.getOrNull(2) ?: 0
            val right = margins?.getOrNull(3) ?: 0
            // With a null or empty list, the layout params are left untouched, so margins from an
            // earlier bind stay in place.
            if (margins?.isNotEmpty() == true) {
                val lp = clContent.layoutParams as? ConstraintLayout.LayoutParams
                lp?.setMargins(left, top, right, bottom)
            }
        }

        override fun bindView(
            item: FlexibleCatalogChildViewModel,
            payloads: List<Any>,
        ) {
            // The background is configured before the content is drawn. bringToFront then keeps
            // clContent drawn above vCommonBg.
            handleCommonBg(item)
            initView(item)
            clContent.bringToFront()
        }

        private fun loadPictureResource(item: FlexibleCatalogChildViewModel) {
            // Both branches use icon_tabulation_default as the placeholder and error image. SVG
            // icons are decoded as PictureDrawable, stretched with FIT_XY and not written to the
            // disk cache.
            if (SvgaLoader.isSvga(item.icon)) {
                ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .placeholder(R.drawable.icon_tabulation_default)
                    .error(R.drawable.icon_tabulation_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon)
                    .into(ivIcon)
            } else {
                ivIcon.scaleType = defaultIconScaleType
                val options = RequestOptions.placeholderOf(R.drawable.icon_tabulation_default)
                    .error(R.drawable.icon_tabulation_default)
                Glide.with(context)
                    .load(item.icon)
                    .apply(options)
                    .into(ivIcon)
            }
        }

        private fun initView(item: FlexibleCatalogChildViewModel) {
            // Looked up on every bind. If it is null, the click skips writeIdToCache and the badge
            // check treats the id as not cached.
            val idCacheService =
                ARouter.getInstance().build("/service/id_cache")
                    .navigation() as? ChameleonAppIdCacheRouteService
            tvTitle.text = item.title
            // The "more" item always shows icon_catalog_more and ignores item.icon.
            if (item.isMoreItem) {
                Glide.with(context)
                    .load(R.drawable.icon_catalog_more)
                    .into(ivIcon)
            } else {
                loadPictureResource(item)
            }
            // The listener captures the item bound here, and each bind replaces it.
            view.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(it: View) {
                    if (!item.isMoreItem) {
                        // After the id is written, the next bind's containsId returns true, so the
                        // badge stays hidden beyond this click.
                        idCacheService?.writeIdToCache(item.id)
                        item.isBadgeVisible = false
                        ivBadge.visibility = View.GONE
                        RouteProxy.navigate(item.route, context)
                    } else {
                        // Passes this model's view type, the holder's current adapter position and
                        // the pojo's extra data.
                        item.fastAdapterListener?.onItemChildClick(
                            this@FlexibleCatalogChildViewModel.type,
                            adapterPosition,
                            item,
                            view,
                            itemView,
                            item.pojo.extra
                        )
                    }
                }
            })
            // If this check is skipped, the badge is hidden. When the cache
            // service is not found, containsId defaults to false and the badge shows.
            if (item.needCheckBadgeLogic && item.id != -1L) {
                val idCacheSet = idCacheService?.containsId(item.id) ?: false
                item.isBadgeVisible = !idCacheSet
                ivBadge.visibility = if (item.isBadgeVisible) View.VISIBLE else View.GONE
            } else {
                ivBadge.visibility = View.GONE
            }

            // Set from the grid_module_describe_display property being exactly "1". The text
            // colour changes only when descriptionColorInt is non-null.
            if (item.isDescriptionVisible) {
                tvDescription?.visibility = View.VISIBLE
                tvDescription?.text = item.description
                item.descriptionColorInt?.let { tvDescription?.setTextColor(it) }
            } else {
                tvDescription?.visibility = View.GONE
            }
        }
    }


}
