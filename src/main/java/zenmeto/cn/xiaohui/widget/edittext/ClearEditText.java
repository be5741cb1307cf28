/*
 * Adds a tap-to-clear icon at the right end of an edit text, shown only while the field has focus
 * and holds text. The constructor reads a boolean styleable attribute into isNeedClearIcon; when
 * it is false every override below just defers to the parent. Focus and text callbacks toggle the
 * right compound drawable, and a touch release inside the icon's horizontal span empties the text
 * and then notifies the optional TextClearListener.
 */
package zenmeto.cn.xiaohui.widget.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * 处理焦点变化事件
 * clear icon
 */
public class ClearEditText extends EditTextSupportDifferentHintAndText {

    private static final String TAG = ClearEditText.class.getSimpleName();
    /**
     * Fixed at construction; gates init() and all three overrides.
     */
    private final boolean isNeedClearIcon;

    /**
     * Called after a tap on the icon has already emptied the text.
     */
    public interface TextClearListener{
        void onTextClear();
    }
    private TextClearListener textClearListener;

    /**
     * Used only for its intrinsic width when hit-testing taps; the icon actually drawn comes from
     * the resource id in setClearIconVisible.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
         // Index 0 of the ClearEditText styleable; an absent attribute yields true.
         isNeedClearIcon = ta.getBoolean(0,true);
        ta.recycle();
        if(isNeedClearIcon) {
            init();
        }
    }

    private void init() {
        // A missing resource is only logged at info level and leaves the field null.
        if(mClearDrawable == null)
        {try {
            mClearDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_common_login_delete, null);
        } catch (Resources.NotFoundException e) {
            LogUtils.i(TAG,e.getLocalizedMessage());
        }
        }

        if(mClearDrawable != null){
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());
        }
        // Starts hidden; it appears only once a focus or text change reports non-empty text.
        setClearIconVisible(false);

    }

    /**
     * A right id of 0 removes the right drawable; left, top and bottom drawables are always set to
     * none as well.
     */
    protected void setClearIconVisible(boolean visible) {
        int right = visible ? R.drawable.icon_common_login_delete : 0;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Gaining focus shows the icon only for non-empty text; losing focus always hides it.
        if (isNeedClearIcon) {
            if (focused) {
                Editable editable = getText();
                if (editable != null) {
                    setClearIconVisible(editable.length() > 0);
                }
            } else {
                setClearIconVisible(false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isNeedClearIcon) {
            // Index 2 is the right drawable; null means the icon is hidden, so taps are ignored
            // here.
            if (getCompoundDrawables()[2] != null) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {

                    // Hit zone lies between the icon's left edge and the right padding edge, e.g.
                    // width 600, paddingRight 20, icon 48 gives x strictly between 532 and 580.
                    boolean touchable = event.getX() > (getWidth()
                            - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                            && (event.getX() < ((getWidth() - getPaddingRight())));

                    if (touchable) {
                        // Emptying the text runs onTextChanged, which hides the icon again.
                        this.setText("");
                        if(textClearListener != null) {
                            textClearListener.onTextClear();
                        }
                    }
                }
            }
        }


        // Always forwarded, so cursor placement and focus handling still happen after a clear.
        return super.onTouchEvent(event);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

        if(isNeedClearIcon){
            setClearIconVisible(s.length() > 0);
        }
    }

    public void setTextClearListener(TextClearListener listener) {
        this.textClearListener = listener;
    }
}
