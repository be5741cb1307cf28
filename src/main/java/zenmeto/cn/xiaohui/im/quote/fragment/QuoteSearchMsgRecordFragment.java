/*
 * Shows message search results as quote candidates and allows at most three quotes to be selected.
 * getInstance stores the intent and the QuoteSelectedCallBack. The callback owns the list of
 * quoted messages: this fragment only reads that list and reports each toggle through
 * onQuoteChange. When a search completes, afterSearchResult wraps the results as
 * QuoteGroupChatMessage items, pre-checks those already quoted and passes them to updateList,
 * which sets the adapter's enable-check flag from the current quote count. The checkbox listener
 * and onHiddenChanged recompute that flag after a toggle or when the fragment becomes visible
 * again.
 */
package zenmeto.cn.xiaohui.im.quote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.groupseach.SearchMsgRecordFragment;
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteSearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

public class QuoteSearchMsgRecordFragment extends SearchMsgRecordFragment {
    private QuoteSelectedCallBack selectedCallBack;
    /**
     * Search results converted to quote items; this list is rebuilt on every search result and
     * handed to the adapter as its data.
     */
    private ArrayList<QuoteGroupChatMessage> quoteHistoryList = new ArrayList<>();

    public static QuoteSearchMsgRecordFragment getInstance(Intent intent, QuoteSelectedCallBack quoteSelectedCallBack) {
        QuoteSearchMsgRecordFragment searchMsgRecordFragment = new QuoteSearchMsgRecordFragment();
        searchMsgRecordFragment.initIntent(intent);
        searchMsgRecordFragment.setSelectedCallBack(quoteSelectedCallBack);
        return searchMsgRecordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quote_search_msg_record_detail, container, false);
        // Binding must come before initView because the bound views, such as rvRecordDetailList,
        // are used there; initListener runs after initView so the quote adapter already exists for
        // its instanceof check.
        ButterKnife.bind(this, view);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Removes the decoration at index 0 before adding the inset divider, so the list does not
        // end up with two dividers; the new divider starts 56dp from the left.
        if (rvRecordDetailList.getItemDecorationCount() > 0) {
            rvRecordDetailList.removeItemDecorationAt(0);
        }
        rvRecordDetailList.addItemDecoration(new DividerItemDecoration.Builder(getContext(), 1)
                .setDividerLeft(DensityUtils.dp2px(56.0F))
                .build());
        // Replaces the adapter set by super.initView; updateList and onHiddenChanged cast adapter
        // to this type without checking.
        adapter = new QuoteSearchMsgRecordAdapter();
        rvRecordDetailList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        if (adapter instanceof QuoteSearchMsgRecordAdapter) {
            ((QuoteSearchMsgRecordAdapter) adapter).setOnCheckedChangeListener((imMessage, isChecked) -> {
                if (selectedCallBack != null) {
                    selectedCallBack.onQuoteChange(imMessage, isChecked);
                    ArrayList<AbstractIMMessage> quoteList = selectedCallBack.getQuoteList();
                    boolean currentCanCheck;
                    // A null quote list counts as full here, whereas updateList and
                    // onHiddenChanged treat null as allowing checks. With two quotes the size is
                    // 2, so checking stays enabled; a third quote makes it 3 and disables further
                    // checks.
                    if (quoteList != null && quoteList.size() < 3) {
                        currentCanCheck = true;
                    } else {
                        currentCanCheck = false;
                    }
                    boolean enableCheck = ((QuoteSearchMsgRecordAdapter) adapter).isEnableCheck();
                    // Calls updateCheckStatus only when the flag actually flips, not on every
                    // toggle.
                    if (enableCheck != currentCanCheck) {
                        ((QuoteSearchMsgRecordAdapter) adapter).updateCheckStatus(currentCanCheck);
                    }
                }
            });
        }
    }

    @Override
    protected void afterSearchResult(List<AbstractIMMessage> abstractIMMessages) {
        // Without a callback nothing is shown or updated, not even the empty view.
        if (selectedCallBack != null) {
            quoteHistoryList.clear();
            quoteHistoryList.addAll(IMMsgQuoteHelper.convertMessageToQuoteMessage(abstractIMMessages));
            ArrayList<AbstractIMMessage> quotedList = selectedCallBack.getQuoteList();
            if (CommonUtils.isListNotEmpty(quotedList)) {
                for (AbstractIMMessage imMessage : quotedList) {
                    for (QuoteGroupChatMessage quoteGroupChatMessage : quoteHistoryList) {
                        boolean theSameItem = imMessage.getMessageId().equals(quoteGroupChatMessage.getMessage().getMessageId());
                        // A result ends up checked if any quoted message has the same id, because
                        // once a match sets it true, later non-matching quoted messages cannot
                        // reset it. For quoted ids A and B and a result with id B, the A pass
                        // leaves it false and the B pass sets it true.
                        if (!quoteGroupChatMessage.isChecked()) {// 防止将之前checked设置为false
                            quoteGroupChatMessage.setChecked(theSameItem);
                        }
                    }
                }
            }
            updateList(keyWord);

        }
    }

    private void updateList(String keyword) {
        if (quoteHistoryList == null || quoteHistoryList.size() <= 0) {// 显示空页面
            notDataView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            rvRecordDetailList.setVisibility(View.GONE);
            return;
        }
        rvRecordDetailList.setVisibility(View.VISIBLE);
        notDataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        adapter.setKeyword(keyword);
        //第一次是否可以checked判断
        boolean canChecked = true;
        if (selectedCallBack != null && selectedCallBack.getQuoteList() != null) {
            // Fewer than three quotes keeps checking enabled; a missing list leaves the default of
            // true.
            canChecked = selectedCallBack.getQuoteList().size() < 3;
        }
        ((QuoteSearchMsgRecordAdapter) adapter).setEnableCheck(canChecked);
        ((QuoteSearchMsgRecordAdapter) adapter).setList(quoteHistoryList);
        adapter.notifyDataSetChanged();
    }


    public void setSelectedCallBack(QuoteSelectedCallBack selectedCallBack) {
        this.selectedCallBack = selectedCallBack;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// 可见时判断是否可以选中
            boolean canChecked = true;//默认可以checked
            if (selectedCallBack != null && selectedCallBack.getQuoteList() != null) {
                canChecked = selectedCallBack.getQuoteList().size() < 3;
            }
            boolean enableCheck = ((QuoteSearchMsgRecordAdapter) adapter).isEnableCheck();
            // The adapter is refreshed only when the enable-check flag differs from the recomputed
            // value.
            if (enableCheck != canChecked) {
                ((QuoteSearchMsgRecordAdapter) adapter).setEnableCheck(canChecked);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
