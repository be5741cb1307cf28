/*
 * A vertical ScrollView wheel of text rows. Setters store padding, text size, offset and items and
 * return the view for chaining. builder() then rebuilds the rows, measures one row for itemHeight
 * and selects the first item, and onMeasure uses itemHeight to make the view exactly 2*offset+1
 * rows tall. After each touch release the scroll position is rounded to the nearest row, scrolled
 * to, recoloured and reported to the listener.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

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
 * The wheel of the reminder-time dialog, set up builder-style: row padding, text size (sp), blank
 * rows above and below (offset) and the items; builder() lays the rows out. The middle row is the
 * selected one; a scroll snaps to a row and tells the listener its position and text.
 */
public class TimeChooseView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int position, String content);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int textSize = 16;
    /**
     * Number of blank rows above and below the items, so the first and last items can reach the
     * middle row.
     */
    private int offset = 1;
    /**
     * Height of one row in pixels; it stays 0 until builder() has run with at least one row, and
     * until then the view keeps its normal height and ignores releases.
     */
    private int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    public TimeChooseView(Context context) {
        this(context, null);
    }

    public TimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public TimeChooseView setItemPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    public TimeChooseView setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TimeChooseView setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public TimeChooseView setItemContent(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        return this;
    }

    public TimeChooseView setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
        return this;
    }

    /**
     * Lays the rows out: offset blank rows, the items, offset blank rows.
     */
    public void builder() {
        container.removeAllViews();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        rows.addAll(items);
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        TextView measureRow = null;
        for (String item : rows) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            measureRow = row;
        }
        // All rows share text size and padding, so the last row's unspecified measurement stands
        // for each row.
        if (measureRow != null) {
            measureRow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = measureRow.getMeasuredHeight();
        }
        // Shows the first item without calling the listener.
        select(0, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // With offset 1 the view is exactly three rows high, and the middle row is the
            // selection.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (itemHeight > 0 && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Posted so it runs after this event has been handled; scrollY 95 with rows of 40
            // gives round(2.375) = 2, the third item, which is scrolled to 80.
            post(() -> select(Math.round(getScrollY() / (float) itemHeight), true));
        }
        return handled;
    }

    private void select(int index, boolean notify) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps to the items, so a scroll past the end still selects the last item; with no items
        // nothing happens.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, selectedIndex * itemHeight);
        // The blank rows before the items shift child indexes by offset, so item selectedIndex is
        // child selectedIndex + offset and is drawn black, while every other row is grey.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.GRAY);
        }
        if (notify && onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}
