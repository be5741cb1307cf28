/*
 * Edits a start and end time for either a play (by playId) or a video meeting (by meetingId),
 * whichever the intent carries. initData loads the starting times as display strings and fills the
 * two labels. It also hooks up a shared date-time popup whose selection goes to whichever label
 * was tapped last. submmit checks that both strings are present and in order, then sends the
 * chosen times through OnLookService for a play or VideoMeetingService for a meeting, and on
 * success returns the new times to the caller.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

@SuppressLint("NonConstantResourceId")
public class ComEditTimeActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @BindView(zenmeto.cn.xiaohui.R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_endTime)
    TextView tvEndTime;

    private String startTimeStr;
    private String endTimeStr;
    private String playId;
    private String meetingId;


    private DatePopWindowUtil datePopWindowUtil;
    //0开始,1结束
    private int isClickWitchTime;
    private DatePopWindowUtil.DateTimeBean startSelectTimeBean;
    private DatePopWindowUtil.DateTimeBean endSelectTimeBean;
    /**
     * Root view inflated in onCreate. It is both the ButterKnife bind source and the view handed
     * to the date popup, so it must exist before initData runs.
     */
    private View view;

    private OnLookService service = OnLookService.getInstance();

    /**
     * Tapping a time label records which one is being edited before opening the popup. The popup
     * is seeded with that label's last selection, which is null until one is picked.
     */
    @OnClick({R.id.toolbar_back, R.id.tv_finish,zenmeto.cn.xiaohui.R.id.tv_startTime,zenmeto.cn.xiaohui.R.id.tv_endTime})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.tv_finish) {
            submmit();
        } else if (id == zenmeto.cn.xiaohui.R.id.tv_startTime) {
            isClickWitchTime=0;
            datePopWindowUtil.showDateTimePopup(startSelectTimeBean);
        } else if (id == zenmeto.cn.xiaohui.R.id.tv_endTime) {
            isClickWitchTime=1;
            datePopWindowUtil.showDateTimePopup(endSelectTimeBean);
        }
    }

    private void submmit() {
        // Checks run in order: start present, end present, then start strictly before end. The
        // first failure shows its toast and nothing is sent.
        if (StringUtils.isBlank(startTimeStr)) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.input_starttime));
            return;
        }
        if (StringUtils.isBlank(endTimeStr)) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.input_endtime));
            return;
        }
        if(comPareTimeStr(startTimeStr,endTimeStr)){
            displayToast(getString(zenmeto.cn.xiaohui.R.string.starttime_big_endtime));
            return;
        }
        // playId wins if both ids are set, and nothing happens if neither is set. A time bean that
        // was never picked is sent as 0.
        if(StringUtils.isNotBlank(playId)){
            ComEditTimeActivity activity = this;
            service.editLook(playId,"",startSelectTimeBean==null?0:startSelectTimeBean.getTime(),
                    endSelectTimeBean==null?0:endSelectTimeBean.getTime(), ()-> {
                        activity.displayToast(activity.getString(zenmeto.cn.xiaohui.R.string.editlook_suc));
                        Intent intent = new Intent();
                        // This branch returns the times as the formatted strings.
                        intent.putExtra("startTime", activity.startTimeStr);
                        intent.putExtra("endTime", activity.endTimeStr);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    }, activity::handleBizError);
        }else if (StringUtils.isNotBlank(meetingId)){
            ComEditTimeActivity activity = this;
            VideoMeetingService.getInstance().updateTime( meetingId, startSelectTimeBean==null?0:startSelectTimeBean.getTime(),
                    endSelectTimeBean==null?0:endSelectTimeBean.getTime(),() -> {
                        activity.displayToast(zenmeto.cn.xiaohui.R.string.update_videomeeting_suc);
                        Intent intent = new Intent();
                        // This branch returns the longs from the beans (0 if unpicked) instead of
                        // strings, so callers must read these extras by type.
                        intent.putExtra("startTime", startSelectTimeBean==null?0:startSelectTimeBean.getTime());
                        intent.putExtra("endTime", endSelectTimeBean==null?0:endSelectTimeBean.getTime());
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    },activity::handleBizError);
        }
    }
    /**
     * Returns true when start is not before end. It strips '-', spaces and ':' and compares what
     * remains as one number. For example, "10:30" and "09:45" become 1030 and 945, giving true,
     * and equal times also give true. Both strings must reduce to digits in the same layout for
     * the comparison to hold.
     */
    private boolean comPareTimeStr(String startTimeStr,String endTimeStr){
        startTimeStr=startTimeStr.replaceAll("-","").replaceAll(" ","")
                .replaceAll(":","");
        endTimeStr=endTimeStr.replaceAll("-","").replaceAll(" ","")
                .replaceAll(":","");
        long startTime=Long.parseLong(startTimeStr);
        long endTime=Long.parseLong(endTimeStr);
        return startTime>=endTime;
    }

    private void initData() {
        playId = getIntent().getStringExtra("playId");
        if(StringUtils.isNotBlank(playId)){
            // For a play the times arrive as ready-made strings. For a meeting the same extra keys
            // carry longs, which are converted to strings below.
            startTimeStr = getIntent().getStringExtra("startTimeStr");
            endTimeStr = getIntent().getStringExtra("endTimeStr");
        }
        meetingId = getIntent().getStringExtra("meetingId");
        if (StringUtils.isNotBlank(meetingId)){
            long startTime = getIntent().getLongExtra("startTimeStr",0);
            long endtime = getIntent().getLongExtra("endTimeStr",0);
            startTimeStr = StringUtils.longToDateStr(startTime);
            endTimeStr = StringUtils.longToDateStr(endtime);
        }
        tvStartTime.setText(startTimeStr);
        tvEndTime.setText(endTimeStr);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        datePopWindowUtil = new DatePopWindowUtil(this, supportFragmentManager, view);
        // Any value of isClickWitchTime other than 0 sends the pick to the end time. Each pick
        // stores the bean for upload and a formatted string for validation and display.
        datePopWindowUtil.setDateSelectListener((DatePopWindowUtil.DateTimeBean bean)->{
            if(isClickWitchTime==0){
                startSelectTimeBean = bean;
                startTimeStr = StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute);
                tvStartTime.setText(startTimeStr);
            }else {
                endSelectTimeBean = bean;
                endTimeStr = StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute);
                tvEndTime.setText(endTimeStr);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated and bound explicitly because the root reference is needed later by the date
        // popup.
        view= LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.activity_com_edit_time,null,false);
        setContentView(view);
        ButterKnife.bind(this,view);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
