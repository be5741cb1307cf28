/*
 * Shows a list of PanelPojo entries as sized tiles with an icon, title, optional description and a
 * badge. The adapter reads layout settings (span count, item height, column spacing, description
 * flag) from the shared view model and wraps each entry in a GridSlideChildViewModel at bind time.
 * The ViewHolder then applies the background margins, loads the icon, sets each tile's size and
 * wires the click. A click records the item id in a route-provided id cache, and that cache
 * decides on later binds whether the badge appears.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.scrollrecyclerview.listener.OnItemClickListener
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class GridSlideSmoothAdapter
    (
    context: Context,
    list: List<PanelPojo>,
    gridSlideInSmoothModeViewModel: GridSlideInSmoothModeViewModelNew

) :
    RecyclerView.Adapter<GridSlideSmoothAdapter.ViewHolder>() {
    private var mGridSlideInSmoothModeViewModel: GridSlideInSmoothModeViewModelNew

    private var mOnItemClickListener: OnItemClickListener? = null
    var mContext: Context
    var inflater: LayoutInflater
    var mList: List<PanelPojo>
    var displayMode: Int

    init {
        mGridSlideInSmoothModeViewModel = gridSlideInSmoothModeViewModel
        mContext = context
        inflater = LayoutInflater.from(mContext)
        mList = list
        // Read once at construction, so later changes to the view model's displayMode do not reach
        // this adapter.
        displayMode = gridSlideInSmoothModeViewModel!!.displayMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_panel_lane_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A fresh child model is built on every bind, with itemHeight converted from dp to pixels
        // here rather than in the holder.
        holder.bindView(
            holder.mView,
            GridSlideChildViewModel(
                mList.get(position),
                mGridSlideInSmoothModeViewModel!!.spanCount,
                mGridSlideInSmoothModeViewModel!!.itemHeight.dp2px(mContext),
                mGridSlideInSmoothModeViewModel!!.columnSpacing,
                mGridSlideInSmoothModeViewModel!!.showDescription
            )
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    // Holders are recycled across positions, so every bind must overwrite each visual state it
    // touches: background properties, scale type, badge visibility and size.
    inner class ViewHolder(var mView: View) :
        RecyclerView.ViewHolder(mView) {
        val tvTitle: TextView
        val ivIcon: ImageView

        val clRoot: ConstraintLayout
        val ivBadge: ImageView
        val vCommonBg: ChameleonCommonConfigBgView
        val clContent: ConstraintLayout
        val context: Context

        val tvDescription: TextView
        private val defaultIconScaleType: ImageView.ScaleType


        private fun handleCommonBg(item: GridSlideChildViewModel) {
            // The background view is reset before this item's properties are applied, so config
            // from a previously bound item does not carry over.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            tvDescription.text = item.description
            tvDescription.visibility = if (item.showDescription == 0) View.GONE else View.VISIBLE
            // 配置的margin和padding，要相加处理
            val bgMargins = vCommonBg.bgConfigMargins
            val bgPaddings = vCommonBg.bgConfigPaddings

            // When both lists exist they are summed element by element; for example, margins
            // [4,8,4,8] and paddings [2,2,2,2] give [6,10,6,10]. If only one exists, it is used
            // alone, and if neither exists the result is null.
            val destinationList =
                bgMargins?.let {
                    bgPaddings?.let { b ->
                        bgMargins.mapIndexed { index, data ->
                            data + b[index]
                        }
                    } ?: bgMargins

                } ?: run {
                    bgPaddings
                }

            // Entries are read in the order top, left, bottom, end, and any missing index falls
            // back to 0.
            val top =
                destinationList?.getOrNull(0) ?: 0

            val left =
                destinationList?.getOrNull(1) ?: 0

            val bottom = destinationList?.getOrNull(2) ?: 0

            val end =
                destinationList?.getOrNull(3) ?: 0

            // With a null or empty list, clContent margins are set to 0.
            (clContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                left, top, end, bottom
            )

        }

        init {
            tvTitle = mView.findViewById<TextView>(R.id.tvTitle)
            ivIcon = mView.findViewById<ImageView>(R.id.ivIcon)
            clRoot = mView.findViewById<ConstraintLayout>(R.id.clRoot)
            ivBadge = mView.findViewById<ImageView>(R.id.ivBadge)
            vCommonBg = mView.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
            clContent = mView.findViewById<ConstraintLayout>(R.id.clContent)


            context = itemView.context
            tvDescription = mView.findViewById<TextView>(R.id.tvDescription)
            // Saves the layout's own scale type so the non-SVG branch can restore it after a
            // recycled holder was switched to FIT_XY.
            defaultIconScaleType = ivIcon.scaleType
        }


        fun bindView(view: View, item: GridSlideChildViewModel) {//将数据和控件绑定
            handleCommonBg(item)


            // The id cache is looked up on every bind and may be null. In that case no id is
            // written on click, and the badge check below treats the id as not cached.
            val idCache =
                ARouter.getInstance().build("/service/id_cache")
                    .navigation() as? ChameleonAppIdCacheRouteService
            tvTitle.setText(item.title)
            val option: RequestOptions = RequestOptions
                .placeholderOf(R.drawable.shape_gray_oval)     //设置占位图
                .error(R.drawable.shape_gray_oval)          //设置错误图片
            // SVG icons are decoded to a PictureDrawable with no disk caching and a software-layer
            // listener. Other icons take the placeholder and error shape options.
            if (SvgaLoader.isSvga(item.icon) && ivIcon is SVGAImageView) {
                ivIcon?.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context!!)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon)
                    .into(ivIcon!!);
            } else {
                ivIcon.scaleType = defaultIconScaleType
                Glide.with(context!!).load(item.icon)
                    .apply(option)
                    .into(ivIcon!!)
            }


            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    idCache?.writeIdToCache(item.id)
                    ivBadge.visibility = View.GONE
                    RouteProxy.navigate(item.route, context)
                }
            })
            // Width lets spanCount and a half tiles span the display. For example, a display width
            // of 1080, columnSpacing 20 and spanCount 4 give (1080 + 10) / 4.5 = 242.2, truncated
            // to 242.
            clRoot.layoutParams.width =
                (((DensityUtils.getDisplayWidth(mContext) + item.columnSpacing / 2.0)) / (item.spanCount
                    ?.plus(0.5))!!).toInt()
            // Uses the same dp-to-pixel item height that was passed into the child model.
            clRoot.layoutParams.height = mGridSlideInSmoothModeViewModel!!.itemHeight.dp2px(mContext)
            // The badge shows only when badge checking is on, the id is not -1 and the id is not
            // yet in the cache. A click adds the id to the cache, so later binds keep the badge
            // hidden.
            if (item.needCheckBadgeLogic && item.id != -1L) {
                ivBadge.visibility =
                    if ((idCache?.containsId(item.id) == true)) View.GONE else View.VISIBLE
            } else {
                ivBadge.visibility = View.GONE
            }
        }
    }


}
