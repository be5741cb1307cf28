package zenmeto.cn.xiaohui.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;

/**
 * The footer under a file search's results: older files than the server's time limit are not
 * shown. SearchTimeLimitViewHelper stretches it to fill the list's empty height.
 */
public class SearchTimeLimitFooter extends FrameLayout {

    public SearchTimeLimitFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tip = new TextView(context);
        tip.setText(R.string.search_time_limit_tip);
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        tip.setPadding(padding, padding, padding, padding);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }
}
