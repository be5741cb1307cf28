/*
 * Draws a row of codeLength rounded boxes and paints each typed character centred in its box,
 * highlighting the box at the next input position. Box geometry is computed once in the
 * constructor from styleable dimensions and cached by index in catchUserRectF. onTextChanged
 * updates mInputLength and the text copy, requests a redraw and fires OnInputFinishListener when
 * the length equals codeLength; onDraw reads that state. onDraw does not call the parent's, so
 * only the boxes and characters appear.
 */
package zenmeto.cn.xiaohui.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;

public class VerificationCodeView  extends AppCompatEditText {
    private float space = 45; // 单个验证码之间的距离
    private String text;//输入的内容
    private int codeLength = 6; // 总数
    private int beforeLineColor = 0XFF000000; // 非当前输入框线条颜色
    private int currentLineColor = 0XFFFFFFFF; // 当前输入框线条颜色
    private int defineTextColor = 0XFFFFFFFF; // 自定义文本颜色
    private float textSize = 70; // 自定义文本文字大小
    private int bgBorderLineWidth = 4; // 边框线条宽度
    private float bgBorderRadius = 24; // 边框圆角半径
    private float bgBorderHeight = 50; // 高度
    private float bgBorderWidth = 40; // 宽度
    private float paddingStart,paddingEnd,paddingTop,paddingBottom;
    private int mInputLength;
    /**
     * Filled by initCatchUserRectF with keys 0 to codeLength - 1.
     */
    private final Map<Integer, RectF> catchUserRectF = new HashMap<>(codeLength);
    private final Paint mTextPaint;
    private final Paint mBorderPaint;
    private OnInputFinishListener mOnInputFinishListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);

        // Each attribute falls back to the field default above; those defaults are raw pixels, not
        // dp.
        codeLength = typed.getInteger(5, codeLength);
        beforeLineColor = typed.getInteger(0, beforeLineColor);
        currentLineColor = typed.getInteger(7, currentLineColor);
        bgBorderHeight = typed.getDimension(1, bgBorderHeight);
        bgBorderWidth = typed.getDimension(4, bgBorderWidth);
        bgBorderRadius = typed.getDimension(3, bgBorderRadius);
        space = typed.getDimension(13, space);
        // Border width is truncated to whole pixels.
        bgBorderLineWidth = (int) typed.getDimension(2, (float) bgBorderLineWidth);
        textSize = typed.getDimension(14, textSize);
        defineTextColor = typed.getInteger(6, defineTextColor);
        paddingStart = typed.getDimension(11, paddingStart);
        paddingEnd = typed.getDimension(10, paddingEnd);
        paddingTop = typed.getDimension(12, paddingTop);
        paddingBottom = typed.getDimension(9, paddingBottom);


        //自定义文本画笔
        mTextPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint.setColor(defineTextColor);
        mTextPaint.setTextSize(textSize);

        // 边框画笔
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(beforeLineColor);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(bgBorderLineWidth);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        // Must follow every attribute read, since the cached rectangles depend on them.
        initCatchUserRectF();

        typed.recycle();

    }

    private void initCatchUserRectF(){
        int rectWidth;
        int rectHeight;
        rectWidth = (int) bgBorderWidth;
        rectHeight = (int) (paddingTop + bgBorderHeight);
        for(int i = 0; i< codeLength; i++){
            int left = (int) (paddingStart +bgBorderLineWidth + (rectWidth + space) * i);
            // paddingEnd and the line width narrow each box rather than shifting the row.
            int right = (int) (left + rectWidth - paddingEnd - bgBorderLineWidth);
            int top = (int) paddingTop+bgBorderLineWidth;
            int bottom = rectHeight;
            RectF rectF = new RectF(left,top, right, bottom);
            catchUserRectF.put(i,rectF);
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
        final int heightMode= MeasureSpec . getMode ( heightMeasureSpec ) ;
        final int widthSize= MeasureSpec . getSize ( widthMeasureSpec ) ;
        final int heightSize= MeasureSpec . getSize ( heightMeasureSpec ) ;
        // Width is always the parent's spec size, whatever its mode.
        int width = widthSize ;
        int height ;
        if ( heightMode == MeasureSpec . EXACTLY ) {
            height = heightSize ;
        } else {
            // With the defaults this is 50+0+0+4*2 = 58 px.
            height = ( int )( bgBorderHeight + paddingTop + paddingBottom +bgBorderLineWidth *2) ;
        }
        setMeasuredDimension ( width , height ) ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(int i = 0; i< codeLength; i++){
            if(catchUserRectF.containsKey(i)){
                RectF rectF = catchUserRectF.get(i);
                if(rectF != null) {
                    // The box whose index equals the current length is the next slot to fill; once
                    // all are filled none is highlighted.
                    if (i == mInputLength) {
                        mBorderPaint.setColor(currentLineColor);
                    } else {
                        mBorderPaint.setColor(beforeLineColor);
                    }
                    canvas.drawRoundRect(rectF, bgBorderRadius, bgBorderRadius, mBorderPaint);
                    // this.text stays null until the first text change, so nothing is drawn before
                    // then.
                    if(i < mInputLength && this.text != null && i < this.text.length()){
                        final char[] letters = this.text.toCharArray();
                        //画字符
                        int left =(int) (rectF.left +bgBorderWidth/2);
                        // Baseline centers the text vertically in the box, in pixels.
                        int bottom = (int) (rectF.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        // With centre alignment, x is the box midpoint, e.g. 89+40/2 = 109 for box
                        // 1.
                        canvas.drawText(String.valueOf(letters[i]), left, bottom, mTextPaint);
                    }
                }
            }
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mInputLength = text.toString().length();
        // A length beyond codeLength still updates mInputLength but keeps the previous text copy
        // and skips the redraw.
        if(mInputLength <= codeLength){
            this.text = text.toString();
            invalidate();        //主动重绘


            //输入完毕回调
            if(mInputLength == codeLength && mOnInputFinishListener != null){
                mOnInputFinishListener.onInputFinish(text.toString());
            }
        }
    }

    /**
     * 输入完毕回调
     */
    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }

    //java代码动态设置
    public void setOnInputFinishListener(OnInputFinishListener listener){
        this.mOnInputFinishListener = listener;
    }
}
