/*
 * Builds bold-formatted versions of four string resources for dialogs: battery-policy texts for
 * three phone brands and an auto-run text. Each method loads the string, wraps it in a
 * SpannableString and applies a separate bold StyleSpan to each of several fixed character ranges.
 * The last range is always counted back from the end of the text. One shared instance is exposed
 * through getInstance, and it holds no state.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import zenmeto.cn.xiaohui.R;

public class SpannableStringUtils {
    private static SpannableStringUtils stringUtils = new SpannableStringUtils();

    public static SpannableStringUtils getInstance() {
        return stringUtils;
    }

    public SpannableString getOppoBatteryPoliticSb(Context mContext) {
        String content = mContext.getResources().getString(R.string.dialog_battery_politic_content_oppo);
        // A separate span object is needed per range because setting the same span object again
        // moves it rather than adding a second range.
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan3 = new StyleSpan(Typeface.BOLD);
        //SpannableString对象
        SpannableString sb = new SpannableString(content);
        // Ranges are half-open with EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge is
        // not bolded. For example, 3 to 6 bolds the characters at indices 3, 4 and 5.
        sb.setSpan(boldSpan1, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(boldSpan2, 16, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bolds the final 8 characters, so a 50-character text gets indices 42 to 49 in bold. The
        // offsets are tied to the resource text, so any change to that text needs matching
        // offsets. A text shorter than 28 characters makes setSpan throw
        // IndexOutOfBoundsException.
        sb.setSpan(boldSpan3, content.length() - 8, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public SpannableString getHuaweiBatteryPoliticSb(Context mContext) {
        String content = mContext.getResources().getString(R.string.dialog_battery_politic_content_huawei);
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan3 = new StyleSpan(Typeface.BOLD);
        //SpannableString对象
        SpannableString sb = new SpannableString(content);
        sb.setSpan(boldSpan1, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(boldSpan2, 12, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Here the middle range is 12 to 17 and the tail covers the last 5 characters, so the text
        // must be at least 17 characters long.
        sb.setSpan(boldSpan3, content.length() - 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public SpannableString getVivoBatteryPoliticSb(Context mContext) {
        String content = mContext.getResources().getString(R.string.dialog_battery_politic_content_vivo);
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan3 = new StyleSpan(Typeface.BOLD);
        //SpannableString对象
        SpannableString sb = new SpannableString(content);
        sb.setSpan(boldSpan1, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(boldSpan2, 16, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tail covers the last 9 characters, and the text must reach index 23 for the middle
        // range.
        sb.setSpan(boldSpan3, content.length() - 9, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public SpannableString getHuaweiAutoRunSb(Context mContext) {
        String content = mContext.getResources().getString(R.string.dialog_auto_run_content_huawei);
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan3 = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpan4 = new StyleSpan(Typeface.BOLD);
        //SpannableString对象
        SpannableString sb = new SpannableString(content);
        sb.setSpan(boldSpan1, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(boldSpan2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(boldSpan3, 28, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Four ranges: three counted from the start, ending at index 33, and one covering the last
        // 16 characters.
        sb.setSpan(boldSpan4, content.length() - 16, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
