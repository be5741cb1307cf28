/*
 * Builds one home-panel row for a FastAdapter multi-type list, showing a title, an icon and a
 * banner of diligence entries. The constructor derives the title, the full icon link, the loop
 * count and the associated-account flag from the PanelPojo once. The ViewHolder's bindView then
 * reads those fields and loads the icon through Glide. It builds one banner page per entry in
 * diligenceList, which is read at bind time, so it must be filled before the row is bound. Taps on
 * the row, on a page's company name or on a page's title all go to fastAdapterListener, some with
 * a Bundle of extras.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.convertNumberToBooleanOrNull
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import com.opensource.svgaplayer.SVGAImageView

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class HomeDiligenceViewModel(pojo: PanelPojo
                             , val fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, HomeDiligenceViewModel, HomeDiligenceViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "HomeDiligenceViewModel"
    }

    /**
     * Each entry becomes one banner page on every bind; when the list is empty, bindView shows a
     * single blank page instead.
     */
    var diligenceList: MutableList<DiligenceItemPojo> = arrayListOf()
    var title: String? = null
    var icon: String? = null
    var loops: Int = 0
    /**
     * Taken from the "is_asociated_account" property, with the key matched regardless of case.
     */
    var isShowAllCompaniesItems: Boolean? = null

    init {
        // A null or empty panel title falls back to the bracketed default text.
        title = if (pojo.title.isNullOrEmpty()) {
            "[天天向上]"
        } else {
            pojo.title ?: ""
        }
        // If the user route service cannot be resolved or is not a UserRouteService, an empty base
        // is handed to getFullLink.
        val chameleonApi = (ARouter.getInstance().
            build("/service/user").navigation() as? UserRouteService)?.getChameleonApi()?:""
        icon = (pojo.image1?:"").getFullLink(chameleonApi)
        loops = pojo.imageLoop1?:0
        isShowAllCompaniesItems = pojo.properties?.getIgnoreKeyCase("is_asociated_account").convertNumberToBooleanOrNull()
    }

    override fun transform() {}

    override fun getType(): Int {
        // This id tells the adapter which view type this model is, so rows of this type only reuse
        // ViewHolders of this layout.
        return R.id.fastadapter_panel_home_diligence_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_diligence
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeDiligenceViewModel>(view) {
        var context: Context = view.getContext()
        @SuppressLint("SimpleDateFormat")
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var ivNoticeBoardIcon : ImageView = view.findViewById(R.id.ivIcon)
        private var iconTarget: SimpleTarget<Drawable>? = null
        override fun unbindView(item: HomeDiligenceViewModel) {
        }

        override fun bindView(item: HomeDiligenceViewModel, payloads: List<Any>) {
            val tvNoticeBoardTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvNoticeBoardTitle.text = item.title?:""
            ivNoticeBoardIcon =itemView.findViewById(R.id.ivIcon)
            // Clearing the previous custom target and the view cancels any load still running for
            // the item this recycled holder showed before, so a late result cannot overwrite the
            // new icon.
            iconTarget?.let { Glide.with(context).clear(it) }
            iconTarget = null
            Glide.with(context).clear(ivNoticeBoardIcon)
            // Looked up on every bind; it is only used inside onLoadFailed below.
            val defaultDrawable = (ARouter.getInstance()
                .build("/service/user").navigation() as? UserRouteService)?.getHomeDiligenceDefaultIcon()?:""
            val option: RequestOptions = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                    .error(R.drawable.shape_gray_oval)
            // The picture-based path runs only when the icon passes SvgaLoader.isSvga and the view
            // really is an SVGAImageView. It skips the disk cache and the gray placeholder and
            // error options. Any other case uses the drawable path.
            if (SvgaLoader.isSvga(item.icon?:"") && ivNoticeBoardIcon is SVGAImageView) {
                ivNoticeBoardIcon.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(item.icon)
                        .into(ivNoticeBoardIcon)
            } else {
                val glide: RequestBuilder<Drawable> = Glide.with(this.context)
                        .load(item.icon)
                // The target is kept so the next bind can clear it at the top of this method.
                iconTarget = glide
                        .apply(option)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                ivNoticeBoardIcon.setImageDrawable(resource)
                            }

                            // After the gray error shape is shown, a second load replaces it with
                            // the default icon from the user service.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // Fall back to the configured default icon
                                Glide.with(context).load(defaultDrawable).into(ivNoticeBoardIcon)
                            }
                        })
            }
            // The listener is set again on each bind, so it captures the current item;
            // adapterPosition is read when the tap happens, not when binding.
            itemView.setOnClickListener {
                fastAdapterListener?.onItemChildClick(item.type, adapterPosition, item, it, itemView, null)
            }

            val vBanner = view.findViewById<BGABanner>(R.id.vBanner)
            // Null text fields and a null logo become empty strings; createTime and chatServerId
            // are passed through unchanged.
            val banners: MutableList<View?> = item.diligenceList.map {
                val title = it.functionTitle?:""
                val content = it.content?:""
                val companyName = it.companyName?:""
                val time = it.createTime
                val chatServerId = it.chatServerId
                val companyLogo = it.companyLogo?:""
                setBannerItem(title, content, companyName, time, chatServerId, companyLogo)
            }.toMutableList()
            // An empty list still gives the banner one page: empty texts, chat server id 0, and
            // the current time as its timestamp.
            if (banners.isNotEmpty()) {
                vBanner.setData(banners)
            } else {
                banners.add(setBannerItem("", "", "", Date().time, 0, ""))
                vBanner.setData(banners)
            }
        }

        /**
         * Builds one detached banner page. Taps on it report position -1 and the outer model,
         * because a page has no adapter position of its own.
         */
        private fun setBannerItem(title: String, content: String, companyName: String, time: Long, chatServerId: Long, companyLogo: String): View {
            val view = View.inflate(context, R.layout.item_panel_home_banner, null)
            val layoutParams = view.layoutParams
            // A view inflated with no parent has no layout params, so new FrameLayout params are
            // created and attached. They use full width, wrap content and zero margins.
            val param = layoutParams as? FrameLayout.LayoutParams?:FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).also { view.layoutParams = it }
            param.setMargins(0, 0, 0, 0)
            val tvCompanyName = view.findViewById<TextView>(R.id.info_title)
            // A company name made only of whitespace hides the label, and no click listener is
            // attached to it.
            if (companyName.isBlank() == true) {
                tvCompanyName.visibility = View.GONE
            } else {
                tvCompanyName.text = companyName
                tvCompanyName.setOnClickListener {
                    // The chat server id travels in the Bundle under "chatServerId"; an empty
                    // placeholder page never reaches this line, because its company name is blank.
                    fastAdapterListener?.onItemChildClick(type, -1, this@HomeDiligenceViewModel, tvCompanyName, itemView, Bundle().apply {
                        putLong("chatServerId", chatServerId)
                    })
                }
            }

            val tvTime = view.findViewById<TextView>(R.id.info_time)
            tvTime.text = sdf.format(Date(time))
            val tvTitle = view.findViewById<TextView>(R.id.info_content)
            tvTitle.text = title
            // A title tap sends the page's title, content and company logo as string extras in the
            // Bundle.
            tvTitle.setOnClickListener {
                fastAdapterListener?.onItemChildClick(type, -1, this@HomeDiligenceViewModel, tvTitle, itemView, Bundle().apply {
                    putString("title", title)
                    putString("content", content)
                    putString("companyLogo", companyLogo)
                })
            }
            return view
        }
    }
}
