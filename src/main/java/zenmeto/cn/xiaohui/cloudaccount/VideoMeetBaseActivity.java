/*
 * Base screen for a video meeting that keeps the meeting's details current. It reads the meeting
 * id and master flag from the launching intent and registers for meeting events on the event bus.
 * It refetches the details through VideoMeetingService when an update, manual close or meeting end
 * event arrives, and on a 20 second timer once initView runs. Each successful fetch replaces
 * videoMeetingBean, and any fetch failure goes to handleBizError, which finishes the screen.
 * Subclasses use the helpers to fill texts, gate editing on the bean and open the member list.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualDeleteMeetingEvent;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMeetBaseActivity extends BaseNeedLoginBizActivity {
    VideoMeetingBean videoMeetingBean;

    /**
     * Set from close events; a meeting end stores 4 when it was cancelled and 3 otherwise.
     */
    int currentStatus;
    String meetingId;
    boolean isMeetingMaster;

    public VideoMeetingBean getVideoMeetingBean() {
        return videoMeetingBean;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setVideoMeetingBean(VideoMeetingBean videoMeetingBean) {
        this.videoMeetingBean = videoMeetingBean;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent, both event registration and reading the intent extras are skipped.
        if (intent == null) {
            return;
        }
        EventBus.getDefault().register(this);
        meetingId = intent.getStringExtra("meetingId");
        isMeetingMaster = intent.getBooleanExtra("isMaster", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void initView() {
        // The first tick fires at once, then one fires every 20 seconds on the main thread. The
        // subscription lives in compositeDisposable, and ticks that arrive after finishing are
        // ignored.
        compositeDisposable.add(Observable.interval(0, 20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isFinishing()) return;
                    getDetailVideoMeeting(null);
                })
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateVideoMeeting(UpdateVideoMeetingDetailEvent detailEvent) {
        getDetailVideoMeeting(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void registerManualCloseMeetingEvent(ManualCloseMeetingEvent refreshEvent) {

        currentStatus = refreshEvent.getCurrentStatus();
        getDetailVideoMeeting(null);
    }

    /**
     * 会议结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void endMeetingMSG(MeetingCloseEvent event) {
        // The dialog is shown before the fetch and closed in both callbacks, so it stays up until
        // the result arrives.
        currentStatus = event.getCancel() ? 4 : 3;
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        getDetailVideoMeeting(loadingDialog);
    }


    /**
     * 当前会议已删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void deleteMeetingEvent(ManualDeleteMeetingEvent deleteMeetingEvent) {

        // Deletion closes the screen without fetching.
        finish();
    }

    protected void getDetailVideoMeeting(LoadingDialog loadingDialog) {
        VideoMeetingService.getInstance().getVideoMeeting(getMeetingId(), bean -> {
            // The dialog is dismissed first in both outcomes. Timer and update-event refreshes
            // pass null here.
            CommonUtils.dimissDialog(loadingDialog);
            setVideoMeetingBean(bean);
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            handleBizError(code, msg);
        });

    }

    @Override
    public void handleBizError(int bizCode, String message) {
        super.handleBizError(bizCode, message);
        // Every business error, including a failed detail fetch, closes the screen after the base
        // handling.
        finish();
    }

    //可否可编辑
    protected void setUpdateEnable(View view) {
        if (view != null) {

            // Editing is allowed only when the bean says the meeting can be updated, and both
            // clickability and focus follow that flag.
            view.setClickable(videoMeetingBean.isCanUpdaOpen());
            view.setFocusable(videoMeetingBean.isCanUpdaOpen());
        }
    }


    //会议接收地人数
    protected void setAccepterTakeInTxt(TextView textView, int takeInPeopleNum) {
        // The count is formatted with %s, so 5 shows as 5人已接收邀请.
        textView.setText(String.format("%s人已接收邀请", takeInPeopleNum));
    }

    //绑定群组名称
    protected void setBindGroupTxt(TextView textView, String groupName) {
        textView.setText(groupName);
    }


    //查看所有会议人员
    protected void toSeeMeetingMember() {
        // Without loaded details the user gets a toast and nothing opens, since the member screen
        // is passed the bean.
        if (videoMeetingBean == null) {
            showToast("还未初始化，请稍后再试！");
            return;
        }

        Intent intent = new Intent(this, SeeVideoMeetingMemberActivity.class);
        intent.putExtra("id", meetingId);
        intent.putExtra("info", videoMeetingBean);
        startActivity(intent);
    }

}
