/*
 * Shows cloud account messages in a paged, scrolling list. Each resume empties the adapter and
 * asks CommonInfoService for page 1. Later pages are fetched by the scroll listener and appended
 * to the same adapter. A generation counter, shared by loadFirstPage and its callback, drops
 * answers from superseded first-page requests. An empty first page shows a placeholder view and a
 * toast.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.AbstractEndlessRecyclerOnScrollListener;
import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**云账号消息的列表
 *
 */
public class CloudAccountMessageListActivity extends BaseNeedLoginBizActivity {

    private CloudAccountMessageListItemAdapter messageListItemAdapter;
    CommonInfoService infoService = CommonInfoService.getInstance();
    private View noMessage;
    /**
     * Incremented on every first-page request. A callback applies its result only if its captured
     * value still equals this field, so a slow answer from an earlier resume cannot append
     * duplicate rows.
     */
    private int firstPageGeneration = 0;
    /**
     * Page size sent with every request, both for the first page and for each page loaded on
     * scroll.
     */
    private static int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudaccount_message_list);
        noMessage = this.findViewById(R.id.no_message_text);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.message_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        MessageListRefresh mScrollListener = new MessageListRefresh(linearLayoutManager);
        //增加滚动监听
        recyclerView.addOnScrollListener(mScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        messageListItemAdapter = new CloudAccountMessageListItemAdapter();
        recyclerView.setAdapter(messageListItemAdapter);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
                    finish();
                }
            }
        });
    }

    /**
     * Only the first-page callback calls this, so a later empty page never brings the placeholder
     * back.
     */
    private void toggleNoMessage(List<Info> messages) {
        if (messages.isEmpty()) noMessage.setVisibility(View.VISIBLE);
        else noMessage.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are dropped and the view refreshed before reloading, so returning to this screen
        // never shows the old list with a fresh first page appended below it.
        messageListItemAdapter.clearCache();
        messageListItemAdapter.notifyDataSetChanged();
        loadFirstPage();
    }

    private void loadFirstPage() {
        final CloudAccountMessageListActivity activity = this;
        // Example: two quick resumes send requests with generation 1 and 2. If the answer for 1
        // arrives last, 1 != 2 and it is ignored.
        final int generation = ++firstPageGeneration;
        infoService.listCloudAccountInfo(1, pageSize
                , (List<Info> messages)-> {
                    if (generation != activity.firstPageGeneration) {
                        return;
                    }
                    activity.toggleNoMessage(messages);
                    if (messages.isEmpty()) {
                        activity.displayToast(activity.getString(R.string.cloud_account_no_more_records));
                    } else {
                        activity.messageListItemAdapter.insertListToBottom(messages);
                        activity.messageListItemAdapter.notifyDataSetChanged();
                    }
                }
                , this::handleBizError);
    }

    private class MessageListRefresh extends AbstractEndlessRecyclerOnScrollListener {

        public MessageListRefresh(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onLoadMore(final int currentPage) {
            LogUtils.v(TAG, "loading page:" + currentPage);
            final MessageListRefresh refresh = this;
            infoService.listCloudAccountInfo(currentPage, pageSize
                    , (List<Info> messages) -> {
                        if (messages.isEmpty()) {
                            CloudAccountMessageListActivity.this.displayToast(CloudAccountMessageListActivity.this.getString(R.string.cloud_account_no_more_records));
                            refresh.setLoadedAll();
                        } else {
                            messageListItemAdapter.insertListToBottom(messages);
                            // The range start is computed after the append. With 20 rows and 20
                            // new messages the count becomes 40, so rows 20 to 39 are reported as
                            // inserted.
                            messageListItemAdapter.notifyItemRangeInserted(messageListItemAdapter.getItemCount() - messages.size(), messages.size());
                            CloudAccountMessageListActivity.this.displayToast(CloudAccountMessageListActivity.this.getString(R.string.cloud_account_loaded_more_records, String.valueOf(messages.size())));
                        }
                        // Clears the loading flag after either outcome of a successful call; the
                        // failure path calls setLoadFailed instead.
                        refresh.setLoading(false);
                    }
                    , (code, msg)-> {
                      refresh.setLoadFailed();
                      CloudAccountMessageListActivity.this.handleBizError(code, msg);
                    });
        }
    }
}
