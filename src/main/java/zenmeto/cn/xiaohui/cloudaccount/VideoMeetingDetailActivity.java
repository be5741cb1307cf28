/*
 * Shows one video meeting's details and lets the user join it, choose camera, microphone and
 * listen-only options, and, as host, edit time, remark and openness. onCreate shows a loading
 * dialog and fetches the detail through the inherited getDetailVideoMeeting. Each bean stored
 * through setVideoMeetingBean re-renders the screen via initData, which also starts a one-second
 * timer for the duration label. Clicks are routed by onClicks, and results from the edit screens
 * come back through onActivityResult keyed by the request codes. Camera and microphone choices are
 * saved to SPUtils and read back on every render.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BottomItemSelectDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.main.widget.VideoMeetingDetailEditExtraPopupWindow;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

@SuppressLint("NonConstantResourceId")
@Route(path = "/meeting/VideoMeetingStarterDetailActivtiy")
public class VideoMeetingDetailActivity extends VideoMeetBaseActivity {
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which edit
     * screen returned.
     */
    private final int REQUEST_EDITTOPIC = 259;
    private final int REQUEST_EDITTIME = 260;
    private final int REQUEST_EDITREMARK = 4177;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.llMeetingDetailBackground)
    LinearLayoutCompat llMeetingDetailBackground;

    @BindView(R.id.ivMark)
    ImageView ivMark;

    @BindView(R.id.tvMeetingStatus)
    TextView tvMeetingStatus;

    @BindView(R.id.tv_meetingStarterName)
    TextView tvMeetingStarterName;

    @BindView(R.id.tvTimeDuration)
    TextView tvTimeDuration;

    @BindView(R.id.tvStartTime)
    TextView tvStartTime;

    @BindView(R.id.tvStartDate)
    TextView tvStartDate;

    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    @BindView(R.id.tvEndDate)
    TextView tvEndDate;

    @BindView(R.id.tv_mettingNum)
    TextView tvMeetingNum;

    @BindView(R.id.tv_remark)
    TextView tvRemark;

    @BindView(R.id.tv_remark_title)
    TextView tvRemarkTitle;

    @BindView(R.id.tv_meeting_group)
    TextView tvMeetingGroup;

    @BindView(R.id.tv_meeting_open)
    TextView tvMeetingOpen;

    @BindView(R.id.gpJoinMeetingInfo)
    Group gpJoinMeetingInfo;
    @BindView(R.id.ivMeetingDetailBackground)
    ImageView ivMeetingDetailBackground;
    @BindView(R.id.tvJoinMeetingStatus)
    TextView tvJoinMeetingStatus;
    @BindView(R.id.ivJoinMeetingStatus)
    ImageView ivJoinMeetingStatus;
    @BindView(R.id.ivJoinMeetingVideoStatus)
    ImageView ivJoinMeetingVideoStatus;
    @BindView(R.id.tvJoinMeetingVideoStatus)
    TextView tvJoinMeetingVideoStatus;
    @BindView(R.id.ivJoinMeetingMicStatus)
    ImageView ivJoinMeetingMicStatus;
    @BindView(R.id.tvJoinMeetingMicStatus)
    TextView tvJoinMeetingMicStatus;

    /**
     * True when the user picked listen-only joining; sent to the scan screen and the meeting app,
     * and blocked for hosts.
     */
    private boolean isLookOn;
    private ScanFailDialog scanFailDialog;

    /**
     * Index into options that the openness dialog preselects; options holds OPEN_TYPE entries in
     * the order 1, 2, 0, so the default index 2 points at OPEN_TYPE[0].
     */
    int defaultOpenPos = 2;
    ArrayList<String> options = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomeeting_detail);
        ImmersionBar.with(this)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f)
                .init();
        View toolbarContainer = findViewById(me.jessyan.art.R.id.toolbarContainer);
        // Pushes the toolbar below the status bar, since ImmersionBar lets the content draw under
        // it.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) toolbarContainer.getLayoutParams();
        lp.topMargin = ImmersionBar.getStatusBarHeight(this);
        // The order here fixes the index-to-open-type mapping that getOpenTypeByPos and
        // getPosByOpenType must match.
        options.add(VideoMeetingBean.OPEN_TYPE[1]);
        options.add(VideoMeetingBean.OPEN_TYPE[2]);
        options.add(VideoMeetingBean.OPEN_TYPE[0]);
        initTouchEvent();
        llMeetingDetailBackground.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        GuideUtils.INSTANCE.checkNeedShowGuide(6);
        LoadingDialog loading = new LoadingDialog(this);
        // The dialog is handed to the fetch so the first load shows progress; the timer's later
        // refetches pass null instead.
        loading.show();
        getDetailVideoMeeting(loading);
    }

    /**
     * Enlarges the tap area of the three join-option labels by 30dp converted to pixels, so the
     * small text is easier to hit.
     */
    private void initTouchEvent() {
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingVideoStatus, XiaohuiApp.getApp().dp2pixel(30));
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingMicStatus, XiaohuiApp.getApp().dp2pixel(30));
        XiaohuiViewUtils.expandViewTouchDelegate(tvJoinMeetingStatus, XiaohuiApp.getApp().dp2pixel(30));
    }

    @OnClick({R.id.ivScanMeeting, R.id.ivJoinMeetingVideoStatus, R.id.tvJoinMeetingVideoStatus,
            R.id.ivJoinMeetingMicStatus, R.id.tvJoinMeetingMicStatus,
            R.id.tv_meeting_open, R.id.tvStartDate, R.id.tvStartTime, R.id.tvEndTime,
            R.id.tvEndDate, me.jessyan.art.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.llMore,
            R.id.tv_remark, R.id.tv_remark_title, R.id.tv_mettingNum, R.id.iv_openmeetinghint, R.id.ivJoinMeeting,
            R.id.ivJoinMeetingStatus, R.id.tvJoinMeetingStatus})
    @SuppressLint("NonConstantResourceId")
    public void onClicks(View v) {
        //手动点击重新获取详情
        if (v.getId() != me.jessyan.art.R.id.llBack && getVideoMeetingBean() == null) {
            LoadingDialog loading = new LoadingDialog(this);
            loading.show();
            getDetailVideoMeeting(loading);
            return;
        }
        switch (v.getId()) {
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            case R.id.ivJoinMeeting:
                // A status of 103 for MEDIA joins straight away; otherwise permission is asked
                // only when the user wants camera or microphone.
                if (PermissionRequest.checkPermissionStatus(this, PermissionType.MEDIA) == 103) {
                    joinMeeting();
                } else {
                    if (!getVideoMeetingBean().microphone && !getVideoMeetingBean().camera) {
                        joinMeeting();
                        return;
                    }
                    // joinMeeting is passed as the callback, so it runs from inside the permission
                    // request rather than right here.
                    requestMediaPermission(() -> joinMeeting());
                }
                break;
            case R.id.ivScanMeeting:
                // The scan entry goes through the camera check first, then refuses a host who
                // chose listen-only, the same rule joinMeeting applies.
                checkMeetingAndVideoCallCameraStatusBridge(() -> {
                    if (isLookOn && getVideoMeetingBean().isHost()) {
                        showToast("主持人不能以旁听人身份参会");
                        return;
                    }
                    ActionJumpUtils.openMeetingScanActivity(getMeetingId(), this,
                            getVideoMeetingBean().microphone, getVideoMeetingBean().camera, isLookOn);
                });
                break;
            case R.id.tvJoinMeetingVideoStatus:
            case R.id.ivJoinMeetingVideoStatus:
                // Only switching the camera on goes through the permission check; switching it off
                // needs no permission and toggles at once.
                if (!getVideoMeetingBean().camera) {
                    checkMeetingAndVideoCallCameraStatusBridge(this::setVideoStatus);
                } else {
                    setVideoStatus();
                }
                break;
            case R.id.ivJoinMeetingMicStatus:
            case R.id.tvJoinMeetingMicStatus:
                // Same pattern as the camera: the microphone permission is requested only when
                // turning it on.
                if (!getVideoMeetingBean().microphone) {
                    requestMicrophonePermission(this::setMircophoneStatus);
                } else {
                    setMircophoneStatus();
                }
                break;
            case R.id.ivJoinMeetingStatus:
            case R.id.tvJoinMeetingStatus:
                // Hosts cannot switch to listen-only; for others, listen-only disables the camera
                // and microphone controls until switched back.
                if (!getVideoMeetingBean().isHost()) {
                    isLookOn = !isLookOn;
                    ivJoinMeetingStatus.setSelected(isLookOn);
                    tvJoinMeetingStatus.setText(isLookOn ? R.string.string_meeting_join_audit : R.string.string_meeting_join_direct);
                    ivJoinMeetingVideoStatus.setEnabled(!isLookOn);
                    tvJoinMeetingVideoStatus.setEnabled(!isLookOn);
                    ivJoinMeetingMicStatus.setEnabled(!isLookOn);
                    tvJoinMeetingMicStatus.setEnabled(!isLookOn);
                }
                break;
            case R.id.iv_openmeetinghint:
                DialogAlertUtil.alert(this, R.string.hint_title, R.string.openmeeting_hint,
                        (alertDialog, which) -> alertDialog.dismiss());
                break;
            case R.id.tvEndDate:
            case R.id.tvEndTime:
            case R.id.tvStartDate:
            case R.id.tvStartTime:
                // Time fields are clickable only when isCanUpdate allowed it in initData, and even
                // then only the host opens the editor.
                if (getVideoMeetingBean().isHost()) {
                    editMeetingTime();
                }
                break;
            case R.id.tv_meeting_open:
                if (getVideoMeetingBean().isHost()) {
                    BottomItemSelectDialog dialog = BottomItemSelectDialog.Companion.newInstance("开放会议", options, defaultOpenPos);
                    // The chosen index is kept so the dialog preselects it next time, then sent to
                    // the server as an open type.
                    dialog.onItemClickCommonListener = (item, pos) -> {
                        defaultOpenPos = pos;
                        updateMeetingOpenStatus(pos, item);
                    };
                    dialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.tv_mettingNum:
                toSeeMeetingMember();
                break;
            case R.id.tv_remark:
                toEditRemark();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.llMore:
                showMeetingDetailEditDialog(v);
                break;
        }
    }

    /**
     * Starts or resumes the meeting, allowing one meeting at a time in the app, and refuses while
     * CallingRequest reports a call in progress.
     */
    private void joinMeeting() {

        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(VideoMeetingDetailActivity.this, Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        }

        // With no MeetingContext yet, a new meeting is launched; otherwise the existing one is
        // reopened only if it is this meeting.
        if (!MeetingContext.isInit()) {
            if (isLookOn && getVideoMeetingBean().isHost()) {
                showToast("主持人不能以旁听人身份参会");
                return;
            }

            // Without a microphone permission status of 103, both microphone and camera are forced
            // off so the meeting opens with media off.
            if (PermissionRequest.checkPermissionStatus(this, PermissionType.MICROPHONE) != 103) {
                getVideoMeetingBean().microphone = false;
                getVideoMeetingBean().camera = false;
            }
            ActionJumpUtils.toMeetingApp(getMeetingId(), mContext,
                    getVideoMeetingBean().getCreateNickName(), remark,
                    getVideoMeetingBean().microphone, getVideoMeetingBean().camera, isLookOn, getVideoMeetingBean().isHost(), getVideoMeetingBean().im_room_id);
        } else {
            MeetingContext meetingContext = MeetingContext.getInstanceOrNull();
            // Compares the running meeting's id with this page's meeting id; a match brings back
            // XhMeetingActivity with the running meeting key instead of starting a second one.
            if (meetingContext != null && Objects.equals(meetingContext.getMeetingKey().getMeetingId(), videoMeetingBean.getId())) {
                XhMeetingActivity.goActivity(this, meetingContext.getMeetingKey());
            } else {
                ToastUtils.showShort("在APP上最多进入一个会议！");
            }
        }
    }

    /**
     * Flips the microphone choice, saves it as the user default that initData reads back, and
     * mirrors it in the icon and label selected state.
     */
    private void setMircophoneStatus() {
        getVideoMeetingBean().microphone = !getVideoMeetingBean().microphone;
        SPUtils.put(this, "key_user_default_mic_enable", getVideoMeetingBean().microphone);
        ivJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        tvJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
    }


    /**
     * Same as the microphone toggle but for the camera, under its own preference key.
     */
    private void setVideoStatus() {
        getVideoMeetingBean().camera = !getVideoMeetingBean().camera;
        SPUtils.put(this, "key_user_default_video_enable", getVideoMeetingBean().camera);
        ivJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        tvJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
    }

    private void showMeetingDetailEditDialog(View v) {
        if (getVideoMeetingBean() == null) {
            return;
        }
        VideoMeetingDetailEditExtraPopupWindow popupWindow = new VideoMeetingDetailEditExtraPopupWindow(this);
        popupWindow.setData(getVideoMeetingBean());
        // Anchored under the clicked more button, with the current bean as its data.
        popupWindow.showAsDropDown(v);
    }

    /**
     * The running duration timer; kept so initData can cancel it before starting another, and so
     * the tick lambdas can stop themselves.
     */
    Disposable subscribe;

    /**
     * Remark editing is open only to the host before the meeting starts; the text currently shown
     * is passed as the starting value.
     */
    private void toEditRemark() {
        if (getVideoMeetingBean().isMeetingNotStart() && getVideoMeetingBean().isHost()) {
            Intent intent = new Intent(this, ComEditRemarkActivity.class);
            intent.putExtra("meetingId", getMeetingId());
            intent.putExtra("remark", tvRemark.getText().toString());
            startActivityForResult(intent, REQUEST_EDITREMARK);
        }
    }

    /**
     * Passes the scheduled start and end values; changed values return under REQUEST_EDITTIME.
     */
    private void editMeetingTime() {
        Intent intent = new Intent(this, ComEditTimeActivity.class);
        intent.putExtra("meetingId", getMeetingId());
        intent.putExtra("startTimeStr", getVideoMeetingBean().getPreStartAt());
        intent.putExtra("endTimeStr", getVideoMeetingBean().getPreEndAt());
        startActivityForResult(intent, REQUEST_EDITTIME);
    }

    @Override
    public void setVideoMeetingBean(VideoMeetingBean videoMeetingBean) {
        // Every new bean, including refetches started by the timer, fully re-renders the page
        // through initData.
        super.setVideoMeetingBean(videoMeetingBean);
        initData();
    }

    /**
     * Remark last shown; joinMeeting passes it to the meeting app, and a remark edit result
     * replaces it.
     */
    String remark;

    /**
     * The label changes only after the server confirms; on failure the error goes to
     * handleBizError and the old text stays.
     */
    private void updateMeetingOpenStatus(int pos, String item) {
        showLoadingDialog();
        VideoMeetingService.getInstance().updateMeetingOpenStatus(this.getMeetingId(), getOpenTypeByPos(pos),
                () -> {
                    dismissLoadingDialog();
                    displayToast(R.string.update_videomeeting_suc);
                    tvMeetingOpen.setText(item);
                }, (code, msg) -> {
                    dismissLoadingDialog();
                    handleBizError(code, msg);
                });

    }

    /**
     * Maps a dialog index to the open type sent to the server and also records the index in
     * defaultOpenPos. Example: index 0 gives open type 1, index 1 gives 2, and any other index
     * gives 0.
     */
    private int getOpenTypeByPos(int pos) {
        defaultOpenPos = pos;
        int defaultPosTemp;
        if (defaultOpenPos == 0) {
            defaultPosTemp = 1;
        } else if (defaultOpenPos == 1) {
            defaultPosTemp = 2;
        } else {
            defaultPosTemp = 0;
        }
        return defaultPosTemp;
    }

    /**
     * Inverse of getOpenTypeByPos: open type 1 gives index 0, 2 gives 1, and any other value gives
     * index 2.
     */
    private int getPosByOpenType(int openType) {
        int pos = 2;
        switch (openType) {
            case 1:
                pos = 0;
                break;
            case 2:
                pos = 1;
                break;
            default:
                pos = 2;
                break;
        }
        return pos;
    }


    /**
     * Fills every view from the current bean and restarts the duration timer; safe to call again,
     * since any previous timer is disposed first.
     */
    public void initData() {
        if(getVideoMeetingBean() == null){
            return;
        }
        // When the inherited currentStatus is 3 or 4 it overrides the bean's status before the end
        // check and the timer switch read it.
        if (currentStatus == 3
                || currentStatus == 4) {
            getVideoMeetingBean().setStatus(currentStatus);
        }
        boolean meetingEnd = getVideoMeetingBean().isMeetingEnd();
        // The join options are hidden once isMeetingEnd reports true.
        gpJoinMeetingInfo.setVisibility(meetingEnd ? View.GONE : View.VISIBLE);
        setUpdateEnable(tvMeetingOpen);
        boolean enable = getVideoMeetingBean().isCanUpdate();
        tvStartTime.setClickable(enable);
        tvStartDate.setClickable(enable);
        tvEndTime.setClickable(enable);
        tvEndDate.setClickable(enable);
        tvTitle.setText(getVideoMeetingBean().getSubject());
        tvMeetingStatus.setText(getVideoMeetingBean().getStateStringRes());
        tvMeetingStatus.setTextColor(getVideoMeetingBean().getStateColorRes());
        tvMeetingStarterName.setText(String.format("%s创建", getVideoMeetingBean().getCreateNickName()));
        tvStartTime.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreStartAt(), "HH:mm"));
        tvStartDate.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreStartAt(), "yyyy-MM-dd"));
        tvEndTime.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreEndAt(), "HH:mm"));
        tvEndDate.setText(StringUtils.longToDateStr(getVideoMeetingBean().getPreEndAt(), "yyyy-MM-dd"));


        // Without this, each re-render would add another timer and the label would be updated
        // several times a second.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        // Status 2 counts up from the scheduled start, 1 and 5 count down to it, 3 shows the fixed
        // scheduled length, and 4 shows a dash placeholder.
        switch (getVideoMeetingBean().getStatus()) {
            case 2:
                // 启动一个计时器，每隔 1 秒钟更新一次
                subscribe = Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The start time is read on every tick, so a start edited through
                            // onActivityResult takes effect without a restart; the first tick
                            // arrives after one second.
                            long timeDiff = System.currentTimeMillis() - getVideoMeetingBean().getPreStartAt();
                            String meetingTimeDuration = TimeUtil.getMeetingTimeDuration(timeDiff, getVideoMeetingBean().getStatus());
                            tvTimeDuration.setText(meetingTimeDuration);
                        });
                compositeDisposable.add(subscribe);
                break;
            case 1:
            case 5:
                subscribe = Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // Counts down to the scheduled start. With status 1, under 600000 ms
                            // (10 minutes) left, the timer stops and the detail is fetched again,
                            // though this tick still updates the label.
                            long timeDiff = getVideoMeetingBean().getPreStartAt() - System.currentTimeMillis();

                            if (timeDiff >= 0) {
                                // 更新UI上的显示
                                if (timeDiff < 600000 && getVideoMeetingBean().getStatus() == 1) {
                                    subscribe.dispose();
                                    getDetailVideoMeeting(null);
                                }
                                String meetingTimeDuration = TimeUtil.getMeetingTimeDuration(timeDiff, getVideoMeetingBean().getStatus());
                                tvTimeDuration.setText(meetingTimeDuration);
                            } else {
                                // Once the start time has passed, the countdown stops and the
                                // detail is refetched, so the next bean restarts the timer under
                                // its new status.
                                subscribe.dispose();
                                getDetailVideoMeeting(null);
                            }
                        });
                compositeDisposable.add(subscribe);
                break;
            case 3:
                // Duration is the scheduled end minus the scheduled start, e.g. 09:00 to 10:30
                // gives 5400000 ms, formatted by TimeUtil.
                String meetingTimeDuration = TimeUtil.getMeetingTimeDuration(getVideoMeetingBean().getPreEndAt() - getVideoMeetingBean().getPreStartAt(), getVideoMeetingBean().getStatus());
                tvTimeDuration.setText(meetingTimeDuration);
                break;
            case 4:
                tvTimeDuration.setText("- -");
                break;
        }

        // Counts only invitees whose isAccepted is true; a null or empty list counts as 0, which
        // shows a fixed label instead of a number.
        List<VideoMeetingBean.InvitedUserBean> invitedUserBeans = getVideoMeetingBean().getInvitedUserBeans();
        int realInviteCount = 0;
        if (invitedUserBeans != null && invitedUserBeans.size() > 0) {
            for (VideoMeetingBean.InvitedUserBean invitedUserBean : invitedUserBeans) {
                if (invitedUserBean.isAccepted()) {
                    realInviteCount++;
                }
            }
        }
        if (realInviteCount > 0) {
            setAccepterTakeInTxt(tvMeetingNum, realInviteCount);
        } else {
            tvMeetingNum.setText("已选");
        }
        setBindGroupTxt(tvMeetingGroup, getVideoMeetingBean().room_natural_name);
        remark = getVideoMeetingBean().getRemark();
        tvRemark.setText(remark);
        ivMark.setVisibility(getVideoMeetingBean().isMeetingNotStart() ? View.VISIBLE : View.GONE);
        // Syncs the dialog preselection with the server's open type, so the dialog opens on the
        // stored setting.
        defaultOpenPos = getPosByOpenType(getVideoMeetingBean().openType);
        tvMeetingOpen.setText(getVideoMeetingBean().getOpenTypeDes());

        // Saved user defaults replace whatever the bean held, with camera off and microphone on
        // when nothing is saved yet.
        getVideoMeetingBean().camera = SPUtils.getBoolean(this, "key_user_default_video_enable", false);
        getVideoMeetingBean().microphone = SPUtils.getBoolean(this, "key_user_default_mic_enable", true);
        ivJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        tvJoinMeetingVideoStatus.setSelected(getVideoMeetingBean().camera);
        ivJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        tvJoinMeetingMicStatus.setSelected(getVideoMeetingBean().microphone);
        // Hosts see a host label and the listen-only toggle is disabled; onClicks also refuses the
        // toggle for hosts.
        if (getVideoMeetingBean().isHost()) {
            tvJoinMeetingStatus.setText(getString(R.string.meeting_host));
            ivJoinMeetingStatus.setEnabled(false);
        }
        if (getVideoMeetingBean().isNewAccepted()) {
            getVideoMeetingBean().setNewAccepted(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK gate because a result code of 101 would otherwise be
        // dropped; 100 and 101 are compared as given.
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDITTIME:
                // A missing extra reads as 0 and leaves that side of the range unchanged; only the
                // given side updates the bean and its two labels.
                long startTime = data.getLongExtra("startTime", 0);
                long endTime = data.getLongExtra("endTime", 0);
                if (startTime != 0) {
                    getVideoMeetingBean().setPreStartAt(startTime);
                    tvStartTime.setText(StringUtils.longToDateStr(startTime, "HH:mm"));
                    tvStartDate.setText(StringUtils.longToDateStr(startTime, "yyyy-MM-dd"));
                }
                if (endTime != 0) {
                    getVideoMeetingBean().setPreEndAt(endTime);
                    tvEndTime.setText(StringUtils.longToDateStr(endTime, "HH:mm"));
                    tvEndDate.setText(StringUtils.longToDateStr(endTime, "yyyy-MM-dd"));
                }
                break;
            case REQUEST_EDITREMARK:
                // Replaces the cached remark, so a later joinMeeting sends the edited text.
                remark = data.getStringExtra("remark");
                tvRemark.setText(remark);
                break;
        }
    }


    /**
     * Creates the dialog once on first use and reuses the same instance for later scan failures.
     */
    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }


}
