/*
 * Builds the list model for one catalog panel in a FastAdapter list, with its child entries shown
 * in a nested grid. On construction and on every full bind, it reads the panel's grid properties,
 * copies the description settings into each child's properties and picks one of three child model
 * kinds by display mode. The holder binds the title, the nested grid, the background margins and
 * the bottom corner clipping. Partial binds take either a Bundle payload, which switches between
 * browse and edit mode, or a Pair payload, which moves a child into or out of the often-used
 * group. `items` and `childrenAdapter` get the same index operations so their positions stay in
 * step.
 */
package zenmeto.com.slot

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

class CatalogViewModel(pojo:PanelPojo,private var fastAdapterListener: FastAdapterItemChildClickListener?):MultiAdapterModelWrapper<PanelPojo,CatalogViewModel,CatalogViewModel.ViewHolder>(pojo) {
    /**
     * Created only in initView, so before the first full bind it is null and payload handling
     * changes `items` alone.
     */
    var childrenAdapter:ItemAdapter<CatalogChildViewModel>?=null
    override fun transform() {

    }
    val panelId = pojo.pid
    /**
     * Falls back to 4 columns when the property is missing or not a number.
     */
    val numberOfColumn: Int = pojo.properties?.get("grid_module_column_number")?.toIntOrNull()?:4
    var displayMode: Int = 0
    var isDescriptionVisible: Boolean = false
    var descriptionColorStr: String? = null
    var isUsedOftenGroup:Boolean=false
    var title: String = ""
    var isEditMode: Boolean = false
    var items = mutableListOf<CatalogChildViewModel>()
    /**
     * Runs after the properties declared above it, so panelId, isUsedOftenGroup and isEditMode are
     * already set when fetchItems hands them to each child.
     */
    init {
        title = pojo.title ?: ""
        // The often-used group is marked only by this exact value in text5.
        isUsedOftenGroup = "isUsedOftenGroup" == pojo.text5
        // boolean3 holds the edit flag, and switchMode writes it back so a later full bind builds
        // children in the current mode.
        isEditMode = pojo.boolean3
        items.clear()
        items.addAll(fetchItems())
    }

    private var fastAdapter: FastAdapter<CatalogChildViewModel>?=null
    /**
     * Re-reads the display mode and description settings on each call and writes them into the
     * pojo's children, so every call changes the shared child data as well as returning new
     * models.
     */
    fun fetchItems(): List<CatalogChildViewModel> {
        displayMode = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0

        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        descriptionColorStr = pojo.properties?.get("grid_module_describe_color")
        // Each child gets "1" or "0" for description display, creating its property map when there
        // is none.
        return pojo.children?.map {child->
            val str = if (isDescriptionVisible) "1" else "0"
            if (child.properties != null) {
                child.properties?.put("grid_module_describe_display", str)
            } else {
                child.properties =
                    hashMapOf("grid_module_describe_display" to str)
            }
            // The colour is only written when the panel has one, so a child keeps any colour it
            // already had otherwise.
            descriptionColorStr?.let {
                child.properties?.put("grid_module_describe_color", it)
            }
            // Example: grid_module_show_type "1" gives icon-on-left children, "2" gives
            // icon-on-right, and a missing or other value gives the plain kind.
            when(displayMode){
                1->{
                    IconOnLeftCatalogChildViewModel(child,isUsedOftenGroup,isEditMode,fastAdapterListener,panelId)
                }
                2->{
                    IconOnRightCatalogChildViewModel(child,isUsedOftenGroup,isEditMode,fastAdapterListener,panelId)
                }
                else->{
                    CatalogChildViewModel(child,isUsedOftenGroup,isEditMode,fastAdapterListener,panelId)
                }
            }

        }?.toMutableList()?:mutableListOf()
    }

    override fun getType(): Int = R.id.fastadapter_panel_catalog_id
    override fun getLayoutRes(): Int = R.layout.item_panel_catalog
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View): FastAdapter.ViewHolder<CatalogViewModel>(view) {
        override fun unbindView(item: CatalogViewModel) {

        }

        /**
         * An empty payload list means a full rebind. Otherwise only the first payload is examined,
         * and a type other than Bundle or Pair is ignored.
         */
        override fun bindView(item: CatalogViewModel, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                initView(item)
            } else {
                val any = payloads.getOrNull(0)
                if (any is Bundle) {
                    //bundle
                    handlePayloadsBundle(item, payloads)
                } else if (any is Pair<*, *>) {
                    //pair
                    handlePayloadsPair(item, payloads)
                }
            }
        }

        private fun handlePayloadsPair(
            parentItem: CatalogViewModel,
            payloads: List<Any>
        ) {
            val pair: Pair<*, *>? = payloads.getOrNull(0) as? Pair<*,*>
            val bundle = pair?.first as? Bundle
            // The Pair carries the action Bundle first and the moved child model second, and a
            // missing action type matches no branch.
            when (bundle?.getString("KEY_OF_ACTION_TYPE") ?: "") {
                "ADD_DATA_TO_USED_OFTEN" -> {
                    val childItem = pair?.second as? CatalogChildViewModel
                    if (childItem != null) {
                        // Bundle.getInt gives 0 for a missing key, so -1 is used only when there
                        // is no bundle at all.
                        val mPosition = bundle?.getInt("TRIGGER_ITEM_POSITION")?:-1
                        addDataToUsedOften(childItem, parentItem,mPosition)
                    }
                }

                "REMOVE_DATA_FROM_USED_OFTEN" -> {
                    val childItem = pair?.second as? CatalogChildViewModel
                    if (childItem != null) {
                        // The list holds the source group position first and the child position
                        // inside that group second, and each missing entry becomes -1.
                        val positionsArray = bundle?.getIntegerArrayList("TRIGGER_ITEM_POSITION")
                        val mPosition = positionsArray?.getOrNull(0)?:-1
                        val mPosition2 = positionsArray?.getOrNull(1)?:-1
                        removeDataFromUsedOften(childItem, parentItem,mPosition,mPosition2)
                    }
                }
            }
        }

        /**
         * The same payload can reach several panels: the often-used panel drops the child, and
         * only the panel whose adapter position equals groupPosition puts it back at
         * childPosition.
         */
        private fun removeDataFromUsedOften(
            childItem: CatalogChildViewModel,
            parentItem: CatalogViewModel,
            groupPosition: Int,
            childPosition: Int
        ) {
            if(parentItem.isUsedOftenGroup){
                childItem.isInUsedOftenGroup = false
                val position = parentItem.items.indexOf(childItem)
                parentItem.items.remove(childItem)
                parentItem.childrenAdapter?.remove(position)
            }else if (adapterPosition==groupPosition){
                // The index must lie between 0 and the list size, otherwise add throws, so -1
                // positions must not reach this branch.
                parentItem.items.add(childPosition,childItem)
                parentItem.childrenAdapter?.add(childPosition,childItem)
            }
        }

        /**
         * This mirrors removal: the often-used panel appends the child at its end, and the panel
         * at adapter position mPosition removes it if the child is present.
         */
        private fun addDataToUsedOften(
            childItem: CatalogChildViewModel,
            parentItem: CatalogViewModel,
            mPosition: Int
        ) {
            if(parentItem.isUsedOftenGroup){
                childItem.isInUsedOftenGroup = true
                parentItem.items.add(childItem)
                parentItem.childrenAdapter?.add(childItem)
            }else if(mPosition==adapterPosition){
                // Removal from `items` and from the adapter uses the same index, found by
                // equality, so the two lists stay parallel.
                val indexOf = parentItem.items.indexOf(childItem)
                if(indexOf!=-1){
                    parentItem.items.remove(childItem)
                    parentItem.childrenAdapter?.remove(indexOf)
                }
            }
        }

        val context = itemView.context
        val tvTitle:TextView=view.findViewById(R.id.tvTitle)
        private val vChameleonCommonConfigBgView:ChameleonCommonConfigBgView = view.findViewById(R.id.vChameleonCommonConfigBgView)
        private val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)
        /**
         * Only the action type in the first Bundle is read, and an unknown or missing type changes
         * nothing.
         */
        private fun handlePayloadsBundle(item: CatalogViewModel, payloads:List<Any>) {
            val bundle: Bundle? = payloads.getOrNull(0) as? Bundle
            when (bundle?.getString("KEY_OF_ACTION_TYPE") ?: "") {
                "SWITCH_TO_BROWSER" -> switchMode(item,false)
                "SWITCH_TO_EDIT" -> switchMode(item,true)
            }
        }

        /**
         * Every full bind makes a new ItemAdapter and FastAdapter and rebuilds `items` from the
         * pojo's children, so the grid always starts from the pojo state.
         */
        private fun initView(item: CatalogViewModel) {
            tvTitle.text = item.title
            // The title row is shown only for a non-blank title that is not the one fixed title
            // string.
            if(item.title.isNotBlank()&&!(item.title=="未分组")){
                view.findViewById<ConstraintLayout>(R.id.clTitle).visibility=View.VISIBLE
            }else{
                view.findViewById<ConstraintLayout>(R.id.clTitle).visibility=View.GONE
            }
            val rvList:RecyclerView=view.findViewById(R.id.rvList)
            item.childrenAdapter=ItemAdapter<CatalogChildViewModel>()
            item.fastAdapter = FastAdapter.with<CatalogChildViewModel, ItemAdapter<CatalogChildViewModel>>(item.childrenAdapter!!)
            item.items.clear()
            item.items.addAll(item.fetchItems())
            item.childrenAdapter?.clear()
            item.childrenAdapter?.add(item.items)
            rvList.layoutManager = GridLayoutManager(context,item.numberOfColumn)
            rvList.adapter = item.fastAdapter
            vChameleonCommonConfigBgView.clearProperties()
            // Margins are set here first, and the corner check below reads them, so this call must
            // come before the bottomMargin test.
            updateChameleonCommonConfigBgView(item)
            val contentLayoutParams = clContent.layoutParams as ConstraintLayout.LayoutParams
            LogUtils.v("FlexibleCatalogViewModel",
                "title:"+
                        this@CatalogViewModel.pojo.properties?.get("common_module_title")+
                        "--margin:"+contentLayoutParams.leftMargin+"-"+contentLayoutParams.topMargin+'-'+contentLayoutParams.rightMargin+'-'+contentLayoutParams.bottomMargin+
                        '-')

            // Bottom corners are clipped only when the content has no bottom margin, so it reaches
            // the panel's lower edge.
            if(contentLayoutParams.bottomMargin==0){
                handleBottomCorner(item.pojo.properties,clContent)
            }

        }

        /**
         * Margins come from the background view after it has taken the panel's properties, with
         * the paddings added to them.
         */
        private fun updateChameleonCommonConfigBgView(item: CatalogViewModel) {
            vChameleonCommonConfigBgView.updateProperties(item.pojo.properties)
            val margins = vChameleonCommonConfigBgView.bgConfigMargins
            val paddings = vChameleonCommonConfigBgView.bgConfigPaddings
            // Adds the two lists element by element, so r must be at least as long as l. Example:
            // margins [8,0,8,0] and paddings [4,4,4,4] give [12,4,12,4], which sets left 4, top
            // 12, right 4 and bottom 12.
            fun merge(l: List<Int>?, r: List<Int>?): List<Int>? =
                when {
                    l != null && r != null -> l.mapIndexed { index, i -> i + r[index] }
                    l != null -> l
                    r != null -> r
                    else -> null
                }
            val childTotal = merge(margins,paddings)
            // The list order is top, left, bottom, right, while setMargins takes left, top,
            // right, bottom. Without margins or paddings the content sits at the edges, whatever
            // the holder's previous panel had.
            val top=childTotal?.getOrNull(0)?:0
            val left=childTotal?.getOrNull(1)?:0
            val bottom=childTotal?.getOrNull(2)?:0
            val right=childTotal?.getOrNull(3)?:0
            // When the params are not ConstraintLayout params, no margin is changed.
            val layoutParams= clContent.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.setMargins(left,top,right,bottom)

        }
        /**
         * Updates the panel model, its pojo and every child's flag, then sends each child a Bundle
         * payload so the child holders rebind in part rather than in full.
         */
        private fun switchMode(item: CatalogViewModel,isEditMode:Boolean) {
            item.isEditMode=isEditMode
            item.pojo.boolean3=isEditMode
            val bundle = Bundle()
            bundle.putString("KEY_OF_ACTION_TYPE", if (isEditMode) "SWITCH_TO_EDIT" else "SWITCH_TO_BROWSER")
            item.items.forEachIndexed { i, catalogChildViewModel ->
                catalogChildViewModel.inTheEditMode=isEditMode
                item.fastAdapter?.notifyAdapterItemChanged(i,bundle)
            }
        }

        /**
         * The radius is in dp and converted to pixels. The rect property is a comma list of
         * "1"/"0" flags in which index 2 is bottom right and index 3 is bottom left.
         */
        private fun handleBottomCorner(
            properties: MutableMap<String, String>?,
            viewGroup: ViewGroup
        ) {
            var radiusList: List<Boolean> = mutableListOf()
            var radiusPx: Float = 0f
            if (properties != null) {
                val commonItemRadius = properties["common_module_item_corner_radius"]?.toIntOrNull()
                commonItemRadius?.let {
                    radiusPx = commonItemRadius.dp2px(Cxt.get()).toFloat()
                    val commonItemRadiusRect = properties["common_module_item_radius_rect"] ?: ""
                    // With no radius property the flag list stays empty, so both corners resolve
                    // to 0 and nothing is clipped.
                    radiusList = commonItemRadiusRect.split(",").map { it == "1" }.toMutableList()
                }
            }

            val bottomRightRadius: Float = if (radiusList.getOrNull(2) == true) {
                radiusPx
            } else {
                0f
            }
            val bottomLeftRadius: Float = if (radiusList.getOrNull(3) == true) {
                radiusPx
            } else {
                0f
            }
            // Example: radius 8 and rect "0,0,1,1" give equal positive corners and both bottom
            // corners are clipped, while "0,0,1,0" clips neither.
            if (bottomRightRadius == bottomLeftRadius && bottomRightRadius > 0) {
                ClipViewCornerUtil.clipViewCornerBottomByDp(viewGroup, bottomRightRadius.toInt())
            }
        }
    }

    companion object{
        const val TAG="CatalogViewModel"
        const val INVALID_POSITION:Int=-1
    }
}
