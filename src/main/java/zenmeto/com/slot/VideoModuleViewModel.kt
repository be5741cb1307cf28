/*
 * Turns a panel record into a list item that shows a cover image at a width-to-height ratio, an
 * optional caption, and a tap that opens the record's route. The constructor reads the cover,
 * route, ratio and caption settings from the record once. Then bindView takes the container's
 * background margins and paddings and sums them per side. It sizes the image from the remaining
 * screen width and the ratio, adds the caption height when the caption is shown, and applies the
 * margins and final size to the content layout.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class VideoModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, VideoModuleViewModel, VideoModuleViewModel.ViewHolder>(pojo) {

    companion object {
        const val DEFAULT_RATIO = 1.33f
        const val TAG = "VideoModuleViewModel"
    }

    private var cover: String = ""

    private var ratio: Float = 1.33f

    internal var route: String = ""
    private var description: String = ""
    private var isShowDescription: Boolean = false

    init {
        cover = pojo.image1 ?: ""
        route = pojo.route ?: ""
        // The ratio is width over height; a missing or non-numeric property falls back to 1.33,
        // the same value as DEFAULT_RATIO.
        this.ratio = pojo.properties?.get("video_module_type_num")?.toFloatOrNull() ?: 1.33f
        description = pojo.properties?.get("video_module_comment") ?: ""
        val showDescription = pojo.properties?.get("video_module_comment_display") ?: ""
        // The caption shows only when the flag is exactly "1" and the text is non-empty, so an
        // enabled flag with an empty comment still hides it.
        isShowDescription = showDescription == "1" && description.isNotEmpty()
     LogUtils.v(TAG,"title:${pojo.properties?.get("common_module_title")}---"+"description:${description}---"+"isShowDescription:${isShowDescription},---"+"location:${pojo.properties?.get("video_module_comment_location")}")
    }

    override fun transform() {

    }

    override fun getType(): Int = run {
        LogUtils.v(TAG,"title:${pojo.properties?.get("common_module_title")}---"+"description:${description}---"+"isShowDescription:${isShowDescription}---"+"getType")  
            R.id.fastadapter_panel_video_module_id
        }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
            LogUtils.v(TAG,"title:${pojo.properties?.get("common_module_title")}---"+"description:${description}---"+"isShowDescription:${isShowDescription}---"+"getLayoutRes")
            return R.layout.item_panel_video_module
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<VideoModuleViewModel>(view) {
        internal val context: Context = view.context
        private val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)
        private val ivContent = view.findViewById<ImageView>(R.id.ivContent)
        private val clContainer = view.findViewById<ChameleonCommonConfigBgView>(R.id.clContainer)
        private val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        private val screenWidth = ScreenUtils.getScreenWidth()
        private val llContent = view.findViewById<LinearLayout>(R.id.llContent)

        override fun unbindView(item: VideoModuleViewModel) {
        }

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: VideoModuleViewModel, payloads: MutableList<Any>) {
            // Clearing before the update keeps properties from an earlier item bound to this
            // recycled view from carrying over.
            clContainer.clearProperties()
            clContainer.updateProperties(item.pojo.properties)
            val bgMargins = clContainer.getBgConfigMargins()
            val bgPadding = clContainer.getBgConfigPaddings()
            var um: List<Int>? = null
            if (bgMargins != null && bgPadding != null) {
                // Each margin is paired with the padding at the same index, so the padding list
                // needs at least as many entries as the margin list.
                um = bgMargins.mapIndexed { index, m -> m + bgPadding[index] }
            } else if (bgMargins != null) {
                um = bgMargins
            } else if (bgPadding != null) {
                um = bgPadding
            }
            // The four entries are read in the order top, start, bottom, end, and any missing
            // entry counts as 0.
            val marginTop = um?.getOrElse(0) { 0 } ?: 0
            val marginStart = um?.getOrElse(1) { 0 } ?: 0
            val marginBottom = um?.getOrElse(2) { 0 } ?: 0
            val marginEnd = um?.getOrElse(3) { 0 } ?: 0
            val realContentWidth = screenWidth - marginStart - marginEnd
            // 根据宽高比计算高度
            val realContentHeight = (realContentWidth / item.ratio).toInt()
            // Fresh layout params replace whatever size the layout file gave the image.
            val lp = ConstraintLayout.LayoutParams(realContentWidth, realContentHeight)
            ivContent.layoutParams = lp
            Glide.with(context).load(item.cover).into(ivContent)
            ivContent.setOnClickListener{
                // The route is a non-null String, so this block runs on every click, even when the
                // route is empty.
                item.route?.let{
                    RouteProxy.navigate(it, context)
                }
            }
            if(item.isShowDescription){
                tvDescription.visibility = View.VISIBLE
                tvDescription.text = item.description
            }else{
                tvDescription.visibility = View.GONE
            }

           // 计算最终内容高度
           val finalContentHeight = if(item.isShowDescription) {
               // This adds the caption's declared layout height, not a measured text height.
               realContentHeight + tvDescription.getLayoutParams().height
           } else {
               realContentHeight
           }


            // Without any margin or padding config, llContent keeps whatever margins it already
            // has.
            if (um != null && um.isNotEmpty()) {
                val lp =  llContent.layoutParams as? ConstraintLayout.LayoutParams
                lp?.setMargins(marginStart, marginTop, marginEnd, marginBottom)
            }
            // The width comes from DensityUtils rather than ScreenUtils, but it loses the same
            // start and end margins as the image width.
            val realContainerWidth = DensityUtils.getDisplayWidth(context) - marginStart - marginEnd
            ChameleonViewUtils.setupViewWidthAndHeight(llContent, realContainerWidth, finalContentHeight)
        }

    }

}
