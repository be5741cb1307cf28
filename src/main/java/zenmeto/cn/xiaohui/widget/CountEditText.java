/*
 * An EditText that caps input with a LengthFilter and paints an "n/limit" counter near its
 * lower-right corner. init sets the limit, paint and padding, and adds a one-shot layout listener
 * that records the view's size. onTextChanged rebuilds the counter string and asks for a redraw.
 * onDraw places that string using the recorded size and the text bounds measured in init, and
 * setSelection is clamped to the same limit.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;

/**
 * An EditText that draws the current input length and the limit in its lower-right corner.
 */

public class CountEditText extends EditText {

    /**
     * Public, static and not final. A change affects instances created later; the setSelection
     * cap reads the length given to init.
     */
    public static int MAX_INPUT_LENGTH = 200;

    private int mEditTextWidth;
    private int mEditTextHeight;

    private Context mContext;
    private EditText mEditText;
    private String mRightTipsString;
    private Paint mPaint;
    private Rect mRect;

    private int mInputStringLength;

    public CountEditText(Context context) {
        this(context, null);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs after super, so the fixed padding and the filter set in init replace any padding or
        // maxLength given in XML.
        init(MAX_INPUT_LENGTH);
    }

    public void init(int inputLength) {
        mInputStringLength = inputLength;
        mRightTipsString = 0 + " / " + mInputStringLength;

        mEditText = this;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputStringLength)});
        mPaint = new Paint();
        int color = getResources().getColor(R.color.color_999999);
        mPaint.setColor(color);
        mPaint.setTextSize(ArtUtils.sp2px(mContext, 12));

        mRect = new Rect();
        // Bounds are measured once, on the initial string, and onDraw keeps using them as the text
        // changes.
        mPaint.getTextBounds(mRightTipsString, 0, mRightTipsString.length(), mRect);

        // Padding is in raw pixels, not dp.
        mEditText.setPadding(20, 20, 20, 20);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes this run only once; width is never read again, while
                // height is refreshed in onTextChanged.
                mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mEditTextWidth = mEditText.getWidth();
                mEditTextHeight = mEditText.getHeight();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 600 and a string 60 pixels wide give x = 530. y is used as the text
        // baseline, so the glyphs sit above it. Both sizes stay 0 until the first layout pass.
        int xpos = mEditTextWidth - mRect.width() - 10;
        int ypos = mEditTextHeight - mRect.height() - 5;
        canvas.drawText(mRightTipsString, xpos, ypos, mPaint);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        // 高度有可能变化   要获取最新的
        mEditTextHeight = getHeight();
        int currentStringLength = text.length();
        mRightTipsString = (currentStringLength) + "/" + mInputStringLength;
        postInvalidate();
        invalidate();
    }

    @Override
    public void setSelection(int index) {
        // Any index above mInputStringLength becomes mInputStringLength. Lower values, including
        // negatives, pass through unchanged.
        index = index > mInputStringLength ? mInputStringLength : index;
        super.setSelection(index);
    }
}
