package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.widget.FlowLayout;

/**
 * A FlowLayout of items: they line up left to right and wrap onto new lines. Its items are
 * kept by the DragItemManager and drawn through the AbstractDragAdapter; beginDrag() and
 * finishDrag() switch the layout between the idle and the dragging state (items are bound again
 * with the state, and the state listener is told). Taps on an item go to the item click listener
 * with the state they happened in.
 */
public class DragFlowLayout extends FlowLayout {
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;

    private AbstractDragAdapter<Object> adapter;
    private final DragItemManager dragItemManager = new DragItemManager();
    private int dragState = DRAG_STATE_IDLE;
    private boolean draggable = true;
    private OnItemClickListener onItemClickListener;
    private OnDragStateChangeListener onDragStateChangeListener;
    private final GestureDetector gestureDetector;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildUnder((int) e.getRawX(), (int) e.getRawY());
                return child != null && onItemClickListener != null
                        && onItemClickListener.performClick(DragFlowLayout.this, child, e, dragState);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void setDragAdapter(AbstractDragAdapter<T> adapter) {
        this.adapter = (AbstractDragAdapter<Object>) adapter;
        refresh();
    }

    public DragItemManager getDragItemManager() {
        return dragItemManager;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Room for this many items; the layout makes item views as items come.
     */
    public void prepareItemsByCount(int count) {
        dragItemManager.items.ensureCapacity(count);
    }

    public void beginDrag() {
        if (draggable) setDragState(DRAG_STATE_DRAGGING);
    }

    public void finishDrag() {
        setDragState(DRAG_STATE_IDLE);
    }

    private void setDragState(int state) {
        if (dragState == state) return;
        dragState = state;
        refresh();
        if (onDragStateChangeListener != null) onDragStateChangeListener.onDragStateChange(this, state);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.onDragStateChangeListener = listener;
    }

    private void refresh() {
        removeAllViews();
        if (adapter == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Object item : dragItemManager.items) {
            View view = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBindData(view, dragState, item);
            addView(view);
        }
    }

    private View findChildUnder(int rawX, int rawY) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (ViewUtils.isViewUnderInScreen(child, rawX, rawY)) return child;
        }
        return null;
    }

    /** Every touch on the layout reaches the tap detector, whether an item takes it or not. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean tapped = onItemClickListener != null && gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || tapped;
    }

    /**
     * The layout's items; each change redraws the layout.
     */
    public class DragItemManager {
        private final ArrayList<Object> items = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            return new ArrayList<>((List<T>) items);
        }

        public void addItem(Object item) {
            items.add(item);
            refresh();
        }

        public void addItem(int index, Object item) {
            items.add(Math.max(0, Math.min(index, items.size())), item);
            refresh();
        }

        public void removeItem(Object item) {
            if (items.remove(item)) refresh();
        }

        public void replaceAll(List<?> newItems) {
            items.clear();
            if (newItems != null) items.addAll(newItems);
            refresh();
        }
    }

    /**
     * Told of a tap on an item, with the layout's drag state; true when it handled the tap.
     */
    public interface OnItemClickListener {
        boolean performClick(DragFlowLayout layout, View view, MotionEvent event, int dragState);
    }

    public interface OnDragStateChangeListener {
        void onDragStateChange(DragFlowLayout layout, int dragState);
    }
}
