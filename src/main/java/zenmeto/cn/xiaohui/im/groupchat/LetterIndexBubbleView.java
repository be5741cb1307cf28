/*
 * A FrameLayout that joins a letter index strip and a bubble TextView to a bound RecyclerView and
 * keeps them in step both ways. Touching a letter asks the adapter, if it is a non-empty
 * SectionIndexer, for that section's first position and scrolls there. Scrolling the list looks up
 * the section of the first visible item and highlights its letter. An adapter observer reloads the
 * letters on each full data change. bindRecyclerView must run after the list has its adapter and
 * layout manager, because both are read only at bind time.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.groupchat.discuss.LetterIndexView;

/**
 * 带有气泡效果的字母索引列表
 */
public class LetterIndexBubbleView extends FrameLayout {
    /** 字母索引 */
    private LetterIndexView mLetterIndexView;
    /** 默认气泡提示宽/高 */
    private static final int DEFAULT_BUBBLE_HEIGHT = DisplayUtil.dp2px(36F);
    /** 气泡 */
    private TextView mTvBubble;
    /** 列表 */
    private RecyclerView mRvListView;
    /** 自定义滚动事件 */
    private LetterRecyclerViewScrollChangeListener mScrollChangeListener = new LetterRecyclerViewScrollChangeListener();
    /**
     * Set only when the bound list uses a LinearLayoutManager; while it is null, letter taps
     * neither scroll nor move the bubble.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Captured at bind time, so an adapter set on the list later is not seen.
     */
    private RecyclerView.Adapter mDataAdapter;
    /**
     * Set only by the two-argument bind; when set, scrolling toggles its refresh gesture.
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created at most once, so a repeated bind does not register a second observer.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = null;

    public LetterIndexBubbleView(Context context) {
        this(context, null);
    }

    public LetterIndexBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children to this frame, so
        // the lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_letter_index, this);
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        mTvBubble = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvLetterToast);
        mLetterIndexView = view.findViewById(R.id.letterIndexView);
        mLetterIndexView.setTextViewDialog(mTvBubble);
    }

    private void initEvent() {
        mLetterIndexView.setUpdateListView(currentChar -> {
            // The bubble is shown only when letters can map to rows: the adapter exists,
            // implements SectionIndexer and has at least one item.
            boolean isVisable = mDataAdapter != null
                    && mDataAdapter instanceof SectionIndexer
                    && mDataAdapter.getItemCount() > 0;
            if (isVisable) {
                if (mTvBubble.getVisibility() == GONE) {
                    mTvBubble.setVisibility(VISIBLE);
                }
            } else {
                if (mTvBubble.getVisibility() == VISIBLE) {
                    mTvBubble.setVisibility(GONE);
                }
            }

            if (!isVisable) {
                return;
            }
            // currentChar is passed to SectionIndexer as the section index, and the adapter
            // returns that section's first row.
            int position = ((SectionIndexer) mDataAdapter).getPositionForSection(currentChar);
            if (mLayoutManager != null) {
                // An offset of 0 places the section's first row at the top of the list.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
                // The bubble text and position are refreshed only after this scroll, so with no
                // LinearLayoutManager they stay stale.
                updateBubbleIndex();
            }
        });
    }

    /**
     * 绑定RecyclerView
     */
    public void bindRecyclerView(RecyclerView rvListView) {
        mRvListView = rvListView;

        if (mRvListView != null) {
            mDataAdapter = mRvListView.getAdapter();
            RecyclerView.LayoutManager layoutManager = mRvListView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Any other layout manager leaves mLayoutManager as it was, which disables
                // tap-to-scroll.
                mLayoutManager = (LinearLayoutManager) mRvListView.getLayoutManager();
            }
            // 注册滚动监听
            mRvListView.addOnScrollListener(mScrollChangeListener);

            // 注册数据监听
            if (mDataAdapter instanceof SectionIndexer
                    && adapterDataObserver == null) {
                adapterDataObserver = new MAdapterDataObserver();
                mDataAdapter.registerAdapterDataObserver(adapterDataObserver);
            }
        }
    }

    public void bindRecyclerView(SmartRefreshLayout refreshLayout, RecyclerView rvListView) {
        mRefreshLayout = refreshLayout;
        // 不需要加载更多
        mRefreshLayout.setEnableLoadMore(false);
        bindRecyclerView(rvListView);
    }

    /** 更新气泡提示文本位置 */
    private void updateBubbleIndex() {
        String choosedChar = mLetterIndexView.getChoosedChar();
        mTvBubble.setText(choosedChar);
        // Centre of the chosen letter: for example, a text height of 20, chosen position 3 and
        // centre offset 10 give y = 70.
        float y = mLetterIndexView.getPerTextHeight() * mLetterIndexView.getChoosedPosition() + mLetterIndexView.getSingleTextCenterY();
        // Subtracting half the bubble height centres the bubble on that letter, so a 36px bubble
        // moves 70 to 52; the max stops the bubble from rising above the top near the first
        // letters.
        y = Math.max(0, y - DEFAULT_BUBBLE_HEIGHT / 2);
        mTvBubble.setTranslationY(y);
    }

    /**
     * 滚动监听
     */
    public class LetterRecyclerViewScrollChangeListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if(mRefreshLayout!=null){
                    // Pull-to-refresh is allowed only while row 0 is the first visible row, so it
                    // cannot start in mid-list.
                    mRefreshLayout.setEnableRefresh(firstVisibleItem==0);
                }
                // Stays 0 when the adapter is not a SectionIndexer, so the first letter is
                // highlighted.
                int nowSection = 0;
                if (mDataAdapter instanceof SectionIndexer) {
                    nowSection = ((SectionIndexer) mDataAdapter).getSectionForPosition(firstVisibleItem);
                }
                mLetterIndexView.updateLetterIndexView(nowSection);
            }
        }
    }

    /**
     * 数据观察者：数据变化时更新字母索引
     */
    private class MAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Only full onChanged notifications reload the letters; item-range notifications leave
            // the index as it was.
            mLetterIndexView.updateLettersAndIndexView(((SectionIndexer) mDataAdapter).getSections());
        }
    }

}
