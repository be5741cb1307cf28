// Stand-in for XPopup (com.lxj.xpopup): the plain look of the built-in popups, made in code: a
// white rounded panel with dark text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Converts dp to pixels by display density, rounded, so 8 dp at density 2.0 gives 16 px. Builds
 * the white vertical panel, with 8 dp corners and a 240 dp minimum width, and centred text rows
 * with 12 dp padding.
 */
final class Panel {
    static final int TEXT = Color.parseColor("#222222");
    static final int ACCENT = Color.parseColor("#1E6FD9");

    private Panel() {
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        column.setBackground(background);
        column.setMinimumWidth(dp(context, 240));
        return column;
    }

    static TextView text(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 12);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
