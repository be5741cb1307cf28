/*
 * Styles a rounded background panel from a string-keyed property map: the constructors inflate a
 * layout holding a rounded layer `flLayer` and two image views, and `updateProperties` converts
 * the map's colour, corner, stroke, margin, padding and image entries into calls on overridable
 * setup methods. Numeric entries are read as dp and converted to pixels before use. A background
 * image URL takes precedence: when one is present, the colour and the padding are not applied.
 * `clearProperties` zeroes the same settings through the same setup methods. Subclasses may swap
 * the layout, but every setup method looks its views up by id, so those ids must exist.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.widget.rounded.RoundFrameLayout
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation
import unnamed.dp2px

open class ChameleonCommonConfigBgViewNewVision : FrameLayout {

    /**
     * Holds the full dp-converted list from `common_module_outside`, in top, left, bottom, right
     * order, once at least four entries parse. `clearProperties` does not reset it.
     */
    var bgConfigMargins: List<Int>? = null
    /**
     * Same as the margins list but for `common_module_padding`; it is stored even when a
     * background image stops the padding from being applied.
     */
    var bgConfigPaddings: List<Int>? = null

    companion object {
        const val TAG = "ChameleonCommonConfigBgView"
        /**
         * The minimum count of parsed comma-separated values needed before margins or paddings are
         * applied.
         */
        const val SIZE_FOUR = 4
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The two-argument inflate with a non-null root attaches the inflated children directly to
        // this view, so the later `findViewById` calls can find them.
        LayoutInflater.from(context).inflate(getLayoutResId(), this)
    }

    /**
     * This is called from the constructors, so an override in a subclass runs before that
     * subclass's own property initializers and should return a constant.
     */
    @LayoutRes
    protected open fun getLayoutResId(): Int {
        return R.layout.item_panel_common_configuration_bg
    }

    /**
     * Only a `GradientDrawable` background on `flLayer` is recoloured; any other drawable is left
     * untouched, and exceptions are logged rather than thrown. A `colorInt` of 0 is a fully
     * transparent fill.
     */
    protected open fun setupBackgroundColor(colorInt: Int) {
        try {
            (findViewById<RoundFrameLayout>(R.id.flLayer).background as? GradientDrawable)?.setColor(colorInt)
        } catch (ex: Exception) {
            LogUtils.v(TAG, "解析背景颜色setColor error")
        }
    }

    protected open fun clearBackgroundPicture() {
        findViewById<ImageView>(R.id.ivBgPicture).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivBgPictureSmall).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivBgPicture).isVisible = false
        findViewById<ImageView>(R.id.ivBgPictureSmall).isVisible = false
    }


    /**
     * Scale codes map as follows: "1" is centre-crop, "2" is fit-centre and "3" is fit-xy; null,
     * empty or unknown codes fall back to centre-crop. Fit-centre loads into the small image view,
     * and the other codes load into the large one.
     */
    protected open fun setupBackgroundPicture(
        url: String,
        scaleType: String?,
        radius: Float,
        hasLeftRadius: Boolean,
        hasTopRadius: Boolean,
        hasRightRadius: Boolean,
        hasBottomRadius: Boolean
    ) {
        val type = if (null == scaleType || scaleType.isEmpty()) {
            ImageView.ScaleType.CENTER_CROP.name
        } else {
            when (scaleType) {
                "1" -> ImageView.ScaleType.CENTER_CROP.name
                "2" -> ImageView.ScaleType.FIT_CENTER.name
                "3" -> ImageView.ScaleType.FIT_XY.name
                else -> ImageView.ScaleType.CENTER_CROP.name
            }
        }
        // The name always comes from an existing enum constant, so this lookup cannot fail.
        val scaleTypeTrans =
            enumValueOf<ImageView.ScaleType>(type)
        // Both views are hidden first, so only the view chosen below ends up visible, and a
        // previous image in the other view stays hidden.
        findViewById<ImageView>(R.id.ivBgPicture).isVisible = false
        findViewById<ImageView>(R.id.ivBgPictureSmall).isVisible = false
        if (scaleTypeTrans == ImageView.ScaleType.FIT_CENTER) {//居中等同于展示小图
            findViewById<ImageView>(R.id.ivBgPicture).scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(context)
                .load(url)
                .into(findViewById<ImageView>(R.id.ivBgPictureSmall))
            findViewById<ImageView>(R.id.ivBgPictureSmall).isVisible = true
        } else {
            if (scaleTypeTrans == ImageView.ScaleType.FIT_XY) {//拉伸使用父布局宽高
                // The sizing is deferred with `post` so that the parent's width and height are
                // read after the current pass rather than immediately, when they may still be 0.
                val parentView = parent as ViewGroup
                //keypoint 拉伸时使用父布局的宽高
                parentView.post {
                    // This copies the parent's size onto `ivBgPicture`, and the Glide `override`
                    // below reads it back, so the image is requested at the stretched size.
                    findViewById<ImageView>(R.id.ivBgPicture).layoutParams.let {
                        it.width = parentView.width
                        it.height = parentView.height
                    }
                    // The disk cache is skipped for these images, but the memory cache is still
                    // allowed.
                    Glide.with(context)
                        .load(url)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(false)
                        )
                        .apply {
                            // This applies a zero-radius `RoundCornerOption` with the chosen scale
                            // type and an `override` taken from `ivBgPicture`'s current layout
                            // params; `result` is referenced only by the log line.
                            val result = apply(
                                RoundCornerOption(
                                    0,
                                    RoundedCornersTransformation.CornerType.ALL,
                                    scaleTypeTrans
                                )
                            ).override(
                                findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width,
                                findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height
                            )
                            LogUtils.i(TAG, "输出layout宽高:${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width}---${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height}---result:${result}")
                        }.into(findViewById<ImageView>(R.id.ivBgPicture))
                }
            } else {
                // For centre-crop, the request is built at once from `ivBgPicture`'s existing
                // layout params, with no deferral.
                Glide.with(context)
                    .load(url)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                    )
                    .apply {
                        val result = apply(
                            RoundCornerOption(
                                0,
                                RoundedCornersTransformation.CornerType.ALL,
                                scaleTypeTrans
                            )
                        ).override(
                            findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width,
                            findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height
                        )
                        LogUtils.i(TAG, "输出layout宽高:${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width}---${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height}---result:${result}")
                    }.into(findViewById<ImageView>(R.id.ivBgPicture))
            }
            // The scale type and visibility are set synchronously, so in the fit-xy case the view
            // is already shown before the posted load starts.
            findViewById<ImageView>(R.id.ivBgPicture).scaleType = scaleTypeTrans
            findViewById<ImageView>(R.id.ivBgPicture).isVisible = true
        }

    }

    /**
     * Radii are given per corner in left, top, right, bottom order, matching how
     * `updateProperties` reads the radius flags.
     */
    protected open fun setupRoundRadius(
        leftInPx: Float,
        topInPx: Float,
        rightInPx: Float,
        bottomInPx: Float
    ) {
        (findViewById<RoundFrameLayout>(R.id.flLayer)).setRadius(
            leftInPx, topInPx,
            rightInPx, bottomInPx
        )
    }

    /**
     * This resets to a transparent fill, zero radii, a solid zero-width stroke, zero margins and
     * paddings, and no image. `bgConfigMargins` and `bgConfigPaddings` keep their old values.
     */
    fun clearProperties() {
        setupBackgroundColor(0)
        setupRoundRadius(0f, 0f, 0f, 0f)
        setupStroke(false, 0, 0)
        setupMargin(0, 0, 0, 0)
        setupPadding(0, 0, 0, 0)
        clearBackgroundPicture()
    }

    /**
     * Radii are zeroed along with the stroke, so a stroked corner does not remain rounded after
     * the stroke is removed.
     */
    fun clearStroke() {
        setupRoundRadius(0f, 0f, 0f, 0f)
        setupStroke(false, 0, 0)
    }

    /**
     * With a null map, the radii become zero and the image is cleared, but the colour, stroke,
     * margins and padding keep their previous values. Those handlers change nothing when their
     * keys are missing.
     */
    fun updateProperties(properties: Map<String, String>?) {
        //处理背景颜色
        val backgroundPicture: String = properties?.get("common_module_background_url") ?: ""
        // A non-blank image URL suppresses the colour, so the earlier fill stays on `flLayer`
        // underneath the image.
        if (backgroundPicture.isBlank()) {//当背景图片存在时，忽略背景颜色传值
            handleBackgroundColor(properties)
        }
        val leftRadiusInPx: Float
        val topRadiusInPx: Float
        val rightRadiusInPx: Float
        val bottomRadiusInPx: Float
        //处理圆角
        var radiusInPx = 0F
        val radiusRect: MutableList<Boolean> = mutableListOf()
        // Radii are read only when the radius key exists; a non-numeric value gives 0. Each
        // `radius_rect` entry becomes true only when it is "1". For example, radius "8" with
        // "1,1,0,0" rounds only the left and top corners by 8 dp in pixels.
        properties?.get("common_module_item_corner_radius")?.let {
            radiusInPx = (it.toIntOrNull())?.dp2px(context)?.toFloat() ?: 0F
            radiusRect.clear()
            radiusRect.addAll(
                (properties["common_module_item_radius_rect"] ?: "").split(",")
                    .map { "1" == it })
        }
        //左上右下
        leftRadiusInPx = when {
            // A flag that is missing because the rect list is shorter than four entries counts as
            // false, leaving that corner square.
            radiusRect.getOrNull(0) == true -> radiusInPx
            else -> 0F
        }
        topRadiusInPx = when {
            radiusRect.getOrNull(1) == true -> radiusInPx
            else -> 0F
        }
        rightRadiusInPx = when {
            radiusRect.getOrNull(2) == true -> radiusInPx
            else -> 0F
        }
        bottomRadiusInPx = when {
            radiusRect.getOrNull(3) == true -> radiusInPx
            else -> 0F
        }
        LogUtils.i(TAG, "title-${properties?.get("common_module_title")}--left:${leftRadiusInPx},top:${topRadiusInPx},right:${rightRadiusInPx},bottom:${bottomRadiusInPx}")
        setupRoundRadius(
            leftInPx = leftRadiusInPx,
            topInPx = topRadiusInPx,
            rightInPx = rightRadiusInPx,
            bottomInPx = bottomRadiusInPx
        )

        //处理描边
        handleStroke(properties)

        //处理外边距显示
        handleMargins(properties)

        //处理内间距表示
        handlePaddings(properties)

        //处理图片背景
        handleBackgroundImg(properties, radiusInPx, leftRadiusInPx, topRadiusInPx, rightRadiusInPx, bottomRadiusInPx)
    }


    /**
     * This acts only when `line_display` is "1"; otherwise the current stroke is left unchanged. A
     * missing width gives 1 pixel, not 1 dp. Type "1" uses 2 dp values, type "2" uses a 5 dp
     * length and a 3 dp gap, and any other type draws a solid line. The colour call is given
     * `color_999999` as its fallback.
     */
    protected fun handleStroke(properties: Map<String, String>?) {
        val isDashLine = properties?.get("common_module_item_line_display") == "1"
        if (isDashLine) {
            val color = (properties?.get("common_module_item_line_color") ?: "").calculateColor(R.color.color_999999)
            val strokeWidthInPx = (properties?.get("common_module_item_line_width")?.toIntOrNull()?.dp2px(context) ?: 1)
            val dashType = properties?.get("common_module_item_line_type") ?: ""
            var dashGap = 2f.dp2px(context)
            var lineLength = 2f.dp2px(context)
            var isDash = true
            when (dashType) {
                "1" -> {
                    dashGap = 2f.dp2px(context)
                    lineLength = 2f.dp2px(context)
                }

                "2" -> {
                    lineLength = 5f.dp2px(context)
                    dashGap = 3f.dp2px(context)
                }

                else -> {
                    isDash = false
                }
            }
            LogUtils.i(TAG, "title:${properties?.get("common_module_title")}---isDash:${isDash},dashType:${dashType},dashGap:${dashGap},lineLength:${lineLength},strokeWidthInPx:${strokeWidthInPx}")
            setupStroke(
                isDashLine = isDash,
                widthInPx = strokeWidthInPx,
                strokeColor = color,
                dashGap = dashGap,
                dashSpace = lineLength.toFloat()
            )
        }
    }

    /**
     * This convenience overload uses 2 dp for both dash values, which also fill the arguments when
     * the line is solid.
     */
    protected open fun setupStroke(isDashLine: Boolean, widthInPx: Int, strokeColor: Int) {
        val lineLength = 2f.dp2px(context)
        setupStroke(isDashLine, widthInPx, strokeColor, lineLength, lineLength.toFloat())
    }

    /**
     * In both branches, `ivBgPicture` gets a margin equal to the stroke width on every side,
     * keeping the image inside the stroke drawn by `flLayer`.
     */
    protected open fun setupStroke(
        isDashLine: Boolean, widthInPx: Int,
        strokeColor: Int, dashGap: Int, dashSpace: Float
    ) {
        if (isDashLine) {
            (findViewById<RoundFrameLayout>(R.id.flLayer)).setDashStrokeWithColor(widthInPx, strokeColor, dashGap, dashSpace)
            (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? FrameLayout.LayoutParams)?.apply {
                setMargins(widthInPx, widthInPx, widthInPx, widthInPx)
            }
        } else {
            (findViewById<RoundFrameLayout>(R.id.flLayer)).setStrokeWidthColor(widthInPx, strokeColor)
            (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? FrameLayout.LayoutParams)?.apply {
                setMargins(widthInPx, widthInPx, widthInPx, widthInPx)
            }

        }
    }

    /**
     * This writes the stroke directly onto `flLayer`'s `GradientDrawable`, where `lineLength` is
     * the dash width and `dashGap` is the gap. A background of any other type gets no stroke, but
     * the image margins still change.
     */
    protected open fun setupStrokeLine(
        isDashLine: Boolean, widthInPx: Int, strokeColor: Int,
        lineLength: Int, dashGap: Int
    ) {
        if (isDashLine) {
            (findViewById<RoundFrameLayout>(R.id.flLayer)).background?.let {
                (it as? GradientDrawable)?.apply {
                    setStroke(widthInPx, strokeColor, lineLength.toFloat(), dashGap.toFloat())
                }
            }
            (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? FrameLayout.LayoutParams)?.apply {
                setMargins(widthInPx, widthInPx, widthInPx, widthInPx)
            }
        } else {
            (findViewById<RoundFrameLayout>(R.id.flLayer)).background?.let {
                (it as? GradientDrawable)?.apply {
                    setStroke(widthInPx, strokeColor)
                }
            }
            (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? FrameLayout.LayoutParams)?.apply {
                setMargins(widthInPx, widthInPx, widthInPx, widthInPx)
            }
        }
    }

    protected fun handleMargins(properties: Map<String, String>?) {
        // Non-numeric entries are dropped before counting, so "a,1,2,3,4" still yields four
        // values, shifted left. Fewer than four leaves the margins unchanged. The list order is
        // top, left, bottom, right; for example, "10,20,10,20" gives 10 dp top and 20 dp left.
        val margins = (properties?.get("common_module_outside")
            ?: "").split(",").map {
            it.toIntOrNull()?.dp2px(context)
        }.filterNotNull()
        if (margins.size >= SIZE_FOUR) {
            bgConfigMargins = margins
            val topInPx = margins[0]
            val leftInPx = margins[1]
            val bottomInPx = margins[2]
            val rightInPx = margins[3]
            setupMargin(leftInPx, topInPx, rightInPx, bottomInPx)
        }
    }

    protected open fun setupMargin(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        (findViewById<RoundFrameLayout>(R.id.flLayer).layoutParams as? FrameLayout.LayoutParams)?.let {
            it.setMargins(leftInPx, topInPx, rightInPx, bottomInPx)
        }
        // Reassigning the layout params makes the view request a new layout, so the margins
        // changed in place above take effect.
        findViewById<RoundFrameLayout>(R.id.flLayer).layoutParams = (findViewById<RoundFrameLayout>(R.id.flLayer).layoutParams as? FrameLayout.LayoutParams)
    }

    //只设置内容部分的内边距，背景占满边距
    private fun handlePaddings(properties: Map<String, String>?) {

        // This uses the same top, left, bottom, right order and the same dropping of non-numeric
        // entries as the margins. The padding is skipped when an image URL is set.
        val paddings = (properties?.get("common_module_padding") ?: "").split(",").map {
            it.toIntOrNull()?.dp2px(context)
        }.filterNotNull()
        if (paddings.size >= SIZE_FOUR) {
            bgConfigPaddings = paddings
            val topInPx = paddings[0]
            val leftInPx = paddings[1]
            val bottomInPx = paddings[2]
            val rightInPx = paddings[3]
            val backgroundPicture: String = properties?.get("common_module_background_url") ?: ""
            if (backgroundPicture.isBlank()) {
                setupPadding(leftInPx, topInPx, rightInPx, bottomInPx)
            }
        }
    }

    /**
     * Radius values are reduced to booleans per corner, so any radius above zero marks that corner
     * as rounded.
     */
    protected open fun handleBackgroundImg(
        properties: Map<String, String>?, radiusInPx: Float,
        leftRadiusInPx: Float, topRadiusInPx: Float, rightRadiusInPx: Float, bottomRadiusInPx: Float
    ) {
        //处理图片背景
        val backgroundPicture: String = properties?.get("common_module_background_url") ?: ""
        if (backgroundPicture.isBlank()) {
            clearBackgroundPicture()
        } else {
            setupBackgroundPicture(
                backgroundPicture, properties?.get("common_module_background_url_type"),
                radiusInPx, leftRadiusInPx > 0, topRadiusInPx > 0,
                rightRadiusInPx > 0, bottomRadiusInPx > 0
            )
        }
    }

    /**
     * Padding goes on `flLayer`, so its content is inset while its own background still covers the
     * padded area.
     */
    protected open fun setupPadding(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        (findViewById<RoundFrameLayout>(R.id.flLayer)).setPadding(leftInPx, topInPx, rightInPx, bottomInPx)
    }

    /**
     * This does nothing when the colour key is absent, leaving the previous fill in place.
     */
    protected open fun handleBackgroundColor(properties: Map<String, String>?) {
        properties?.get("common_module_background_color")?.let {
            val bgColor = it.calculateColor()
            setupBackgroundColor(bgColor)
        }
    }

}
