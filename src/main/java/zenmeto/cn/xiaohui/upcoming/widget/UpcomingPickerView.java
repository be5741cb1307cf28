/*
 * Draws a five-row text wheel on a plain View with no scrolling container. selected names the item
 * in the middle row, and moveOffset is how far the rows sit from their resting place. onTouchEvent
 * grows moveOffset with the drag and, each time it passes half a row, moves selected by one
 * through step and takes a row back off. onDraw paints the rows around selected, shifted by
 * moveOffset, wrapping indexes when looping is on. Release drops the offset and reports the
 * selected text.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the to-do date picker: the rows of setDataList drawn one under another, the middle
 * one selected (dark, larger) and the rest grey. Dragging moves the rows; on release the wheel snaps
 * to the nearest row and tells the listener its text. With scroll loop the list wraps round.
 */
public class UpcomingPickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    /**
     * Rows shown at once; onMeasure makes the height exactly this many rows, whatever the parent
     * asks.
     */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float selectedTextSize;
    private final float textSize;
    private Paint.Align textAlign = Paint.Align.CENTER;
    private int offSetX;
    private int selected;
    /**
     * Vertical shift of all rows in pixels, positive when dragged down; onTouchEvent keeps it
     * within half a row, and it is reset to 0 on release or new data.
     */
    private float moveOffset;
    private float lastY;
    private boolean canScroll = true;
    private boolean canScrollLoop = true;
    private OnSelectListener onSelectListener;

    public UpcomingPickerView(Context context) {
        this(context, null);
    }

    public UpcomingPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // New data always starts at the first item, with no listener call.
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * Selects the row at index without telling the listener.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < dataList.size()) {
            selected = index;
            moveOffset = 0;
            invalidate();
        }
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
        invalidate();
    }

    /**
     * Moves the text sideways by offSetX pixels.
     */
    public void setOffSetX(int offSetX) {
        this.offSetX = offSetX;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void onDestroy() {
        onSelectListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (rowHeight * VISIBLE_ROWS), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x;
        if (textAlign == Paint.Align.RIGHT) {
            x = getWidth() - getPaddingRight() - offSetX;
        } else if (textAlign == Paint.Align.LEFT) {
            x = getPaddingLeft() + offSetX;
        } else {
            x = getWidth() / 2f + offSetX;
        }
        paint.setTextAlign(textAlign);
        // 5 / 2 + 1 = 3, so rows -3..3 are drawn: one more on each side than fits, so a row
        // sliding in during a drag is already painted.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (canScrollLoop) {
                // Wraps into 0..size-1, negative values included: with 24 items, index -2 gives -2
                // % 24 = -2, then 22 % 24 = 22.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * rowHeight + moveOffset;
            // Only the row in the middle slot is enlarged and darkened, even while moveOffset
            // shifts it.
            boolean isCenter = i == 0;
            paint.setTextSize(isCenter ? selectedTextSize : textSize);
            paint.setColor(isCenter ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle on y rather
            // than its baseline.
            canvas.drawText(dataList.get(index), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each full row moved shifts the selection by one row.
                while (moveOffset > rowHeight / 2) {
                    if (!step(-1)) {
                        moveOffset = rowHeight / 2;
                        break;
                    }
                    moveOffset -= rowHeight;
                }
                while (moveOffset < -rowHeight / 2) {
                    if (!step(1)) {
                        moveOffset = -rowHeight / 2;
                        break;
                    }
                    moveOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight to the selected row with no animation; the listener is called on
                // every release, even when the selection did not change.
                moveOffset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(this, dataList.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the selection by delta rows; false at an end of a list that does not loop.
     */
    private boolean step(int delta) {
        int next = selected + delta;
        int size = dataList.size();
        if (canScrollLoop) {
            // Same wrap as in onDraw, so stepping before the first item lands on the last.
            selected = ((next % size) + size) % size;
            return true;
        }
        if (next < 0 || next >= size) {
            return false;
        }
        selected = next;
        return true;
    }
}
