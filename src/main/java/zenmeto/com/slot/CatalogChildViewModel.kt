/*
 * Builds one catalog grid cell from a PanelPojo and binds it through a FastAdapter view holder.
 * The init block reads the title, route, icon, bubble and description settings once. The holder
 * draws them, and later payload Bundles only flip the edit badge. Clicks either go to the shared
 * FastAdapterItemChildClickListener or navigate by route. The id cache service, looked up through
 * ARouter, decides whether the red bubble shows and records that it was dismissed.
 */
package zenmeto.com.slot

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.getFullLink

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogViewModelActionType.KEY_OF_ACTION_TYPE
import zenmeto.com.slot.CatalogViewModelActionType.SWITCH_TO_BROWSER
import zenmeto.com.slot.CatalogViewModelActionType.SWITCH_TO_EDIT
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * isInUsedOftenGroup picks the subtract or add badge icon in edit mode. parentPanelId becomes the
 * pid of the synthetic child passed on a more click, or -1 when it is null.
 */
open class CatalogChildViewModel(pojo: PanelPojo,
                            var isInUsedOftenGroup : Boolean = false,
                            var inTheEditMode : Boolean = false,
                            val fastAdapterListener: FastAdapterItemChildClickListener? = null,
                            val parentPanelId:Long? = null) : MultiAdapterModelWrapper<PanelPojo, CatalogChildViewModel, CatalogChildViewModel.ViewHolder>(pojo) {

    private lateinit var title:String
    private lateinit var route:String
    private lateinit var icon:String
    private lateinit var extraSpecificData:PanelPojo
    /**
     * Set during binding; it is true only while the item's id is missing from the id cache.
     */
    private var isIdRedBadgeVisible = false
    /**
     * Fixed in init: true when the pojo asks for a bubble and the id cache already holds at least
     * one id.
     */
    private var needCheckBadgeLogic = false
    var id:Long = 0L
    var isDescriptionVisible = false
    var description:String = ""
    var descriptionColorInt: Int? = null

    init {
        // The nullable equals is false for a missing key, so the description shows only when the
        // value is exactly "1".
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display").equals("1")
        description = ""
        id = pojo.pid
        title = pojo.title ?: ""
        route = pojo.route ?: ""
        // A failed lookup or a missing service falls back to an empty API string, so building the
        // icon still goes ahead.
        val chameleonApi = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi() ?: ""
        icon = getFullLink(pojo.image1 ?: "", chameleonApi)
        val idCacheService = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
        val cachedIds = idCacheService?.readIdsFromCache()
        val openIdRedBadge = pojo.bubble
        // For example, bubble true with an empty cache leaves this false, and then no bubble is
        // shown for this item.
        needCheckBadgeLogic = openIdRedBadge && cachedIds != null && cachedIds.isNotEmpty()

        //Special treatment to construct an extra PanelPojo object.
        val extraSpecificData = PanelPojo("")
        // Wraps the pojo's children under one node, so the listener receives an empty root, then
        // one CLASSIFIED_CATELOG child, then the original children.
        extraSpecificData.children = listOf(
                PanelPojo("CLASSIFIED_CATELOG").apply {
                    pid = parentPanelId ?: -1L
                    children = pojo.children ?: emptyList()
                    properties = pojo.properties
                })
        this.extraSpecificData = extraSpecificData

        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display").equals("1")
        description = pojo.properties?.get("grid_module_describe_content") ?: ""
        pojo.properties?.get("grid_module_describe_color").let {
            // A missing colour key passes an empty string to calculateColor, with
            // R.color.color_666666 given as its second argument.
            descriptionColorInt = (it ?: "").calculateColor(R.color.color_666666)
        }
    }

    override fun getType() = R.id.fastadapter_panel_catalog_child_id

    override fun transform() {
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.item_panel_catalog_child
    companion object{
        const val INVALID_POSITION = -1
    }
    inner class ViewHolder(private val view: View) : FastAdapter.ViewHolder<CatalogChildViewModel>(view) {

        private val tvTitle:TextView = view.findViewById(R.id.tvTitle)
        private val ivIcon:ImageView = view.findViewById(R.id.ivIcon)
        private val ivBadge:ImageView = view.findViewById(R.id.ivBadge)
        private val ivRedBubble:ImageView = view.findViewById(R.id.ivRedBubble)
        private val tvDescription:TextView? = view.findViewById(R.id.tvDescription)
        private val context = itemView.context

        override fun unbindView(item: CatalogChildViewModel) {
        }

        override fun bindView(item: CatalogChildViewModel, payloads: MutableList<Any>) {
            // A full bind redraws everything. A non-empty payload is read as a Bundle action, and
            // any other action, including a missing key, leaves the view unchanged.
            if(payloads.isEmpty()){
                initView(item)
            } else {
                val bundle = payloads.getOrNull(0) as? Bundle
                val actionType = bundle?.getString(KEY_OF_ACTION_TYPE) ?: ""
                when(actionType){
                    SWITCH_TO_BROWSER -> switchMode(item, false)
                    SWITCH_TO_EDIT ->  switchMode(item, true)
                }
            }
        }

        private fun initView(item: CatalogChildViewModel){
            val idCacheService = ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
            if(item.inTheEditMode){
                ivBadge.visibility = View.VISIBLE
                ivBadge.setImageResource(if(item.isInUsedOftenGroup)R.drawable.chameleon_catalog_icon_subtract else R.drawable.chameleon_catalog_icon_add)
            } else {
                ivBadge.visibility = View.GONE
            }
            tvTitle.text = item.title
            // The escaped title marks the more cell, which loads a bundled icon and clears the
            // bubble flag before the badge check runs.
            val isMore = item.title == "\u66f4\u591a"
            if(isMore){
                item.isIdRedBadgeVisible = false
                Glide.with(context).load(R.drawable.icon_catalog_more).into(ivIcon)
            } else {
                val requestOption = RequestOptions.placeholderOf(R.drawable.icon_tabulation_default).error(R.drawable.icon_tabulation_default)
                Glide.with(context).load(item.icon).apply(requestOption).into(ivIcon)
            }
            // The bubble shows only while the id is absent from the cache. A null service counts
            // as absent, so the bubble stays visible.
            if(item.needCheckBadgeLogic && item.id != -1L){
                //Check whether it's in the cache and if it's in the cache then set the red bubble default to invisible
                item.isIdRedBadgeVisible = !(idCacheService?.containsId(item.id) ?: false)
                if(item.isIdRedBadgeVisible) ivRedBubble.visibility = View.VISIBLE else ivRedBubble.visibility = View.GONE
            } else {
                ivRedBubble.visibility = View.GONE
            }
            // The listener reads inTheEditMode at click time, so a switchMode payload changes what
            // a click does without a full rebind.
            view.setOnClickListener {
                if(item.inTheEditMode){//Edit mode
                    // Edit clicks carry INVALID_POSITION and an empty Bundle, leaving the listener
                    // to act on the item itself.
                    item.fastAdapterListener?.onItemChildClick(type, INVALID_POSITION,item, view, this.itemView, Bundle())
                } else {//Browser mode
                    onItemClickedInBrowserMode(item, isMore, context)
                    // Recording the id keeps the bubble hidden on later binds; ids of -1 and 0 are
                    // not written.
                    if(item.id != -1L && item.id != 0L){//Write the remaining IDs to the cache.
                        idCacheService?.writeIdToCache(item.id)
                    }
                    ivRedBubble.visibility = View.GONE
                }
            }
            if(item.isDescriptionVisible){
                tvDescription?.visibility = View.VISIBLE
                tvDescription?.text = item.description
                item.descriptionColorInt?.let {
                    tvDescription?.setTextColor(it)
                }
            } else {
                tvDescription?.visibility = View.GONE
            }
        }

        /**
         * Only the badge changes here; the title, icon and bubble keep what the last full bind
         * drew.
         */
        private fun switchMode(item: CatalogChildViewModel, enableEditMode:Boolean){
            item.inTheEditMode = enableEditMode
            if(item.inTheEditMode){
                ivBadge.visibility = View.VISIBLE
                ivBadge.setImageResource(if(item.isInUsedOftenGroup)R.drawable.chameleon_catalog_icon_subtract else R.drawable.chameleon_catalog_icon_add)
            } else {
                ivBadge.visibility = View.GONE
            }
        }

        private fun onItemClickedInBrowserMode(item: CatalogChildViewModel, isMore:Boolean, context: Context){
            if(isMore){
                // Passes the live adapter position and the synthetic tree built in init.
                item.fastAdapterListener?.onItemChildClick(type, adapterPosition, item, view, this.itemView, item.extraSpecificData)
            } else {
                RouteProxy.navigate(item.route,context)
            }
        }

        fun getView(): View {
            return view
        }
    }
}
