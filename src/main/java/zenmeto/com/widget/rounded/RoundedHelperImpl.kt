/*
 * Clips a host view to a rounded rectangle or a circle and draws an optional solid or dashed
 * border around it. init reads the corner radii and stroke from XML attributes and creates the
 * paint, paths and rectangles. onSizeChanged turns the four corner radii and the view size into
 * content and border geometry. At draw time preDraw opens an offscreen layer, and drawPath erases
 * everything outside the rounded shape, restores the layer and then strokes the border. Each
 * public setter stores new values, reruns onSizeChanged with the cached size and invalidates the
 * view, so XML and code share one geometry path.
 */
package zenmeto.com.widget.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.example.xh_resource_slot.R

/**
 * init must run first, because the paint, paths and radius arrays are lateinit and are only
 * created there.
 */
class RoundedHelperImpl: RoundHelper {
    private var mView:View? = null
    private var mContext: Context? = null
    private var isCircle = false
    /**
     * Corner radii in pixels as requested, before setRadius() subtracts the stroke width.
     */
    private var mRadiusTopLeft = 0f
    private var mRadiusTopRight = 0f
    private var mRadiusBottomLeft = 0f
    private var mRadiusBottomRight = 0f
    /**
     * When set, the content area reaches that edge and that stretch of the border is clipped away.
     * mRectF only picks this up on the next onSizeChanged.
     */
    var isHideTopStroke = false
    var isHideBottomStroke = false
    private var mStrokeColor = 0
    private var mStrokeWidth = 0f
    /**
     * Dash length and gap passed to DashPathEffect. A dash is drawn only while mDashGap is above
     * zero, and the plain stroke setters reset both to zero.
     */
    private var mDashGap = 0f
    private var mDashSpace = 0f
    /**
     * Last size seen by onSizeChanged, reused by the setters to rebuild the geometry without a new
     * layout.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mXfermode: Xfermode? = null //图层模式混合
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects. mRadii shapes the content and mStrokeRadii shapes
     * the border's centre line.
     */
    private lateinit var mRadii: FloatArray
    private lateinit var mStrokeRadii: FloatArray
    private lateinit var mPaint: Paint
    /**
     * Content area inside the border, the border's centre line, and the full view bounds; all
     * three are set in onSizeChanged.
     */
    private var mRectF: RectF? = null
    private var mStrokeRectF: RectF? = null
    private var mOriginRectF: RectF? = null
    private lateinit var mPath: Path
    private lateinit var mTempPath: Path

    override fun init(context: Context?, attributeSet: AttributeSet?, view: View) {
        // A view with no background gets a fully transparent colour, so one is always present.
        if (view.background == null) view.setBackgroundColor(Color.parseColor("#00000000"))
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        mContext = context
        mView = view
        mRadii = FloatArray(8)
        mStrokeRadii = FloatArray(8)
        mPaint = Paint()
        mRectF = RectF()
        mStrokeRectF = RectF()
        mOriginRectF = RectF()
        mPath = Path()
        mTempPath = Path()
        // On M and later the paint clears the area outside the rounded shape (DST_OUT removes
        // destination where the source is drawn). Earlier versions draw the rounded shape itself
        // with DST_IN, which keeps only the destination pixels under it.
        mXfermode = PorterDuffXfermode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PorterDuff.Mode.DST_OUT else PorterDuff.Mode.DST_IN)
        mStrokeColor = Color.WHITE
        context?.let {
            val obtainStyledAttributes = it.obtainStyledAttributes(attributeSet, R.styleable.RoundCorner)
            obtainStyledAttributes?.let {typedArray ->
                val mRadius = typedArray.getDimension(R.styleable.RoundCorner_rRadius, 0f) //全部圆角大小
                // Each side's radius falls back to the overall radius when its own attribute is
                // absent.
                val mRadiusLeft: Float = typedArray.getDimension(R.styleable.RoundCorner_rLeftRadius, mRadius) //左边圆角大小
                val mRadiusRight: Float = typedArray.getDimension(R.styleable.RoundCorner_rRightRadius, mRadius) //右边圆角大小
                val mRadiusTop: Float = typedArray.getDimension(R.styleable.RoundCorner_rTopRadius, mRadius) //顶部圆角大小
                val mRadiusBottom: Float = typedArray.getDimension(R.styleable.RoundCorner_rBottomRadius, mRadius) //底部部圆角大小
                // A corner takes its own attribute first, then the top or bottom radius if that is
                // positive, otherwise the left or right one. Example: with rRadius 0, rTopRadius
                // absent and rLeftRadius 8, top-left becomes 8.
                mRadiusTopLeft = typedArray.getDimension(
                    R.styleable.RoundCorner_rTopLeftRadius,  //左里顶部
                    if (mRadiusTop > 0) mRadiusTop else mRadiusLeft
                )
                mRadiusTopRight = typedArray.getDimension(
                    R.styleable.RoundCorner_rTopRightRadius,  //右里顶部
                    if (mRadiusTop > 0) mRadiusTop else mRadiusRight
                )
                mRadiusBottomLeft = typedArray.getDimension(
                    R.styleable.RoundCorner_rBottomLeftRadius,  //左边底部
                    if (mRadiusBottom > 0) mRadiusBottom else mRadiusLeft
                )
                mRadiusBottomRight = typedArray.getDimension(
                    R.styleable.RoundCorner_rBottomRightRadius,  //右边底部
                    if (mRadiusBottom > 0) mRadiusBottom else mRadiusRight
                )
                // Stroke width and colour come from a second attribute set, and the colour
                // defaults to white.
                val strokeArray = it.obtainStyledAttributes(attributeSet, R.styleable.RoundButton)
                mStrokeWidth = strokeArray.getDimension(R.styleable.RoundButton_rStrokeWidth, 0f)
                mStrokeColor = strokeArray.getColor(R.styleable.RoundButton_rStrokeColor, mStrokeColor)
                strokeArray.recycle()
                typedArray.recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int) {
        mWidth = w
        mHeight = h
        // A circle replaces all four radii with half the shorter side, so a 200 by 100 view gets
        // radius 50, and this is recomputed on every size change.
        if (isCircle) {
            val radius = h.coerceAtMost(w) * 1f / 2
            mRadiusTopLeft = radius
            mRadiusTopRight = radius
            mRadiusBottomRight = radius
            mRadiusBottomLeft = radius
        }
        // Every setter reaches this call, so the radius arrays are refreshed here before the
        // rectangles are set.
        setRadius()
        if (mRectF != null) {
            // The content area is inset by the stroke width on each side except a hidden top or
            // bottom edge. Example: 200 by 100 with stroke 4 gives 4,4 to 196,96, and hiding the
            // top moves the top edge to 0.
            val mTop = if (isHideTopStroke) 0f else mStrokeWidth
            val mBottom = if (isHideBottomStroke) h.toFloat() else h - mStrokeWidth
            mRectF?.set(mStrokeWidth, mTop, w - mStrokeWidth, mBottom)
        }
        if (mStrokeRectF != null) {
            // Inset by half the stroke so that a stroke centred on this line lands just inside the
            // view: stroke 4 gives 2,2 to 198,98.
            mStrokeRectF?.set(mStrokeWidth / 2, mStrokeWidth / 2, w - mStrokeWidth / 2, h - mStrokeWidth / 2)
        }
         if (mOriginRectF != null) {
             mOriginRectF?.set(0f, 0f, w.toFloat(), h.toFloat())
         }
    }

    override fun preDraw(canvas: Canvas?) {
        // Offscreen layer bounded by the content area. Whatever is drawn before drawPath's restore
        // is composited with the erase pass, so drawPath must follow each preDraw.
        canvas?.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG)     //图层保存
    }

    override fun drawPath(canvas: Canvas?) {
        mPaint.reset()
        mPath.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.xfermode = mXfermode
        mRectF?.let {
            mPath.addRoundRect(it, mRadii,  Path.Direction.CCW)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTempPath.reset()
            mOriginRectF?.let {
                mTempPath.addRect(it,  Path.Direction.CCW)
            }
            // Full bounds minus the rounded shape leaves only the corners and the border band,
            // which DST_OUT clears from the layer.
            mTempPath.op(mPath, Path.Op.DIFFERENCE)
            canvas?.drawPath(mTempPath, mPaint)
        } else {
            // Here the rounded shape itself is drawn, and DST_IN keeps only what lies under it.
            canvas?.drawPath(mPath, mPaint)
        }
        mPaint.xfermode = null
        // Merges the clipped layer back before the border is drawn, so the border itself is not
        // erased.
        canvas?.restore() //合并图层
        mPaint.xfermode = null
        if (mStrokeWidth > 0) {
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mStrokeWidth
            mPaint.color = mStrokeColor
            mPath.reset()
            mStrokeRectF?.let {
                mPath.addRoundRect(it, mStrokeRadii,  Path.Direction.CCW)
            }
            // The dash effect applies only when a gap was set through setDashStrokeWithColor.
            if (mDashGap > 0) mPaint.pathEffect = DashPathEffect(floatArrayOf(mDashGap, mDashSpace), 0f)
            if (isHideBottomStroke) {
                // Clip to the view, then cut out a strip one stroke width tall along the edge,
                // between the side strokes, so only that part of the border goes unpainted.
                canvas?.clipRect(0,0, mWidth, mHeight)
                canvas?.clipRect(mStrokeWidth, mHeight.toFloat() - mStrokeWidth, mWidth - mStrokeWidth, mHeight.toFloat(),  Region.Op.DIFFERENCE)
            }
            if (isHideTopStroke) {
                canvas?.clipRect(0,0, mWidth, mHeight)
                canvas?.clipRect(mStrokeWidth,0f, mWidth - mStrokeWidth, mStrokeWidth,  Region.Op.DIFFERENCE)
            }
            canvas?.drawPath(mPath, mPaint)
        }
    }

    /**
     * Only stores the flag; the radii switch to a circle on the next onSizeChanged, which the
     * setters also trigger.
     */
    override fun setCircle(isCircle: Boolean) {
        this.isCircle = isCircle
    }

    /**
     * 圆角
     */
    override fun setRadius(mRadius: Float) {
        // The setters do nothing until init has received a non-null context.
        if (mContext == null) return
        mRadiusTopLeft = mRadius
        mRadiusTopRight = mRadius
        mRadiusBottomRight = mRadius
        mRadiusBottomLeft = mRadius
        // With a view attached, the geometry is rebuilt from the cached size and a redraw is
        // requested.
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 左上，右上，左下，右下
     */
    override fun setRadius(
        mRadiusTopLeft: Float,
        mRadiusTopRight: Float,
        mRadiusBottomLeft: Float,
        mRadiusBottomRight: Float
    ) {
        if (mContext == null) return
        this.mRadiusTopLeft = mRadiusTopLeft
        this.mRadiusTopRight = mRadiusTopRight
        this.mRadiusBottomLeft = mRadiusBottomLeft
        this.mRadiusBottomRight = mRadiusBottomRight
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 左边两个圆角
     */
    override fun setRadiusLeft(mRadiusLeft: Float) {
        if (mContext == null) return
        mRadiusTopLeft = mRadiusLeft
        mRadiusBottomLeft = mRadiusLeft
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 右边两个圆角
     */
    override fun setRadiusRight(mRadiusRight: Float) {
        if (mContext == null) return
        mRadiusTopRight = mRadiusRight
        mRadiusBottomRight = mRadiusRight
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 顶部两个圆角
     */
    override fun setRadiusTop(mRadiusTop: Float) {
        if (mContext == null) return
        mRadiusTopLeft = mRadiusTop
        mRadiusTopRight = mRadiusTop
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 底部两个圆角
     */
    override fun setRadiusBottom(mRadiusBottom: Float) {
        if (mContext == null) return
        mRadiusBottomLeft = mRadiusBottom
        mRadiusBottomRight = mRadiusBottom
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置左上圆角
     */
    override fun setRadiusTopLeft(mRadiusTopLeft: Float) {
        if (mContext == null) return
        this.mRadiusTopLeft = mRadiusTopLeft
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置右上圆角
     */
    override fun setRadiusTopRight(mRadiusTopRight: Float) {
        if (mContext == null) return
        this.mRadiusTopRight = mRadiusTopRight
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置左下圆角
     */
    override fun setRadiusBottomLeft(mRadiusBottomLeft: Float) {
        if (mContext == null) return
        this.mRadiusBottomLeft = mRadiusBottomLeft
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置右下圆角
     */
    override fun setRadiusBottomRight(mRadiusBottomRight: Float) {
        if (mContext == null) return
        this.mRadiusBottomRight = mRadiusBottomRight
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置外圈宽度
     */
    override fun setStrokeWidth(mStrokeWidth: Float) {
        // Changing the stroke also clears any dash settings, so the border becomes solid.
        if (mContext == null) return
        this.mStrokeWidth = mStrokeWidth
        mDashGap = 0f
        mDashSpace = 0f
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置外圈颜色
     */
    override fun setStrokeColor(mStrokeColor: Int) {
        this.mStrokeColor = mStrokeColor
        mDashGap = 0f
        mDashSpace = 0f
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 设置外圈颜色，圈宽
     */
    override fun setStrokeWidthColor(mStrokeWidth: Float, mStrokeColor: Int) {
        if (mContext == null) return
        this.mStrokeWidth = mStrokeWidth
        this.mStrokeColor = mStrokeColor
        mDashGap = 0f
        mDashSpace = 0f
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    /**
     * 虚线边框
     */
    override fun setDashStrokeWithColor(mStrokeWidth: Float, mStrokeColor: Int, mDashGap: Float, mDashSpace: Float) {
        // This is the only setter that keeps dashes: mDashGap becomes the drawn length and
        // mDashSpace the blank length in DashPathEffect.
        if (mContext == null) return
        this.mStrokeWidth = mStrokeWidth
        this.mStrokeColor = mStrokeColor
        this.mDashGap = mDashGap
        this.mDashSpace = mDashSpace
        mView?.let {
            onSizeChanged(mWidth, mHeight)
            it.invalidate()
        }
    }

    // 内容区域的圆角减去整个描边宽度，描边路径位于描边中线，只减去一半
    private fun setRadius() {
        // Example: radius 20 with stroke 4 gives 16 for the content corners here and 18 for the
        // border centre line below.
        mRadii[1] = mRadiusTopLeft - mStrokeWidth
        mRadii[0] = mRadii[1]
        mRadii[3] = mRadiusTopRight - mStrokeWidth
        mRadii[2] = mRadii[3]
        mRadii[5] = mRadiusBottomRight - mStrokeWidth
        mRadii[4] = mRadii[5]
        mRadii[7] = mRadiusBottomLeft - mStrokeWidth
        mRadii[6] = mRadii[7]

        mStrokeRadii[1] = mRadiusTopLeft - mStrokeWidth / 2
        mStrokeRadii[0] = mStrokeRadii[1]
        mStrokeRadii[3] = mRadiusTopRight - mStrokeWidth / 2
        mStrokeRadii[2] = mStrokeRadii[3]
        mStrokeRadii[5] = mRadiusBottomRight - mStrokeWidth / 2
        mStrokeRadii[4] = mStrokeRadii[5]
        mStrokeRadii[7] = mRadiusBottomLeft - mStrokeWidth / 2
        mStrokeRadii[6] = mStrokeRadii[7]
    }
}
