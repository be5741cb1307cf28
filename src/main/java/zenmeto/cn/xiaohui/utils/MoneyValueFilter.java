package zenmeto.cn.xiaohui.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount of money be typed: digits with one point and at most two decimals.
 */
public class MoneyValueFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return "";
        }
        if (result.startsWith(".")) {
            return "0" + source.subSequence(start, end);
        }
        return null;
    }
}
