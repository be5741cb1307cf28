/*
 * Lets KeyboardView draw every key, then paints over the Done key a filled rectangle whose colour
 * follows the payable flag, and redraws that key's label in white on top of it; setPayable stores
 * the flag and invalidates so the key is repainted at once.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import zenmeto.cn.xiaohui.R;

/**
 * The wallet's money keyboard. The screens mark with setPayable whether the typed amount can be
 * paid, and act on the Done key only while isPayAble(); the Done key is drawn orange then, grey
 * otherwise.
 */
public class MoneyKeyboardView extends KeyboardView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean payable;

    public MoneyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size in scaled pixels, so it follows the user's font scale: 18 at scaledDensity 2
        // gives 36 pixels.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public boolean isPayAble() {
        return payable;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] != Keyboard.KEYCODE_DONE) {
                continue;
            }
            // Key positions are relative to the keyboard area, which starts inside this view's
            // padding.
            float left = key.x + getPaddingLeft();
            float top = key.y + getPaddingTop();
            paint.setColor(payable ? ContextCompat.getColor(getContext(), R.color.pay_orange) : Color.LTGRAY);
            canvas.drawRect(left, top, left + key.width, top + key.height, paint);
            paint.setColor(Color.WHITE);
            // ascent is negative, so this baseline centres the label vertically within the key.
            canvas.drawText(String.valueOf(key.label), left + key.width / 2f,
                    top + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
