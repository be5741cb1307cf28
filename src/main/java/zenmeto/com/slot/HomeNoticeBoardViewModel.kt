package zenmeto.com.slot

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.convertNumberToBooleanOrNull
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.opensource.svgaplayer.SVGAImageView

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class HomeNoticeBoardViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, HomeNoticeBoardViewModel, HomeNoticeBoardViewModel.ViewHolder>(pojo) {

    var isRedBadgeShown = false

    var noticeList: MutableList<NoticeBoardItemPojo> = ArrayList()
    var title: String?
    var icon: String?
    var loops: Int
    var isShowAllCompaniesNotices:Boolean?

    // Company name contains "亦云": card gets rounded background and side margins
    private var isYiYunService:Boolean

    override fun transform() {
    }

    init {

        // A null or empty title falls back to "[公告栏]".
        title = if (pojo.title.isNullOrEmpty()) "[公告栏]" else pojo.title ?: ""

        val chameleonApi: String = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(chameleonApi)

        // A missing loop count becomes 0.
        loops = pojo.imageLoop1 ?: 0

        isShowAllCompaniesNotices = pojo.properties?.getIgnoreKeyCase("notice_board_is_asociated_account").convertNumberToBooleanOrNull()

        // Unlike the lookup above, this cast is not optional, so navigation must return a
        // UserRouteService here.
        val companyName:String?  = (ARouter.getInstance().build("/service/user").navigation() as UserRouteService).getCompanyName()
        isYiYunService = (companyName ?: "").contains("亦云")
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeNoticeBoardViewModel>(view) {
        val context:Context = view.context
        /**
         * Each holder owns its own formatter, which is used only while binding.
         */
        @SuppressLint("SimpleDateFormat")
        private val sdf:SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        val clRoot: ConstraintLayout
        var ivNoticeBoardIcon: ImageView

        init {

            clRoot = view.findViewById(R.id.clRoot)
            ivNoticeBoardIcon = view.findViewById(R.id.ivIcon)
        }

        var tvRedBadge = view.findViewById<TextView>(R.id.unread_count_text)

        override fun bindView(item: HomeNoticeBoardViewModel, payloads: MutableList<Any>) {

           // Glide.with() rejects a destroyed Activity, so binding stops here before any image
           // request when the host is finishing or already destroyed.
           if (context is Activity) {
              val activity: Activity = context
              if (activity.isFinishing || activity.isDestroyed ) {
                 return
              }
           }

            // Holders are recycled, so both branches set the background and both margins;
            // otherwise values from a previous bind would carry over.
            if(isYiYunService){
                clRoot.background = Cxt.getRes().getDrawable(R.drawable.bg_white_10_corner)
                val p = clRoot.layoutParams as ViewGroup.MarginLayoutParams
                p.leftMargin = DensityUtils.dp2px(10f)
                p.rightMargin = DensityUtils.dp2px(10f)
            } else {
                clRoot.background
                clRoot.setBackgroundColor(Cxt.getColor(R.color.white))
                val p = clRoot.layoutParams as ViewGroup.MarginLayoutParams
                p.leftMargin = 0
                p.rightMargin = 0
            }

            val tvNoticeBoardTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvNoticeBoardTitle.text = item.title ?: ""

            ivNoticeBoardIcon = view.findViewById(R.id.ivIcon)
            // The SVG path is taken only when the icon is SVGA and the view is an SVGAImageView;
            // the picture is drawn through a software layer and is never disk-cached.
            if (SvgaLoader.isSvga(item.icon ?: "") && ivNoticeBoardIcon is SVGAImageView) {
                ivNoticeBoardIcon.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(item.icon)
                        .into(ivNoticeBoardIcon)
            } else {
                // The default icon is looked up before the request so the failure callback can
                // load it; it is an empty string when the user service is unavailable.
                val defaultDrawable = (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getHomeNoticeBoardDefaultIcon() ?: ""
                val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                    .error(R.drawable.shape_gray_oval)
                Glide.with(context).load(item.icon)
                    .apply(options)
                    .into(
                        object : SimpleTarget<Drawable>() {
                           override fun onResourceReady(
                               resource: Drawable,
                              transition: Transition<in Drawable>?,
                        ) {
                           ivNoticeBoardIcon.setImageDrawable(resource)
                        }
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                          super.onLoadFailed(errorDrawable)

                          // The failure callback arrives asynchronously, so the Activity may have
                          // been destroyed since bindView; it is checked again before the fallback
                          // request.
                          if (context is Activity) {
                             val activity: Activity = context
                             if (activity.isFinishing || activity.isDestroyed ) {
                                return
                             }
                          }
                           Glide.with(context).load(defaultDrawable).into(ivNoticeBoardIcon)
                        }})

            }

            // The listener is replaced on every bind so it captures the current item;
            // adapterPosition is read when the click happens, not when the holder is bound.
            itemView.setOnClickListener {
                fastAdapterListener?.onItemChildClick(
                    item.getType(),
                    adapterPosition,
                    item,
                    it,
                    itemView,
                    null,
                )
            }

            tvRedBadge.visibility = if (item.isRedBadgeShown) View.VISIBLE else View.GONE


            val vBanner = view.findViewById<BGABanner>(R.id.vBanner)
            // Null content, company name and logo become empty strings. createTime stays nullable
            // so that the page shows no time.
            val simpleBannerList = item.noticeList.map { setBannerItem(it.content?:"", it.companyName?:"", it.createTime, it.chatServerId, it.companyLogo ?: "")}

            if(simpleBannerList.isNotEmpty()) {
                vBanner.setData(simpleBannerList)
                // A single notice is shown without auto-play; rotation starts only with two or
                // more pages.
                if (simpleBannerList.size > 1) {
                    vBanner.clearAnimation()
                    vBanner.setAutoPlayAble(true)
                    vBanner.startAutoPlay()
                }
            }   else {
                // With no notices, one fixed page is shown with a blank company name and
                // chatServerId 0, and auto-play is turned off.
                val errorList = arrayListOf<View>(
                    setBannerItem("暂无公告", "", null, 0L, ""))
                vBanner.setData(errorList)
                vBanner.setAutoPlayAble(false)
            }

        }

        override fun unbindView(item: HomeNoticeBoardViewModel) {
        }

        /**
         * Builds one banner page. Clicks report position -1 because a page is not an adapter item;
         * the notice's chatServerId travels in the Bundle under "chatServerId".
         */
        private fun setBannerItem(content: String, companyName: String, time: Long?, chatServerId: Long, companyLogo:String): View {
            val lltLayout = View.inflate(context, R.layout.item_panel_home_banner, null)
            val inflatedParams = lltLayout.layoutParams
            var frameParams: FrameLayout.LayoutParams? = inflatedParams as? FrameLayout.LayoutParams
            // Inflating with a null parent leaves layoutParams null, so FrameLayout params of
            // MATCH_PARENT by WRAP_CONTENT are attached before the margins are zeroed.
            if (frameParams == null) {
                frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                lltLayout.layoutParams = frameParams
            }
            frameParams!!.setMargins(0, 0, 0, 0)

            val tvCompanyName : TextView = lltLayout.findViewById(R.id.info_title)
            // A blank company name hides the label, and that label then gets no click listener.
            if(companyName.isBlank()) {
                tvCompanyName.visibility = View.GONE
            } else{
                tvCompanyName.text = companyName
                tvCompanyName.setOnClickListener {
                    fastAdapterListener?.onItemChildClick(
                        getType(),
                        -1,
                        this@HomeNoticeBoardViewModel as IItem<HomeNoticeBoardViewModel, HomeNoticeBoardViewModel.ViewHolder>,
                        tvCompanyName,
                        itemView,
                        Bundle().apply {
                            putLong("chatServerId", chatServerId)
                        }
                    )
                }
            }

           val tvTime : TextView = lltLayout.findViewById(R.id.info_time)
            // A null time leaves the time text as inflated. Otherwise epoch milliseconds are shown
            // to the minute in the device's default time zone.
            if(time != null ) {
              tvTime.setText(sdf.format(Date(time)))
            }

            val tvContent : TextView = lltLayout.findViewById(R.id.info_content)
            tvContent.setText(content)


            lltLayout.setOnClickListener {
                fastAdapterListener?.onItemChildClick(
                    getType(),
                    -1,
                    this@HomeNoticeBoardViewModel as IItem<HomeNoticeBoardViewModel, HomeNoticeBoardViewModel.ViewHolder>,
                    lltLayout,
                    itemView,
                    Bundle().apply {
                        putLong("chatServerId", chatServerId)
                    }
                )
            }

            return lltLayout
        }
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_home_notice_board_id
    }
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_notice_board
    }

    companion object {
        const val TAG = "HomeNoticeBoard"
    }
}
