/*
 * Shows a paged list of group chats for one tab, either rooms the user created or rooms the user
 * joined, chosen by the boolean argument stored under TABNAME. Without that argument nothing is
 * set up or requested. initData observes the view model's chat room LiveData and sends the first
 * request. Pull-to-refresh goes back to page 1 and load-more moves to the next page, and both send
 * the token, the host flag and the page number. Each response stops both animations, replaces the
 * list on page 1 or appends to it otherwise, and turns load-more on or off from has_next.
 */
package zenmeto.cn.xiaohui.mvvm.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.FragmentImGroupMineBinding;
import zenmeto.cn.xiaohui.mvvm.adapter.GroupChatListAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListItemBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListOwnersBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ImGroupListViewModel;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * @Mark 群聊分页
 */
public class GroupListFragment extends BaseMvvmFragment<FragmentImGroupMineBinding, ImGroupListViewModel>
        implements OnRefreshListener, OnLoadMoreListener {
    public static final String TABNAME = "tabName";
    /**
     * True means the tab lists rooms the user created and false means rooms the user joined. The
     * value goes to the server and is also used for filtering in getTrueData.
     */
    private boolean isHost;//区分我创建的，加入的
    private GroupChatListAdapter adapter;
    /**
     * Page numbers start at 1, and on page 1 the adapter is cleared before new items are added.
     */
    private int pageNum = 1;
    //请求的数据是否是加载更多
    private boolean isLoadingMore;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_im_group_mine;
    }

    @Override
    protected ImGroupListViewModel getViewModule() {
        return new ImGroupListViewModel();
    }

    @Override
    public void initView() {
        if (getArguments() == null || !getArguments().containsKey(TABNAME)) return;
        // The key is known to exist, so the default of true applies only when the stored value is
        // not a boolean.
        isHost = getArguments().getBoolean(TABNAME, true);
        mViewDataBinding.tvGroupTip.setText(isHost ? getString(R.string.string_user_no_create_group)
                : getString(R.string.string_user_no_join_group));
        initAdapter();
        // Load-more stays off until a response reports has_next.
        mViewDataBinding.srlFgImGroupMine.setEnableLoadMore(false);
        mViewDataBinding.srlFgImGroupMine.setOnRefreshListener(this);
        mViewDataBinding.srlFgImGroupMine.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        if (getArguments() == null || !getArguments().containsKey(TABNAME)) return;
        mViewModule.getChatRoomListData().observe(this, data -> {
            // This value is captured before stopFresh clears isLoadingMore, so the failure branch
            // still knows whether the request was a load-more.
            boolean wasLoadingMore = isLoadingMore;
            stopFresh();
            if (data != null && data.success() && data.data != null) {
                // Page 1 replaces the old items. The empty-state view is chosen from the size of
                // the unfiltered server list, before getTrueData runs.
                if (pageNum == 1) {
                    adapter.getData().clear();
                    if (data.data.size() > 0) {
                        mViewDataBinding.llNoGroups.setVisibility(View.GONE);
                    } else {
                        mViewDataBinding.llNoGroups.setVisibility(View.VISIBLE);
                    }
                }
                adapter.addData(getTrueData(data));
                // When has_next is false, load-more is turned off, and it comes back on only after
                // a refresh.
                mViewDataBinding.srlFgImGroupMine.setEnableLoadMore(data.has_next);
            } else {
                if (wasLoadingMore) {
                    // This undoes the increment from onLoadMore. For example, if loading page 3
                    // fails, pageNum goes back to 2 and the next load-more asks for page 3 again.
                    // A failed refresh leaves pageNum at 1 and keeps the old items.
                    pageNum--;
                }
                if (data != null) {
                    // A response that arrived but was not successful, or had no data, shows its
                    // own message, while a null response shows the generic error.
                    showToast(data.message);
                } else {
                    showErrorToast();
                }
            }
        });
        getChatRoomList();
    }

    /**
     * 获取列表
     */
    private ArrayList<ChatRoomListItemBean> getTrueData(ChatRoomListBean data) {
        // When flag is true the server list is used as it is. Otherwise rooms are split by their
        // first owner. For example, with isHost false and rooms A owned by the current IM user, B
        // owned by someone else and C with no owners, only B is kept. With isHost true, only A is
        // kept.
        if (data.flag) {
            return data.data;
        } else {
            //自己处理
            ArrayList<ChatRoomListItemBean> itemBeansArray = new ArrayList<>();
            UserService userService = UserService.getInstance();
            String imUserId = userService.getCurrentUser().getImUser();
            for (ChatRoomListItemBean item : data.data) {
                if (item.owners != null && item.owners.size() > 0) {
                    ChatRoomListOwnersBean ownersBean = item.owners.get(0);
                    if (ownersBean.getIm_user_name().equals(imUserId)) {
                        if (isHost) {
                            itemBeansArray.add(item);
                        }
                    } else {
                        if (!isHost) {
                            itemBeansArray.add(item);
                        }
                    }
                }
            }
            return itemBeansArray;
        }
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The adapter is kept across view recreation, and only the binding and layout manager are
        // attached again.
        if (adapter == null) {
            adapter = new GroupChatListAdapter();
        }
        mViewDataBinding.rvFgImGroupMine.setAdapter(adapter);
        // The layout manager is set only once onAttach has stored a context.
        if (mContext != null)
            mViewDataBinding.rvFgImGroupMine.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * 聊天室列表
     */
    private void getChatRoomList() {
        ChatRoomListInputBean chatRoomListInputBean = new ChatRoomListInputBean();
        UserService userService = UserService.getInstance();
        chatRoomListInputBean.setToken(userService.getCurrentUserToken());
        chatRoomListInputBean.setHost(isHost);//我是否创建的
        chatRoomListInputBean.setPage_num(pageNum);
        mViewModule.getChatRoomList(chatRoomListInputBean);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        pageNum = 1;
        getChatRoomList();
        // Load-more is turned back on at once, and the response then sets it again from has_next.
        mViewDataBinding.srlFgImGroupMine.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        // This flag lets a failed response undo the page increment.
        isLoadingMore = true;
        getChatRoomList();
    }

    /**
     * 结束刷新加载
     */
    private void stopFresh() {
        // Once the fragment is detached this step is skipped, so isLoadingMore also keeps its
        // current value.
        if (!isDetached()) {
            mViewDataBinding.srlFgImGroupMine.finishRefresh();
            mViewDataBinding.srlFgImGroupMine.finishLoadMore();
            isLoadingMore = false;
        }
    }
}
