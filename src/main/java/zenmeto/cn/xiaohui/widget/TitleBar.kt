/*
 * Provides a reusable title bar that inflates its layout into itself, caches its child views once
 * and exposes setters for the title, the left item, two right icon slots and a right text item.
 * Both constructors inflate and then run initView, and every setter dereferences those cached
 * fields, so that order must hold. Only the two-argument constructor applies XML attributes, and
 * it passes -1 for absent ones, which most setters treat as "leave unchanged". Taps on the five
 * clickable containers reach the single onClick, which forwards a numeric type code to one
 * registered TitleBarLinstener.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil

/**
 * Acts as its own click listener, so one onClick handles every clickable area and tells them apart
 * by view id.
 */
class TitleBar : RelativeLayout, View.OnClickListener {

    /**
     * 最外层根布局
     */
    private var mRoot: View? = null
    var mTitle: TextView? = null
     /**
      * Container around the title, and the view whose tap is reported as
      * CLICK_TYPE_MIDDLE_TITLE_ITEM.
      */
     var mTitleItem: LinearLayout? = null
    /**
     * 左边第1个菜单选项切换按钮
     */
    var mMenuItmeL0: LinearLayout? = null
    private var mMenuItmeL2: ViewGroup? = null
    /**
     * 右边第1个菜单选项切换按钮
     */
    var mMenuItmeR1: LinearLayout? = null
    /**
     * 右边第2个菜单选项切换按钮
     */
    var mMenuItmeR2: LinearLayout? = null
    /**
     * 右边文字
     */
    var mMenuItemR0: LinearLayout? = null

      var mNoShotBtn: ImageButton? = null
    private lateinit var mContext: Context
    /**
     * 左上角图标
     */
    var mMenuItmeIconL0: ImageView? = null
    /**
     * 右上角图标-1
     */
    var mMenuItmeIconR1: ImageView? = null
    /**
     * 右上角图标-2
     */
    var mMenuItmeIconR2: ImageView? = null
    /**
     * 文字
     */
    var mMenuItemTextL0: TextView? = null
    /**
     * Text view inside the mMenuItemR0 container, filled by setRightText.
     */
    var mMenuItemTextR0: TextView? = null
    /**
     * 点击回调
     */
    private var mListenter: TitleBarLinstener? = null

    /**
     * Used from code; no styled attributes are read, so the bar keeps the layout's defaults.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        View.inflate(context, R.layout.title_bar, this)
        initView()
    }

    /**
     * Used when inflated from XML. Each attribute read with a default of -1 and passed to a setter
     * that returns early on -1, so missing attributes leave the layout as it is.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        View.inflate(context, R.layout.title_bar, this)
        initView()
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)

        setIconL1(ta.getResourceId(R.styleable.TitleBar_iconL1, -1))
        setIconR1(ta.getResourceId(R.styleable.TitleBar_iconR1, -1))
        setIconR2(ta.getResourceId(R.styleable.TitleBar_iconR2, -1))
        // Runs before setVisibilityL0, so the text/icon choice is made first and the whole left
        // container can then still be hidden.
        setVisibiltyL0Text(ta.getInt(R.styleable.TitleBar_l0_text_visibity, -1))
        setL0Text(ta.getResourceId(R.styleable.TitleBar_l0_text, -1))
        setRightText(ta.getResourceId(R.styleable.TitleBar_r0_text, -1))
        setVisibilityL0(ta.getInt(R.styleable.TitleBar_visibityL0, -1))
        setVisibilityR1(ta.getInt(R.styleable.TitleBar_visibityR1, -1))
        setVisibilityR2(ta.getInt(R.styleable.TitleBar_visibityR2, -1))
        setVisibiltyR0(ta.getInt(R.styleable.TitleBar_visibityR0, -1))
        setTitle(ta.getResourceId(R.styleable.TitleBar_title, -1))
        setBackground(ta.getResourceId(R.styleable.TitleBar_background, -1))
        if (ta.hasValue(R.styleable.TitleBar_title_size)) {
            // The size is read as pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
            // second time as sp.
            val textSize = ta.getDimensionPixelSize(R.styleable.TitleBar_title_size, DisplayUtil.sp2px(context, 17f)).toFloat()
            mTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (ta.hasValue(R.styleable.TitleBar_title_maxEms)) {
            val titleMaxEms = ta.getInteger(R.styleable.TitleBar_title_maxEms, 7)
            setMaxEms(titleMaxEms)
        }
        // Unlike the other attributes this always runs: -0x1 is the ARGB int 0xFFFFFFFF, so the
        // title becomes opaque white when no colour is given.
        val textSizeColor = ta.getColor(R.styleable.TitleBar_title_color, -0x1)
        setTitleTextColor(textSizeColor)
        // Recycled only after every attribute has been read; reading from ta after this is not
        // allowed.
        ta.recycle()
    }

    fun setBackground(resId: Int) {
        if (resId != -1) {
            mRoot!!.setBackgroundResource(resId)

        }
    }

    /**
     * 设置title size
     *
     * @param sp
     */
    fun setTitleTextSize(sp: Int) {
        // TextView.textSize takes sp units; zero or negative values are ignored.
        if (sp > 0) {
            mTitle!!.textSize = sp.toFloat()
        }
    }

    fun setTitleTextColor(color: Int) {
        mTitle!!.setTextColor(color)
    }

    /**
     * Looks up the child views; each lookup is guarded by a null check, so a repeated call neither
     * looks them up again nor re-registers listeners. The casts throw if the layout lacks an id or
     * uses a different view type.
     */
    private fun initView() {
        /**
         * 实例化
         */
        if (mRoot == null) {
            mRoot = findViewById(R.id.title_root)
        }
        if (mTitle == null) {
            mTitle = findViewById<View>(R.id.title_bar_title) as TextView
        }
        if (mMenuItmeL0 == null) {
            mMenuItmeL0 = findViewById<View>(R.id.title_bar_L0) as LinearLayout
            mMenuItmeL0!!.isClickable = true
            mMenuItmeL0!!.setOnClickListener(this)
        }
        if (mMenuItmeR1 == null) {
            mMenuItmeR1 = findViewById<View>(R.id.title_bar_r1_img) as LinearLayout
            mMenuItmeR1!!.isClickable = true
            mMenuItmeR1!!.setOnClickListener(this)
        }
        if (mMenuItmeR2 == null) {
            mMenuItmeR2 = findViewById<View>(R.id.title_bar_r2_img) as LinearLayout
            mMenuItmeR2!!.isClickable = true
            mMenuItmeR2!!.setOnClickListener(this)
        }

        if (mMenuItmeIconL0 == null) {
            mMenuItmeIconL0 = findViewById<View>(R.id.title_bar_img_L0) as ImageView
        }
        if (mMenuItmeIconR1 == null) {
            mMenuItmeIconR1 = findViewById<View>(R.id.title_bar_img_r1) as ImageView
        }
        if (mMenuItmeIconR2 == null) {
            mMenuItmeIconR2 = findViewById<View>(R.id.title_bar_img_r2) as ImageView
        }
        if (mTitleItem == null) {
            mTitleItem = findViewById<View>(R.id.title_bar_title_view) as LinearLayout
            mTitleItem!!.setOnClickListener(this)
        }
        if (mMenuItemR0 == null) {
            mMenuItemR0 = findViewById<View>(R.id.title_bar_r0_tv) as LinearLayout
            mMenuItemR0!!.setOnClickListener(this)
        }
        if (mMenuItemTextR0 == null) {
            mMenuItemTextR0 = findViewById<View>(R.id.title_bar_text_r0) as TextView
        }
        if (mMenuItemTextL0 == null) {
            mMenuItemTextL0 = findViewById<View>(R.id.title_bar_text_l0) as TextView
        }
    }

    /**
     * 设置左边图标
     */
    fun setIconL1(drawable: Drawable?) {
        mMenuItmeIconL0!!.setImageDrawable(drawable)
    }

    fun setIconL1(resId: Int) {
        if (resId == -1) {
            return
        }
        mMenuItmeIconL0!!.setImageResource(resId)
    }

    /**
     * 设置右边第1个图标
     */
    fun setIconR1(drawable: Drawable?) {
        mMenuItmeIconR1!!.setImageDrawable(drawable)

    }

    fun setIconR1(resId: Int) {
        if (resId == -1) {
            return
        }
        mMenuItmeIconR1!!.setImageResource(resId)
    }

    /**
     * 设置自定义View
     */
    fun setIconR1(view: View?) {
        // Removes every child, including the ImageView that mMenuItmeIconR1 refers to, then adds
        // the given view; the container keeps its click listener, so taps still report
        // CLICK_TYPE_RIGHT_1_ITEM. Passing null makes ViewGroup.addView throw.
        mMenuItmeR1!!.removeAllViews()
        mMenuItmeR1!!.addView(view)
    }

    fun setIconR2(drawable: Drawable?) {
        mMenuItmeIconR2!!.setImageDrawable(drawable)
    }

    fun setIconR2(resId: Int) {
        if (resId == -1) {
            return
        }
        mMenuItmeIconR2!!.setImageResource(resId)

    }

    fun setIconR2(view: View?) {
        // Same replacement as setIconR1(View), applied to the second right slot and
        // mMenuItmeIconR2.
        mMenuItmeR2!!.removeAllViews()
        mMenuItmeR2!!.addView(view)
    }

    /**
     * Callback for the bar's taps; type is one of the constants below, 1 to 5, one per clickable
     * container.
     */
    interface TitleBarLinstener {
        /**
         * 主界面的点击事件
         *
         * @param type
         * @param view
         */
        fun onTitleMenuItemClick(type: Int, view: View?)

        companion object {
            const val CLICK_TYPE_LEFT_0_ITEM = 1
            const val CLICK_TYPE_RIGHT_1_ITEM = 2
            const val CLICK_TYPE_RIGHT_2_ITEM = 3
            const val CLICK_TYPE_MIDDLE_TITLE_ITEM = 4
            const val CLICK_TYPE_RIGHT_0_ITEM = 5
        }
    }

    /**
     * Holds one listener only; a new call replaces the old one and null stops all callbacks.
     */
    fun setMuneItemClickListenter(listenter: TitleBarLinstener?) {
        mListenter = listenter
    }


    /**
     * 设置左边item的显示与隐藏
     */
    fun setVisibilityL0(visibility: Int) {
        // -1 works as "no change" because it matches none of View.VISIBLE, INVISIBLE or GONE.
        if (visibility == -1) {
            return
        }
        mMenuItmeL0!!.visibility = visibility
    }

    fun setVisibilityL2(visibility: Int) {
        if (visibility == -1) {
            return
        }
        mMenuItmeL2?.visibility = visibility
    }

    /**
     * 设置右边item1的显示与隐藏
     */
    fun setVisibilityR1(visibility: Int) {
        if (visibility == -1) {
            return
        }
        mMenuItmeR1!!.visibility = visibility
    }

    /**
     * 设置右边item2的显示与隐藏
     */
    fun setVisibilityR2(visibility: Int) {
        if (visibility == -1) {
            return
        }
        mMenuItmeR2!!.visibility = visibility
    }

    fun setVisibiltyR0(visibility: Int) {
        if (visibility == -1) {
            return
        }
        mMenuItemR0!!.visibility = visibility
    }

    fun setIsNoShot(isNoShot: Boolean) {
        if (isNoShot) {
            mNoShotBtn?.isSelected = true
        } else {
            mNoShotBtn?.isSelected = false
        }
    }

    fun setNoShotVisibilty(visibility: Int) {
        if (visibility == -1) {
            return
        }
        mNoShotBtn?.visibility = visibility
    }

    /**
     * 设置左边字体的显示
     *
     * @param visibility
     */
    fun setVisibiltyL0Text(visibility: Int) {
        if (visibility == -1) {
            return
        }
        // Text and icon are shown exclusively: VISIBLE shows the text and removes the icon, while
        // INVISIBLE or GONE both remove the text (as GONE) and show the icon.
        mMenuItemTextL0!!.visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
        mMenuItmeIconL0!!.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun setL0Text(resId: Int) {
        if (resId == -1) {
            return
        }
        mMenuItemTextL0!!.setText(resId)
    }

    fun setL0Text(str: String) {
        // No sentinel here: any string, including an empty one, replaces the text, and the text's
        // visibility is left as it is.
        mMenuItemTextL0!!.text = str
    }

    /**
     * 设置右边字体的内容
     */
    fun setRightText(text: String?) {
        // A null text leaves the TextView empty.
        mMenuItemTextR0!!.text = text
    }

    fun setRightText(resId: Int) {
        if (resId == -1) {
            return
        }
        // -1 is skipped, matching the attribute default passed in from the constructor.
        mMenuItemTextR0!!.setText(resId)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        mTitle!!.text = title
    }

    fun setTitle(resId: Int) {
        if (resId == -1) {
            return
        }
        mTitle!!.setText(resId)
    }

    /**
     * 设置最大Ems 超过15时限定为14ems
     */
    fun setMaxEms(max: Int) {
        // Examples: 20 gives 14, 15 gives 14, 12 gives 11, 8 stays 8, and 0 or a negative value
        // leaves maxEms unchanged.
        if (max > 15) {
            mTitle!!.maxEms = 14
        } else if (max > 10) {
            mTitle!!.maxEms = max - 1
        } else if (max > 0) {
            mTitle!!.maxEms = max
        }
    }

    /**
     * 设置标题icon
     */
    private fun setTitleIcon(left: Int, top: Int, right: Int, bottom: Int) {
        // A resource id of 0 means no drawable on that side. setCompoundDrawables needs bounds
        // already set, hence the fixed 64x64 pixel rect, which does not scale with screen density.
        var dleft: Drawable? = null
        var dtop: Drawable? = null
        var dright: Drawable? = null
        var dbottom: Drawable? = null
        if (left != 0) {
            dleft = resources.getDrawable(left)
            //左边
            dleft.bounds = Rect(0, 0, 64, 64)
        }
        if (top != 0) {
            dtop = resources.getDrawable(top)
            dtop.bounds = Rect(0, 0, 64, 64)
        }
        if (right != 0) {
            dright = resources.getDrawable(right)
            dright.bounds = Rect(0, 0, 64, 64)
        }
        if (bottom != 0) {
            dbottom = resources.getDrawable(bottom)
            dbottom.bounds = Rect(0, 0, 64, 64)
        }
        // All four sides are set on every call, so each public wrapper clears the other three; for
        // example setTitleIconLeft followed by setTitleIconTop leaves only the top icon.
        mTitle!!.setCompoundDrawables(dleft, dtop, dright, dbottom)
    }

    fun setTitleIconLeft(left: Int) {
        setTitleIcon(left, 0, 0, 0)
    }

    fun setTitleIconTop(top: Int) {
        setTitleIcon(0, top, 0, 0)
    }

    fun setTitleIconRight(right: Int) {
        setTitleIcon(0, 0, right, 0)
    }

    fun setTitleIconBottom(bottom: Int) {
        setTitleIcon(0, 0, 0, bottom)
    }

    /**
     * Changes only whether the title container responds to taps, never its visibility; unlike the
     * other setters, -1 here also makes it non-clickable.
     */
    fun setVisibilityTitleImg(visibility: Int) {
        if (visibility == -1) {
            mTitleItem!!.isClickable = false
            return
        }
        mTitleItem!!.isClickable = visibility == View.VISIBLE
    }

    /**
     * The ids are distinct, so at most one branch runs per tap; with no listener registered the
     * tap is dropped.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.title_bar_L0) {
            if (mListenter != null) {
                mListenter!!.onTitleMenuItemClick(TitleBarLinstener.CLICK_TYPE_LEFT_0_ITEM, v)
            }
        }
        if (id == R.id.title_bar_r1_img) {
            if (mListenter != null) {
                mListenter!!.onTitleMenuItemClick(TitleBarLinstener.CLICK_TYPE_RIGHT_1_ITEM, v)
            }
        }
        if (id == R.id.title_bar_r2_img) {
            if (mListenter != null) {
                mListenter!!.onTitleMenuItemClick(TitleBarLinstener.CLICK_TYPE_RIGHT_2_ITEM, v)
            }
        }
        if (id == R.id.title_bar_title_view) {
            if (mListenter != null) {
                mListenter!!.onTitleMenuItemClick(TitleBarLinstener.CLICK_TYPE_MIDDLE_TITLE_ITEM, v)
            }
        }
        if (id == R.id.title_bar_r0_tv) {
            if (mListenter != null) {
                mListenter!!.onTitleMenuItemClick(TitleBarLinstener.CLICK_TYPE_RIGHT_0_ITEM, v)
            }
        }
    }
}
