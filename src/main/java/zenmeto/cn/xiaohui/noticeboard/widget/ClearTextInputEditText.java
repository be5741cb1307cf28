/*
 * Shows a clear icon in the end compound-drawable slot only while the text is non-empty, updated
 * by a TextWatcher after each change. onTouchEvent takes a release within the icon's width from
 * the end edge as a tap on the icon: it empties the text and calls the listener. Other touches
 * reach the normal EditText handling.
 */
package zenmeto.cn.xiaohui.noticeboard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

/**
 * The search box of the notice search: a clear icon at its end while it holds text; a tap on the
 * icon empties the box and tells the TextClearListener.
 */
public class ClearTextInputEditText extends TextInputEditText {

    public interface TextClearListener {
        void onTextClear();
    }

    private final Drawable clearDrawable;
    private TextClearListener textClearListener;

    public ClearTextInputEditText(Context context) {
        this(context, null);
    }

    public ClearTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_search_clear);
        // getDrawable may return null; then showClear(true) sets a null end drawable, and a clear
        // tap is never detected.
        if (clearDrawable != null) {
            // The bounds must be set before setCompoundDrawablesRelative, which uses them as
            // given; onTouchEvent also reads the icon's width from them.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(s.length() > 0);
            }
        });
        showClear(false);
    }

    public void setTextClearListener(TextClearListener textClearListener) {
        this.textClearListener = textClearListener;
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The slots are start, top, end and bottom in that order; only the end slot changes, and
        // the other three are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In LTR with width 300, paddingEnd 10 and an icon 40 wide, a release at x ≥ 250 clears
        // the text. In RTL the zone is x ≤ 50, measured from the left.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && (rtl ? event.getX() <= getPaddingEnd() + end.getBounds().width()
                        : event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width())) {
            setText("");
            if (textClearListener != null) {
                textClearListener.onTextClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
