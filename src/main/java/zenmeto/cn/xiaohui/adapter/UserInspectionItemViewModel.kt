/*
 * Renders one inspection entry in a FastAdapter list: a title, a location, an optional rounded
 * thumbnail, and top and bottom connector lines. The item holds the data and names the layout and
 * view type. Its inner ViewHolder looks up the views once, and bindView copies the item's fields
 * into them each time the row is shown. dataPosition is set by whoever builds the list, and it
 * decides which connector lines show so that a line does not run past the first or last row.
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class UserInspectionItemViewModel(var title: String, var location: String, var status: Int, var imageUrl: String, var startId: Long?, var dataPosition: Int = -1) : AbstractItem<UserInspectionItemViewModel, UserInspectionItemViewModel.ViewHolder>() {
    /**
     * Every bind of this item reuses these options: a 2 dp radius on all corners with centre crop,
     * passed to Glide through apply.
     */
    var roundCornerOption = RoundCornerOption(ConvertUtils.dp2px(2f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
    override fun getType(): Int {
        // FastAdapter uses this id to tell this kind of row apart from the other item types in the
        // same list.
        return R.id.user_inspection_item_id

    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_user_inspection_item
    }


    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserInspectionItemViewModel>(view) {
        private val context = view.getContext()
        private val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val tvLocation = view.findViewById<TextView>(R.id.tvLocation)
        private val vTopLine = view.findViewById<View>(R.id.vTopLine)
        private val vBottomLine = view.findViewById<View>(R.id.vBottomLine)

        override fun bindView(item: UserInspectionItemViewModel, payloads: MutableList<Any>) {
            tvTitle.text = item.title
            tvLocation.text = item.location
            // An empty URL hides the image so the text fills the row. Any other value shows the
            // view and hands loading to Glide.
            if (item.imageUrl.length == 0) {
                ivImage.visibility = View.GONE
            } else {
                Glide.with(ivImage).load(item.imageUrl).apply(roundCornerOption).into(ivImage)
                ivImage.visibility = View.VISIBLE
            }
            // 1: first item, 2: last item, 3: only item
            when (item.dataPosition) {
                1 -> {
                    vTopLine.visibility = View.INVISIBLE
                    vBottomLine.visibility = View.VISIBLE
                }
                2 -> {
                    vTopLine.visibility = View.VISIBLE
                    vBottomLine.visibility = View.INVISIBLE
                }
                3 -> {
                    vTopLine.visibility = View.INVISIBLE
                    vBottomLine.visibility = View.INVISIBLE
                }
                else -> {
                    vTopLine.visibility = View.VISIBLE
                    vBottomLine.visibility = View.VISIBLE
                }
            }

        }

        override fun unbindView(item: UserInspectionItemViewModel) {


        }

    }
}
