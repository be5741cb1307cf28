/*
 * A scroll listener that asks a subclass for the next page once the list has been scrolled down to
 * its last item. The page number is raised before onLoadMore is called, so the first request is
 * for page 2. A loading flag blocks repeat requests until the caller reports back through
 * setLoading, setLoadFailed or setLoadedAll.
 */
package zenmeto.cn.xiaohui.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = AbstractEndlessRecyclerOnScrollListener.class.getSimpleName();

    private boolean loading = false;
    private boolean noMorePage = false;
    private int currentPage = 1;
    private final LinearLayoutManager linearLayoutManager;

    public AbstractEndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls never trigger a load.
        if (dy < 0) {
            return;
        }
        synchronized (this) {
            if (!loading && !noMorePage) {
                if (touchEnd()) {
                    currentPage++;
                    onLoadMore(currentPage);
                    loading = true;
                }
            }
        }
    }

    private boolean touchEnd() {
        int visibleThreshold = 1;
        // True once the last item is visible: with 20 items and a last visible position of 19, 20
        // <= 19 + 1.
        return linearLayoutManager.getItemCount() <= (linearLayoutManager.findLastVisibleItemPosition() + visibleThreshold);
    }

    public abstract void onLoadMore(int currentPage);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rolls the page number back, so the next scroll requests the same page again.
     */
    public void setLoadFailed() {
        setLoading(false);
        currentPage--;
    }

    /**
     * Undoes the increment made for the last request and stops all later loads.
     */
    public void setLoadedAll() {
        currentPage--;
        this.noMorePage = true;
    }
}
