/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width track in the outline
 * color and a fill whose right edge moves with the current progress. Colors, heights, text size
 * and the initial and maximum progress come from the HProgress styled attributes, falling back to
 * the field defaults. onMeasure stores the width that onDraw lays everything out against.
 * setProgress updates the value and recolors the fill, then requests a redraw.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zenmeto.cn.xiaohui.R;

/**
 * 水平进度条
 * */
public class HProgressBar extends View {
    private final String TAG = HProgressBar.class.getSimpleName();

    /**
     * Set from the width spec in onMeasure. onDraw divides the bar against it, so it is 0 until
     * the first measure.
     */
    private int mProgressWidth;
    private int mProgress_outline_color = 0xFFF5F5F5;//外围背景颜色
    private int mProgress_color = 0xFFFFFFFF;//进度颜色
    private int mProgress_circle_color = 0xFFD1F4DE;//背景颜色
    private int mProgress_text_color = 0xFFFFFFFF;//文字颜色
    private int mProgress_text_bg_color = 0x50FFFFFF;//文字背景颜色
    /**
     * Enters onDraw only through the half-differences that set the left inset. With its default of
     * 0, the measured height is just the text height.
     */
    private float mProgress_circle_height = 0;//总体高度
    private float mProgress_height = 40;//圆弧背景高度
    private float mProgress_bar_height = 30;//混动条高度
    private float mProgress_text_height = 35;//文本高度
    private float mProgress_text_paddingH = 25;//文字左右边距
    private float mProgress_text_paddingV = 0;//文字上下边距

    private float mProgress_text_size = 32;//文字大小

    /**
     * Kept above zero by both initDefStyleAttr and setMaxProgress, because onDraw divides by it.
     */
    private float mMaxProgress = 100;//进度条总进度
    /**
     * Volatile, so a value written by setProgress on another thread is seen by onDraw.
     */
    private volatile float mProgress_progress_bar = 0;//当前进度

    private Paint mOutLinePaint;//边线
    private Paint mProgressPaint;//流动条
    private Paint mCirClePaint;//底图

    private Paint mTextBgPain;//文字背景
    private Paint mTextPain;//文字

    public HProgressBar(Context context) {
        super(context);
        initPaints(null);
    }

    public HProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {
        // Attributes are read and paints created here for every constructor.
        initDefStyleAttr(attrs);
        mOutLinePaint = new Paint();
        mOutLinePaint.setColor(mProgress_outline_color);
        mOutLinePaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgress_color);
        mProgressPaint.setAntiAlias(true);

        mCirClePaint = new Paint();
        mCirClePaint.setColor(mProgress_circle_color);
        mCirClePaint.setAntiAlias(true);

        mTextBgPain = new Paint();
        mTextBgPain.setColor(mProgress_text_bg_color);
        mTextBgPain.setAntiAlias(true);

        mTextPain = new Paint();
        mTextPain.setColor(mProgress_text_color);
        mTextPain.setAntiAlias(true);
        mTextPain.setTextSize(mProgress_text_size);
        //将中心初始位置定为text的中心
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(mProgress_text_size);
    }

    public HProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    public HProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(attrs);
    }

    private void initDefStyleAttr(AttributeSet attrs) {

        // Entries are read by their position in the HProgress styleable, and the int casts cut
        // dimension values to whole pixels. The progress color, unlike the others, defaults to
        // colorPrimary rather than to its field value.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HProgress);


        //控件背景颜色
        mProgress_outline_color = attributes.getColor(6, mProgress_outline_color);
        //进度颜色
        mProgress_color = attributes.getColor(3, getResources().getColor(R.color.colorPrimary));
        //背景颜色
        mProgress_circle_color = attributes.getColor(1, mProgress_circle_color);
        //文字颜色
        mProgress_text_color = attributes.getColor(9, mProgress_text_color);
        //文字背景颜色
        mProgress_text_bg_color = attributes.getColor(8, mProgress_text_bg_color);

        //控件背景高度
        mProgress_circle_height = (int) attributes.getDimension(2, mProgress_circle_height);
        //圆弧背景高度
        mProgress_height = (int) attributes.getDimension(4, mProgress_height);
        //混动条高度
        mProgress_bar_height = (int) attributes.getDimension(0, mProgress_bar_height);
        //进度条文字高度
        mProgress_text_height = (int) attributes.getDimension(10, mProgress_text_height);
        //进度条文字大小
        mProgress_text_size = (int) attributes.getDimension(13, mProgress_text_size);
        //进度条文字左右边距
        mProgress_text_paddingH = (int) attributes.getDimension(11, mProgress_text_paddingH);
        //进度条文文字上下边距
        mProgress_text_paddingV = (int) attributes.getDimension(12, mProgress_text_paddingV);

        //当前进度条进度
        mProgress_progress_bar = attributes.getInteger(7, (int) mProgress_progress_bar);
        //进度条总进度
        int max = attributes.getInteger(5, (int) mMaxProgress);
        // A max attribute of zero or less is ignored, and the default of 100 stays.
        if (max > 0) mMaxProgress = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever its mode, so wrap_content still fills the width the
        // parent offers.
        mProgressWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is text height plus circle height, which is 35 px with the defaults.
        setMeasuredDimension(mProgressWidth, (int) (mProgress_text_height + mProgress_circle_height));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //文字X坐标位置
        float mWordPosX = 0;
        Rect mWordBounds = new Rect();

        //当前进度
        int num = getProgress();
        //获取单个宽度
        mTextPain.getTextBounds(String.valueOf(num), 0, String.valueOf(num).length(), mWordBounds);
        int mWordPosW = mWordBounds.width();
        int mWordPosH = mWordBounds.height();

        //(控件-圆弧)/2
        float difValue = (mProgress_circle_height - mProgress_height) / 2;
        //(圆弧-进度条)/2
        float difProgressValue = (mProgress_height - mProgress_bar_height) / 2;
        //控件高度的一半
        float progressMargin = mProgress_circle_height / 2;
        //左边区域
        float leftProgressSpace = progressMargin + difProgressValue;

        //文字背景左X坐标
        float mWordBgPosX_LT = 0;
        //文字背景右X坐标
        float mWordBgPosX_RB = 0;

        //新的进度条的区域
        float mProBarChangeW = mProgressWidth - leftProgressSpace * 2 - mProgress_bar_height;
        //新的进度条中心
        float NewProgressCenter = leftProgressSpace + mProgress_bar_height / 2 + num * mProBarChangeW / mMaxProgress;
        //新的进度条右位置
        float NewProgressBar_StartX = leftProgressSpace + mProgress_bar_height + num * mProBarChangeW / mMaxProgress;

        //文字区域位置
        if ((NewProgressCenter - mWordPosW / 2) - mProgress_text_paddingH < 0) {
            mWordPosX = 0;
            mWordBgPosX_LT = mWordPosX + mWordPosW + mProgress_text_paddingH * 2;
        } else if (NewProgressCenter + mWordPosW / 2 + mProgress_text_paddingH >= mProgressWidth) {
            mWordBgPosX_LT = mProgressWidth - (mProgress_text_paddingH * 2 + mWordPosW);
            mWordBgPosX_RB = mProgressWidth;
        } else {
            mWordBgPosX_LT = NewProgressCenter - (mWordPosW / 2 + mProgress_text_paddingH);
            mWordBgPosX_RB = NewProgressCenter + mWordPosW / 2 + mProgress_text_paddingH;
        }
        //绘制背景线
        RectF rectF = new RectF(leftProgressSpace, 0, mProgressWidth - progressMargin - difProgressValue, mProgress_bar_height);
        // With the default heights (circle 0, arc 40, bar 30), the left inset is 0 + (40 − 30) / 2
        // = 5. On a 400 px view the track then runs from x 5 to 395, and both rectangles span y 0
        // to 30.
        canvas.drawRoundRect(rectF, mProgress_height / 2, mProgress_height / 2, mOutLinePaint);
        //绘制进度条
        RectF rectFbar = new RectF(leftProgressSpace, 0, NewProgressBar_StartX, mProgress_bar_height);
        // The fill's right edge is inset + bar height + progress × (width − 2 × inset − bar
        // height) / max. On the same 400 px view at 50 of 100 that is 5 + 30 + 50 × 360 / 100 =
        // 215. At 0 it is 35, a 30 px rounded cap, and at max it reaches 395, the track's right
        // end.
        canvas.drawRoundRect(rectFbar, mProgress_bar_height / 2, mProgress_bar_height / 2, mProgressPaint);
    }

    public int getProgress() {
        return (int) mProgress_progress_bar;
    }

    public void setProgress(int progress) {
        // Values above the max are dropped and leave both the progress and the color unchanged.
        if (progress > mMaxProgress) return;
        if (progress == mMaxProgress) {
            // Exactly max switches to color_49C372, and anything lower goes back to the progress color.
            // So a color from setProgressColor lasts only until the next setProgress.
            mProgressPaint.setColor(getResources().getColor(R.color.color_49C372));
        } else {
            mProgressPaint.setColor(mProgress_color);
        }
        this.mProgress_progress_bar = progress;
        // postInvalidate queues the redraw, so this method can be called from threads other than
        // the UI thread.
        postInvalidate();
    }

    public int getMaxProgress() {
        return (int) mMaxProgress;
    }

    public void setMaxProgress(int mMaxProgress) {
        if (mMaxProgress <= 0) return;
        // No redraw is requested here; the new max is used from the next draw onward.
        this.mMaxProgress = mMaxProgress;
    }

    public void setProgressColor(int color) {
        // Recolors the fill at once without touching the stored mProgress_color.
        mProgressPaint.setColor(color);
        postInvalidate();
    }
}
