package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class HomeTodoAffairsViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo,
        HomeTodoAffairsViewModel, HomeTodoAffairsViewModel.ViewHolder>
    (pojo) {

    var title: String? = null
    var icon: String? = null
    var loops: Int = 0
    /**
     * bindView reads only the first entry, and transform never fills this list.
     */
    val todoList: MutableList<TodoAffairsItemPojo> = ArrayList()

    override fun transform() {
        title = if(pojo.title.isNullOrEmpty()) "[待办事项]" else pojo.title?:""
        val apiService = ARouter.getInstance().build("/service/user")
            .navigation() as? UserRouteService
        val chameleonApi = apiService?.getChameleonApi() ?: ""
        this.icon = getFullLink(pojo.image1?:"",chameleonApi)
        this.loops = pojo.imageLoop1?:0
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_home_todo_affairs_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_todo_affairs
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeTodoAffairsViewModel>(view) {
        val context: Context = view.context
        /**
         * There is one formatter per view holder, reused across binds, and it formats in the
         * device's default locale and time zone.
         */
        @SuppressLint("SimpleDateFormat")
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val ivIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        internal val tvCompanyName = itemView.findViewById<TextView>(R.id.tvCompanyName)
        internal val rootView = itemView.findViewById<View>(R.id.rootView)
        private val vIconDummy = itemView.findViewById<View>(R.id.vIconDummy)
        /**
         * This holds the custom target from the non-SVG branch so that the next bind can cancel
         * it.
         */
        private var iconTarget: SimpleTarget<Drawable>? = null

        override fun bindView(item: HomeTodoAffairsViewModel, payloads: MutableList<Any>) {
            tvTitle.text = item.title
            // View holders are recycled, so the previous item's pending load is cancelled first.
            // Otherwise its late onResourceReady could overwrite this item's icon.
            iconTarget?.let { Glide.with(context).clear(it) }
            iconTarget = null
            Glide.with(context).clear(ivIcon)
            // The SVG path runs only when the link passes SvgaLoader.isSvga and the layout
            // inflated an SVGAImageView. It skips the disk cache and leaves iconTarget null.
            if (SvgaLoader.isSvga(item.icon ?: "") && ivIcon is SVGAImageView) {
                ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context).`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon).into(ivIcon)
            }else{
                val apiService = ARouter.getInstance().build("/service/user")
                    .navigation() as? UserRouteService
                // This is read at bind time and captured by onLoadFailed below. Without a service
                // it falls back to an empty string.
                val defaultDrawable: String? = apiService?.getHomeTodoDefaultIcon()?:""
                val options: RequestOptions = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                    .error(R.drawable.shape_gray_oval)
                iconTarget = Glide.with(context).load(item.icon).apply(options)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable, transition: Transition<in Drawable>?
                        ) {
                            ivIcon.setImageDrawable(resource)
                        }

                        // Fall back to the service's default icon when the panel icon fails to load
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            Glide.with(context).load(defaultDrawable).into(ivIcon)
                        }
                    })
            }
            vIconDummy.setOnClickListener {
                // The icon tap reports the adapter position and no Bundle. The row and
                // company-name taps differ: they pass -1 and carry their data in a Bundle.
                fastAdapterListener?.onItemChildClick(item.type,adapterPosition,item,it,itemView,null)
            }
            item.todoList.getOrNull(0)?.let {pojo->
                if(pojo.alarm==0L){
                    tvTime.text = ""
                }else{
                    tvTime.text = sdf.format(Date(pojo.alarm))
                }
                tvContent.text = pojo.content?:""
                itemView.setOnClickListener {
                    fastAdapterListener?.onItemChildClick(item.type,-1,item,rootView,itemView,Bundle().let {
                        it.putSerializable("todo",pojo)
                        it
                    })
                }
                tvCompanyName.text = pojo.chatserverName?:""
                tvCompanyName.setOnClickListener {
                    fastAdapterListener?.onItemChildClick(item.type,-1,item,tvCompanyName,itemView,Bundle().let {
                        // The company tap sends only the chat server id, under the key
                        // chatServerId.
                        it.putLong("chatServerId",pojo.chatserverId)
                        it
                    })
                }
            }

            // This runs after the block above, so the company name view is hidden on every bind,
            // even after its text and listener were set.
            tvCompanyName.visibility = View.GONE
        }

        override fun unbindView(item: HomeTodoAffairsViewModel) {
        }
    }

    companion object{
        const val TAG = "HomeTodoAffairsViewModel"
    }
}
