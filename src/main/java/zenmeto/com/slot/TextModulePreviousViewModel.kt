/*
 * Reads text, alignment, color and size from the pojo once at construction, then its FastAdapter
 * view holder applies them to a TextView on every bind. Binding also clears the background view,
 * passes it the pojo's properties, and offsets the text by the background's margins and paddings
 * summed side by side. Later changes to the pojo are not picked up, because all text values are
 * parsed in init.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo

@Deprecated(message = "旧文本模块, 被新增富文本取代了")
class TextModulePreviousViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, TextModulePreviousViewModel, TextModulePreviousViewModel.ViewHolder>(
        pojo
    ) {
    private var textContent = ""
    private var textAlignMode = 1 // 对齐方式 1靠左对齐(默认) 2居中对齐 3靠右对齐
    private var textColor: String? = null // 字体颜色
    private var textSize: Int? = null // 文本大小

    init {
        textContent = pojo.text1 ?: ""
        // A missing or non-numeric value keeps the default of 1.
        textAlignMode = pojo.properties?.get("text_content_align")?.toIntOrNull() ?: textAlignMode
        if ((pojo.properties?.get("text_content_color") ?: "").isNotBlank()) {
            // Color is only stored when the property is non-blank, so textColor stays null
            // otherwise and bind leaves the color alone.
            textColor = startWithPoundSign(pojo.properties?.get("text_content_color") ?: "")
        }
        if ((pojo.properties?.get("text_content_font") ?: "").isNotBlank()) {
            // A non-blank but non-numeric value such as "abc" falls back to 20.
            textSize = pojo.properties?.get("text_content_font")?.toIntOrNull() ?: 20
            // Sizes are capped at 60, so "80" becomes 60.
            if (textSize!! > 60) textSize = 60
        }
    }

    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_text_module_id
    override fun getLayoutRes(): Int = R.layout.item_panel_text_pre_module

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<TextModulePreviousViewModel>(view) {
        private val context = view.context

        private val tvContent = view.findViewById<TextView>(R.id.tvContent)
        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
        override fun unbindView(item: TextModulePreviousViewModel) {
        }

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: TextModulePreviousViewModel, payloads: MutableList<Any>) {
            tvContent.text = item.textContent
            // Any value other than 2 or 3, including out-of-range numbers, aligns left.
            tvContent.gravity = when (item.textAlignMode) {
                2 -> Gravity.CENTER
                3 -> Gravity.RIGHT
                else -> Gravity.LEFT
            }
            item.textColor?.let {
                try {
                    // If parsing throws, the failure is only logged and the view keeps whatever
                    // color it already had.
                    tvContent.setTextColor(CommonUtils.parseColor(it))
                } catch (e: Exception) {
                    LogUtils.v(TAG, "parse color error!")
                }
            }
            // The TextView textSize setter takes the value in sp.
            item.textSize?.let { tvContent.textSize = it.toFloat() }

            // Clearing comes first, then handleCommonBg applies this item's properties.
            vCommonBg.clearProperties()
            handleCommonBg(item)
        }

        private fun handleCommonBg(item: TextModulePreviousViewModel) {
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.getBgConfigMargins()
            val paddings = vCommonBg.getBgConfigPaddings()
            // Values are summed per index, e.g. margins [10,0,10,0] with paddings [4,4,4,4] give
            // [14,4,14,4].
            val finalMarginList = if (margins != null && paddings != null) {
                margins.mapIndexed { index, margin ->
                    margin + paddings[index]
                }
            } else if (margins != null) {
                margins
            } else if (paddings != null) {
                paddings
            } else {
                null
            }


            finalMarginList?.let {
                if (finalMarginList.isEmpty()) return@let
                // Order is top, left, bottom, right, and missing entries become 0, so [8,16] gives
                // top 8, left 16, bottom and right 0.
                val actMarginTop: Int = finalMarginList.getOrNull(0) ?: 0
                val actMarginLeft: Int = finalMarginList.getOrNull(1) ?: 0
                val actMarginBottom: Int = finalMarginList.getOrNull(2) ?: 0
                val actMarginRight: Int = finalMarginList.getOrNull(3) ?: 0

                // If the layout params are not ConstraintLayout params, no margins are applied.
                val params = (tvContent.layoutParams as? ConstraintLayout.LayoutParams)
                params?.setMargins(
                    actMarginLeft, actMarginTop, actMarginRight, actMarginBottom
                )
            }
        }
    }

    companion object {
        const val TAG = "TextModuleViewModel"
    }
}
