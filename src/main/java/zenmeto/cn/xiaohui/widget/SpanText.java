/*
 * Builds styled text by locating the first occurrence of a substring with setSpanText, then
 * applying size, colour or weight spans over that range through chained calls; until setSpanText
 * finds a match, the style methods add nothing.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanText extends SpannableString{

    private final String mText;
    private int mStart = -1;
    private int mEnd = -1;

    public SpanText(String text) {
        super(text);
        mText = text;
    }

    public SpanText setSpanText(String spanText){

        // A missing substring leaves mStart at -1 and an empty one gives mEnd 0, and the style
        // guards reject both; "Total 42" with "42" gives the range 6 to 8.
        mStart = mText.indexOf(spanText);
        mEnd = mStart + spanText.length();
        return this;
    }

    public SpanText setTextSize(int textSize){
        if (mStart >= 0 && mEnd > 0) {
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
            setSpan(absoluteSizeSpan,mStart,mEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return this;
    }

    public SpanText setTextColor(int textColor){
        if (mStart >= 0 && mEnd > 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
            setSpan(foregroundColorSpan,mStart,mEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return this;
    }

    public SpanText setBold(boolean bold){
        int intBold = bold? Typeface.BOLD:Typeface.NORMAL;
        if (mStart >= 0 && mEnd > 0) {
            StyleSpan styleSpan = new StyleSpan(intBold);
            setSpan(styleSpan,mStart,mEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return this;
    }
}
