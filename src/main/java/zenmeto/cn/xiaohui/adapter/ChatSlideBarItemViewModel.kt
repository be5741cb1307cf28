/*
 * Binds one sidebar entry, made of an icon and a title, into a FastAdapter list and forwards taps
 * on the row to an external child-click listener. The icon is a local drawable resource when one
 * is given, otherwise an image loaded by Glide from the icon string. The listener can be attached
 * at construction or later through the setter.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * drawableId uses -1 as a sentinel meaning "no local drawable", so the default constructor path
 * always loads icon through Glide; route and chatKitViewBean are carried for the listener and are
 * not read during binding.
 */
class ChatSlideBarItemViewModel(val name: String,
                                val route: String,
                                val icon: String,
                                val drawableId: Int = -1,
                                val chatKitViewBean: ChatkitViewBean? = null,
                                private var onItemClickListener: FastAdapterItemChildClickListener? = null)
    :AbstractItem<ChatSlideBarItemViewModel,ChatSlideBarItemViewModel.ViewHolder>(){
    companion object {
        const val PERSONAL_SETTING = "个人设置"
        const val SETTING = "设置"
        const val HIGHLIGHT_BOARD = "精华看板"
        const val SEARCH = "搜索"
        const val MORE = "自定义"
    }
    /**
     * The click lambda reads item.onItemClickListener when the tap happens, so a listener set
     * after the row is bound still receives clicks without a rebind.
     */
    fun setOnItemClickListener(onItemClickListener: FastAdapterItemChildClickListener?) {
        this.onItemClickListener = onItemClickListener
    }


    override fun getType(): Int {
        return R.id.fastadapter_chat_slidebar_item_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_chatslide_bar_item
    }

    inner class ViewHolder(val view:View):FastAdapter.ViewHolder<ChatSlideBarItemViewModel>(view) {
        private val context:Context = view.context
        private val ivIcon:ImageView = view.findViewById(me.jessyan.art.R.id.ivIcon)
        private val tvTitle:TextView = view.findViewById(me.jessyan.art.R.id.tvTitle)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: ChatSlideBarItemViewModel, payloads: MutableList<Any?>) {
           // Any drawableId other than -1 wins, so a row that has both a resource and an icon
           // string never touches Glide.
           if(item.drawableId!=-1){
               ivIcon.setImageResource(item.drawableId)
           }else{
               Glide.with(context).load(item.icon).into(ivIcon)
           }
            tvTitle.text = item.name
            // The click handler is replaced on every bind, so a recycled holder never fires for
            // its previous item; with a null listener the tap is ignored. type here is the outer
            // item's getType() value, and each click gets a fresh empty Bundle.
            view.setOnClickListener {
                item.onItemClickListener?.let {onItemClickListener->
                    onItemClickListener.onItemChildClick(type,adapterPosition,item,this.view,itemView,Bundle())
                }
            }

        }

        /**
         * Nothing is cleared here; the click listener is simply reassigned on the next bind.
         */
        override fun unbindView(item: ChatSlideBarItemViewModel) {
        }
    }
}
