/*
 * Displays a single adapter item and advances to the next one every duration ms with a vertical
 * slide. setAdapter resets offset and the Scroller, binds one child and starts a self-rescheduling
 * Handler loop. Each message restarts a one-view-height scroll, increments offset and rebinds the
 * existing child to offset modulo the item count. computeScroll steps the animation on each frame,
 * attach and detach resume and pause the loop, and with zero or one item the loop is never
 * started.
 */
package zenmeto.com.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class HeaderView extends LinearLayout {
    private static final int VIEW_SHOW_COUNT = 1;
    private int duration = 2000;
    private BaseAdapter headLineBaseAdapter;
    private int offset = 0;
    Scroller scroller;
    private Handler handler = null;

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    public HeaderView(Context context) {
        this(context, null);
        initHandler();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dropping the pending tick first and then queueing one more keeps only one
                // message outstanding, even if resumeAuto queued one as well.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, duration);
                // The layout-params height doubles as the slide distance and the child height, so
                // it must be available before the first tick.
                smoothScrollBy(0, getLayoutParams().height);
                resetView();
            }
        };

    }

    public void setDuringTime(int duration) {
        this.duration = duration;
    }

    private void init() {
        this.offset = 0;
        // No Scroller exists until setAdapter runs, so scroll calls made earlier return without
        // effect.
        scroller = new Scroller(getContext());
        scrollTo(0, 0);

    }

    public void setAdapter(BaseAdapter headLineBaseAdapter) {
        if (headLineBaseAdapter == null) {
            return;
        }
        this.headLineBaseAdapter = headLineBaseAdapter;
        pauseAuto();
        init();
        // With no children left, the next bind finds nothing at index 0 and adds a new view from
        // the new adapter.
        removeAllViews();
        initContentView();
    }

    public void initContentView() {
        initAllContentView();
        resumeAuto();
    }

    private void resetView() {
        offset++;
        initAllContentView();
    }

    public void pauseAuto() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void resumeAuto() {
        if (handler == null) {
            return;
        }
        if (headLineBaseAdapter == null) {
            return;
        }
        if (headLineBaseAdapter.getCount() <= 1) {
            return;
        }
        pauseAuto();
        handler.sendEmptyMessageDelayed(0, duration);
    }

    private void initAllContentView() {
        if (headLineBaseAdapter == null) {
            return;
        }
        int viewCount = headLineBaseAdapter.getCount();
        if (viewCount > VIEW_SHOW_COUNT) {
            for (int i = 0; i < VIEW_SHOW_COUNT; i++) {
                initContentViewData(i);
            }
        } else if (viewCount == 1) {
            initContentViewData(0);
        }
    }

    void initContentViewData(int index) {
        if (headLineBaseAdapter == null) {
            return;
        }
        // The modulo keeps the ever-growing offset in range: with 4 items, offset 5 maps to
        // position 1. An empty adapter never reaches this line because initAllContentView binds
        // nothing when the count is 0.
        int newPosition = (offset + index) % headLineBaseAdapter.getCount();
        View convertView = null;
        if (index < getChildCount()) {
            convertView = getChildAt(index);
        }

        // The existing child is handed in as convertView, and a returned view is only added when
        // that index has no child, so later ticks rely on getView updating the passed view in
        // place.
        convertView = headLineBaseAdapter.getView(newPosition, convertView, null);
        if (convertView != null) {
            if (index >= getChildCount()) {
                addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
                        getLayoutParams().height);
            }
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (scroller == null) {
            return;
        }
        // Each scroll starts dy below y 0 and moves up to y 0 over duration ms.
        scroller.startScroll(scroller.getFinalX(), -dy, dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAuto();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseAuto();
        super.onDetachedFromWindow();
    }

}
