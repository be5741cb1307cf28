/*
 * Both modes share one cover. It is built on the first showLoading or showEmpty call and then kept
 * and reused, and each call only switches which of its two centred children is visible. Calling
 * showContent before any cover exists does nothing.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Wraps a screen's content and covers it with a progress wheel while loading, or with a "no data"
 * text when there is nothing to show. The content's own views keep their visibility.
 */
public class LoadingLayout extends FrameLayout {
    /**
     * Null until the first cover call. The two views below are created in the same step, so all
     * three are set together.
     */
    private FrameLayout mCover;
    private ProgressBar mLoadingView;
    private TextView mEmptyView;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        cover(true);
    }

    public void showEmpty() {
        cover(false);
    }

    public void showContent() {
        if (mCover != null) {
            mCover.setVisibility(GONE);
        }
    }

    private void cover(boolean loading) {
        // Built lazily, once, so a layout that only ever shows content never gets the extra views.
        if (mCover == null) {
            mCover = new FrameLayout(getContext());
            mCover.setBackgroundResource(R.color.mail_page_bg);
            // A clickable cover consumes the taps, so the content underneath cannot be used while
            // it shows.
            mCover.setClickable(true);
            mLoadingView = new ProgressBar(getContext());
            mEmptyView = new TextView(getContext());
            mEmptyView.setText(R.string.mail_no_data);
            mCover.addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mCover.addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        mEmptyView.setVisibility(loading ? GONE : VISIBLE);
        mCover.setVisibility(VISIBLE);
        // A FrameLayout draws its later children on top, so this keeps the cover above content
        // views added after it was built.
        mCover.bringToFront();
    }
}
