/*
 * Builds a spannable copy of text in which the first occurrence of keyWord is drawn in the given
 * color, without an underline.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

public class TextViewSpanUtil {

    public static SpannableStringBuilder transferKeyWordColor(String text, String keyWord, String color){

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        // UnderlineSpan serves here only for its draw hook. The color is parsed on each draw, and
        // a malformed color string throws IllegalArgumentException at that point.
        UnderlineSpan ulSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(Color.parseColor(color));

                ds.setUnderlineText(false);
            }
        };
        // Only the first match is colored. For example, text "abcab" with keyWord "ab" gets a span
        // over 0 to 2, and a missing keyword gives -1 and no span.
        int mNickNameStartIndex = text.indexOf(keyWord);
        int mNickNameEndIndex = mNickNameStartIndex + keyWord.length();
        if (mNickNameStartIndex >= 0) {
            spannableString.setSpan(ulSpan, mNickNameStartIndex, mNickNameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;

    }

}
