/*
 * Shows a paged list of tasks split into an unfinished group and a finished group, filtered by two
 * single-choice tag rows: a fixed row that sets a search type and a row of chat servers that sets
 * a server id. Both choices live in one TaskSearchInfo, which is restored from shared preferences
 * in onCreate and saved as JSON in onDestroy. The view setup builds the fixed tabs, fetches the
 * server tabs, and only then loads page 1. Each page result goes through setData, which rebuilds
 * one flat adapter list. Item actions from the adapter confirm with a dialog, call the task
 * service, and reload from page 1 on success.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzf.easyfloat.utils.DisplayUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * Acts as the adapter's item handler and as the refresh and load-more listener of the
 * SmartRefreshLayout, so every list action and pull gesture is routed back into this class.
 */
public class UpcomingTaskFragment extends Fragment implements ItemHandleListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * One-based page index sent to the service; reset to 1 for each new query and incremented by
     * onLoadMore.
     */
    private int pageNum = 1;
    /**
     * Last hasNext flag from the service; it gates load-more and decides whether the no-more
     * footer is appended.
     */
    private boolean hasNextMain = true;

    @BindView(R.id.rv_upcoming_task)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.fl_tab)
    TagFlowLayout flTab;
    @BindView(R.id.fl_correlationAccount)
    TagFlowLayout flCorrelationAccount;
    @BindView(R.id.srlFgUpTask)
    SmartRefreshLayout srlFgUpTask;
    private LoadingDialog loadingDialog;

    /**
     * Page size passed with every list request.
     */
    private final int PAGEPER = 20;
    private OnFragmentInteractionListener mListener;

    private UpcomingTaskAdapter upcomingTaskAdapter;

    /**
     * True only while a load-more request is in flight, so that handleBizError can undo the page
     * increment for that request.
     */
    private boolean isLoadingMore = false;

    /**
     * Current filter pair, serialized with Gson to persist the last selection; searchType is also
     * the index of the selected fixed tab.
     */
    private static class TaskSearchInfo implements Serializable {
        String chatServerId;
        int searchType;
    }

    /**
     * String resources for the fixed filter row, in tab order; their positions become searchType
     * values 0 to 3.
     */
    private final int[] fixedTabNames = new int[]{
            R.string.all_title,
            R.string.my_sendtask,
            R.string.tome_task,
            R.string.carbons_task
    };

    {
        // The two final lists are created in an instance initializer, which runs before the
        // constructor body, and they are wrapped as synchronized lists.
        sortedList = Collections.synchronizedList(new ArrayList<>());
        sortedListDone = Collections.synchronizedList(new ArrayList<>());
    }

    public UpcomingTaskFragment() {
    }

    /**
     * Counts shown to the user: totalUndo goes to the host activity, totaldo goes to the finished
     * section header through the adapter.
     */
    private int totalUndo, totaldo;

    private final List<Object> sortedList; //未办
    private final List<Object> sortedListDone; //已办
    /**
     * Never null after onCreate, because a missing or unparsable saved value falls back to search
     * type 0 and an empty server id.
     */
    private TaskSearchInfo taskSearchInfo;

    public static UpcomingTaskFragment newInstance() {
        UpcomingTaskFragment fragment = new UpcomingTaskFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the JSON saved by onDestroy under the same key; an empty string yields null here,
        // which the next check handles.
        taskSearchInfo = GsonUtil.gsonToBean(SPUtils.getString(XiaohuiApp.getApp(), "TASK_RECORD_LAST_SELECT", ""), TaskSearchInfo.class);
        if (taskSearchInfo == null) {
            taskSearchInfo = new TaskSearchInfo();
            taskSearchInfo.searchType = 0;
            taskSearchInfo.chatServerId = "";
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_task, container, false);
        ButterKnife.bind(this, view);
        initView();
        initDialog();
        initData();
        return view;
    }

    private void initView() {
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getContext()));
        upcomingTaskAdapter = new UpcomingTaskAdapter(getContext(), this);
        rvUpcomingTask.setAdapter(upcomingTaskAdapter);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * Only the tab data is loaded here; the task list itself is requested after the server tabs
     * arrive.
     */
    private void initData() {
        initTabData();
    }

    /**
     * The fixed tabs are built first and synchronously; the server tabs and the first page load
     * only after the chat server request succeeds, so a failure there leaves the list empty and
     * reports the error instead.
     */
    private void initTabData() {
        initLocalTab();
        // initChatservers runs before initTaskData because it may overwrite
        // taskSearchInfo.chatServerId with the current server's id, and the first request must use
        // that value.
        UpcomingTaskService.getInstance().getTaskChatServers(chatServersTabs -> {
            initChatservers(chatServersTabs);
            initTaskData();
        }, (code, msg) -> {
            handleBizError(code, msg);
        });
    }

    /**
     * Starts a fresh query: back to page 1, load-more re-enabled until the response says there is
     * no next page.
     */
    private void initTaskData() {
        pageNum = 1;
        hasNextMain = true;
        srlFgUpTask.setEnableLoadMore(hasNextMain);
        getTaskList();
    }

    /**
     * The success callback gets unfinished tasks, finished tasks and a hasNext flag, matching the
     * parameters of setData.
     */
    private void getTaskList() {
        UpcomingTaskService.getInstance().getTaskList(pageNum, PAGEPER, taskSearchInfo.chatServerId, taskSearchInfo.searchType, this::setData, (code, msg) -> {
            handleBizError(code, msg);
        });
    }

    /**
     * Fills the server tag row and selects the current chat server by default.
     */
    private void initChatservers(List<UpcomingTaskService.ChatServersTab> chatServersTabs) {
        // With no servers the row stays without an adapter, and the saved server id is kept for
        // the first request.
        if (chatServersTabs == null || chatServersTabs.size() == 0) {
            return;
        }

        // A limit of one makes the row behave as a single-choice filter.
        flCorrelationAccount.setMaxSelectCount(1);
        flCorrelationAccount.setAdapter(new AbstractTagAdapter<UpcomingTaskService.ChatServersTab>(chatServersTabs) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTaskService.ChatServersTab bean) {
                TextView tvTab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The checked background is tinted with the skin's title bar color, so the
                // selected tag follows the current theme while unchecked tags keep the gray
                // drawable.
                GradientDrawable checked = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                checked.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tvTab.setBackground(stateListDrawable);
                tvTab.setText(bean.getName());
                return tvTab;
            }
        });
        // Returning true marks the click as handled; each click restarts the list from page 1 with
        // the loading dialog shown.
        flCorrelationAccount.setOnTagClickListener((view, position, parent) -> {
            UpcomingTaskService.ChatServersTab tabBean = chatServersTabs.get(position);
            // A tab whose id is "-10" clears the server filter by sending an empty server id.
            if ("-10".equals(tabBean.getId())) {
                taskSearchInfo.chatServerId = "";
            } else {
                taskSearchInfo.chatServerId = tabBean.getId();
            }
            selectTabGetList();
            return true;
        });
        // The current server id is turned into a string so it can be compared with the tab ids,
        // which are strings.
        int index = ListsExtKt.findDataIndex(chatServersTabs, upcomingTabBean -> upcomingTabBean.getId().equals( ""+ChatServerService.getInstance().getCurrentChatServerId()));
        // A negative index means the current server is not in the list; the selection and the
        // saved server id then stay unchanged.
        if (index >= 0 && index < chatServersTabs.size()) {
            flCorrelationAccount.setDefaultSelected(index);
            taskSearchInfo.chatServerId = chatServersTabs.get(index).getId();
        }
    }

    /**
     * Merges one page of results into the backing lists and rebuilds the flat adapter list in the
     * order unfinished tasks, finished section header, finished tasks, then an optional no-more
     * footer.
     */
    private void setData(List<UpcomingTaskBean> unfinishTasks, List<UpcomingTaskBean> finishTasks, boolean hasNext) {
        // Ends the refresh or load-more animation first, and clears isLoadingMore so a later error
        // will not roll back this page.
        stopFresh();
        // Page 1 replaces the earlier results, while later pages append to them; a refresh or a
        // tab change therefore never keeps stale rows.
        if (pageNum == 1) {
            //未办添加
            sortedList.clear();
        }
        sortedList.addAll(unfinishTasks);
        // Unfinished count is the size of the accumulated list, so after page 2 it covers both
        // pages; for example 20 plus 5 rows gives 25.
        totalUndo = sortedList.size();
        if (pageNum == 1) {
            //已办添加
            sortedListDone.clear();
        }
        sortedListDone.addAll(finishTasks);
        // This per-page value is replaced below by the accumulated finished count before it is
        // used.
        totaldo = finishTasks.size();
        // A new list is handed to the adapter each time, so removing rows from the adapter's list
        // does not touch the backing lists directly.
        List<Object> tempList = Collections.synchronizedList(new ArrayList<>());
        tempList.addAll(sortedList);
        // The section header is created with the adapter's current expand state, so a rebuild
        // keeps a collapsed finished group collapsed.
        tempList.add(getDefaultSection());
        tempList.addAll(sortedListDone);
        //判断提示无更多专属章节添加
        totaldo = sortedListDone.size();
        // When the service reports no next page, load-more is disabled and the footer row marks
        // the end of the list.
        hasNextMain = hasNext;
        srlFgUpTask.setEnableLoadMore(hasNextMain);
        if (!hasNextMain) {
            tempList.add(getNoMoreSection());
        }
        upcomingTaskAdapter.setList(tempList);
        // notifyDataSetChanged is skipped while the RecyclerView is computing a layout, because a
        // data change notification during layout is rejected by RecyclerView.
        if (!rvUpcomingTask.isComputingLayout()) {
            upcomingTaskAdapter.notifyDataSetChanged();
        }
        // Pushes the counts to the host and the section header after the list is in place.
        setNum();
        // The dialog is only shown for tab changes and status changes, so it is closed only if
        // showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.close();
        }
    }

    /**
     * Footer row appended after the finished group when the last page has been loaded.
     */
    private NoMore getNoMoreSection() {
        return new NoMore("");
    }

    /**
     * Builds the fixed filter row; the saved searchType is used directly as the index of the
     * default tab.
     */
    private void initLocalTab() {
        List<UpcomingTaskService.ChatServersTab> chatServersTabs = getDefaultTabs();
        flTab.setMaxSelectCount(1);
        flTab.setAdapter(new AbstractTagAdapter<UpcomingTaskService.ChatServersTab>(chatServersTabs) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTaskService.ChatServersTab bean) {
                TextView tvTab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();
                GradientDrawable checked = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                checked.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tvTab.setBackground(stateListDrawable);
                tvTab.setText(bean.getName());
                return tvTab;
            }
        });
        // The click position becomes the new searchType, then the list reloads from page 1.
        flTab.setOnTagClickListener((view, position, parent) -> {
            // A tab named "全部" always maps to search type 0; every other tab uses its position in
            // the row.
            if ("全部".equals(chatServersTabs.get(position).getName())) {
                taskSearchInfo.searchType = 0;
            } else {
                taskSearchInfo.searchType = position;
            }
            selectTabGetList();
            return true;
        });
        // Restores the last chosen fixed tab, which works because searchType equals that tab's
        // position.
        flTab.setDefaultSelected(taskSearchInfo.searchType);
    }

    /**
     * Shows the loading dialog and restarts paging with the current filter; used by both tag rows
     * and after a successful status change.
     */
    final void selectTabGetList() {
        loadingDialog.show();
        initTaskData();
    }

    /**
     * Negative counts are clamped to zero first, which can happen when deletions decrement a
     * counter that was already zero.
     */
    private void setNum() {
        if (totaldo < 0) {
            totaldo = 0;
        }
        if (totalUndo < 0) {
            totalUndo = 0;
        }
        // The host receives the unfinished count with selected tab 1, and the adapter receives the
        // finished count for its section header.
        onUpdateNum(totalUndo);
        upcomingTaskAdapter.setNum(totaldo);
    }

    /**
     * Creates one tab per fixed title, with its index as the type and the negated index as the id,
     * so the ids are "0", "-1", "-2" and "-3".
     */
    private List<UpcomingTaskService.ChatServersTab> getDefaultTabs(){
        List<UpcomingTaskService.ChatServersTab> tabs = new ArrayList<>();
        for (int i = 0; i < fixedTabNames.length; i++) {
            UpcomingTaskService.ChatServersTab tab = new UpcomingTaskService().new ChatServersTab();
            tab.setName(getString(fixedTabNames[i]));
            // Negating 0 still gives 0, so the first tab's id is "0" rather than "-0".
            tab.setId("" + (-i));
            tab.setType(i);
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Header row between the two groups; its expand flag is read from the adapter so toggling
     * survives list rebuilds.
     */
    private Section getDefaultSection(){
        return new Section("已办事项列表", upcomingTaskAdapter.getIsExpand());
    }

    /**
     * Forwards only when a host listener is attached; after onDetach the count is dropped.
     */
    public void onUpdateNum(int num) {
        if (mListener != null) {
            mListener.onUpdateNum(num, 1);
        }
    }

    /**
     * Guards against callbacks that arrive after the fragment was detached or before the views
     * were bound, since the refresh layout is a view field.
     */
    private void stopFresh() {
        if (!isDetached() && srlFgUpTask != null) {
            srlFgUpTask.finishRefresh();
            srlFgUpTask.finishLoadMore();
            isLoadingMore = false;
        }
    }

    /**
     * Toasts are shown only when the host is an UpcomingActivity; other hosts get nothing.
     */
    final void displayToast(String msg) {
        Activity activity = getActivity();
        if (activity instanceof UpcomingActivity) {
            ((UpcomingActivity) activity).displayToast(msg);
        }
    }

    /**
     * Common failure path for every service call: it undoes a load-more page step, stops the
     * animations, closes the loading dialog and lets the host activity report the error.
     */
    private void handleBizError(int code, String msg) {
        // Rolling back keeps the next load-more asking for the same page; for example a failure on
        // page 3 sets pageNum back to 2, so the retry requests page 3 again.
        if (isLoadingMore) {
            pageNum--;
        }
        stopFresh();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.close();
        }
        Activity activity = getActivity();
        if (activity instanceof UpcomingActivity) {
            ((UpcomingActivity) activity).handleBizError(code, msg);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; any other host makes attaching fail
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference and asks the task service to clear its requests, so late callbacks
     * have no listener to reach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        UpcomingTaskService.getInstance().clearRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The current filter is written here, so the next instance opens with the same tabs through
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SPUtils.putString(XiaohuiApp.getApp(), "TASK_RECORD_LAST_SELECT", GsonUtil.gsonString(taskSearchInfo));
        stopFresh();
    }

    /**
     * Both branches open the task detail; for a task that is not current the detail gets hideEdit
     * set to true.
     */
    @Override
    public void itemClicked(Object obj) {
        UpcomingTaskBean bean = ((UpcomingTaskBean) obj);
        boolean current = bean.isCurrent();
        if (current) {
            Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
            intent.putExtra("upcomingTaskBean", bean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
            intent.putExtra("upcomingTaskBean", bean);
            intent.putExtra("hideEdit", true);
            startActivity(intent);
        }
    }

    /**
     * Reacts to the check control of a task. The meaning depends on the bean's search type and
     * status, and any change is confirmed first. Status 2 is sent to finish a task and status 1 to
     * reopen it. A task that is not current instead switches account.
     */
    @Override
    public void itemCheck(Object obj, List<Object> mDataArrayList) {
        UpcomingTaskBean bean = ((UpcomingTaskBean) obj);
        // Search type 1 is the creator's view, 2 is the assignee's view and 3 is a copied task,
        // following the case comments below.
        int searchType = bean.getSearchType();
        int status = bean.getStatus();
        List<UpcomingTaskBean.TaskPeopleBean> users = bean.getUsers();
        // Only selects the dialog text in case 1; both messages lead to the same request that sets
        // status 2.
        boolean allFinishProgress = getAllFinishProgress(users);
        UserService.getInstance().getCurrentUser().getImUser();
        boolean current = bean.isCurrent();
        if (current) {
            switch (searchType) {
                case 1: //待办-设置完成
                    // Status 1 here is an open task, so confirming finishes it; any other status
                    // offers to reopen it.
                    if (status == 1) {
                        if (allFinishProgress) {//动态数据全部是否已完成
                            confirm(getContext(), R.string.hint_title, getString(R.string.allfinish_setfinish_clickhint), getString(R.string.setfinish_upcoming_task), v -> {
                                // On success the whole list reloads from page 1, so the task moves
                                // between the groups and both counts are recomputed.
                                UpcomingTaskService.getInstance().setStatus(bean.getId(), bean.getChatServerId(), 2, bean.getImUserName(), new BizIgnoreResultListener() {
                                    @Override
                                    public void callback() {
                                        displayToast(getString(R.string.upcoming_task_status_update_suc));
                                        selectTabGetList();
                                    }
                                }, (code, msg) -> {
                                    handleBizError(code, msg);
                                });
                            });
                        } else {
                            confirm(getContext(), R.string.hint_title, getString(R.string.allnotfinish_setfinish_clickhint), getString(R.string.setfinish_upcoming_task), v -> {
                                UpcomingTaskService.getInstance().setStatus(bean.getId(), bean.getChatServerId(), 2, bean.getImUserName(), new BizIgnoreResultListener() {
                                    @Override
                                    public void callback() {
                                        displayToast(getString(R.string.upcoming_task_status_update_suc));
                                        selectTabGetList();
                                    }
                                }, (code, msg) -> {
                                    handleBizError(code, msg);
                                });
                            });
                        }
                    } else {//提示：确定要重新打开任务？
                        confirm(getContext(), R.string.hint_title, getString(R.string.reopentask_clickhint), getString(R.string.reopen_upcoming_task), v -> {
                            UpcomingTaskService.getInstance().setStatus(bean.getId(), bean.getChatServerId(), 1, bean.getImUserName(), new BizIgnoreResultListener() {
                                @Override
                                public void callback() {
                                    displayToast(getString(R.string.upcoming_task_status_update_suc));
                                    selectTabGetList();
                                }
                            }, (code, msg) -> {
                                handleBizError(code, msg);
                            });
                        });

                    }
                    break;
                // The assignee reopens a finished task with status 1 or finishes an open one with
                // status 2.
                case 2://已完成-提示重新打开任务，未完成-提示设为已完成
                    if (status == 2) {
                        confirm(getContext(), R.string.hint_title, getString(R.string.allocate_reopentask_clickhint), getString(R.string.reopen_upcoming_task), v -> {
                            UpcomingTaskService.getInstance().setStatus(bean.getId(), bean.getChatServerId(), 1, bean.getImUserName(), new BizIgnoreResultListener() {
                                @Override
                                public void callback() {
                                    displayToast(getString(R.string.upcoming_task_status_update_suc));
                                    selectTabGetList();
                                }
                            }, (code, msg) -> {
                                handleBizError(code, msg);
                            });
                        });
                    } else {
                        confirm(getContext(), R.string.hint_title, getString(R.string.allocate_setfinish_clickhint), getString(R.string.setfinish_upcoming_task), v -> {
                            UpcomingTaskService.getInstance().setStatus(bean.getId(), bean.getChatServerId(), 2, bean.getImUserName(), new BizIgnoreResultListener() {
                                @Override
                                public void callback() {
                                    displayToast(getString(R.string.upcoming_task_status_update_suc));
                                    selectTabGetList();
                                }
                            }, (code, msg) -> {
                                handleBizError(code, msg);
                            });
                        });
                    }
                    break;
                // A copied task can only be viewed: an open one offers the detail page, and a
                // finished one only shows a no-permission toast.
                case 3://抄送-未完成-提示查看任务详情，已完成-提示无权限重新打开任务
                    if (status == 1) {
                        confirm(getContext(), R.string.hint_title, getString(R.string.caosong_clickhint), getString(R.string.to_see_upcoming_task_detail), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog can outlive the fragment's attachment, so the null
                                // context check avoids building an Intent without a context.
                                if (getContext() == null) {
                                    return;
                                }
                                Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
                                intent.putExtra("upcomingTaskBean", bean);
                                getContext().startActivity(intent);
                            }
                        });
                    } else {
                        displayToast(getString(R.string.caosong_people_nopermission_reopen_task));
                    }
                    break;
            }
        } else {
            // Tasks that are not current trigger the account switch instead of a status change.
            switchAccount();
        }
    }

    /**
     * Returns true when every user except one has state 2 and is not the assigner. With 4 users of
     * whom 1 is the assigner and 3 have state 2, the count is 3, which equals 4 minus 1. An empty
     * or null list returns false.
     */
    private boolean getAllFinishProgress(List<UpcomingTaskBean.TaskPeopleBean> users) {
        if (users == null || users.size() == 0) {
            return false;
        }
        int finishNum = 0;
        for (UpcomingTaskBean.TaskPeopleBean user : users) {
            int state = user.getState();
            // Assigners are never counted, whatever their state.
            if (!user.isAssigner() && state == 2) {
                finishNum++;
            }
        }
        // The single uncounted slot is meant for the assigner; if there is no assigner, one
        // unfinished user still makes this true.
        return finishNum == users.size() - 1;
    }

    /**
     * Deletes the task on the server and then updates the list in place without a reload.
     */
    @Override
    public void deleteUpcoming(Object obj, final List<Object> mDataArrayList) {
        UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) obj;
        //调用删除待办任务
        UpcomingTaskService.getInstance().deleteUpcomingTask(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                // The row is removed from the adapter's list and from both backing lists, so a
                // later rebuild in setData does not bring it back.
                mDataArrayList.remove(upcomingTaskBean);
                sortedList.remove(upcomingTaskBean);
                sortedListDone.remove(upcomingTaskBean);
                // Status 1 means the task was in the unfinished group, so that counter drops;
                // every other status lowers the finished counter.
                if (upcomingTaskBean.getStatus() == 1) {
                    //未办删除
                    totalUndo--;
                    setNum();
                } else {
                    //已办删除
                    totaldo--;
                    setNum();
                }
                // Refreshes the adapter after its list changed; unlike setData, this call does not
                // check isComputingLayout.
                upcomingTaskAdapter.notifyDataSetChanged();
                displayToast(getString(R.string.delete_upcoming_task_suc));
            }
        }, (code, msg) -> {
            handleBizError(code, msg);
        });
    }

    /**
     * Shows a dialog with a custom layout; confirm runs the given listener and then dismisses,
     * while cancel only dismisses. The title is a string resource, and the message and button
     * label are plain strings.
     */
    public void confirm(Context context, int title, String message, String confirmname, final View.OnClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upcoming_task_click, null, false);
        TextView tvTitle = view.findViewById(com.lanvalor.xhbase.R.id.tv_title);
        TextView tvMsg = view.findViewById(R.id.tv_message);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(com.lanvalor.xhbase.R.id.tv_cancel);
        tvTitle.setText(getString(title));
        tvConfirm.setText(confirmname);
        tvMsg.setText(message);
        alertDialog.setView(view);
        // The listener runs before dismiss, so any dialog or activity it starts is opened while
        // this dialog is still showing.
        tvConfirm.setOnClickListener(v -> {
            listener.onClick(v);
            alertDialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Opens the conversation picker with the task as an extra so the task can be shared into a
     * chat.
     */
    @Override
    public void forwardUpcoming(Object obj) {
        UpcomingTaskBean forwardUpcomingTask = ((UpcomingTaskBean) obj);
        Intent intent = new Intent(getContext(), ShareConversationListActivity.class);
        intent.putExtra("upTaskBean", forwardUpcomingTask);
        // Started for a result under request code 307.
        startActivityForResult(intent, 307);
    }

    /**
     * Called by the adapter when the finished section is expanded or collapsed; it uses the same
     * layout guard as setData.
     */
    @Override
    public void onSectionStateChanged() {
        if (!rvUpcomingTask.isComputingLayout()) {
            upcomingTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a new task prefilled with the content of the given item.
     */
    @Override
    public void addTaskWithTodo(UpcomingTaskBean item) {
        String taskContent = item.getTaskContent();
        addTaskContent(taskContent);
    }

    /**
     * Shows the add popup anchored on the fixed tab row with the text prefilled; the success
     * callback does nothing, so the list is not reloaded here.
     */
    private void addTaskContent(String taskContent) {
        UpcomingPops.getInstance().showAddPop(getContext(), flTab, taskContent, null, null, false, null, id -> {
            //添加成功
        }, null);
    }

    /**
     * Closes the host activity and opens account association; it returns early if the host is
     * missing, finishing or destroyed.
     */
    private void switchAccount(){
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // The new activity is started after finish() on the host; the fragment's context is still
        // valid at this point, so the Intent can be built.
        getActivity().finish();
        startActivity(new Intent(getContext(), AssociateAccountActivity.class));
    }

    /**
     * Host contract: onUpdateNum receives the unfinished count and the tab index, 1 for this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onUpdateNum(int num, int selectedTab);

        void withParamAction(String param);
    }

    /**
     * Lets the host request the last unfinished count again without reloading the list.
     */
    public void selfSetNum() {
        onUpdateNum(totalUndo);
    }

    /**
     * Pull to refresh restarts from page 1 with the current filter.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initTaskData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is raised before the request, and isLoadingMore lets handleBizError undo
        // this increment if the request fails.
        if (hasNextMain) {
            pageNum++;
            isLoadingMore = true;
            getTaskList();
        } else {
            // Without a next page, only the load-more animation is stopped.
            stopFresh();
        }
        LogUtils.i("UpCommingFragment", "onLoadMore");

    }

    /**
     * Sets the RecyclerView height to the sum of its laid-out item heights plus 100 dp.
     */
    private void resetRecyclerViewHeight() {
        if (rvUpcomingTask == null) {
            return;
        }
        if (rvUpcomingTask.getLayoutManager() == null) {
            return;
        }
        int height = 0;
        ViewGroup.LayoutParams layoutParams = rvUpcomingTask.getLayoutParams();
        int itemCount = rvUpcomingTask.getAdapter().getItemCount();
        // findViewByPosition returns null for items that are not laid out, so only visible rows
        // add to the height.
        for (int i = 0; i < itemCount; i++) {
            View childAt = rvUpcomingTask.getLayoutManager().findViewByPosition(i);
            if (childAt != null) {
                height = height + childAt.getHeight();
            }
        }
        // The 100 dp is converted to pixels for the current display before it is added to the
        // summed row heights.
        layoutParams.height = height + DisplayUtils.INSTANCE.dp2px(getContext(), 100f);
        rvUpcomingTask.setLayoutParams(layoutParams);
    }
}
