/*
 * Styles a framed background panel from a string-keyed property map by driving the inner flLayer
 * layer and two background image views inflated from a layout. updateProperties is the main entry
 * point. It applies, in order, the background colour, the corner radii, the stroke, the margins,
 * the paddings and the background image. clearProperties and clearStroke reset the same layer. The
 * isHeader and isHideTop flags are shared state: handleStroke sets the hidden stroke edges from
 * them, and setupStroke later reads them to inset the image. The last parsed margin and padding
 * lists are kept in bgConfigMargins and bgConfigPaddings.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.LayoutRes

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

/**
 * The class is open, and every setup method it calls is overridable. Any layout returned by
 * getLayoutResId must provide views with the ids flLayer (a RoundFrameLayout), ivBgPicture and
 * ivBgPictureSmall, because every method looks them up by id.
 */
open class ChameleonCommonConfigBgView : FrameLayout {
    /**
     * 是否处于title样式
     */
    var isHeader = false
    /**
     * 间距
     */
    var bgConfigMargins: List<Int>? = null
    /**
     * 边距
     */
    var bgConfigPaddings: List<Int>? =null
    /**
     * 隐藏顶部描边
     */
    private  var isHideTop:Boolean = false

    // The function forms that the panels call; the JVM names keep clear of the properties' own
    @JvmName("bgConfigMarginsOf")
    fun getBgConfigMargins() = bgConfigMargins
    @JvmName("bgConfigPaddingsOf")
    fun getBgConfigPaddings() = bgConfigPaddings
    /**
     * Has the same effect as assigning isHeader directly.
     */
    @JvmName("headerOf")
    fun setHeader(header: Boolean) { isHeader = header }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        const val TAG = "ChameleonCommonConfigBgView"
        // The minimum number of valid comma-separated values that handleMargins and handlePaddings
        // need before they apply anything.
        const val SIZE_FOUR = 4
    }

    /**
     * The init block runs after whichever constructor's super call, so getLayoutResId is called
     * during construction, before a subclass's own properties are initialised.
     */
    init {
        initView()
    }

    private fun initView() {
        // The layout is inflated with this view as root and attached, so its children sit directly
        // inside this FrameLayout.
        LayoutInflater.from(context).inflate(getLayoutResId(), this)
    }

    @LayoutRes
    protected open fun getLayoutResId(): Int {
        return R.layout.item_panel_common_configuration_bg
    }

    /**
     * The colour only changes when flLayer's background is a GradientDrawable, because the as?
     * cast yields null otherwise. Any exception is logged and swallowed.
     */
    protected open fun setupBackgroundColor(colorInt: Int) {
        try {
            val gradientDrawable = findViewById<RoundFrameLayout>(R.id.flLayer).background as? GradientDrawable
            gradientDrawable?.setColor(colorInt)
        } catch (e: Exception) {
            LogUtils.v(TAG, "解析背景颜色setColor error")
        }
    }

    /**
     * Both image views are emptied and hidden. This runs when the url is blank and from
     * clearProperties.
     */
    protected open fun clearBackgroundPicture() {
        findViewById<ImageView>(R.id.ivBgPicture).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivBgPictureSmall).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivBgPicture).visibility = GONE
        findViewById<ImageView>(R.id.ivBgPictureSmall).visibility = GONE
    }

    protected open fun setupBackgroundPicture(
        url: String,
        scaleType: String?,
        radius: Float,
        hasLeftRadius: Boolean,
        hasTopRadius: Boolean,
        hasRightRadius: Boolean,
        hasBottomRadius: Boolean,

    ) {
        // "1" maps to CENTER_CROP, "2" to FIT_CENTER and "3" to FIT_XY. Null or any other value
        // falls back to CENTER_CROP.
        val scaleTypeTrans = when (scaleType) {
            "1" -> ImageView.ScaleType.CENTER_CROP
            "2" -> ImageView.ScaleType.FIT_CENTER
            "3" -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }
        // Both views are hidden first so that only the branch below makes one of them visible.
        findViewById<ImageView>(R.id.ivBgPicture).visibility = View.GONE
        findViewById<ImageView>(R.id.ivBgPictureSmall).visibility = View.GONE
        // For FIT_CENTER the image goes into the small view alone, and the large view stays GONE.
        if (scaleTypeTrans == ImageView.ScaleType.FIT_CENTER) {
            findViewById<ImageView>(R.id.ivBgPicture).scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(context).load(url)
                .into(findViewById(R.id.ivBgPictureSmall))
            findViewById<ImageView>(R.id.ivBgPictureSmall).visibility = View.VISIBLE
        } else {
            if (scaleTypeTrans == ImageView.ScaleType.FIT_XY) {
                // The parent is cast with "as", so this branch requires the view to be attached to
                // a ViewGroup when it is called. Posting to the parent defers the work until after
                // the pending layout pass, so the parent's width and height are known.
                val parentView = (parent as ViewGroup)
                parentView.post(object :Runnable{
                    override fun run() {
                        val options = findViewById<ImageView>(R.id.ivBgPicture).layoutParams
                        options.width = parentView.width
                        options.height = parentView.height
                        // Disk caching is turned off and memory caching is kept for these loads.
                        val lo = Glide.with(context).load(url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
                        val result = lo.apply(
                                RoundCornerOption(
                                    0,
                                    RoundedCornersTransformation.CornerType.ALL,
                                    scaleTypeTrans
                                )
                            )
                            .override(findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width, findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height)
                        LogUtils.i(
                            "ChameleonCommonConfigBgView",
                            "输出layout宽高:${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width}---${findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height}---result:${result}"

                        )
                        lo.into(findViewById(R.id.ivBgPicture))
                    }

                })

            } else {
                // In the CENTER_CROP path the load starts at once, using the image view's current
                // layout parameters as the target size.
                val lo = Glide.with(context).load(url)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
                var width = findViewById<ImageView>(R.id.ivBgPicture).findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width
                var height = findViewById<ImageView>(R.id.ivBgPicture).findViewById<ImageView>(R.id.ivBgPicture).layoutParams.height
                // A width below 1 means MATCH_PARENT (-1) or WRAP_CONTENT (-2), which are not real
                // sizes, so the fixed 350 by 200 size is used. For example, a width of 300 and a
                // height of 120 are used as they are.
                if ( findViewById<ImageView>(R.id.ivBgPicture).findViewById<ImageView>(R.id.ivBgPicture).layoutParams.width<1){
                    width= 350
                    height= 200
                }
                val result = lo.apply(
                        RoundCornerOption(
                            0,
                            RoundedCornersTransformation.CornerType.ALL,
                            scaleTypeTrans
                        )
                    )
                    .override(width, height)
                LogUtils.i(
                    "ChameleonCommonConfigBgView",
                    "输出layout宽高:${width}---${height}---result:${result}"

                )
                lo.into(findViewById(R.id.ivBgPicture))
            }
            // The scale type and VISIBLE are set at once, even in the FIT_XY path, where the
            // posted load runs later.
            findViewById<ImageView>(R.id.ivBgPicture).scaleType = scaleTypeTrans
            findViewById<ImageView>(R.id.ivBgPicture).visibility = View.VISIBLE
        }

    }

    /**
     * updateProperties fills these four slots with the top-left, top-right, bottom-left and
     * bottom-right radii, in that order.
     */
    protected open fun setupRoundRadius(
        leftInPx: Float,
        topInPx: Float,
        rightInPx: Float,
        bottomInPx: Float
    ) {
        findViewById<RoundFrameLayout>(R.id.flLayer).setRadius(leftInPx,topInPx,rightInPx,bottomInPx)
    }

    /**
     * 更新flLayer的高度
     */
    fun updatedHeight(h: Int) {
        // The layout parameters are hard-cast to FrameLayout.LayoutParams. Reassigning them makes
        // the view lay out again with the new height.
        findViewById<RoundFrameLayout>(R.id.flLayer).run {
            val lp = layoutParams as FrameLayout.LayoutParams
              lp.height=h
            layoutParams = lp
        }
    }

    /**
     * Resets the layer to a transparent colour, zero radii, a solid zero-width stroke and zero
     * margin and padding. It then clears the image. isHeader and isHideTop are left unchanged.
     */
    fun clearProperties() {
        setupBackgroundColor(Color.TRANSPARENT)
        setupRoundRadius(0f,0f,0f,0f)
        setupStroke(false,0,0)
        setupMargin(0,0,0,0)
        setupPadding(0,0,0,0)
        bgConfigMargins = null
        bgConfigPaddings = null
        //清除背景
        clearBackgroundPicture()
    }
    /**
     * Besides the stroke, this also zeroes every corner radius.
     */
    fun clearStroke(){
        setupRoundRadius(0f,0f,0f,0f)
        setupStroke(false,0,0)
    }
    /**
     * With a null map the colour, stroke, margins and paddings stay as they were. The radii become
     * 0 and the background image is cleared.
     */
    fun updateProperties(properties: Map<String, String>?) {
        //背景色
        handleBackgroundColor(properties)
        //圆角
        var hasRadiusList = mutableListOf<Boolean>()
        var radiusInPx = 0f
        properties?.let {
            // Radii are applied only when the corner radius parses as an Int. The rect string is
            // split on commas, and "1" marks a rounded corner. For example, radius "8" with rect
            // "1,1,0,0" rounds only the two top corners. A missing rect gives [false], which
            // leaves all corners at 0.
            it["common_module_item_corner_radius"]?.toIntOrNull()?.let { radius ->
                radiusInPx = radius.dp2px(context).toFloat()
                hasRadiusList.clear()
                hasRadiusList = (properties["common_module_item_radius_rect"]
                    ?: "").split(",").map { it == "1" }.toMutableList()
            }
        }
        // Index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. A missing index
        // yields 0f.
        val leftTopRadiusInPx = hasRadiusList.getOrNull(0)?.let {
            if (it) radiusInPx else 0f
        } ?: 0f
        val rightTopRadiusInPx = hasRadiusList.getOrNull(1)?.let {
            if (it) radiusInPx else 0f
        } ?: 0f

        val bottomLeftRadiusInPx = hasRadiusList.getOrNull(2)?.let {
            if (it) radiusInPx else 0f
        } ?: 0f
        val bottomRightRadiusInPx = hasRadiusList.getOrNull(3)?.let {
            if (it) radiusInPx else 0f
        } ?: 0f
        LogUtils.i(
            "ChameleonCommonConfigBgView",
            "title-${properties?.get("common_module_title")}" +
                    "--left:${leftTopRadiusInPx},top:${rightTopRadiusInPx},right:${bottomLeftRadiusInPx},bottom:${bottomRightRadiusInPx}"
        )
        setupRoundRadius(leftTopRadiusInPx,rightTopRadiusInPx,bottomLeftRadiusInPx,bottomRightRadiusInPx)
        //描边
        handleStroke(properties)
        //margins--上左下右
        handleMargins(properties)
        //padding--上左下右
        handlePaddings(properties)
        //背景图
        handleBackgroundImg(properties,radiusInPx,leftTopRadiusInPx,rightTopRadiusInPx,bottomLeftRadiusInPx,bottomRightRadiusInPx)


    }

    /**
     * 描边处理
     */
    protected fun handleStroke(properties: Map<String, String>?) {
        //-- 是否需要边框 1允许显示
        if ((properties?.get("common_module_item_line_display") ?: "") == "1") {
            //是否显示标题 1显示
            val isDefaultDash =
                "1" == (properties?.get("common_module_title_display") ?: "")
            //没有标题时也可控制是否隐藏顶部描边
            isHideTop =
                isDefaultDash || "1" == (properties?.get("common_module_hide_hide_top_stroke")
                    ?: "")

            // Both edges are shown again first, so that hidden edges from an earlier call do not
            // carry over. A header hides only the bottom edge whatever isHideTop says. Otherwise
            // the top edge is hidden when the title display or hide-top flag is "1".
            setIsHideTopStock(false)
            setIsHideBottomStock(false)
            if (isHeader){
                setIsHideBottomStock(true)
            }else{
                if (isHideTop){
                    setIsHideTopStock(true)
                }
            }
            var isDash = false
            //描边的颜色
            val strokeColor =
                (properties?.get("common_module_item_line_color") ?: "").calculateColor(
                    R.color.color_999999
                )
            // These are the solid-line defaults. The width comes from line_width converted with
            // dp2px, or a raw 1 px when the key is missing or not an Int.
            var dashGap: Int = 2f.dp2px(context)
            var dashSpace: Int = 2f.dp2px(context)
            var strokeWidthInPx: Int =
                properties?.get("common_module_item_line_width")?.toIntOrNull()?.dp2px(context) ?: 1
            //描边类型
            val isDashType = properties?.get("common_module_item_line_type") ?: ""

            // Type "1" gives a 1 dp dashed line with gap and space of 2 dp. Type "2" gives a 1.5
            // dp line with a gap of 4 dp and a space of 3 dp. Any other value, such as "3",
            // matches no branch and draws a solid line with the parsed width.
            when (isDashType) {
                //普通实线
                "" -> isDash = false
                //虚线
                "1" -> {
                    isDash = true
                    dashGap = 2f.dp2px(context)
                    dashSpace =2f.dp2px(context)
                    strokeWidthInPx = 1f.dp2px(context)
                }
                //虚线
                "2" -> {
                    isDash = true
                    //间隔
                    dashGap = 4f.dp2px(context)
                    //长度
                    dashSpace = 3f.dp2px(context)
                    strokeWidthInPx = 1.5f.dp2px(context)
                }
            }
            LogUtils.i(
                "ChameleonCommonConfigBgView",
                "title:${properties?.get("common_module_title")}---isDash:${isDash},dashType:${isDashType},dashGap:${dashGap},dashSpace:${dashSpace},strokeWidthInPx:${strokeWidthInPx}"
            )
            // Besides drawing the stroke, setupStroke insets the background image by the stroke
            // width.
            setupStroke(isDash, strokeWidthInPx, strokeColor, dashGap, dashSpace.toFloat())
        }
    }

    /**
     * This form uses 2 dp for both the gap and the space. clearProperties and clearStroke call it
     * with a width of 0.
     */
    protected open fun setupStroke(isDashLine: Boolean, widthInPx: Int, strokeColor: Int) {
        val dashGap: Int = 2f.dp2px(context)
        setupStroke(isDashLine, widthInPx, strokeColor, dashGap, dashGap.toFloat())
    }
    protected open fun setupStroke(isDashLine: Boolean, widthInPx: Int, strokeColor: Int, dashGap:Int, dashSpace:Float) {
        if (isDashLine){
            findViewById<RoundFrameLayout>(R.id.flLayer).setDashStrokeWithColor(widthInPx,strokeColor,dashGap,dashSpace)
        }else{
            findViewById<RoundFrameLayout>(R.id.flLayer).setStrokeWidthColor(widthInPx,strokeColor)
        }
        // The image is inset by the stroke width except on the hidden edge. For example, a 3 px
        // header stroke gives margins of 3, 3, 3, 0, and a hidden top gives 3, 0, 3, 3.
        if (isHeader) {
            (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? LayoutParams)
                ?.setMargins(widthInPx, widthInPx, widthInPx, 0)
        }else{
            if (isHideTop) {
                (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? LayoutParams)
                    ?.setMargins(widthInPx, 0, widthInPx, widthInPx)
            }else{
                (findViewById<ImageView>(R.id.ivBgPicture).layoutParams as? LayoutParams)
                    ?.setMargins(widthInPx, widthInPx, widthInPx, widthInPx)
            }
        }

    }

    protected fun handleMargins(properties: Map<String, String>?) {
        // The values run in the order top, left, bottom, right, and each is converted with dp2px.
        // Pieces that are not numbers are dropped, which shifts the later ones: "8,x,0,12,4"
        // becomes 8, 0, 12, 4. Values after the fourth are ignored.
        val margins = (properties?.get("common_module_outside") ?: "").split(",").mapNotNull {
            it.toIntOrNull()?.dp2px(context)
        }
        if (margins.size >= SIZE_FOUR) {
            bgConfigMargins = margins
            val topMargin = margins[0]
            val leftMargin = margins[1]
            val bottomMargin = margins[2]
            val rightMargin = margins[3]
            //设置间距
            setupMargin(leftMargin, topMargin, rightMargin, bottomMargin)
        }
    }

    protected open fun setupMargin(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        // Reassigning the layout parameters makes flLayer lay out again with the new margins.
        var params = (findViewById<RoundFrameLayout>(R.id.flLayer).layoutParams as? FrameLayout.LayoutParams)
        params?.setMargins(leftInPx, topInPx, rightInPx, bottomInPx)
        findViewById<RoundFrameLayout>(R.id.flLayer).layoutParams = params

    }

    /**
     * 内间距 --上左下右
     */
    private fun handlePaddings(properties: Map<String, String>?) {
        // Uses the same format and the same dropping rule as handleMargins.
        val paddings = (properties?.get("common_module_padding") ?: "").split(",").mapNotNull {
            it.toIntOrNull()?.dp2px(context)
        }
        if (paddings.size >= SIZE_FOUR) {
            bgConfigPaddings = paddings
            val topPadding = paddings[0]
            val leftPadding = paddings[1]
            val bottomPadding = paddings[2]
            val rightPadding = paddings[3]
            //只有item没有背景图时，才设置
            val backgroundPicture =
                properties?.get("common_module_background_url") ?: ""
            // The padding is applied only when no background url is set.
            if (backgroundPicture.isBlank()) {
                setupPadding(leftPadding, topPadding, rightPadding, bottomPadding)
            }
        }
    }

    protected open fun handleBackgroundImg(
        properties: Map<String, String>?,
        radiusInPx: Float,
        leftRadiusInPx:Float,
        topRadiusInPx:Float,
        rightRadiusInPx:Float,
        bottomRadiusInPx:Float
    ) {
        val backgroundPicture =
            properties?.get("common_module_background_url") ?: ""
        // A missing or blank url clears both images. Otherwise the url and the
        // common_module_background_url_type value are passed on.
        if (backgroundPicture.isNullOrBlank()) {
            //清除背景
            clearBackgroundPicture()
        } else {
            //scaleType
            val scaleType = properties?.get("common_module_background_url_type")

            setupBackgroundPicture(
                backgroundPicture,
                scaleType,
                radiusInPx ,
                leftRadiusInPx >0,
                topRadiusInPx>0,
                rightRadiusInPx>0,
                bottomRadiusInPx>0
            )
        }
    }

    protected open fun setupPadding(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        // The padding is set on flLayer, so it insets that layer's children.
        findViewById<RoundFrameLayout>(R.id.flLayer).setPadding(leftInPx, topInPx, rightInPx, bottomInPx)
    }

    protected open fun handleBackgroundColor(properties: Map<String, String>?) {
        // The colour changes only when the key is present and not blank. Otherwise the previous
        // colour remains until clearProperties resets it.
        properties?.get("common_module_background_color")?.let {
            if (!it.isNullOrBlank()) {
                val colorInt = it.calculateColor()
                setupBackgroundColor(colorInt)
            }
        }
    }

    /**
     * The flag is forwarded to flLayer. handleStroke resets it on each call that shows a stroke.
     */
    fun setIsHideTopStock(isHideTopStock: Boolean) {
        (findViewById<RoundFrameLayout>(R.id.flLayer)).setIsHideTopStock(isHideTopStock)
    }
    fun setIsHideBottomStock(isHideBottomStock: Boolean) {
        (findViewById<RoundFrameLayout>(R.id.flLayer)).setIsHideBottomStock(isHideBottomStock)
    }
}
