/*
 * Shows chat-kit beans as rows, each with a name, an icon and a selection mark, and passes row
 * taps to a registered listener. The bean's runtime type decides how the row is filled, and Glide
 * loads the icon from a path, a drawable or a URL. Each row's selected state is read from a list
 * the caller shares, while a tap flips the mark and hands the new state and the bean to the
 * listener.
 */
package zenmeto.cn.xiaohui.im

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean

class UserDefineChatListAdapter(userList: List<ChatkitViewBean>, selectList: ArrayList<ChatkitViewBean>) : RecyclerAdapterSafe<UserDefineChatLisHolder>() {
    val TAG = "UserDefineChatListAdapter"
    val localList = userList
    /**
     * This lateinit property must be assigned through setItemSelectLister before the first click,
     * otherwise reading it throws.
     */
    lateinit var itemSelectListener: UserDefineChatListListener
    /**
     * This is the same list object the caller passed in; the adapter only reads it with contains
     * and never adds or removes entries.
     */
    val selectPosition = selectList

    fun setItemSelectLister(itemSelectListener: UserDefineChatListListener) {
        this.itemSelectListener = itemSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDefineChatLisHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return UserDefineChatLisHolder(LayoutInflater.from(parent.context).inflate(R.layout.cloud_user_define_view_item, parent, false))

    }

    override fun getItemCount(): Int {
        return localList.size
    }

    override fun onBindViewHolderSafe(holder: UserDefineChatLisHolder, position: Int) {
        holder.ivSelect.visibility = View.VISIBLE
        val bean = localList[position]
        // Types are tested in order, and the first match decides how the name and icon are filled.
        if (bean is FixedChatkitViewBean) {
            holder.tvName.setText(bean.nameStrId)
            // A bean with a uri listener shows the image at its path; otherwise its own drawable
            // is loaded.
            val uriListener = bean.getUriListener()
            if (uriListener != null) {
                Glide.with(holder.ivIcon).load(uriListener.path).into(holder.ivIcon)
            } else {
                Glide.with(holder.ivIcon).load(bean.getIconDrawable()).into(holder.ivIcon)
            }
        } else if (bean is SimpleChatletViewBean) {
            holder.tvName.text = bean.chatkitDisplayName
            val iconUrl = bean.iconUrl
            Log.d(TAG, "simple chatlet icon displaying:" + iconUrl)
            Glide.with(holder.ivIcon).load(iconUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load failed")
                    // Returning false lets Glide go on with its normal handling on the target, so
                    // the listener only logs.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load success")
                    return false
                }
            }).into(holder.ivIcon)
        } else if (bean is ComplexChatletViewBean) {
            holder.tvName.text = bean.chatkitDisplayName
            val iconUrl = bean.iconUrl
            Log.d(TAG, "complex chatlet icon displaying:" + iconUrl)
            Glide.with(holder.ivIcon).load(iconUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load failed")
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load success")
                    return false
                }
            }).into(holder.ivIcon)
        } else if (bean is EmbedChatkitViewBean) {
            holder.tvName.text = bean.name
            Glide.with(holder.ivIcon).load(bean.icon).into(holder.ivIcon)
        }else if(bean is OpenUserDefineChatletBean){
            holder.tvName.text = bean.nameStr
            Glide.with(holder.ivIcon).load(bean.iconDrawable).into(holder.ivIcon)
        }
        // The mark is rebuilt from the shared list on every bind, because a recycled holder may
        // still show another bean's state.
        holder.ivSelect.isSelected = selectPosition.contains(bean)
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                // The toggle changes only the view, and the next bind reads the mark from
                // selectPosition again, so what lasts depends on how the listener updates that
                // list.
                holder.ivSelect.isSelected = !holder.ivSelect.isSelected
                itemSelectListener.notifySelect(holder.ivSelect.isSelected,bean)
            }
        })

    }

}
