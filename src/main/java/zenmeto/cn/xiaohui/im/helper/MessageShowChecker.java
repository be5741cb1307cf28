/*
 * Reports which chat messages are on screen. After scrolling comes to rest, or when check is
 * called, a task posted with a 500 ms delay on the RecyclerView's handler collects the adapter
 * items from the first through the last visible position and passes them to the OnShowListener. A
 * pending task is removed before a new one is posted, so a burst of scroll events or check calls
 * ends in one report. The RecyclerView must already hold an AbstractChatMsgAdapter when this
 * object is built, and a LinearLayoutManager when the task runs.
 */
package zenmeto.cn.xiaohui.im.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * 检查视线中的消息并回调给监听者
 */
public class MessageShowChecker {

    private static final int DELAY_MILLIS = 500;
    private static final String TAG = "MessageShowChecker";
    private static final boolean DEBUG = false;

    private final RecyclerView mRecyclerView;
    private final AbstractChatMsgAdapter mAdapter;
    private OnShowListener mOnShowListener;

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    public MessageShowChecker(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The adapter is read once here; an adapter set on the RecyclerView later is not seen.
        mAdapter = (AbstractChatMsgAdapter) recyclerView.getAdapter();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll state change cancels the pending task, and only the idle state posts
                // a new one, so no report is made while dragging or settling.
                removeCheckTask();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//等待相关组件的属性状态稳定后再去进行计算
                    // getHandler is null while the view is not attached to a window; in that case
                    // no check is scheduled.
                    if (mRecyclerView.getHandler() != null) {
                        mRecyclerView.getHandler().postDelayed(checkTask, DELAY_MILLIS);
                    }
                }
            }
        });
    }

    public void check() {
        removeCheckTask();
        if (mRecyclerView.getHandler() != null) {
            mRecyclerView.getHandler().postDelayed(checkTask, DELAY_MILLIS);
        }
    }

    /**
     * One shared Runnable instance lets removeCallbacks find and cancel exactly the task that was
     * posted earlier.
     */
    private final Runnable checkTask = this::findShowMessages;

    private void findShowMessages() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            LogUtils.w(TAG, "layoutManager is null");
            return;
        }
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        // The layout manager reports -1 when no item is visible, so an empty list gives only a log
        // line and no callback.
        if (firstPos >= 0 && lastPos >= 0) {
            List<AbstractIMMessage> showMessageList = new ArrayList<>();
            // Both ends are included. For example, first 3 and last 7 give five messages, partly
            // visible items included.
            for (int i = firstPos; i <= lastPos; i++) {
                AbstractIMMessage message = this.mAdapter.getItem(i);
                showMessageList.add(message);
            }
            if (mOnShowListener != null) {
                mOnShowListener.onShow(showMessageList);
            }
        } else {
            LogUtils.w(TAG, "no message show");
        }
    }

    private void removeCheckTask() {
        if (mRecyclerView.getHandler() != null) {
            mRecyclerView.getHandler().removeCallbacks(checkTask);
        }
    }

    public interface OnShowListener {

        void onShow(List<AbstractIMMessage> messages);

    }


}
