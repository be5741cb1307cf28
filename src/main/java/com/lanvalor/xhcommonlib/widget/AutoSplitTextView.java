/*
 * onMeasure measures as usual, rebuilds the text with a newline wherever the next character would
 * overflow the width inside the padding, and measures again if the text changed. Newlines already
 * in the text are removed before each split, so any line breaks the caller set are lost.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that breaks its text wherever a line is full, not only at spaces, so a long file name
 * fills each line instead of leaving a short first line.
 */
public class AutoSplitTextView extends AppCompatTextView {

    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (splitting || available <= 0) {
            return;
        }
        String text = getText().toString();
        // Splitting starts from text with its newlines removed, so text that was already split
        // gives the same string again, the comparison below matches, and layout settles without
        // repeating.
        String split = split(text.replace("\n", ""), available);
        if (!split.equals(text)) {
            splitting = true;
            setText(split);
            splitting = false;
            // Measures again so the height fits the new number of lines.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private String split(String text, float available) {
        TextPaint paint = getPaint();
        StringBuilder result = new StringBuilder();
        float lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            float charWidth = paint.measureText(String.valueOf(c));
            // The lineWidth > 0 condition keeps at least one character on every line. Example:
            // with 100 px available and 30 px characters, three fit (90 px), and the fourth would
            // reach 120 px, so it starts a new line.
            if (lineWidth + charWidth > available && lineWidth > 0) {
                result.append('\n');
                lineWidth = 0;
            }
            result.append(c);
            lineWidth += charWidth;
        }
        return result.toString();
    }
}
