package zenmeto.cn.xiaohui.audiovideocall;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps input at maxLength, counting a character outside ASCII (a Chinese character) as two and
 * any other as one. Input that would pass the cap is cut at the last character that fits.
 */
public class CharLengthFilter implements InputFilter {
    private final int maxLength;

    public CharLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - kept;
        int i = start;
        while (i < end) {
            int w = source.charAt(i) < 128 ? 1 : 2;
            if (w > room) {
                break;
            }
            room -= w;
            i++;
        }
        return i == end ? null : source.subSequence(start, i);
    }

    private static int length(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }
}
