/*
 * A list footer with three exclusive states: a no-more message, a tappable has-more view and a
 * spinning progress image. Each show method makes exactly one of these visible. Tapping has-more
 * asks the registered listener to load and switches to loading. The caller must then call
 * showNoMore or showHasMore to stop the spinner.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import zenmeto.cn.powerbabe.mail.R;

public class LoadMoreView extends FrameLayout implements View.OnClickListener {

    private View mNoMore;
    private View mHasMore;
    private OnLoadMoreListener mListener;
    private ImageView mLoading;
    ProgressDrawable mProgress;

    public LoadMoreView(Context context) {
        super(context);
        init();
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_load_from_server, this);
        mNoMore = findViewById(R.id.tv_no_data);
        mHasMore = findViewById(R.id.tv_has_data);
        mLoading = findViewById(R.id.loading);
        mHasMore.setOnClickListener(this);
        // One drawable is created per view and reused: showLoading starts it and the other two
        // show methods stop it.
        mProgress = new ProgressDrawable();
        mLoading.setImageDrawable(mProgress);
    }

    public void showLoading() {
        mNoMore.setVisibility(GONE);
        mHasMore.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        mProgress.start();
    }

    public void showNoMore() {
        mProgress.stop();
        mNoMore.setVisibility(VISIBLE);
        mHasMore.setVisibility(GONE);
        mLoading.setVisibility(GONE);
    }

    public void showHasMore() {
        mProgress.stop();
        mNoMore.setVisibility(GONE);
        mHasMore.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored and the has-more view stays visible.
        if (mListener != null) {
            // The layout argument is passed as null, so the listener must not use it.
            mListener.onLoadMore(null);
            showLoading();
        }
    }
}
