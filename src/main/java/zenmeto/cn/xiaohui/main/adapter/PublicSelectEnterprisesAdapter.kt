/*
 * Shows a list of LoginDomainInfo entries as rows, each with its domain name and an image loaded
 * through Glide, and marks only the first row with the recently-logged-in badge. Callers assign
 * mDataList and pass in an ItemClickListener, and each bound row reports its entry to that
 * listener when tapped.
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

class PublicSelectEnterprisesAdapter : RecyclerAdapterSafe<PublicSelectEnterprisesAdapter.ViewHolder>() {
    /**
     * This is a plain var with no setter logic, so assigning a new list does not refresh the view.
     * The caller must notify the adapter afterwards.
     */
    var mDataList: List<LoginDomainInfo> = emptyList()//list获取数据

    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_enterprises, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        // Binding is skipped when the row sits in a finishing or destroyed Activity, because Glide
        // rejects loads started for a destroyed Activity.
        if (holder.itemView.context is Activity) {
            if ((holder.itemView.context as Activity).isFinishing || (holder.itemView.context as Activity).isDestroyed) {
                return
            }
        }
        holder.tvEnterprisesName.text = mDataList?.get(position)?.domain

        // Only index 0 gets the badge. The else branch hides it again because a recycled holder
        // keeps the visibility it had at its last position.
        if (position == 0) {
            holder.ivRecentlyLogin.visibility = View.VISIBLE
            holder.tvRecentlyLogin.visibility = View.VISIBLE
        } else {
            holder.ivRecentlyLogin.visibility = View.GONE
            holder.tvRecentlyLogin.visibility = View.GONE
        }
        GlideApp.with(holder.itemView.context).load(mDataList?.get(position)?.recommend_image).into(holder.ivEnterprises)

        holder.itemView.setOnClickListener {
            // The listener is read when the click happens, so a listener set after binding still
            // receives taps.
            if (itemClickListener != null) {
                mDataList?.get(position)?.let { itemClickListener?.callBack(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (CommonUtils.isListEmpty(mDataList)) 0 else mDataList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvEnterprisesName: TextView
        var ivEnterprises: ImageView
        var ivRecentlyLogin: ImageView
        var tvRecentlyLogin: TextView

        init {
            ivEnterprises = view.findViewById(R.id.ivEnterprises)
            tvEnterprisesName = view.findViewById(R.id.tvEnterprisesName)
            ivRecentlyLogin = view.findViewById(R.id.ivRecentlyLogin)
            tvRecentlyLogin = view.findViewById(R.id.tvRecentlyLogin)
        }
    }

    interface ItemClickListener {
        fun callBack(bean: LoginDomainInfo)
    }
}
