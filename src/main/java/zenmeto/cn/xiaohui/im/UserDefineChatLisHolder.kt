/*
 * Row holder that looks up the name text, icon and selection marker once per row. The name id
 * comes from the rc module's R, while the other two come from the app's R.
 */
package zenmeto.cn.xiaohui.im

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.rc.R

class UserDefineChatLisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var ivIcon: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.R.id.desktop_live)
    var ivSelect: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.R.id.iv_select)
}
