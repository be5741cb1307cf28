/*
 * Binds a list of cast screen desktops to rows showing title with sequence, grid layout, validity
 * status and a shared icon, and opens a detail screen when a row is tapped. The adapter holds the
 * list reference and a toggle flag. ViewHolder.setData rebuilds text, click handler and image on
 * every bind, so recycled rows never keep a previous item's values.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon

class CastScreenManageItemAdapter(private var localList: List<CastScreenDesktop>) : RecyclerAdapterSafe<CastScreenManageItemAdapter.ViewHolder>() {
    private var isShow = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_cast_screen_manage, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val ssh = localList[position]
        holder.setData(ssh)
    }

    override fun getItemCount(): Int {
        return localList?.size ?: 0
    }

    /**
     * Flips the flag and rebinds every row via notifyItemRangeChanged, returning the new state to
     * the caller.
     */
    fun toggleShowManage(): Boolean {
        isShow = !isShow
        notifyItemRangeChanged(0, itemCount)
        return isShow
    }

    fun setList(sshList: List<CastScreenDesktop>) {
        localList = sshList
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ImageView = view.findViewById(R.id.cloud_account_listitem_icon)
        var shareSendView: ImageView = view.findViewById(R.id.share_send)
        var shareReceiveView: ImageView = view.findViewById(R.id.share_receive)
        var textView: TextView = view.findViewById(R.id.my_cloud_account_listitem_txt)
        var infoView: TextView = view.findViewById(R.id.my_cloud_account_listitem_info)
        var infoViewDetail: TextView = view.findViewById(R.id.my_cloud_account_listitem_detail)
        var ssh: CastScreenDesktop? = null

        fun setData(ssh: CastScreenDesktop) {
            this.ssh = ssh
            textView.text = ssh.theme + "        " + ssh.seq
            // Grid size is the integer square root of pattern: 4 gives "2*2", 9 gives "3*3"; 6 is
            // not square and is special-cased to "2*3", while other non-squares truncate, e.g. 8
            // gives "2*2".
            val side = Math.sqrt(ssh.pattern.toDouble()).toInt().toString()
            infoView.text = if (ssh.pattern == 6) "2*3" else "$side*$side"
            // Status 0, 1 and 2 map to permanent, time-range and expired labels; any other value
            // leaves the field blank.
            infoViewDetail.text = when (ssh.status) {
                0 -> "永久有效"
                1 -> "时间范围生效"
                2 -> "失效"
                else -> ""
            }

            // Replaced on each bind so the tap opens the item currently shown.
            itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    openShowDesktopDetail(view.context, ssh)
                }
            })

            // Glide.with(iconView) ties the load to the view, and the placeholder shows until the
            // configured icon path loads.
            Glide.with(iconView)
                    .load(CloudAccountIcon.CAST_SCREEN_MANAGE.getImagePathListener().getImagePath())
                    .apply(RequestOptions().placeholder(R.drawable.icon_cast_screen_manage).centerCrop()).into(iconView)
        }

        private fun openShowDesktopDetail(context: Context, ssh: CastScreenDesktop) {
            val intent = Intent(context, ShowCastScreenDesktopActivity::class.java).apply {
                putExtra("screen_cast", ssh)
            }
            context.startActivity(intent)
        }

    }

}
