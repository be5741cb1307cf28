// Stand-in for EllipsizeUtils, which the served utilcodex no longer has: shows a text in a
// TextView cut to a width, with "…" where the TextView's ellipsize mode puts it (at the end when
// it has none).
package com.blankj.utilcode.util;

import android.text.TextUtils;
import android.widget.TextView;

public final class EllipsizeUtils {
    private EllipsizeUtils() {
    }

    /** The text, cut to fit maxWidth pixels in the TextView's font. */
    public static void setMeasureTxt(String text, TextView textView, int maxWidth) {
        TextUtils.TruncateAt where = textView.getEllipsize() != null ? textView.getEllipsize() : TextUtils.TruncateAt.END;
        textView.setText(TextUtils.ellipsize(text == null ? "" : text, textView.getPaint(), maxWidth, where));
    }
}
