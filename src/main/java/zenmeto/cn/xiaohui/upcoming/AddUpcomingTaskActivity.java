/*
 * Drives the screen for creating or editing a to-do task, made up of text content, a stop time, a
 * reminder time and three people roles. The roles are assignees, carbon-copies and watchers. The
 * screen is in edit mode when the starting intent carries an "upcomingTaskBean" extra, which
 * initEditData copies into the fields. Each role is picked in a separate contact screen using its
 * own request code (296, 305, 306). onActivityResult rebuilds that role's IM-user list and display
 * names. saveTask checks the shared lists and times, then sends them to UpcomingTaskService as
 * comma-joined strings. stopTime and notifyTime are absolute millisecond timestamps, and 0 means
 * not set.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.upcoming.dialog.NotifyChooseTimeDialog;
import zenmeto.cn.xiaohui.upcoming.widget.TaskDatePicker;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class AddUpcomingTaskActivity extends BaseNeedLoginBizActivity {


    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(R.id.ll_toobar)
    LinearLayout llToobar;
    @BindView(R.id.et_task_content)
    EditText etTaskContent;
    @BindView(R.id.tv_allocate)
    TextView tvAllocate;
    @BindView(R.id.tv_stoptime)
    TextView tvStoptime;
    @BindView(R.id.tv_notifytime)
    TextView tvNotifytime;
    @BindView(R.id.tv_chaosong)
    TextView tvChaosong;
    @BindView(R.id.tv_seepeople)
    TextView tvSeepeople;
    private View view;
    /**
     * Parallel to cutTimeMillis: the label at index i goes with the offset at index i, so the two
     * arrays must keep the same order and length.
     */
    private String[] timeStr = {"提前五分钟", "提前十五分钟", "提前三十分钟", "提前一小时", "提前十二小时", "提前一天"};
    /**
     * Reminder lead times in milliseconds, computed in int arithmetic; the largest, 24*60*60*1000
     * = 86,400,000, fits in an int before widening to long.
     */
    private long[] cutTimeMillis = {5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 12 * 60 * 60 * 1000, 24 * 60 * 60 * 1000};
    /**
     * Zero means no stop time; the reminder click handler refuses to open the dialog while it is
     * zero.
     */
    private long stopTime;
    /**
     * Absolute reminder time, always derived as stopTime minus one lead offset, or 0 when cleared.
     */
    private long notifyTime;
    private String selectedNotifyTimeStr;
    private List<String> assignees = new ArrayList<>();
    private List<String> carbons = new ArrayList<>();
    private List<String> watchers = new ArrayList<>();
    /**
     * Filled only in edit mode with non-assigner users whose state is 2; saveTask uses it to stop
     * those people being removed.
     */
    private List<String> finishAssignees = new ArrayList<>();
    private HashSet<String> hashSet = new HashSet();
    private String allocateNames = "";
    private String carbonsNames = "";
    private String watcherNames = "";
    /**
     * Scratch list reused by each picker click: it is cleared and then filled with the other two
     * roles, so the picker can exclude people already in them.
     */
    private List<String> filterList = new ArrayList<>();
    private boolean isEdit;
    private UpcomingTaskBean upcomingTaskBean;

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.tv_notifytime, R.id.tv_stoptime,
            R.id.tv_allocate, R.id.tv_chaosong, R.id.tv_seepeople,R.id.tvLeft,R.id.tvRight
    })
    public void onClicks(View v) {
        // Request codes 296, 305 and 306 here must match the cases in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_stoptime:
                initTimerPicker(this,tvStoptime);
                break;
            case R.id.tv_notifytime:
                if (stopTime == 0L){
                    displayToast(getString(R.string.please_settask_stoptime));
                    return;
                }
                // The dialog reports only the label; popNotifyChooseTime maps it back to an offset
                // by looking it up in timeStr.
                new NotifyChooseTimeDialog(Arrays.asList(timeStr),(position, itemString)->{
                    popNotifyChooseTime(itemString);
                })
                        .show(getSupportFragmentManager(), "");
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                saveTask();
                break;
            case R.id.tv_allocate:
                filterList.clear();
                filterList.addAll(carbons);
                filterList.addAll(watchers);
                selectPeople(296, filterList, assignees);
                break;
            case R.id.tv_chaosong:

                // Carbon-copy and watcher picking both require the assignee text to be non-blank
                // first.
                if (StringUtils.isBlank(tvAllocate.getText().toString())){
                    displayToast(R.string.please_choose_finishtask_people);
                    return;
                }

                filterList.clear();
                filterList.addAll(assignees);
                filterList.addAll(watchers);
                selectPeople(305, filterList, carbons);
                break;
            case R.id.tv_seepeople:
                if (StringUtils.isBlank(tvAllocate.getText().toString())){
                    displayToast(R.string.please_choose_finishtask_people);
                    return;
                }

                filterList.clear();
                filterList.addAll(assignees);
                filterList.addAll(carbons);
                selectPeople(306, filterList, watchers);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: blank content, content over 1000 chars,
     * no assignee text, then any role over 100 people.
     */
    private void saveTask() {
        String content = etTaskContent.getText().toString();
        if (StringUtils.isBlank(content)){
            displayToast(getString(R.string.task_content_notnull));
            return;
        }

        if (content.length() > 1000){
            displayToast(getString(R.string.uptask_contentout_num_hint));
            return;
        }

        if (StringUtils.isBlank(tvAllocate.getText().toString())){
            displayToast(R.string.please_choose_finishtask_people);
            return;
        }

        if (assignees != null && assignees.size() > 100){
            displayToast(getString(R.string.allocate_people_out_hint));
            return;
        }

        if (carbons != null && carbons.size() > 100){
            displayToast(getString(R.string.carbons_people_out_hint));
            return;
        }

        if (watchers != null && watchers.size() > 100){
            displayToast(getString(R.string.watch_people_out_hint));
            return;
        }

        // Only the add path returns RESULT_OK, using the starting intent; the edit path just
        // finishes.
        if (!isEdit){
            UpcomingTaskService.getInstance().addUpcomingTask(
                    content,stopTime,notifyTime,handlePeopleArr(assignees),handlePeopleArr(carbons),
                    handlePeopleArr(watchers),()->{
                        displayToast(R.string.add_upcoming_task_suc);
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    },this::handleBizError
            );
        }else {

            // Refuses the edit when an assignee who already finished the task is missing from the
            // current assignee list.
            boolean chageFinisImUser = checkFinishImUserExist();
            if (chageFinisImUser){
                displayToast(getString(R.string.alreadyfinish_task_people_notchange));
                return;
            }

            // Uses the bean's id, falling back to its assignment id when the id is blank.
            UpcomingTaskService.getInstance().editUpcomingTask(StringUtils.isBlank(upcomingTaskBean.getId()) ?
                            upcomingTaskBean.getAssignmentId() : upcomingTaskBean.getId(),
                    content,stopTime,notifyTime,handlePeopleArr(assignees),
                    handlePeopleArr(carbons),handlePeopleArr(watchers),()->{
                        displayToast(R.string.update_upcomingtask_suc);
                        finish();
                    },this::handleBizError);
        }
    }

    /**
     * Counts matching (assignee, finished) pairs and returns true when the count differs from
     * finishAssignees.size(). Example: finished [a,b] with assignees [a,c] gives 1 ≠ 2, so true.
     * Duplicate names in assignees can also push the count past the size, which likewise returns
     * true.
     */
    private boolean checkFinishImUserExist() {
        int num = 0;
        for (String assignee : assignees) {
            for (String finishAssignee : finishAssignees) {
                if (TextUtils.equals(assignee, finishAssignee)){
                    num ++;
                }
            }
        }
        return num != finishAssignees.size();
    }

    /**
     * Joins IM user names with commas; null or empty gives "". Example: [u1,u2] builds ",u1,u2"
     * and then drops the leading comma to give "u1,u2".
     */
    private String handlePeopleArr(List<String> people) {
        String imUsers = "";
        if (people == null || people.size() == 0){
            return imUsers;
        }
        for (String s : people) {
            imUsers = imUsers + "," + s;
        }
        // replaceFirst takes a regex, but a lone comma matches literally, so only the leading
        // separator is removed.
        imUsers = imUsers.replaceFirst(",","");
        return imUsers;
    }

    /**
     * Sets the reminder from a dialog label. Example: with stopTime at 10:00 and the label at
     * index 3, notifyTime = stopTime − 3,600,000, which is 9:00.
     */
    private void popNotifyChooseTime(String timeLabel) {
        selectedNotifyTimeStr = "";
        selectedNotifyTimeStr = timeLabel;

        int index = 0;
        // A label that matches nothing leaves index at 0, so the first offset is used.
        for (int i = 0; i < timeStr.length; i++) {
            if (TextUtils.equals(timeStr[i],timeLabel)){
                index = i;
            }
        }

        notifyTime = stopTime - cutTimeMillis[index];
        // A blank label falls back to the first option and its offset.
        if (StringUtils.isBlank(selectedNotifyTimeStr)){
            selectedNotifyTimeStr = timeStr[0];
            notifyTime = stopTime - cutTimeMillis[0];
        }
        tvNotifytime.setText(selectedNotifyTimeStr);
    }



    /**
     * Public accounts go to ShareByXiaohuiContactActivity without the filter or preselection
     * extras. Other accounts get both lists. The casts rely on the lists being ArrayLists, which
     * are Serializable.
     */
    private void selectPeople(int requestCode,List<String> filterList,List<String> selectedPeople) {
        Intent intent;
        boolean isPublicAccount = UserService.getInstance().getCurrentUser().isPublic();
        if (isPublicAccount){
            intent = new Intent(this,ShareByXiaohuiContactActivity.class);
        }else {
            intent = new Intent(this,SelectOriginContactPeopleActivity.class);
            intent.putExtra("isFromAddTask",true);
            intent.putExtra("filterList", (Serializable) filterList);
            intent.putExtra("default_select",(Serializable)selectedPeople);
        }
        startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_add_upcoming_task, null,false);
        setContentView(view);
        // Edit mode is decided only by the presence of this extra; isEdit is set before initView
        // reads it.
        upcomingTaskBean = (UpcomingTaskBean) getIntent().getSerializableExtra("upcomingTaskBean");
        if (upcomingTaskBean != null){
            isEdit = true;
        }
        initView();
    }

    /**
     * Sets up the toolbar and title, loads edit data only in edit mode, then tints the bar with
     * the skin colour.
     */
    private void initView() {
        toolbarBack.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLeft.setLayoutParams(param);
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.send);
        if (isEdit) {
            conTitle.setText(R.string.edit_upcoming_task);
            initEditData();
        }else {
            conTitle.setText(R.string.add_new_task);
        }
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        initEditView();
    }

    /**
     * Edit mode shows the field texts in the lighter 999999 colour; add mode uses 333333.
     */
    private void initEditView() {
        if (isEdit){
            tvAllocate.setTextColor(getResources().getColor(R.color.color_999999));
            tvStoptime.setTextColor(getResources().getColor(R.color.color_999999));
            tvNotifytime.setTextColor(getResources().getColor(R.color.color_999999));
            tvChaosong.setTextColor(getResources().getColor(R.color.color_999999));
            tvSeepeople.setTextColor(getResources().getColor(R.color.color_999999));
        }else {
            tvAllocate.setTextColor(getResources().getColor(R.color.color_333333));
            tvStoptime.setTextColor(getResources().getColor(R.color.color_333333));
            tvNotifytime.setTextColor(getResources().getColor(R.color.color_333333));
            tvChaosong.setTextColor(getResources().getColor(R.color.color_333333));
            tvSeepeople.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Rebuilds the role lists and display strings from the bean. getEditShowPeopleStr adds only
     * non-assigner users to assignees, carbons and watchers, and collects finished assignees for
     * the save check.
     */
    private void initEditData() {
        //edittext set data
        etTaskContent.setText(upcomingTaskBean.getTaskContent());
        // Puts the cursor at the end of the loaded content.
        etTaskContent.setSelection(upcomingTaskBean.getTaskContent().length());
        List<UpcomingTaskBean.TaskPeopleBean> users = upcomingTaskBean.getUsers();
        List<UpcomingTaskBean.TaskPeopleBean> cabons = upcomingTaskBean.getCabons();
        List<UpcomingTaskBean.TaskPeopleBean> wats = upcomingTaskBean.getWatchers();

        long editStopTime = upcomingTaskBean.getStopTime();
        long editNotifyTime = upcomingTaskBean.getNotifyTime();

        // allocateNames 包括自己+所有其他人
        allocateNames = getEditShowPeopleStr(users,assignees,finishAssignees);
        String allocateNamesNotWithAssiner = getEditShowPeopleStrNotWithAssiner(users);
        carbonsNames = getEditShowPeopleStr(cabons,carbons,null);
        watcherNames = getEditShowPeopleStr(wats,watchers,null);

        // The count subtracts one to match the name string, which leaves out assigner entries.
        String allocateShowStr = handlePreTwoStr(users.size() - 1, allocateNamesNotWithAssiner);
        tvAllocate.setText(allocateShowStr);
        String carbonsShowStr = handlePreTwoStr(cabons.size(), carbonsNames);
        tvChaosong.setText(carbonsShowStr);
        // Runs after all three name strings are set, because the watcher line combines them.
        setWatchShowStr();

        //time set
        if (editStopTime != 0L){
            tvStoptime.setText(DateFormatUtils.long2Str(editStopTime,true));
        }
        // Recovers the reminder label from the gap between stop and notify. Example: a gap of
        // 900,000 ms matches index 1. A gap matching no offset shows an empty label.
        long editTimeMilli = editStopTime - editNotifyTime;
        String notifyStr = getNotifyTimeStr(editTimeMilli);
        tvNotifytime.setText(notifyStr);
        // The edit values are copied into state, so a later stop-time change keeps the same
        // reminder lead.
        stopTime = editStopTime;
        notifyTime = editNotifyTime;
    }

    /**
     * Joins nicknames of non-assigner users with "、", using the same leading-separator trim as the
     * other name builders.
     */
    private String getEditShowPeopleStrNotWithAssiner(List<UpcomingTaskBean.TaskPeopleBean> users) {
        if (users == null || users.size() == 0){
            return "";
        }
        String nickNames = "";
        for (int i = 0; i < users.size(); i++) {
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = users.get(i);
            String nickName = taskPeopleBean.getNickName();
            boolean assigner = taskPeopleBean.isAssigner();
            if (!assigner){
                nickNames = nickNames + "、" + nickName;
            }
        }

        nickNames = nickNames.replaceFirst("、","");
        return nickNames;
    }

    /**
     * Exact match only; returns "" when no lead offset equals the gap.
     */
    private String getNotifyTimeStr(long editTimeMilli) {
        for (int i = 0; i < cutTimeMillis.length; i++) {
            long cutTimeMilli = cutTimeMillis[i];
            if (editTimeMilli == cutTimeMilli){
                return timeStr[i];
            }
        }
        return "";
    }

    /**
     * Clears and refills imUerList with non-assigner IM names, and adds non-assigner users in
     * state 2 to finishImUserList when it is given. The returned nicknames include assigners, and
     * the current user appears as "我". Empty input returns "" before clearing, so the list keeps
     * its old contents.
     */
    private String getEditShowPeopleStr(List<UpcomingTaskBean.TaskPeopleBean> users,List<String> imUerList,List<String> finishImUserList) {
        if (users == null || users.size() == 0){
            return "";
        }

        imUerList.clear();
        String nickNames = "";
        for (int i = 0; i < users.size(); i++) {
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = users.get(i);
            String imUserName = taskPeopleBean.getImUserName();
            String nickName = taskPeopleBean.getNickName();
            boolean assigner = taskPeopleBean.isAssigner();
            int state = taskPeopleBean.getState();
            if (finishImUserList != null && !assigner && state == 2){
                finishImUserList.add(imUserName);
            }
            //非分配人员
            if (!assigner){
                imUerList.add(imUserName);
            }

            if (imUserName.equals(UserService.getInstance().getCurrentUser().getImUser())){
                nickNames = nickNames + "、我";
            }else {
                nickNames = nickNames + "、" + nickName;
            }
        }

        nickNames = nickNames.replaceFirst("、","");
        return nickNames;
    }

    /**
     * startCalendar and endCalendar are built here, but only the callback and the current time are
     * handed to the picker.
     */
    private void initTimerPicker(Context context,TextView tvDate) {
        long beginTime = System.currentTimeMillis();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(beginTime);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH,12);
        endCalendar.getTimeInMillis();

        TaskDatePicker mTimerPicker = new TaskDatePicker(context, timestamp -> {
            // A zero timestamp clears the stop time, the reminder and its label, and shows the
            // unknown-stop-time text.
            if (timestamp == 0){
                stopTime = 0L;
                notifyTime = 0L;
                selectedNotifyTimeStr = "";
                tvNotifytime.setText("");
                tvDate.setText(R.string.task_stoptime_notkwon);
            }else {
                // Keeps the same lead when the stop time moves. Example: stop 10:00 with notify
                // 9:45, moved to 14:00, gives notify = 14:00 − 15 min = 13:45.
                if (stopTime != 0L && notifyTime != 0L){
                    notifyTime = timestamp - (stopTime - notifyTime);
                }
                stopTime = timestamp;
                tvDate.setText(DateFormatUtils.long2Str(timestamp, true));
            }

        });
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.show(System.currentTimeMillis());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super. An OK result with null data, or with an empty "list", leaves
        // the earlier picks unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns Conversation objects under "list"; each role case rebuilds
                // its list from them.
                List<Conversation> conList = (List<Conversation>) data.getSerializableExtra("list");
                switch (requestCode) {
                    case 296:
                        if (conList != null && conList.size() > 0) {
                            assignees.clear();
                            allocateNames = getShowPeppleStr(conList,assignees);
                            String showStr = handlePreTwoStr(conList.size(),allocateNames);
                            tvAllocate.setText(showStr);
                            // Assignee and carbon-copy changes also refresh the watcher line,
                            // because it combines all three roles.
                            setWatchShowStr();
                        }
                        break;
                    case 305:
                        if (conList != null && conList.size() > 0) {
                            carbons.clear();
                            carbonsNames = getShowPeppleStr(conList,carbons);
                            String showStr = handlePreTwoStr(conList.size(),carbonsNames);
                            tvChaosong.setText(showStr);
                            setWatchShowStr();
                        }
                        break;
                    case 306:
                        if (conList != null && conList.size() > 0) {
                            watchers.clear();
                            watcherNames = getShowPeppleStr(conList,watchers);
                            setWatchShowStr();
                        }
                        break;
                }
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Splits on "、" and keeps nonblank names at the first three positions only. A blank among them
     * lowers the count but does not pull a later name in. When size > 3, the names are wrapped in
     * the select_people_ignore format together with the total count.
     */
    private String handlePreTwoStr(int size,String names) {
        String finalStr = "";

        if (StringUtils.isBlank(names)){
            return finalStr;
        }

        String[] split = names.split("、");
        for (int i = 0; i < split.length; i++) {
            String str = split[i];
            if (i < 3 && StringUtils.isNotBlank(str)){
                finalStr = finalStr + "、" + str;
            }
        }

        finalStr = size > 3 ? getString(R.string.select_people_ignore,finalStr,size) : finalStr;
        // Runs after formatting, so it removes the first "、" anywhere in the formatted string.
        finalStr = finalStr.replaceFirst("、","");
        return finalStr;
    }

    /**
     * Joins all three role name strings and passes the total plus one as the count. An empty role
     * leaves a blank segment between separators; it is skipped but still takes one of the three
     * display positions.
     */
    private void setWatchShowStr() {
        int size = assignees.size() + carbons.size() + watchers.size();
        String names = allocateNames + "、" + carbonsNames + "、" +watcherNames;
        String showStr = handlePreTwoStr(size + 1,names);
        // Text that already starts with "我" is shown as is; any other text is wrapped with the
        // task_me_nickname format.
        boolean containMe = showStr.startsWith("我");
        if (containMe){
            tvSeepeople.setText(showStr);
        }else {
            tvSeepeople.setText(getString(R.string.task_me_nickname,showStr));
        }
    }

    /**
     * Adds every selected IM name to imUerList, including the current user's. The current user is
     * left out of the nicknames and instead marked by wrapping the rest in the task_me_nickname
     * format.
     */
    private String getShowPeppleStr(List<Conversation> conList,List<String> imUerList) {
        String nickNames = "";
        boolean isContainMe = false;
        for (int i = 0; i < conList.size(); i++) {
            Conversation conversation = conList.get(i);
            String targetNickName = conversation.getTargetNickName();
            // Removes the literal "@chat.example" suffix to get the bare IM user name used by the
            // services and the comparisons.
            String imUserName = conversation.getTargetAtDomain().replace("@chat.example", "");

            imUerList.add(imUserName);

            if (imUserName.equals(UserService.getInstance().getCurrentUser().getImUser())){
                isContainMe = true;
            }else {
                nickNames = nickNames + "、" + targetNickName;
            }
        }

        nickNames = isContainMe ? getString(R.string.task_me_nickname,nickNames.replaceFirst("、","")) : nickNames.replaceFirst("、","");
        return nickNames;
    }
}
