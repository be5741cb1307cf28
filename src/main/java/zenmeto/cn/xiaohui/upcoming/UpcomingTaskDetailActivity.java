/*
 * Shows one upcoming task read from the launching intent: its content, stop time, reminder offset,
 * assigned people, everyone who can see it and its log. onCreate reads the intent, sets up the
 * toolbar, builds the three list adapters, attaches the assignee callbacks and then fills the
 * views with initData. That order matters because each step uses state that an earlier one set.
 * The assignee callbacks call UpcomingTaskService, fetch the task again by id, replace
 * mUpcomingTaskBean and rerun initData, so the views show the server's copy. The edit button hands
 * the same bean to AddUpcomingTaskActivity and closes this screen.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview;

public class UpcomingTaskDetailActivity extends BaseNeedLoginBizActivity {


    @BindView(R.id.ll_toobar)
    LinearLayout llToobar;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.conTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lrv_allocate_people)
    LimitHeightRecycleview lrvAllocatePeople;
    @BindView(R.id.tv_progress_head)
    TextView tvProgressHead;
    @BindView(R.id.tv_stoptime)
    TextView tvStoptime;
    @BindView(R.id.tv_notifytime)
    TextView tvNotifytime;
    @BindView(R.id.tv_chaosong)
    TextView tvChaosong;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.gv_see_people)
    CustomGridView gvSeePeople;
    @BindView(R.id.tv_tasklog)
    TextView tvTasklog;
    @BindView(R.id.rv_tasklog)
    RecyclerView rvTasklog;


    TaskAllocatePeopleDeatailAdapter mAllocatePeopleDeatailAdapter;
    private TaskDetailGridAdapter seePeopleAdapter;

    TaskLogAdapter mTaskLogAdapter;
    UpcomingTaskBean mUpcomingTaskBean;

    /**
     * Set from the "hideEdit" intent extra. When it is true the edit button stays hidden whatever
     * the search type is.
     */
    private boolean hideEdit;

    /**
     * Reminder labels, index-aligned with cutTimeMillis. getMiliStr returns the label whose offset
     * equals stop time minus notify time.
     */
    private String timeStr[] = new String[]{"截止前五分钟", "截止前十五分钟", "截止前三十分钟", "截止前一小时", "截止前十二小时", "截止前一天"};
    /**
     * Offsets in milliseconds for 5, 15 and 30 minutes, 1 hour, 12 hours and 1 day. For example,
     * index 1 is 15*60*1000 = 900,000.
     */
    private long cutTimeMillis[] = new long[]{5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 12 * 60 * 60 * 1000, 24 * 60 * 60 * 1000};

    /**
     * Back only closes the screen. Edit passes the current bean, which may be the refreshed copy
     * from a callback, under the same "upcomingTaskBean" key that this activity reads. It then
     * finishes, so this detail screen is not left under the editor.
     */
    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.tvRight})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent(this, AddUpcomingTaskActivity.class);
                intent.putExtra("upcomingTaskBean", mUpcomingTaskBean);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        // initIntent must run first, because initRight and initData read mUpcomingTaskBean and
        // hideEdit.
        initIntent();
        initToolbar();

        // initView creates the adapters that initListener and initData dereference, so it must
        // come before both.
        initView();
        initListener();

        initData();
    }

    /**
     * With no extra, mUpcomingTaskBean stays null; initRight and initData then skip their work.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUpcomingTaskBean = (UpcomingTaskBean) intent.getSerializableExtra("upcomingTaskBean");
            hideEdit = intent.getBooleanExtra("hideEdit", false);
        }

    }

    private void initToolbar() {
        initLeft();
        initTitle();
        initRight();
        initToobar();
    }

    private void initToobar() {
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));

    }

    private void initTitle() {
        tvTitle.setText(R.string.uptask_detail);
    }

    private void initLeft() {
        ivLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Edit is shown only when hideEdit is false and the search type is neither 2 nor 3; for
     * example, type 1 without hideEdit shows it. With no bean, the button keeps its layout
     * visibility and text.
     */
    private void initRight() {
        if (mUpcomingTaskBean != null) {
            if (hideEdit || mUpcomingTaskBean.getSearchType() == 3
                    || mUpcomingTaskBean.getSearchType() == 2
            ) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
            }
            tvRight.setText(R.string.uptask_edit);
        }


    }

    /**
     * Both callbacks use the task id, falling back to the assignment id when the id is blank. On
     * success they reload the task, so state and log come from the server.
     */
    private void initListener() {
        mAllocatePeopleDeatailAdapter.setOnItemClickListener(new TaskAllocatePeopleDeatailAdapter.OnItemClickListener() {
            @Override
            public void setFinish(UpcomingTaskBean.TaskPeopleBean taskPeopleBue) {
                final String id;
                if (StringUtils.isBlank(mUpcomingTaskBean.getId())) {
                    id = mUpcomingTaskBean.getAssignmentId();
                } else {
                    id = mUpcomingTaskBean.getId();
                }
                // Toggles the person's state: a state of 1 is sent as 2, and any other value is
                // sent as 1.
                int realCode = taskPeopleBue.getState();
                // The reload runs only inside the success callback. A failure of either request
                // goes to handleBizError and leaves the shown data unchanged.
                UpcomingTaskService.getInstance().setStatus(id, null, realCode == 1 ? 2 : 1, null, () -> {
                    UpcomingTaskService.getInstance().getOneUpcomingTask(id, null, null, bean -> {
                        mUpcomingTaskBean = bean;
                        initData();
                        mAllocatePeopleDeatailAdapter.notifyDataSetChanged();
                    }, (code, message) -> handleBizError(code, message));
                }, (code, message) -> handleBizError(code, message));


            }

            @Override
            public void sendNotify(UpcomingTaskBean.TaskPeopleBean taskPeopleBue) {
                final String id;
                if (StringUtils.isBlank(mUpcomingTaskBean.getId())) {
                    id = mUpcomingTaskBean.getAssignmentId();
                } else {
                    id = mUpcomingTaskBean.getId();
                }
                // The reminder targets the chosen person by IM user name. The reload afterwards
                // picks up any new log entry.
                String toImUserName = taskPeopleBue.getImUserName();
                UpcomingTaskService.getInstance().sendTaskRemind(id, null, toImUserName, null, () -> {
                    displayToast(getString(R.string.send_task_notify_suc));
                    UpcomingTaskService.getInstance().getOneUpcomingTask(id, null, null, bean -> {
                        mUpcomingTaskBean = bean;
                        initData();
                        mTaskLogAdapter.notifyDataSetChanged();
                    }, (code, message) -> handleBizError(code, message));
                }, (code, message) -> handleBizError(code, message));

            }
        });

    }

    private void initView() {


        initAllocatePeople();

        initPeoplePermission();

        initTaskLog();

    }

    /**
     * The grid is filled later by initData with users, cabons and watchers combined.
     */
    private void initPeoplePermission() {
        seePeopleAdapter = new TaskDetailGridAdapter(this);
        gvSeePeople.setNumColumns(3);//设置主列数
        gvSeePeople.setAdapter(seePeopleAdapter);
    }

    private void initTaskLog() {
        rvTasklog.setLayoutManager(new LinearLayoutManager(this));
        mTaskLogAdapter = new TaskLogAdapter();
        rvTasklog.setAdapter(mTaskLogAdapter);
    }

    /**
     * If the drawable cannot be loaded, the decoration keeps DividerItemDecoration's default
     * divider.
     */
    private void initAllocatePeople() {
        lrvAllocatePeople.setLayoutManager(new LinearLayoutManager(this));
        mAllocatePeopleDeatailAdapter = new TaskAllocatePeopleDeatailAdapter();
        lrvAllocatePeople.setAdapter(mAllocatePeopleDeatailAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.recycleview_divider);
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        lrvAllocatePeople.addItemDecoration(decoration);

    }

    private void initContent() {
        tvContent.setText(mUpcomingTaskBean.getTaskContent());
    }

    /**
     * Runs again after each reload. It replaces each adapter's list rather than appending, so
     * repeated calls do not duplicate rows.
     */
    void initData() {
        if (mUpcomingTaskBean == null) {
            return;
        }

        //抄送人
        if (mUpcomingTaskBean.getCabons() == null || CommonUtils.isListEmpty(mUpcomingTaskBean.getCabons())) {
            tvChaosong.setText("无");
        } else {
            StringBuffer chaosongSB = new StringBuffer();
            // Joins at most four nicknames. At i == 3 it appends the total count and stops, so six
            // cc'd people give four names plus 等6人, and exactly four give four names plus 等4人.
            // Three or fewer get no suffix.
            for (int i = 0; i < mUpcomingTaskBean.getCabons().size(); i++) {
                if (i != 0) {
                    chaosongSB.append("，");
                }
                chaosongSB.append(mUpcomingTaskBean.getCabons().get(i).getNickName());
                if (i > 2) {
                    chaosongSB.append("等");
                    chaosongSB.append(mUpcomingTaskBean.getCabons().size());
                    chaosongSB.append("人");
                    break;
                }
            }
            tvChaosong.setText(chaosongSB);
        }

        initContent();
        //通知时间

        String notifyTimeStr = getMiliStr(mUpcomingTaskBean.getNotifyTime(), mUpcomingTaskBean.getStopTime());
        // The label is empty when either time is zero or when the gap matches none of the six
        // offsets.
        tvNotifytime.setText(notifyTimeStr);
        //截至时间
        if (mUpcomingTaskBean.getStopTime() != 0) {
            tvStoptime.setText(DateFormatUtils.long2StrWithWeek(mUpcomingTaskBean.getStopTime()));
        } else {
            // A stop time of 0 is treated as unset and shown with the not-known string.
            tvStoptime.setText(R.string.task_stoptime_notkwon);
        }

        List<UpcomingTaskBean.TaskPeopleBean> users = mUpcomingTaskBean.getUsers();
        // totalWatchers copies users before cutAssigner filters them. As a result, the visibility
        // grid includes assigners while the assignee list does not.
        List<UpcomingTaskBean.TaskPeopleBean> totalWatchers = new ArrayList();
        totalWatchers.addAll(users);
        users = cutAssigner(users);
        mAllocatePeopleDeatailAdapter.setList(users);
        // Remind buttons appear only for search type 1 or 3, and only when isCurrent is true.
        boolean sendNotifyVisible = (mUpcomingTaskBean.getSearchType() == 3
                || mUpcomingTaskBean.getSearchType() == 1) && mUpcomingTaskBean.isCurrent();
        mAllocatePeopleDeatailAdapter.sendNotifyVisible(sendNotifyVisible);
        mAllocatePeopleDeatailAdapter.notifyDataSetChanged();

        List<UpcomingTaskBean.TaskPeopleBean> watchers = mUpcomingTaskBean.getWatchers();
        if (mUpcomingTaskBean.getCabons() != null) {
            totalWatchers.addAll(mUpcomingTaskBean.getCabons());
        }
        // Grid order is users, then cabons, then watchers. A person who is in more than one list
        // appears once per list.
        totalWatchers.addAll(watchers);
        seePeopleAdapter.setList(totalWatchers);
        seePeopleAdapter.notifyDataSetChanged();

        mTaskLogAdapter.setList(mUpcomingTaskBean.getLogs());
        mTaskLogAdapter.notifyDataSetChanged();


    }

    /**
     * Example: stop 10:30 and notify 10:15 give 900,000 ms, which equals cutTimeMillis[1], so the
     * result is timeStr[1]. Only exact matches count; a 20-minute gap returns an empty string.
     */
    private String getMiliStr(long notifyTime, long stopTime) {
        if (notifyTime == 0 || stopTime == 0) {
            return "";
        }
        long cutMilli = stopTime - notifyTime;
        for (int i = 0; i < cutTimeMillis.length; i++) {
            long cutTimeMilli = cutTimeMillis[i];
            if (cutMilli == cutTimeMilli) {
                return timeStr[i];
            }
        }
        return "";
    }

    /**
     * Returns a new list with assigners removed and order kept. The passed list itself is not
     * modified.
     */
    private List<UpcomingTaskBean.TaskPeopleBean> cutAssigner(List<UpcomingTaskBean.TaskPeopleBean> users) {
        List<UpcomingTaskBean.TaskPeopleBean> newUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = users.get(i);
            if (!taskPeopleBean.isAssigner()) {
                newUsers.add(taskPeopleBean);
            }
        }
        return newUsers;

    }
}
