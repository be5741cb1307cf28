/*
 * Shows offset blank rows above and below the items so the first and last items can reach the
 * middle row, and keeps the view exactly 2 × offset + 1 rows high. setItems rebuilds the rows and
 * resets to the first item. Each finger lift schedules select, which rounds the scroll position to
 * a row, snaps to it, recolours the rows and notifies the listener.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker of text items: offset blank rows above and below, the row in the middle is
 * the selected one (darker), a scroll snaps to a row and reports it to the listener.
 */
public class WheelView extends ScrollView {

    /**
     * Told of each newly selected row.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    /**
     * Blank rows on each side; setItems reads it, so setOffset must come before setItems.
     */
    private int offset = 1;
    /**
     * 40dp in pixels; every row's height, the view's height and the mapping from scroll position
     * to index use it.
     */
    private int itemHeight;
    /**
     * Index into the caller's list, not into items.
     */
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        container.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            container.addView(row);
        }
        setMinimumHeight(itemHeight * (offset * 2 + 1));
        // Does not notify, so filling the wheel reports no selection.
        select(0, false);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of 2 × offset + 1 rows whatever the parent asks, e.g. 3 rows of
        // 120 pixels = 360 with offset 1.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Runs on a later pass of the message loop; a scrollY of 250 with 120-pixel rows
            // rounds to index 2.
            post(() -> select(Math.round(getScrollY() / (float) itemHeight), true));
        }
        return handled;
    }

    private void select(int index, boolean notify) {
        // Number of real items; 0 for an empty list, and then nothing is selected or reported.
        int count = items.size() - offset * 2;
        if (count <= 0) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, count - 1));
        // Scrolling by selectedIndex rows puts that item in the middle row because the offset
        // blank rows sit above it: with offset 1 and index 2, scrollY 240 shows rows 2 to 4, and
        // item 2 is row 3.
        smoothScrollTo(0, selectedIndex * itemHeight);
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.GRAY);
        }
        if (notify && onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex + offset));
        }
    }
}
