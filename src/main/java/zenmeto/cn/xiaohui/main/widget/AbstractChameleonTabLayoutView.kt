/*
 * Builds one tab item of a tab bar as a ConstraintLayout: each constructor stores the view model,
 * inflates the subclass layout and binds its title, icon, count and badge views. The title gets a
 * ColorStateList, so its color follows the selected state with no further code. For the icon,
 * initImageViewAndSelectors picks one of two paths. If neither icon path passes SvgaLoader.isSvga,
 * both bitmaps are loaded once into a StateListDrawable. Otherwise setSelected pushes each
 * selection into a debounced Rx stream, and loadIcon reloads the matching icon. setSelected(true)
 * also reports the tab to onTabItemClickListener.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.MainActivityTabItem
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * 抽象的tab布局view，　作为tab菜单项的抽象类，新增的菜单项目需要继承和实现该类
 */
abstract class AbstractChameleonTabLayoutView : ConstraintLayout {
    /**
     * Log tag used by the selection and icon-loading log lines.
     */
    companion object {
        const val TAG = "AbstractChameleonTabLayoutView"
    }
    var tvTitle: TextView? = null
    var ivImage: ImageView? = null
    private var tvMessageCount: TextView?= null
    private var ivBadge: ImageView? = null
    private var emitter : ObservableEmitter<Boolean>? = null
    var onTabItemClickListener: OnTabItemClickInsideListener? = null
    /**
     * Starts true, so any setSelected call that runs before initImageViewAndSelectors returns
     * early and never touches the still-null emitter.
     */
    private var bothNotSvga = true

    /**
     * Disk cache policy for non-SVGA icon loads in loadIcon; the SVGA branches turn disk caching
     * off instead.
     */
    val requestOptions: RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)

    /**
     * Supplies the tab name, text colors, both icon paths and the sub-page route; every
     * constructor assigns it before initView, which reads it.
     */
    var viewModel: MainActivityTabItem


    /**
     * Subscription happens at once, so emitter is set when this returns; a second call replaces
     * emitter, and only the newest stream gets later selections.
     */
    @SuppressLint("CheckResult")
    fun createLoadIconObserver(){
        // The emitter is captured when subscribe runs, so setSelected can push values into the
        // stream. debounce passes the last value once 150 ms pass without a new one, so a quick
        // select/deselect loads the final state's icon. The load is posted back to the UI thread.
        Observable.create(ObservableOnSubscribe<Boolean> {
            emitter = it
        }).debounce(150,TimeUnit.MILLISECONDS)
                .subscribe(Consumer { value ->
                    post { loadIcon(value) }
                })
    }



    /**
     * Runs on the UI thread after the debounce; picks the selected or unselected path, and
     * ivImage!! relies on setSelected having checked that an icon view exists.
     */
    private fun loadIcon(selected: Boolean) {
        // A null path becomes an empty string, which is then passed to isSvga and to Glide.
        val unSelectedImagePath = viewModel.tabIconRes.path?:""
        val selectedImagePath = viewModel.activedTabIconRes.path?:""
        LogUtils.v(TAG, "setSelect: ${selected}, tab name: ${viewModel.tabName?:""} , view model: $viewModel")
        if (selected) {//选中
            if (SvgaLoader.isSvga(selectedImagePath)) {
                // SVGA icons are stretched to fill the view, while ordinary images keep their
                // aspect ratio through FIT_CENTER.
                ivImage?.scaleType = ImageView.ScaleType.FIT_XY
                GlideApp.with(context).`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(selectedImagePath)
                        .into(ivImage!!)
            } else {
                ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(context)
                        .load(selectedImagePath)
                        .apply(requestOptions)
                        .into(ivImage!!)
            }
        }
        else {
            if (SvgaLoader.isSvga(unSelectedImagePath)) {
                ivImage?.scaleType = ImageView.ScaleType.FIT_XY
                GlideApp.with(context).`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(unSelectedImagePath)
                        .into(ivImage!!)
            }
            else {
                ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(context)
                        .load(unSelectedImagePath)
                        .apply(requestOptions)
                        .into(ivImage!!)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        LogUtils.v(TAG, "setSelect: ${selected}, title: ${viewModel.tabName?:""} , popup code: ${viewModel.popupCode?:""} 。。 view model: $viewModel")
        super.setSelected(selected)
        if (selected) {
            // Fires on every setSelected(true), including re-selecting an already selected tab,
            // and fires before any icon work.
            onTabItemClickListener?.onTabClicked(viewModel)
        }
        // In the state-list case the drawable switches images by itself, so only the SVGA path
        // needs a reload per selection.
        if (bothNotSvga||getIconView()==null){
            return
        }
        // Null-safe push; for example, a true/false/true sequence within 150 ms loads only the
        // selected icon once.
        emitter?.onNext(selected)
    }

    constructor(context: Context, viewModel: MainActivityTabItem) : super(context) {
        this.viewModel = viewModel
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, viewModel: MainActivityTabItem) : super(context, attrs) {
        this.viewModel = viewModel
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, viewModel: MainActivityTabItem) : super(context, attrs, defStyleAttr) {
        this.viewModel = viewModel
        initView()
    }

    private fun initView() {
        // Attaching the inflated children to this layout lets the getters below find them. The
        // layout property and the getters run inside the superclass constructor, before the
        // subclass's own property initializers, so they must not depend on those properties.
        LayoutInflater.from(context).inflate(layout, this)
        tvTitle = getTitleView()
        ivImage = getIconView()
        tvMessageCount = getMessageCountTextView()
        ivBadge = getBadgeView()

        // The title and icon are set up before the click handler, and all of this reads viewModel.
        initTextViewAndSelectors()
        initImageViewAndSelectors()
        initSubPageNavigation()
    }

    /**
     * 如果菜单界面有子导航要切换，则注册点击普通菜单时，调配到对应的子页面
     */
    private fun initSubPageNavigation(){
        if (viewModel.isRedirectToSubPage){
            // Registers the only click listener set in this code; a later setOnClickListener on
            // this view would replace it.
            setOnClickListener {
                RouteProxy.navigate(viewModel.subPageRoute,context)
            }
        }
    }

    /**
     * 文本Title的selector，以方便在选中与未选中状态时，显示不同的问本颜色以及动态图像
     */
    private fun initTextViewAndSelectors() {
        if (tvTitle != null) {
            tvTitle?.text = viewModel.tabName?:""
            // The state order must match colorIntArray, so a selected view gets selectedTextColor
            // and any other view gets unSelectedTextColor.
            val stateIntArray = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
            )

            val colorIntArray = intArrayOf(viewModel.selectedTextColor, viewModel.unSelectedTextColor)
            val colors = ColorStateList(stateIntArray, colorIntArray)
            tvTitle?.setTextColor(colors)
        }
    }

    /**
     * 文本图标的selector,以方便在选中与未选中状态时，显示不同的图片
     */
    private fun initImageViewAndSelectors() {
        // True only when both paths fail isSvga. If either path is SVGA, both states go through
        // loadIcon, including the ordinary one.
        bothNotSvga = !SvgaLoader.isSvga(viewModel.tabIconRes.path?:"")&&!SvgaLoader.isSvga(viewModel.activedTabIconRes.path?:"")
        if (ivImage != null && !bothNotSvga) {
            createLoadIconObserver()
        }
        else if (ivImage != null && bothNotSvga) {
            val imageViewStateListDrawable = StateListDrawable();
            // Waits 200 ms and then checks that the context is not a destroyed Activity before
            // starting the bitmap loads.
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    if (this@AbstractChameleonTabLayoutView.context!=null && (this@AbstractChameleonTabLayoutView.context as? Activity)?.isDestroyed != true) {
                        GlideApp.with(this@AbstractChameleonTabLayoutView.context)
                                .asBitmap()
                                .load(viewModel.tabIconRes.path?:"")
                                .into(object : SimpleTarget<Bitmap>(){
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        // The unselected bitmap is stored under the not-selected
                                        // state, and the selected icon is then loaded in
                                        // loadSelectedIcon.
                                        imageViewStateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), BitmapDrawable(context.resources, resource))
                                        loadSelectedIcon(imageViewStateListDrawable)
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        // A failed unselected load still goes on to the selected
                                        // load, so the drawable ends up holding only the states
                                        // that did load.
                                        loadSelectedIcon(imageViewStateListDrawable)
                                    }
                                })
                    }
                }
            },200)
        }

    }

    /**
     * Second step of the chain: it adds the selected bitmap and then installs the drawable on the
     * icon view.
     */
    internal fun loadSelectedIcon(imageViewStateListDrawable: StateListDrawable){
        // Glide.with rejects a destroyed Activity, so the chain stops here and the icon view is
        // left unset.
        if (context!=null&&context is Activity&&(context as Activity).isDestroyed){
            return
        }
        GlideApp.with(context).asBitmap().load(viewModel.activedTabIconRes.path?:"")
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(activedResource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageViewStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), BitmapDrawable(context.resources, activedResource))
                        ivImage?.setImageDrawable(imageViewStateListDrawable)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // The drawable is set even on failure, and it then lacks a selected-state
                        // image.
                        ivImage?.setImageDrawable(imageViewStateListDrawable)
                    }
                })
    }

    /**
     * 设置消息数量
     * @param [isVisible]　是否可见
     * @param [numberOfCount] 消息数量
     */
    fun setMessageCount(isVisible: Boolean, numberOfCount: String?) {
        // A null count is shown as empty text; hiding the view uses GONE, so it takes no layout
        // space.
        if (isVisible) {
            tvMessageCount?.visibility = View.VISIBLE
            tvMessageCount?.text = numberOfCount ?: ""
        } else {
            tvMessageCount?.visibility = View.GONE
        }
    }

    /**
     * 设置业务上的角标
     * @param [isVisible]
     */
    fun setBadgeVisible(isVisible: Boolean){
        // Asks the subclass getter each time rather than using the cached ivBadge; nothing happens
        // if the getter returns null.
        getBadgeView()?.run {
            if (isVisible){
                visibility =  View.VISIBLE
            }
            else{
                visibility = View.GONE
            }
        }
    }

    /**
     * 角标view
     * @return [ImageView]
     */
    abstract fun getBadgeView() : ImageView?
    /**
     * 文本Title的View
     * @return [TextView]
     */
    abstract fun getTitleView(): TextView?

    /**
     * 获取图标Icon
     * @return [ImageView]
     */
    abstract fun getIconView(): ImageView?

    /**
     * 获取文本数量
     * @return [TextView]
     */
    abstract fun getMessageCountTextView(): TextView?

    /**
     * 获取整体布局id
     * @return
     */
    @get:LayoutRes
    abstract val layout: Int

    /**
     * Callback that receives the view model whenever this tab becomes selected.
     */
    interface OnTabItemClickInsideListener {
        fun onTabClicked(viewModel: MainActivityTabItem)
    }
}
