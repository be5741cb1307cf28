/*
 * Builds a divider row for a FastAdapter list from a PanelPojo's string property map. The
 * constructor reads the properties once into private fields, keeping each default when a key is
 * missing or does not parse. The ViewHolder's bindView then applies those fields to the inflated
 * layout: divider width as a share of screen width, its gravity, color and visibility, the
 * container background, and the top and bottom gap heights. transform and unbindView have empty
 * bodies.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.pojo.PanelPojo
import unnamed.dp2px

class DividerViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, DividerViewModel, DividerViewModel.ViewHolder>(pojo) {

    /**
     * Only 1 makes the divider visible in bindView; this default 0, or any other value, hides it.
     */
    private var dividerMode = "0".toInt()
    /**
     * Fraction of screen width, e.g. 0.5 on a 1080 px screen gives 540 px; values above 1 are
     * capped at the screen width.
     */
    private var dividerLengthRatio = 1.0f
    /**
     * 0 centers, 1 left-aligns, 2 right-aligns; any other value leaves the gravity already on the
     * divider's params.
     */
    private var dividerAlignMode = "0".toInt()
    /**
     * Null means bindView leaves the divider's current background as it is.
     */
    private var dividerColor: String? = null
    private var backgroundColor: String? = null
    private var marginTopInDp = 0.0f
    private var marginBottomInDp = 0.0f

    init {
        pojo.properties?.apply {
            this["divider_module_model"]?.toIntOrNull()?.let {
                dividerMode = it
            }
        }
        // A missing or blank value keeps the color null, so no parsing is attempted later.
        if (!(pojo.properties?.get("divider_module_background_color") ?: "").isBlank())
            dividerColor =
                    (pojo.properties?.get("divider_module_background_color") ?: "").startWithPoundSign()
        if (!(pojo.properties?.get("common_module_background_color") ?: "").isBlank())
            backgroundColor =
                    (pojo.properties?.get("common_module_background_color") ?: "").startWithPoundSign()
        (pojo.properties?.get("divider_module_length") ?: "").toFloatOrNull()?.let {
            dividerLengthRatio = it
        }

        pojo.properties?.apply {
            this["divider_module_align_mode"]?.toIntOrNull()?.let {
                dividerAlignMode = it
            }
        }

        pojo.properties?.apply {
            // Margins stay in dp here and are converted to pixels only at bind time.
            this["divider_module_margin_top"]?.toFloatOrNull()?.let {
                marginTopInDp = it
            }
        }

        pojo.properties?.apply {
            this["divider_module_margin_bottom"]?.toFloatOrNull()?.let {
                marginBottomInDp = it
            }
        }
    }

    override fun transform() {
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_divider_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_divider
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<DividerViewModel>(view) {
        private var context: Context = view.context
        private var vTop = view.findViewById(R.id.vTop) as View
        private var vBottom = view.findViewById(R.id.vBottom) as View
        private var vDivider = view.findViewById(R.id.vDivider) as View
        private var llContainer = view.findViewById(R.id.llContainer) as View
        /**
         * Read once when the holder is created and reused for every bind.
         */
        val screenWidth = DensityUtils.getDisplayWidth(context)

        override fun bindView(item: DividerViewModel, payloads: MutableList<Any>) {
            // divider never gets wider than the screen
            val dividerLength = item.dividerLengthRatio * screenWidth
            // Worked case: a ratio of 1.5 on a 1080 px screen gives 1620, which is clamped to
            // 1080.
            var length = if (dividerLength >= screenWidth) screenWidth.toFloat() else dividerLength
            // When the divider's params are not LinearLayout params this is null, so the width and
            // gravity steps are skipped.
            val params = vDivider.layoutParams as? LinearLayout.LayoutParams

            if(params != null) {
                params.width = length.toInt()
            }

            item.dividerColor?.let {
                // A color string that fails to parse is only logged, and the divider keeps its
                // existing background.
                try {
                    val dividerColor = CommonUtils.parseColor(it)
                    vDivider.background = ColorDrawable(dividerColor)
                } catch (e: Exception) {
                    LogUtils.v(TAG, "parse color error!")
                }
            }

            if (item.dividerAlignMode == "0".toInt()) {
                params?.gravity = Gravity.CENTER
            } else if (item.dividerAlignMode == "1".toInt()) {
                params?.gravity = Gravity.LEFT
            } else if (item.dividerAlignMode == "2".toInt()) {
                params?.gravity = Gravity.RIGHT
            }
            // Reassigning the params applies the width and gravity changes made above.
            vDivider.layoutParams = params

            if (item.dividerMode == "1".toInt()) {
                vDivider.visibility = View.VISIBLE
            } else {
                vDivider.visibility = View.GONE
            }

            item.backgroundColor?.let {
                try {
                    val backgroundColor = CommonUtils.parseColor(it)
                    llContainer.background = ColorDrawable(backgroundColor)
                } catch (e: Exception) {
                    LogUtils.v(TAG, "parse color error!")
                }
            }

            val topGapParams = vTop.layoutParams
            val bottomGapParams = vBottom.layoutParams
            // Heights are written straight into the existing params objects, after dp2px converts
            // the dp values to pixels.
            topGapParams.height = item.marginTopInDp.dp2px(context)
            bottomGapParams.height = item.marginBottomInDp.dp2px(context)
        }

        override fun unbindView(item: DividerViewModel) {
        }
    }

    companion object {
        const val TAG = "DividerViewModel"
    }
}
