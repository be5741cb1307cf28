/*
 * Renders the pojo's text1 as rich text into a TextView, colors it from the properties, and sizes
 * a background view to fit. On bind, the background height is set to -1 and its properties are
 * cleared and reapplied. Margins are then derived from the background's margins plus paddings,
 * with a 2dp offset added on each side. A pre-draw listener finally reports the measured text
 * height plus margins and paddings back to the background. Only text1 is captured at construction;
 * the properties are read again on every bind.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.zzhoujay.richtext.RichText

import zenmeto.com.pojo.PanelPojo

class TextModuleViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, TextModuleViewModel, TextModuleViewModel.ViewHolder>(pojo) {
    private var textContent = ""

    init {
        textContent = pojo.text1 ?: ""
    }

    override fun transform() {
    }

    override fun getType(): Int = R.id.fastadapter_panel_text_module_id
    override fun getLayoutRes(): Int = R.layout.item_panel_text_module

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<TextModuleViewModel>(view) {
        private val context = view.context

        private val tvContent = view.findViewById<TextView>(R.id.tvContent)
        private val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        override fun unbindView(item: TextModuleViewModel) {
        }

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: TextModuleViewModel, payloads: MutableList<Any>) {
            handleTxtColor(item)
            // The em tags are rewritten before RichText parses the string.
            RichText.from(handleTxt(item.textContent)).resetSize(true).into(tvContent)
            // Bind first passes -1 here, and the pre-draw listener replaces it once the text has
            // been measured.
            vCommonBg.updatedHeight(-1)
            vCommonBg.clearProperties()
            handleCommonBg(item)

            var flag = false// 首次回调不移除监听，之后的回调再移除
            val view = tvContent
            // Each bind registers a new listener on the TextView's observer.
            view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The first pass keeps the listener so a second pass, after the height has
                    // been updated, reports again; only then is it removed.
                    if (flag) {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    flag = true
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    // For example, a text height of 100 with margins 6+6 and paddings 4+4 reports
                    // 120.
                    val height =
                        params.topMargin + params.bottomMargin + view.paddingTop + view.paddingBottom
                    vCommonBg.updatedHeight(view.height + height)
                    // Returning false cancels the current draw, so the frame is redrawn with the
                    // updated background height.
                    return false
                }
            })


        }

        private fun handleTxt(str: String): String {
            // For example, "<em>hi</em>" becomes "<em><span>hi</span></em>", and "<em class='x'>"
            // becomes "<em><span class='x'>".
            return str.replace("<em", "<em><span").replace("</em>", "</span></em>")
        }

        private fun handleTxtColor(item: TextModuleViewModel) {
            // A missing property is passed as an empty string, with R.color.color_333333 as the
            // second argument.
            val color =
                calculateColor(item.pojo.properties?.get("text_content_color") ?: "", R.color.color_333333)
            tvContent.setTextColor(color)
        }

        private fun handleCommonBg(item: TextModuleViewModel) {
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.getBgConfigMargins()
            val paddings = vCommonBg.getBgConfigPaddings()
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
                // Order is top, left, bottom, right, and absent entries become 0.
                if (finalMarginList.isEmpty()) return@let
                val actMarginTop: Int = finalMarginList.getOrNull(0) ?: 0
                val actMarginLeft: Int = finalMarginList.getOrNull(1) ?: 0
                val actMarginBottom: Int = finalMarginList.getOrNull(2) ?: 0
                val actMarginRight: Int = finalMarginList.getOrNull(3) ?: 0

                val params = (tvContent.layoutParams as? ConstraintLayout.LayoutParams)
                // The offset is added to every side, e.g. 2dp at density 3 is 6px, so a top of 14
                // becomes 20.
                val dashLineWidth = DensityUtils.dp2px(2f) /**虚线宽度*/
                params?.setMargins(
                    actMarginLeft + dashLineWidth,
                    actMarginTop + dashLineWidth,
                    actMarginRight + dashLineWidth,
                    actMarginBottom + dashLineWidth
                )
                // Reassigning the params makes the view request a layout with the new margins.
                tvContent.layoutParams = params
            }
        }
    }

    companion object {
        const val TAG = "TextModuleViewModel"
    }
}
