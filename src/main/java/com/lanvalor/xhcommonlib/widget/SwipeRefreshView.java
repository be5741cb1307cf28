/*
 * Refresh layout that adds a frame-animated loading image as its first child. It starts that
 * animation when the layout enters the refreshing state and stops it in finishRefresh. While a
 * linked LoadMoreRecyclerView's adapter reports that it is loading, this layout declines to handle
 * touch events itself. The loading image's drawable must be an AnimationDrawable, or the start and
 * stop casts throw.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.SmartRefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.header.ClassicsHeader;

public class SwipeRefreshView extends SmartRefreshLayout {

    ImageView ivLoading;
    private LoadMoreRecyclerView mLoadMoreListView;
    ClassicsHeader classicsHeader;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrimaryColorsId(R.color.colorPrimary, android.R.color.darker_gray);
        addPullRefreshHeaderView();
    }

    private void addPullRefreshHeaderView() {
        ivLoading = new ImageView(getContext());
        ivLoading.setImageResource(R.drawable.common_header_loading_animation);
        SmartRefreshLayout.LayoutParams layoutParams = new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 places the image ahead of every child added afterwards.
        addView(ivLoading,0 , layoutParams);
    }

    public void setGreenHeader(String colorStr){
        // Nothing in this class assigns classicsHeader, so this does nothing until other code has
        // set it.
        if (classicsHeader != null) {
            classicsHeader.setPrimaryColor(CommonUtils.parseColor(colorStr));
            classicsHeader.setAccentColor(getContext().getResources().getColor(android.R.color.white));
            classicsHeader.setArrowDrawable(getResources().getDrawable(R.drawable.pull_to_refresh_down_white));
            classicsHeader.setProgressDrawable(getResources().getDrawable(R.drawable.animation_loading_rotate_white));
            classicsHeader.setDrawableArrowSize(17);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setLoadMoreListView(LoadMoreRecyclerView mLoadMoreListView) {
        this.mLoadMoreListView = mLoadMoreListView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while loading means this layout does not consume the gesture. Without a
        // linked list, or with an adapter that is not a BaseLoadMoreViewAdapter, default handling
        // applies.
        if (null != mLoadMoreListView) {
            RecyclerView.Adapter adapter = mLoadMoreListView.getAdapter();
            if (null != adapter) {
                if (adapter instanceof BaseLoadMoreViewAdapter
                    && ((BaseLoadMoreViewAdapter) adapter).isLoading()) {
                    return false;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public boolean isRefreshing() {
        return getState().isOpening;
    }

    @Override
    protected void setStateRefreshing() {
        // The image animation starts only after super has switched the state.
        super.setStateRefreshing();

        //开始动画
        startLoadingAnimation();
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        //停止动画
        stopLoadingAnimation();
        return super.finishRefresh();
    }

    private void startLoadingAnimation() {
        ((AnimationDrawable)ivLoading.getDrawable()).start();
    }

    private void stopLoadingAnimation() {
        ((AnimationDrawable)ivLoading.getDrawable()).stop();
    }
}
