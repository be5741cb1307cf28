/*
 * Binds one selectable background option for a personal card. The item's isSelected flag drives
 * three views together: the container's selected state, the check mark's visibility and the
 * label's checked state. When the background URL is blank, the preview image is hidden. Otherwise
 * Glide loads it with 4dp rounded corners on all sides, stretched to fit. A blank default text
 * hides the label.
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 个人名片背景的ItemViewModel
 */
class PersonalCardBgViewModel(var background: String, var defaultText: String) : AbstractItem<PersonalCardBgViewModel, PersonalCardBgViewModel.ViewHolder>() {


    override fun getType() = R.id.fastadapter_personal_card_bg_id

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.item_personal_card_background

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<PersonalCardBgViewModel>(view) {

        override fun bindView(item: PersonalCardBgViewModel, payloads: MutableList<Any>) {
            val context = itemView.context
            val tvDefault = view.findViewById<CheckedTextView>(R.id.tvDefault)
            val ivBackground = view.findViewById<ImageView>(R.id.ivBackground)
            val clStyle = view.findViewById<ConstraintLayout>(R.id.clStyle)
            val ivSelected = view.findViewById<ImageView>(R.id.ivSelected)
            clStyle.isSelected = item.isSelected

            ivBackground.visibility =
                    if (item.background.isNullOrBlank()) View.GONE else View.VISIBLE

            // Glide is called only for a non-blank URL. When the URL is blank the ImageView is
            // already GONE, so any image left from a recycled row stays hidden.
            if (!item.background.isNullOrBlank()) {
                Glide.with(context)
                    .load(item.background)
                    .apply(
                        RoundCornerOption(
                            DensityUtils.dp2px(context, 4f),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.FIT_XY
                        )
                    )
                    .into(ivBackground)
            }

            ivSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE

            tvDefault.visibility =
                    if (item.defaultText.isNullOrBlank()) View.GONE else View.VISIBLE
            // Text and checked state are set even while the label is hidden, so they are already
            // correct if a later bind shows it again.
            tvDefault.text = item.defaultText
            tvDefault.isChecked = item.isSelected
        }

        override fun unbindView(item: PersonalCardBgViewModel) {
            //blank
        }

    }
}
