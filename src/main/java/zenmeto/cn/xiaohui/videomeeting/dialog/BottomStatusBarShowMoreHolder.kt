/*
 * Holds one "show more" row, looking up its icon ImageView and label TextView once when the row is
 * created so that each bind can reuse them.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.videomeeting.R

class BottomStatusBarShowMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView:ImageView;
    val iconContent:TextView;
    init {
        iconView = itemView.findViewById(R.id.ivResource);
        iconContent = itemView.findViewById(R.id.tvContent);
    }
}
