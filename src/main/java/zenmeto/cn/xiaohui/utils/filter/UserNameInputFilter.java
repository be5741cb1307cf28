package zenmeto.cn.xiaohui.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps only what a name may hold: letters (Chinese included), digits, spaces and "_-.·".
 * Anything else typed or pasted, such as emoji and symbols, is dropped.
 */
public class UserNameInputFilter implements InputFilter {

    private static final Pattern NOT_ALLOWED = Pattern.compile("[^\\p{L}\\p{N} _\\-.·]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence typed = source.subSequence(start, end);
        String kept = NOT_ALLOWED.matcher(typed).replaceAll("");
        return kept.length() == typed.length() ? null : kept;
    }
}
