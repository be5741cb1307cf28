/*
 * Shows a paged list of to-do items split into undone and done groups, filtered by one tag chip
 * row and one account chip row. Each onResume restores the last selection, fetches both chip
 * lists, builds the rows and then loads page 1; pull-to-refresh restarts at page 1 and load-more
 * moves to the next page. Pages are merged into sortedList and sortedListDone, which are flattened
 * with a section header and an optional end marker and then handed to the adapter on the UI
 * thread. Adapter callbacks open popups, jump to chats, toggle status or delete, and then either
 * reload or adjust counts. The selection is saved to preferences in onDestroyView.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public class UpcomingFragment extends Fragment implements ItemHandleListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.fl_tab)
    TagFlowLayout flTag;
    @BindView(R.id.fl_correlationAccount)
    TagFlowLayout flCorrelationAccount;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcoming;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpComing;

    private View view;
    /**
     * Selected tag name used as the list filter; empty means no tag filter.
     */
    private String checkTabNames = "";
    /**
     * Selected account id used as the list filter; empty or DEFAULT_ALL means no account filter.
     */
    private String checkTabChatServerIds = "";
    private ExpandableUpcomingAdapter adapter;
    private UpcomingTaskFragment.OnFragmentInteractionListener mListener;
    /**
     * Undone items from every page loaded so far; it is cleared only when a page-1 result arrives.
     */
    private final List<Object> sortedList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Done items, kept the same way as sortedList.
     */
    private final List<Object> sortedListDone = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts shown to the user; setNum clamps them to zero or above.
     */
    private int totaldo;
    private int totalUndo;
    /**
     * One-based page index; handleBizError steps it back when a load-more request fails.
     */
    private int pageNum = 1;
    private boolean hasNextMain = true;
    private final int PAGEPER = 20;
    /**
     * Id given to the synthetic all tab; the list request maps it to null.
     */
    private static final String DEFAULT_ALL = "-10";
    /**
     * Set once the view is inflated; popAddUpcoming does nothing before that.
     */
    private boolean alreadyInit;
    /**
     * True from onLoadMore until stopFresh, so that an error can tell a failed next page from a
     * failed refresh.
     */
    private boolean isLoadingMore = false;
    /**
     * Last chosen tag name and account id, stored as JSON under THING_RECORD_LAST_SELECT and
     * restored by resetCheckState.
     */
    private UpcomingTabBean lastSelectUpcomming;



    public static UpcomingFragment newInstance() {
        return new UpcomingFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_upcoming, container, false);
        // Views must be bound before initView, which uses all four of them.
        ButterKnife.bind(this, view);
        initView();
        alreadyInit = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restores the selection and reloads tabs and list from page 1.
        initData();
    }

    private void initView() {
        adapter = new ExpandableUpcomingAdapter(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvUpcoming.setLayoutManager(linearLayoutManager);
        rvUpcoming.setAdapter(adapter);
        // The adapter starts on sortedList; each load then replaces it with a newly built display
        // list.
        adapter.setList(sortedList);
        srlFgUpComing.setOnRefreshListener(this);
        srlFgUpComing.setOnLoadMoreListener(this);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initListData();
        LogUtils.i("UpCommingFragment", "onRefresh");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page index is increased before the request; if the request fails, handleBizError
        // reverts it because isLoadingMore is set.
        if (hasNextMain) {
            pageNum++;
            isLoadingMore = true;
            initUpcomingData();
        } else {
            stopFresh();
        }
        LogUtils.i("UpCommingFragment", "onLoadMore");
    }


    private void initData() {
        resetCheckState();
        initTabData();

    }

    /**
     * 初始化事项列表
     */
    private void initListData(){
        // Resets paging so the next result replaces both lists instead of appending to them.
        pageNum = 1;
        hasNextMain = true;
        srlFgUpComing.setEnableLoadMore(hasNextMain);
        initUpcomingData();
    }


    /**
     * 获取事项的标签页
     */
    private void initTabData() {
        //获取事项标签列表
        UpcomingService.getInstance().getAllTabList((serverTabList, chatServers) -> {
            // The tag row is built first, then the account row, which may replace
            // checkTabChatServerIds with the current account, and only then is the list requested
            // with those filters.
            tabInitData(serverTabList, flTag);
            tabServerInitData(chatServers, flCorrelationAccount);
            initListData();

        },(code, msg)->{
            handleBizError(code,msg);
        });
    }

    /**
     * 工号列表
     */
    private void tabServerInitData(ArrayList<UpcomingTabBean> chatservers, TagFlowLayout flCorrelationAccount) {
        // A null list leaves the account row as it was.
        if(chatservers==null)
            return;

        flCorrelationAccount.setMaxSelectCount(1);
        flCorrelationAccount.setAdapter(new AbstractTagAdapter<UpcomingTabBean>(chatservers) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                // Each chip is drawn in the skin's title bar colour when checked and with the gray
                // background when unchecked.
                TextView tvTab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();
                GradientDrawable selectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                selectedDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tvTab.setBackground(stateListDrawable);
                tvTab.setText(bean.getName());
                return tvTab;
            }
        });
        flCorrelationAccount.setOnTagClickListener((view1, position, parent) -> {
            UpcomingTabBean upcomming = chatservers.get(position);
            // Picking the all chip clears the account filter.
            if(DEFAULT_ALL.equals(upcomming.getId())){
                checkTabChatServerIds = "";
            }else{
                checkTabChatServerIds = upcomming.getId();
            }
            // Turns the all tag name into an empty filter so the request gets no tag condition.
            if("全部".equals(checkTabNames)){
                checkTabNames = "";
            }

            //记录最近一次选中标签
            lastSelectUpcomming.setId(checkTabChatServerIds);
            lastSelectUpcomming.setName(checkTabNames);

            selectTabGetList();
            return true;
        });
        //选中高亮-工号列表
        int index = ListsExtKt.findDataIndex(chatservers, (UpcomingTabBean upcomingTabBean1)->{
            return upcomingTabBean1.getId().equals(""+ChatServerService.getInstance().getCurrentChatServerId());
        });
        // If no chip matches, the restored account id stays in effect.
        if(index>=0 && index <chatservers.size()){
            flCorrelationAccount.setDefaultSelected(index);
            UpcomingTabBean upcomingTabBean = chatservers.get(index);
            lastSelectUpcomming.setId(upcomingTabBean.getId());
            checkTabChatServerIds = upcomingTabBean.getId();
        }




    }

    /**
     * 标签列表
     */
    private void tabInitData(ArrayList<UpcomingTabBean> serverTabList, TagFlowLayout tagFlowLayout) {
        if(serverTabList == null)
            return;

        // Inserts the all tab at position 0, which is also the fallback position in
        // getSelectPosByTagName.
        serverTabList.add(0, getDefaultTab());

        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setAdapter(new AbstractTagAdapter<UpcomingTabBean>(serverTabList) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                TextView tvTab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();
                GradientDrawable selectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                selectedDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tvTab.setBackground(stateListDrawable);
                tvTab.setText(bean.getName());
                return tvTab;
            }
        });
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {

            UpcomingTabBean upcomming = serverTabList.get(position);
            // The all tab is stored as an empty name, meaning no tag filter.
            if("全部".equals(upcomming.getName())){
                checkTabNames = "";
            }else{
                checkTabNames =  upcomming.getName();
            }
            // Normalises a restored DEFAULT_ALL account id to empty before saving the selection.
            if(DEFAULT_ALL.equals(checkTabChatServerIds)){
                checkTabChatServerIds = "";
            }

            lastSelectUpcomming.setId(checkTabChatServerIds);
            lastSelectUpcomming.setName(checkTabNames);

            selectTabGetList();
            return true;
        });
        // Preselects the restored tag name; an empty or unknown name selects position 0, the all
        // tab.
        int selectPos =
                getSelectPosByTagName(checkTabNames, serverTabList);
        tagFlowLayout.setDefaultSelected(selectPos);
    }

    /**
     * Returns a new checked all tab with id DEFAULT_ALL on each call.
     */
    private UpcomingTabBean getDefaultTab(){
        UpcomingTabBean allTabBean = new UpcomingTabBean();
        allTabBean.setChecked(true);
        allTabBean.setName("全部");
        allTabBean.setId(DEFAULT_ALL);
        return allTabBean;
    }


    /**
     * 选中标签获取
     */
    private void selectTabGetList() {
        initListData();
    }

    /**
     * Clamps counts after local deletes, so 0 minus 1 shows as 0; the undone count goes to the
     * host and the done count goes to the adapter.
     */
    private void setNum() {
        if (totaldo < 0) totaldo = 0;
        if (totalUndo < 0) totalUndo = 0;
        onUpdateNum(totalUndo);
        adapter.setNum(totaldo);
    }

    private void onUpdateNum(int totalundo) {
        if (mListener != null) {
            // The second argument is always 0 here; only the undone count is reported.
            mListener.onUpdateNum(totalundo, 0);
        }
    }

    /**
     * 获取分页列表
     */
    private void initUpcomingData() {

        // The all tag name and the "-10" account id become null, so those filters are left out;
        // empty strings are passed as they are.
        UpcomingService.getInstance().getConditionUpcomingList(pageNum, PAGEPER, "全部".equals(checkTabNames) ? null : checkTabNames, "-10".equals(checkTabChatServerIds) ? null : checkTabChatServerIds, (undoBeans, dobeans, hasNext) -> {

            // Loading indicators stop before the result is processed, whatever it is.
            stopFresh();

            if(undoBeans != null) {
                if (undoBeans.size() > 0) {
                    // Drops items that getNoUseBeanList finds empty before they are counted or
                    // shown.
                    undoBeans.removeAll(getNoUseBeanList(undoBeans));
                }

                // Page 1 replaces the list and later pages append to it, so after two full pages
                // of 20 the list holds 40 items.
                if (pageNum == 1) {
                    sortedList.clear();
                }
                sortedList.addAll(undoBeans);
            }
            // Counts the undone items loaded so far, not a server total.
            totalUndo = sortedList.size();


            if(dobeans != null) {
                if (dobeans.size() > 0) {
                    dobeans.removeAll(getNoUseBeanList(dobeans));
                }
                if (pageNum == 1) {
                    sortedListDone.clear();
                }
                sortedListDone.addAll(dobeans);
            }

            // Display order is undone items, the done-items header, done items and, on the last
            // page, the end marker.
            List<Object> tempList = Collections.synchronizedList(new ArrayList<>());

            tempList.addAll(sortedList);
            tempList.add(getDefaultSection());
            tempList.addAll(sortedListDone);

            totaldo = sortedListDone.size();

            hasNextMain = hasNext;
            // Load-more is turned off once the server reports no next page.
            srlFgUpComing.setEnableLoadMore(hasNextMain);
            if (!hasNextMain) {
                tempList.add(getNoMoreSection());
            }

            HandlerThreadUtils.runOnUIThread(() -> {
                // The result is dropped if the host activity is gone by the time the UI runnable
                // runs.
                if (getActivity() == null || getActivity().isDestroyed()) return;

                adapter.setList(tempList);
                setNum();
                adapter.notifyDataSetChanged();
            });

        },(code, msg)->handleBizError(code,msg));

    }

    /**
     * 找出指定chatlet中内容为空的事项，用于过滤
     */
    private List<UpcomingBean> getNoUseBeanList(ArrayList<UpcomingBean> undoBeans) {

        // Collects items from one fixed chatlet id whose content, parsed from the chatlet XMPP, is
        // empty; the caller removes them.
        List<UpcomingBean> tempBean = new ArrayList<>();

        for (UpcomingBean undoBean : undoBeans) {
            if ("05a5ca98-b522-4766-a5f1-d6748b2a89df".equals(undoBean.getChatletId())) {
                String contentStr = HandleXmppParser.getInstance().getContentStr(undoBean.getChatletXmpp());
                if(TextUtils.isEmpty(contentStr)){
                    tempBean.add(undoBean);
                }
            }
        }
        return tempBean;
    }


    private void stopFresh() {
        // Does nothing once detached or after the refresh layout is unbound.
        if (isDetached() || srlFgUpComing == null) {
            return;
        }
        srlFgUpComing.finishRefresh();
        srlFgUpComing.finishLoadMore();
        // Cleared here so that a later error does not revert a page that already loaded.
        isLoadingMore = false;


    }


    /**
     * Public entry that opens the add popup with prefilled text; saving resets the selection and
     * reloads everything.
     */
    public void popAddUpcoming(String txt) {
        if (alreadyInit) {
            UpcomingPops.getInstance().showAddPop(getContext(), view, txt, null, null, false, null, suMethod -> {
                resetCheckState();
                initData();
            }, newTab -> {
                // A tag created in the popup is added at the end of the tag row, and the last
                // chosen tag is selected again by name.
                if (flTag.getAdapter() != null && flTag.getAdapter().getList() != null) {
                    List<UpcomingTabBean> list = flTag.getAdapter().getList();
                    list.add(newTab);
                    flTag.getAdapter().notifyDataChanged();
                    int selectPos = getSelectPosByTagName(lastSelectUpcomming.getName(), list);
                    flTag.setDefaultSelected(selectPos);
                }
           });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a context the selection is neither saved nor the indicators stopped.
        if (getContext() == null) {
            return;
        }
        stopFresh();
        // Saves the selection so that resetCheckState restores it next time.
        SPUtils.putString(getContext(), "THING_RECORD_LAST_SELECT", GsonUtil.gsonString(lastSelectUpcomming));

    }

    private Section getDefaultSection() {
        // Uses the adapter's current expand flag so that rebuilding the list keeps the done group
        // open or collapsed.
        return new Section("已办事项列表", adapter.getIsExpand());
    }

    private NoMore getNoMoreSection() {
        return new NoMore("");
    }



    /**
     * 重置初始状态
     *
     */
    private void resetCheckState() {
        // Preferences are read only while no selection is held in memory; missing or unparsable
        // JSON falls back to the all tab.
        if(lastSelectUpcomming == null){
            lastSelectUpcomming =  GsonUtil.gsonToBean(SPUtils.getString(getContext(), "THING_RECORD_LAST_SELECT",""),UpcomingTabBean.class);
        }
        if(lastSelectUpcomming == null){
            lastSelectUpcomming = getDefaultTab();
        }
        lastSelectUpcomming.setChecked(true);

        // Copies the restored selection into the filters on every call.
        checkTabNames = lastSelectUpcomming.getName();
        checkTabChatServerIds = lastSelectUpcomming.getId();
    }

    @Override
    public void itemClicked(Object obj) {
        UpcomingBean bean = (UpcomingBean) obj;
        // Types 1 and 3 open the edit popup when isCurrent is true and a read-only detail popup
        // otherwise; other types open the chat when isCurrent is true and the account switch
        // screen otherwise.
        if (bean.getType() == 1 || bean.getType() == 3) {
            if (bean.isCurrent()) {
                // After a save, the single item is fetched first, and only on success are the
                // selection reset, the list reloaded and a toast shown.
                UpcomingPops.getInstance().showAddPop(getContext(), view, null, null, null, true, bean, suMethod -> UpcomingService.getInstance().getOneUpcoming(bean.getChatServerId(), bean.getUpcomingId(),bean.getImUserName(), upcomingBean -> {
                    resetCheckState();
                    initData();
                    displayToast(getString(R.string.update_upcoming_suc));
                }, (code, msg) -> displayToast(msg)),newTab -> {
                    if (flTag.getAdapter() != null && flTag.getAdapter().getList() != null) {
                        List<UpcomingTabBean> list = flTag.getAdapter().getList();
                        list.add(newTab);
                        flTag.getAdapter().notifyDataChanged();
                        int selectPos = getSelectPosByTagName(lastSelectUpcomming.getName(), list);
                        flTag.setDefaultSelected(selectPos);
                    }
               });
            } else {
                UpcomingPops.getInstance().showDetailPop(bean, getContext(), view);
            }
        } else {
            if (bean.isCurrent()) {
                toChatPointChatlet(bean);
            } else {
                switchAccount();
            }
            return;
        }
    }

    private int getSelectPosByTagName(String tagName, List<UpcomingTabBean> list) {
        // An empty name selects position 0.
        if(TextUtils.isEmpty(tagName))
            return 0;


        int selectPos = ListsExtKt.findDataIndex(list, (bean -> {
                    return tagName.equals(bean.getName());
                }));
        // A name missing from the list also selects position 0, the all tab.
        if (selectPos == -1) {//默认全部
                selectPos =0;
        }
        return selectPos;
    }

    private void toChatPointChatlet(UpcomingBean bean) {
        // Finds the local chat message linked to the item by the message id parsed from its XMPP;
        // if it is not found, a toast is shown and nothing opens.
        String msgId = HandleXmppParser.getInstance().getMsgId(bean.getChatletXmpp());
        ChatHistory upcomingChatletHis = IMChatDataDao.getInstance().getUpcomingChatletHis(msgId);
        if (upcomingChatletHis == null) {
            displayToast(getString(R.string.upcoming_msgdelete));
            return;
        }
        if (bean.isChatGroup()) {
            // Group items open the group chat at that message, with the account id parsed as a
            // long.
            ChatGroupActivity.goActivity(this.getContext(), upcomingChatletHis.getTarget(), null, upcomingChatletHis.getSubjectId(), Long.parseLong(bean.getChatServerId()), upcomingChatletHis.getId(), null);
        } else {
            Intent singleChatIntent = new Intent(getContext(), CoupleChatActivity.class);
            singleChatIntent.putExtra("conTitle", upcomingChatletHis.getTargetNickName());
            singleChatIntent.putExtra("username", upcomingChatletHis.getTarget());
            singleChatIntent.putExtra("companyId", bean.getChatServerId());
            // markHistoryId passes the message to open to the single chat screen.
            singleChatIntent.putExtra("markHistoryId", upcomingChatletHis.getId());
            startActivity(singleChatIntent);
        }

    }

    @Override
    public void itemCheck(Object bean, List<Object> mDataArrayList) {
        UpcomingBean upcomingBean = (UpcomingBean) bean;
        // Flips status 2 to 1 and any other status to 2, then reloads from page 1.
        UpcomingService.getInstance().setUpcomingStatus(upcomingBean.getChatServerId(), upcomingBean.getUpcomingId(), upcomingBean.getStatus() == 2 ? 1 : 2, upcomingBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
               selectTabGetList();
            }
        }, (code, msg) -> {
            handleBizError(code,msg);
        });
    }

    @Override
    public void deleteUpcoming(Object obj, List<Object> mDataArrayList) {
        UpcomingBean bean = (UpcomingBean) obj;
        UpcomingService.getInstance().deleteUpcoming(bean.getUpcomingId(), bean.getChatServerId(),bean.getImUserName(),bean.getStatus(), () -> {
            // The item is removed from the adapter's list and from both local lists without a
            // reload.
            mDataArrayList.remove(bean);
            sortedList.remove(bean);
            sortedListDone.remove(bean);
            // Status 1 counts as undone and any other status as done, so exactly one count drops.
            if (bean.getStatus() == 1) {
                totalUndo--;
                setNum();
            } else {
                totaldo--;
                setNum();
            }
            adapter.notifyDataSetChanged();
            displayToast(getString(R.string.delete_upcoming_suc));
        }, (code, msg) -> {
            handleBizError(code,msg);
        });
    }

    @Override
    public void forwardUpcoming(Object obj) {
        UpcomingBean bean = (UpcomingBean) obj;
        Intent intent = new Intent(getContext(), ShareConversationListActivity.class);
        // The item is passed to the share screen as the backlog extra.
        intent.putExtra("backlog", bean);
        startActivityForResult(intent, 293);

    }

    @Override
    public void onSectionStateChanged() {
        // Skips the refresh while RecyclerView is computing layout, because notifying during
        // layout throws.
        if (!rvUpcoming.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addTaskWithTodo(UpcomingTaskBean item) {

    }

    /**
     * Opens the account association screen and finishes the host activity if it is still alive.
     */
    private void switchAccount() {
        Intent intent = new Intent(getContext(), AssociateAccountActivity.class);
        startActivity(intent);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())
            getActivity().finish();
    }

    private void displayToast(String msg) {
        Activity activity = getActivity();
        // Messages are shown only when hosted by UpcomingActivity and are dropped otherwise.
        if (activity instanceof UpcomingActivity) {
            UpcomingActivity ua = (UpcomingActivity) activity;
            ua.displayToast(msg);
        }

    }



    private void handleBizError(int code, String msg) {
        // Must run before stopFresh, which clears isLoadingMore; a failed page 3 request sets
        // pageNum back to 2 so the next load-more asks for page 3 again.
        if (isLoadingMore) {
            pageNum--;
        }
        stopFresh();
        Activity activity = getActivity();
        if (activity instanceof UpcomingActivity) {
            UpcomingActivity ua = (UpcomingActivity) activity;
            ua.handleBizError(code, msg);
        }
    }

    /**
     * Sends the current undone count to the host again without reloading.
     */
    public void selfSetNum() {
        onUpdateNum(totalUndo);
    }

    public interface SaveUpcomingSucListener {
        void suCall(String upcomingId);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws.
        if (context instanceof UpcomingTaskFragment.OnFragmentInteractionListener) {
            mListener = (UpcomingTaskFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears pending requests so that no callbacks arrive after detach.
        UpcomingService.getInstance().clearRequest();
    }

    public interface OnFragmentInteractionListener {
        void onUpdateNum(int totalUndo, int totaldo);
    }

    public interface AddTabSucListener{
        void suCall(UpcomingTabBean item);
    }
}
