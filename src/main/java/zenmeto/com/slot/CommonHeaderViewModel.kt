/*
 * Renders a panel header made of a title, an optional subtitle and a configurable background view,
 * all styled from string entries in PanelPojo.properties. The styling values are read once, when
 * the model is built, into private fields, and transform does nothing. bindView then applies the
 * title, the subtitle and the background in that order. The background's margins and paddings are
 * added up and used as insets for both text views. Missing or unparsable properties fall back to
 * defaults: alignment 1, the given color resources, and sizes 16 and 14.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.calculateColor
import unnamed.px2dpIn750pEnv

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class CommonHeaderViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, CommonHeaderViewModel, CommonHeaderViewModel.ViewHolder>(pojo) {
    /**
     * These fields are fixed at construction, while handleCommonBg reads pojo.properties again on
     * every bind.
     */
    private var titleText: String = pojo.properties?.get("common_module_title") ?: ""

    /**
     * 1 means left, 2 center and 3 right; handleTitle maps any other value to left.
     */
    private var textAlignMode: Int =
        pojo.properties?.get("common_module_title_align")?.toIntOrNull() ?: 1
    private var textColor: Int =
        (pojo.properties?.get("common_module_text_color")
            ?: "").calculateColor(R.color.color_333333)
    /**
     * A configured size goes through px2dpIn750pEnv, but the default of 16 is used as it is,
     * without conversion.
     */
    private var textSize: Float =
        pojo.properties?.get("common_module_title_text_size")?.toFloatOrNull()
            ?.px2dpIn750pEnv() ?: 16f

    private var subTitleText: String =
        pojo.properties?.get("common_module_sub_title") ?: ""
    private var subTitleTextColor: Int =
        (pojo.properties?.get("common_module_sub_title_text_color")
            ?: "").calculateColor(R.color.color_999999)
    private var subTitleTextSize: Float =
        pojo.properties?.get("common_module_sub_title_text_size")?.toFloatOrNull()
            ?.px2dpIn750pEnv() ?: 14f
    internal var subTitleRoute: String =
        pojo.properties?.get("common_module_sub_title_route") ?: ""

    override fun transform() {}

    override fun getType(): Int {
        return R.id.fastadapter_panel_common_header_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_common_header
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CommonHeaderViewModel>(view) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
        private val vCommonBg = itemView.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
        private val clRoot = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
        private val context = view.context

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: CommonHeaderViewModel, payloads: MutableList<Any>) {
            handleTitle(item)
            handleSubTitle(item)
            handleCommonBg(item)
        }

        private fun handleSubTitle(item: CommonHeaderViewModel) {
            // A blank subtitle is hidden, but its text, style and click listener are still set.
            tvSubTitle.visibility = if (item.subTitleText.isBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tvSubTitle.text = item.subTitleText
            tvSubTitle.setTextColor(item.subTitleTextColor)
            tvSubTitle.setTextSize(item.subTitleTextSize)
            tvSubTitle.setOnClickListener {
                RouteProxy.navigate(item.subTitleRoute, context)
            }
        }

        private fun handleTitle(item: CommonHeaderViewModel) {
            tvTitle.text = item.titleText
            tvTitle.setTextColor(item.textColor)

            // Sizes above 20 shrink by 5 and the rest by 2. For example, 24 is shown as 19 and the
            // default 16 as 14.
            if (item.textSize > 20) {
                tvTitle.setTextSize(item.textSize - 5)
            } else {
                tvTitle.setTextSize(item.textSize - 2)
            }
            val gravity: Int = when (item.textAlignMode) {
                1 -> Gravity.LEFT
                2 -> Gravity.CENTER
                3 -> Gravity.RIGHT
                else -> Gravity.LEFT
            }
            // The configured alignment only applies when there is no subtitle
            if (item.subTitleText.isBlank()) {
                tvTitle.gravity = gravity
            } else {
                tvTitle.gravity = Gravity.LEFT
            }
        }

        private fun handleCommonBg(item: CommonHeaderViewModel) {
            // The background is cleared and marked as a header before this item's properties are
            // applied, and only then are margins and paddings read from it.
            vCommonBg.clearProperties()
            vCommonBg.setHeader(true)
            vCommonBg.updateProperties(item.pojo.properties)
            val bgMargins = vCommonBg.getBgConfigMargins()
            val bgPaddings = vCommonBg.getBgConfigPaddings()
            val resultPaddings = if (bgMargins != null && bgPaddings != null) {
                // The lists are summed element by element, with indexes taken from bgMargins, so
                // bgPaddings must be at least as long. For example, [10,20,10,20] plus [5,5,5,5]
                // gives [15,25,15,25].
                bgMargins.mapIndexed { index, i -> i + bgPaddings[index] }
            } else {
                // If only one list is non-null, that list is used alone.
                bgMargins ?: bgPaddings
            }
            // If neither list yields values, the text views keep their current margins.
            if (resultPaddings != null && resultPaddings.isNotEmpty()) {
                // The entries are ordered top, left, bottom, right, and a missing entry counts as
                // 0.
                val top = resultPaddings.getOrNull(0) ?: 0
                var left = resultPaddings.getOrNull(1) ?: 0
                val bottom = resultPaddings.getOrNull(2) ?: 0
                var right = resultPaddings.getOrNull(3) ?: 0
                val dp15 = DensityUtils.dp2px(15f)
                val dp8 = DensityUtils.dp2px(8f)
                val dp10 = DensityUtils.dp2px(10f)
                // Keep at least 15dp of horizontal inset
                if (left <= dp15) {
                    left = dp15
                }
                if (right <= dp15) {
                    right = dp15
                }
                val titleParams = tvTitle.layoutParams as? ConstraintLayout.LayoutParams
                // The title sits a further 8dp inside horizontally and 10dp inside vertically.
                titleParams?.setMargins(left + dp8, top + dp10, right + dp8, bottom + dp10)
                tvTitle.layoutParams = titleParams
                val subTitleParams = tvSubTitle.layoutParams as? ConstraintLayout.LayoutParams
                // The subtitle gets no start margin and is aligned by its end edge, 10dp inside
                // the right inset.
                subTitleParams?.setMargins(0, top + dp10, right + dp10, bottom + dp10)
                tvSubTitle.layoutParams = subTitleParams
            }
        }

        override fun unbindView(item: CommonHeaderViewModel) {}
    }

    companion object {
        public const val TAG: String = "CommonHeaderViewModel"
    }
}
