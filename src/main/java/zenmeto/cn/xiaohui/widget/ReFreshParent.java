/*
 * Puts a header row above a RecyclerView and implements pull-to-refresh through nested scrolling.
 * The constructor adds the inflated header as child 0, and the first onMeasure takes the next
 * child as the RecyclerView, records the header height and installs a touch listener. onLayout
 * places the header just above the top edge, so negative scrollY values reveal it, and scrollTo
 * clamps scrollY between minus the header height and 0. onNestedPreScroll moves the view with the
 * drag and sets a pull or release status. On finger up, the touch listener either starts a refresh
 * with a fixed delay or snaps back.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

public class ReFreshParent extends LinearLayout implements NestedScrollingParent {

    private View mHeader;
    private RecyclerView mContent;
    private int mHeaderHeight;
    private boolean isMeasured;
    private Scroller mScroller;
    private STATUS mStatus;
    private STATUS mLastStatus;
    private TextView tvSearch;
    private RefreshCompleteListener mRefreshCompleteListener;

    private Context context;

    public ReFreshParent(Context context) {
        this(context, null);
    }

    public ReFreshParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mScroller = new Scroller(context);
        // Inflated without attaching and then added, so it becomes the first child, ahead of any
        // children declared in XML.
        final View view = LayoutInflater.from(context).inflate(R.layout.conversationlist_headview, this, false);
        tvSearch = view.findViewById(R.id.tv_search);
        addView(view);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header takes the band from -mHeaderHeight to 0, which is off-screen at scrollY 0.
        mHeader.layout(0, -mHeaderHeight, getWidth(), 0);
        mContent.layout(0, 0, getWidth(), getHeight());
    }

    public TextView getTvSearch() {
        return tvSearch;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // In release status the child's nested scrolling is turned off; it is turned on again at
        // the next ACTION_DOWN. The method accepts every axis.
        if (mStatus == STATUS.RELEASEREFRESH) {
            child.setNestedScrollingEnabled(false);
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // The parent hides the header while content moves up and it is not fully scrolled back. It
        // reveals the header while dragging down only when the list is already at its top.
        boolean hiddenTop = dy > 0 && getScrollY() <= 0;
        boolean showTop = dy < 0 && getScrollY() >= -mHeaderHeight && !ViewCompat.canScrollVertically(target, -1);
        // With a header 120 px high, scrollY -30 gives PULLREFRESH (at least -60), and -80 gives
        // RELEASEREFRESH.
        if (getScrollY() >= -mHeaderHeight / 2) {
            mStatus = STATUS.PULLREFRESH;
        } else {
            mStatus = STATUS.RELEASEREFRESH;

        }
        LogUtils.v("mike","onNestedPreScroll: "+mStatus);
        refreshByStatus(mStatus);
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            // Reporting the whole dy as consumed stops the RecyclerView from also scrolling by it.
            consumed[1] = dy;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once, because onLayout needs mHeader, mContent and mHeaderHeight. The second child
        // must be a RecyclerView or the cast fails.
        if (!isMeasured) {
            mHeader = getChildAt(0);
            mContent = (RecyclerView) getChildAt(1);
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            mHeaderHeight = mHeader.getMeasuredHeight();
            isMeasured = true;

            mContent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.v("mike","onTouch: ");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A release status left over from an earlier gesture is stale at a new touch.
                            if (mStatus == STATUS.RELEASEREFRESH) mStatus = STATUS.PULLREFRESH;
                            mContent.setNestedScrollingEnabled(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // With a 120 px header, letting go at scrollY -70 (at most -60) starts
                            // a refresh, while -50 snaps back to 0.
                            if (getScrollY() <= -mHeaderHeight / 2) {
                                mStatus = STATUS.REFRESHING;
                                refreshByStatus(mStatus);
                            } else {
                                scrollTo(0, 0);
                            }
                            break;
                    }
                    // Returning false leaves the event for the RecyclerView's own handling.
                    return false;
                }
            });
        }
    }

    private void refreshByStatus(STATUS status) {

        // A repeated status does nothing, so the delayed callback is posted once per entry into
        // REFRESHING.
        if (mLastStatus == status) {
            return;
        }
        switch (status) {
            case REFRESHING:
                scrollTo(0, -mHeaderHeight);
                //      当刷新完成后，需要调用以下代码以告知刷新完成


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = STATUS.PULLREFRESH;
                        mLastStatus = null;
                        if (mRefreshCompleteListener != null)
                            mRefreshCompleteListener.refreshed();
                    }
                }, 1500);

                break;
        }
        mLastStatus = status;
    }





    @Override
    public void scrollTo(int x, int y) {

        // For example, with a 120 px header, y -200 becomes -120 and y 30 becomes 0.
        if (y <= -mHeaderHeight) y = -mHeaderHeight;
        else if (y >= 0) y = 0;

        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        // Follows the scroller's current offset through the clamped scrollTo and redraws until it
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    private enum STATUS {
        REFRESHING, PULLREFRESH, RELEASEREFRESH
    }


    public void setRefreshCompleteListener(RefreshCompleteListener refreshCompleteListener) {
        mRefreshCompleteListener = refreshCompleteListener;
    }

    public interface RefreshCompleteListener {
        void refreshed();
    }

}
