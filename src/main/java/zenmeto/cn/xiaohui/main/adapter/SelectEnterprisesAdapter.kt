/*
 * Binds rows the same way as PublicSelectEnterprisesAdapter: each LoginDomainInfo becomes a row
 * with its domain text and its recommend_image loaded through Glide, and only the first row shows
 * the recently-logged-in badge. Taps hand the row's entry to the listener given through
 * setItemClickListener.
 */
package zenmeto.cn.xiaohui.main.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.utils.GlideApp

class SelectEnterprisesAdapter : RecyclerAdapterSafe<SelectEnterprisesAdapter.ViewHolder>() {
    /**
     * Replacing this list does not redraw anything by itself, so notify the adapter after
     * assigning it.
     */
    var mDataList: List<LoginDomainInfo> = emptyList()
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_enterprises, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        if (holder.itemView.context is Activity) {
            if ((holder.itemView.context as Activity).isFinishing || (holder.itemView.context as Activity).isDestroyed) {
                return
            }
        }
        holder.tvEnterprisesName.text = mDataList?.get(position)?.domain

        // Position 0 is treated as the most recent login. For example, with three entries only row
        // 0 shows the badge, while rows 1 and 2 have it set to GONE.
        if (position == 0) {
            holder.ivRecentlyLogin.visibility = View.VISIBLE
            holder.tvRecentlyLogin.visibility = View.VISIBLE
        } else {
            holder.ivRecentlyLogin.visibility = View.GONE
            holder.tvRecentlyLogin.visibility = View.GONE
        }
        // Glide is bound to the row's context, so when that context is an Activity the load
        // follows that screen's lifecycle.
        GlideApp.with(holder.itemView.context).load(mDataList?.get(position)?.recommend_image).into(holder.ivEnterprises)

        holder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                mDataList?.get(position)?.let { itemClickListener?.callBack(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (CommonUtils.isListEmpty(mDataList)) 0 else mDataList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once when the holder is created and is reused across rebinds.
         */
        var tvEnterprisesName: TextView = view.findViewById(R.id.tvEnterprisesName)
        var ivEnterprises: ImageView = view.findViewById(R.id.ivEnterprises)
        var ivRecentlyLogin: ImageView = view.findViewById(R.id.ivRecentlyLogin)
        var tvRecentlyLogin: TextView = view.findViewById(R.id.tvRecentlyLogin)
    }

    interface ItemClickListener {
        fun callBack(bean: LoginDomainInfo)
    }
}
