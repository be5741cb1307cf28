/*
 * Lists the devices an authorisation is limited to, one row per item with its name and, when
 * present, its remark. Every item in the nullable list must be a PdPojo.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo

/**
 * The XiaoZhi devices an authorisation is limited to: name and remark of each.
 */
class LookXzAdapter(val context: Context, val list: List<Parcelable>?) : RecyclerAdapterSafe<LookXzAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_look_xz, parent, false))
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        // The !! cannot fail, because a null list gives zero items and no binding. Any item that
        // is not a PdPojo throws ClassCastException.
        val pd = list!![position] as PdPojo
        holder.name.text = pd.name
        holder.remark.text = pd.remark
        // A null or empty remark hides the remark line.
        holder.remark.visibility = if (pd.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_xz_name)
        val remark: TextView = itemView.findViewById(R.id.tv_xz_remark)
    }
}
