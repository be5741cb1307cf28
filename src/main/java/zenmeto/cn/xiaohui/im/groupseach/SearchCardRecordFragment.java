/*
 * Shows the card messages of one conversation in a list, or an empty view when there are none.
 * onCreateView binds the views, builds the list and adapter, loads the data once and then attaches
 * the item click listener. The load picks a group or one-to-one message service from the inherited
 * isFromGroup, target, subjectId and conversationName fields. It copies the result into the list
 * field and toggles which of the two views is visible.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.adapter.SearchCardAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

public class SearchCardRecordFragment extends BaseSearchFragment {
    public static final String TAG = SearchCardRecordFragment.class.getSimpleName();
    @BindView(R.id.rv_search_card)
    RecyclerView rvSearchCard;
    @BindView(R.id.list_empty_view)
    LinearLayout emptyView;
    private SearchCardAdapter adapter;
    private View view;
    private List<AbstractIMMessage> list = new ArrayList<>();
    private AbstractIMMessageService messageService;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seach_group_card, container, false);
        ButterKnife.bind(this, view);
        // initView must run first because it creates the adapter that initData and initEvent both
        // use.
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        adapter.setOnItemClickListener((itemView, msg) -> {
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSearchCard.setLayoutManager(layoutManager);
        adapter = new SearchCardAdapter(getActivity());
        rvSearchCard.setAdapter(adapter);
        // The divider needs a live activity as its context, so it is skipped once the activity is
        // finishing or destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            DividerItemDecoration dividerItemDecorationConver = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
            dividerItemDecorationConver.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
            rvSearchCard.addItemDecoration(dividerItemDecorationConver);
        }

    }

    private void initData() {
        searchImgList();
    }

    private void searchImgList() {
        if (isFromGroup){
            messageService = new GroupMessageService(target, subjectId, conversationName);
        }else {
            messageService = new CoupleMessageService(target);
        }
        // getCardMessages runs on the calling thread, which here is the main thread during
        // onCreateView.
        List<AbstractIMMessage> imgList = messageService.getCardMessages();
        // Clearing before adding keeps the list from collecting duplicates if this runs again.
        list.clear();
        list.addAll(imgList);
        updateList();

    }

    private void updateList() {
        // An empty result hides the list without touching the adapter, so the adapter keeps
        // whatever it held before.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            rvSearchCard.setVisibility(View.VISIBLE);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        } else {
            rvSearchCard.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }



}
