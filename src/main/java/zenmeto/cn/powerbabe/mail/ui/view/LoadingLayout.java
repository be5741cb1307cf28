package zenmeto.cn.powerbabe.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Wraps a screen's content and shows, in its place, a progress wheel while loading or a "no data"
 * text when there is nothing to show.
 */
public class LoadingLayout extends FrameLayout {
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
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = new TextView(getContext());
            mEmptyView.setText(R.string.mail_no_data);
            addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mEmptyView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows the given state view alone, or the content when it is null.
     */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mLoadingView || child == mEmptyView;
            child.setVisibility((isState ? child == state : state == null) ? VISIBLE : GONE);
        }
    }
}
