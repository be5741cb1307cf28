/*
 * A ConstraintLayout toolbar that inflates its own layout and is filled by updateWithViewModel.
 * That call stores the view model, may insert a back button, and rebuilds the left and right icon
 * rows through updateLeftSlots and updateRightSlots. It then offsets the title's margins so the
 * title stays balanced between rows of unequal width, and loads an optional background image with
 * Glide. Taps on the icons go to chameleonToolbarSpecialIconListener for the special icon types
 * and to RouteProxy.navigate for every other type. The listener is read at tap time, so it can be
 * set before or after the rows are built.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.widget.SVGImageView
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * Toolbar
 */
class ChameleonToolbar : ConstraintLayout {

    /**
     * Assigned on every updateWithViewModel call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChameleonToolbarViewModel

    /**
     * Invoked through safe calls, so while this is null, taps on special icons do nothing.
     */
    var chameleonToolbarSpecialIconListener: ChameleonToolbarSpecialIconListener? = null

    /**
     * Resources.getDimension returns pixels as a Float, so the margin arithmetic multiplies before
     * converting to Int.
     */
    private var titleIconWidth = Cxt.getRes().getDimension(R.dimen.chameleon_tool_bar_icon_width)
    /**
     * The alignment constants are compared with viewModel.titleAlignMode; any other value falls
     * back to centered gravity.
     */
    companion object {
        const val TAG = "ChameleonToolbar"
        //标题居左
        const val ALIGN_LEFT = 1
        //标题居中
        const val ALIGN_CENTER = 2
        //标题居右
        const val ALIGN_RIGHT = 3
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

    /**
     * Inflating with this as the root attaches the layout's children directly to the toolbar,
     * which is why findViewById on the toolbar reaches tvTitle, llLeftSlots, llRightSlots and
     * ivBg.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_chameleon_toolbar, this)
    }

    /**
     * Mutates the passed view model: leftSlots must be a mutable list, because a back button may
     * be added to it, and the caller sees that change.
     */
    fun updateWithViewModel(viewModel: ChameleonToolbarViewModel, isStandAloneContext: Boolean) {
        this.viewModel = viewModel
        LogUtils.v(TAG, "输出标题ViewModel:" + viewModel)
        //独立context需要添加返回按钮
        if (isStandAloneContext && viewModel.leftSlots.firstOrNull()?.optionType != ChameleonSpecialIconType.BackButton) {
            // Checking the first element keeps repeated calls with the same view model from adding
            // a second back button. The insertion shifts the other items right, and the left row
            // shows only three, so with three original left slots the toolbar displays the back
            // button plus the first two.
            viewModel.leftSlots.add(0
                    , MoreOptionViewModel(
                    title = "返回"
                    , iconResourceId = R.drawable.icon_setting_back2
                    , optionType = ChameleonSpecialIconType.BackButton))
        }
        //更新左侧按钮
        updateLeftSlots(viewModel.leftSlots)
        //更新右侧按钮
        updateRightSlots(viewModel.rightSlots, viewModel.moreOptions)
        //判断是否显示标题
        if (viewModel.isShowTitle) {
            //需要根据statusbar高度自己增加一个高度
            ((findViewById<TextView>(R.id.tvTitle).layoutParams) as ViewGroup.MarginLayoutParams).topMargin = StatusBarUtil.getStatusBarHeight(context)
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = viewModel.title
            val titleColor = viewModel.titleColor.calculateColor(R.color.white)
            findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
            val textSize = viewModel.titleTextSize?.toFloat() ?: 18F
            findViewById<TextView>(R.id.tvTitle).textSize = textSize
            // All four margins are reset to 0 first, so offsets left by an earlier call do not
            // carry over into this layout.
            val tvTitleLayoutParam = findViewById<TextView>(R.id.tvTitle).layoutParams as ConstraintLayout.LayoutParams
            tvTitleLayoutParam.marginStart = 0
            tvTitleLayoutParam.marginEnd = 0
            tvTitleLayoutParam.goneStartMargin = 0
            tvTitleLayoutParam.goneEndMargin = 0
            // These are the displayed counts (the left side is capped at three as in
            // updateLeftSlots) and include the back button inserted above. Example: 3 left and 1
            // right give differCount 2, so marginEnd = 2 ×
            // titleIconWidth. Equal counts give differCount 0, so marginStart is set to 0.
            val leftSlot = minOf(viewModel.leftSlots.size, 3)
            val rightSlot = viewModel.rightSlots.size
            // The title is offset only when its alignment could be skewed by the rows. Both rows
            // filled get a fixed icon-width offset. A single filled row gets a measured offset,
            // and only in centered mode.
            if (leftSlot > 0) {
                findViewById<LinearLayout>(R.id.llLeftSlots).visibility = View.VISIBLE
                if (rightSlot > 0){
                    // Whichever side has more icons, the title gains margin on the opposite side,
                    // pushing it back toward the middle of the bar.
                    val isLeftMax = leftSlot - rightSlot > 0
                    val differCount = Math.abs(leftSlot - rightSlot)
                    findViewById<LinearLayout>(R.id.llRightSlots).visibility = View.VISIBLE
                    LogUtils.v(TAG, "isLeftMax:$isLeftMax---differCount:$differCount")
                    if (isLeftMax) {
                        tvTitleLayoutParam.marginEnd = (differCount * titleIconWidth).toInt()
                    }else {
                        tvTitleLayoutParam.marginStart = (differCount * titleIconWidth).toInt()
                    }
                } else {
                    // With no right items the right row is GONE. ConstraintLayout then applies
                    // goneEndMargin rather than marginEnd to a view constrained to it.
                    findViewById<LinearLayout>(R.id.llRightSlots).visibility = View.GONE
                    if (viewModel.titleAlignMode == ALIGN_CENTER) {
                        // The row's width is 0 until it has been laid out, so it is read in a
                        // posted runnable. The captured params are then changed and a new layout
                        // is requested.
                        findViewById<LinearLayout>(R.id.llLeftSlots).post {
                            tvTitleLayoutParam.goneEndMargin = findViewById<LinearLayout>(R.id.llLeftSlots).width
                            findViewById<TextView>(R.id.tvTitle).requestLayout()
                            LogUtils.v(TAG, "only left slot have data:" + findViewById<LinearLayout>(R.id.llLeftSlots).width)
                        }
                    }
                }
            } else if (rightSlot > 0){
                // The mirror case of a right row only: the left row is GONE and goneStartMargin
                // receives the right row's measured width in centered mode.
                findViewById<LinearLayout>(R.id.llLeftSlots).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRightSlots).visibility = View.VISIBLE
                if (viewModel.titleAlignMode == ALIGN_CENTER) {
                    findViewById<LinearLayout>(R.id.llRightSlots).post {
                        tvTitleLayoutParam.goneStartMargin = findViewById<LinearLayout>(R.id.llRightSlots).width
                        findViewById<TextView>(R.id.tvTitle).requestLayout()
                        LogUtils.v(TAG, "only right slot have data:" + findViewById<LinearLayout>(R.id.llRightSlots).width)
                    }
                }
            } else {
                // With neither side holding items, both rows stay visible but empty and no margin
                // is applied.
                findViewById<LinearLayout>(R.id.llLeftSlots).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llRightSlots).visibility = View.VISIBLE
            }
            LogUtils.v(TAG, "leftSlot:$leftSlot--rightSlot:$rightSlot--marginEnd:${tvTitleLayoutParam.marginEnd}--marginStart:${tvTitleLayoutParam.marginStart}")
            findViewById<TextView>(R.id.tvTitle).gravity = when (viewModel.titleAlignMode) {
                ALIGN_LEFT -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                ALIGN_CENTER -> Gravity.CENTER
                ALIGN_RIGHT -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                else -> Gravity.CENTER
            }
        } else {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }

        //显示背景
        if (!viewModel.barBackgroundUrl.isBlank()) {
            Glide.with(context)
                    .load(viewModel.barBackgroundUrl)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Scale modes arrive as strings: "1" crop, "2" fit-center, "3"
                            // stretch; any other value, including null, crops. The scale type is
                            // set before the drawable is applied.
                            when (viewModel.barBackgroundUrlScaleType) {
                                "1" -> {
                                    //铺满屏幕居中显示
                                    findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                                "2" -> {
                                    //按原比例完整居中显示
                                    findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                                "3" -> {
                                    //拉伸铺满显示
                                    findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.FIT_XY
                                }
                                else -> {
                                    //默认按照铺满屏幕来显示
                                    findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                            findViewById<ImageView>(R.id.ivBg).setImageDrawable(resource)
                        }
                    })
        }
    }

    @SuppressLint("InflateParams")
    fun updateLeftSlots(lefSlots: List<MoreOptionViewModel>?) {
        val maximumDisplaySlotCountAtLeftSide = 3
        findViewById<LinearLayout>(R.id.llLeftSlots).removeAllViews()
        lefSlots?.take(maximumDisplaySlotCountAtLeftSide)?.forEach {vm->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_chameleon_toolbar_more_option,findViewById<LinearLayout>(R.id.llLeftSlots), false)
            // Images load into the view exposed by svgImageView, while the click listener is set
            // on the SVGImageView itself.
            val ivIcon = itemView.findViewById<SVGImageView>(me.jessyan.art.R.id.ivIcon).svgImageView
            //显示图片
            if (vm.iconResourceId != null) {
                GlideApp.with(context).load(vm.iconResourceId).into(ivIcon)
            } else {
                //Svga本地加载
                if (SvgaLoader.isSvga(vm.icon)) {
                    ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                    // This path skips the disk cache and attaches SvgSoftwareLayerSetter to the
                    // request. FIT_XY is set before loading starts.
                    Glide.with(context).`as`(PictureDrawable::class.java)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(vm.icon)
                            .listener(SvgSoftwareLayerSetter())
                            .into(ivIcon)
                    //svg svga gif等不需要优化的动图图片
                } else {
                    GlideApp.with(context).load(vm.icon).into(ivIcon)
                }
            }
            //设置点击事件
            itemView.findViewById<SVGImageView>(me.jessyan.art.R.id.ivIcon).setOnClickListener(object : NoDoubleClickListener(){
                // Only Back, Scan and CloudSwitch reach the listener here. Every other type,
                // MoreButton included, navigates by vm.route, unlike the right row.
                override fun noDoubleClick(view: View?) {
                    if (vm.optionType == ChameleonSpecialIconType.BackButton) {
                        chameleonToolbarSpecialIconListener?.onBackButtonClicked()
                    } else if (vm.optionType == ChameleonSpecialIconType.ScanButton) {
                        chameleonToolbarSpecialIconListener?.onScanButtonClicked()
                    } else if (vm.optionType == ChameleonSpecialIconType.CloudSwitchButton) {
                        chameleonToolbarSpecialIconListener?.onCloudSwitchButtonClicked()
                    } else {//正常页面
                        RouteProxy.navigate(vm.route, context)
                    }
                }
            })
            findViewById<LinearLayout>(R.id.llLeftSlots).addView(itemView)
        }
    }

    @SuppressLint("InflateParams")
    fun updateRightSlots(rightSlots: List<MoreOptionViewModel>?, moreOptions: List<MoreOptionViewModel>?) {
        findViewById<LinearLayout>(R.id.llRightSlots).removeAllViews()
        rightSlots?.forEach {vm->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_chameleon_toolbar_more_option, findViewById<LinearLayout>(R.id.llRightSlots), false)
            val ivIcon = itemView.findViewById<SVGImageView>(me.jessyan.art.R.id.ivIcon).svgImageView
            //加载图片
            if (vm.iconResourceId != null) {
                GlideApp.with(context).load(vm.iconResourceId).into(ivIcon)
            } else {
                //Svga本地加载
                if (SvgaLoader.isSvga(vm.icon)) {
                    ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context).`as`(PictureDrawable::class.java)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(vm.icon)
                            .listener(SvgSoftwareLayerSetter())
                            .into(ivIcon)
                    //svg svga gif等不需要优化的动图图片
                } else {
                    GlideApp.with(context).load(vm.icon).into(ivIcon)
                }
            }
            //设置点击事件
            itemView.findViewById<SVGImageView>(me.jessyan.art.R.id.ivIcon).setOnClickListener {
                if (vm.optionType == ChameleonSpecialIconType.BackButton) {
                    chameleonToolbarSpecialIconListener?.onBackButtonClicked()
                } else if (vm.optionType == ChameleonSpecialIconType.ScanButton) {
                    chameleonToolbarSpecialIconListener?.onScanButtonClicked()
                } else if (vm.optionType == ChameleonSpecialIconType.CloudSwitchButton) {
                    chameleonToolbarSpecialIconListener?.onCloudSwitchButtonClicked()
                } else if (vm.optionType == ChameleonSpecialIconType.MoreButton) {
                    // The inner image view is passed as the view argument, and a null moreOptions
                    // becomes an empty list, so the callback always gets a non-null list.
                    chameleonToolbarSpecialIconListener?.onMoreButtonClicked(ivIcon, moreOptions ?: emptyList())
                } else {//正常页面
                    RouteProxy.navigate(vm.route, context)
                }
            }
            findViewById<LinearLayout>(R.id.llRightSlots).addView(itemView)
        }
    }

    /**
     * Receives taps on special icons. onMoreButtonClicked is called only from the right row.
     */
    interface ChameleonToolbarSpecialIconListener{
        fun onBackButtonClicked()
        fun onScanButtonClicked()
        fun onCloudSwitchButtonClicked()
        fun onMoreButtonClicked(view: View, moreOptions: List<MoreOptionViewModel>)
    }
}
