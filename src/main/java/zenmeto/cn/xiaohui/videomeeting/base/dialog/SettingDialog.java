/*
 * Meeting settings panel that reads the live meeting from MeetingContext and sends each change
 * through the presenter. Hosts see the access permission, QR quick share and watermark rows; other
 * participants see only the quit-confirmation switch. Switch states are read once when the view is
 * created, and each toggle calls the presenter at once. The access permission change is
 * optimistic: onClick writes the new open type into the meeting info before the request. The
 * success callback then refreshes the label and broadcasts SubjectChangedEvent, while the failure
 * callback restores previousOpenType.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.util.PermissionTypeUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.OpenMeetingtipsDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.setting.MeetingSettingPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.setting.MeetingSettingProtocol;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SettingDialog extends BaseMeetingDialog<MeetingSettingProtocol.Presenter> implements MeetingSettingProtocol.View, OnItemClickCommonListener {
    private View rootView;
    private RelativeLayout rlOpenMeeting;
    private RelativeLayout rlScan;
    private RelativeLayout rlWaterMark;
    private TextView tvOpenMeetingPermission;
    private LoadingDialog loadingDialog;
    private OpenMeetingChangeDialog openMeetingChangeDialog;
    private SwitchCompat scScan;
    private SwitchCompat scWaterMark;
    private String defaultContent;
    private RelativeLayout rlExitConfirm;
    private SwitchCompat scExit;
    /**
     * Holds the open type in effect before the latest pick, so that setOpenMeetingStatusFail can
     * put it back.
     */
    private int previousOpenType;

    /**
     * Takes no arguments; every value shown comes from MeetingContext when the view is created.
     */
    public static SettingDialog startDialog() {

        SettingDialog settingDialog = new SettingDialog();
        settingDialog.setCancelable(true);
        return settingDialog;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_meeting_setting;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(){
        initView();
    }

    private void initView() {
        initItem();
        setCloseListener();
        setOpenMeetingTipsListener();
        quickCode();
        waterMark();
        exitConfirm();
    }

    private void exitConfirm() {
        scExit = rootView.findViewById(R.id.sc_exit);
        // The switch is checked when quit alerts are disabled. The listener is attached after
        // setChecked, so setting the initial state sends no request.
        scExit.setChecked(MeetingContext.getInstanceOrNull().getMeetingInfo().getSetting().getDisableQuitAlert());
        scExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.toggleQuitConfirm(isChecked);
            }
        });
    }

    private void initItem() {
        rlOpenMeeting = rootView.findViewById(R.id.rl_open_meeting);
        rlScan = rootView.findViewById(R.id.rl_scan);
        rlWaterMark = rootView.findViewById(R.id.rl_water_mark);
        rlExitConfirm = rootView.findViewById(R.id.rl_exit_confirm);
        // Host and non-host rows exclude each other: the exit-confirm row shows only to non-hosts
        // and the other three rows only to hosts.
        if (MeetingContext.getInstanceOrNull().isHost()) {
            rlOpenMeeting.setVisibility(View.VISIBLE);
            rlScan.setVisibility(View.VISIBLE);
            rlWaterMark.setVisibility(View.VISIBLE);
            rlExitConfirm.setVisibility(View.GONE);
        }else {
            rlExitConfirm.setVisibility(View.VISIBLE);
            rlOpenMeeting.setVisibility(View.GONE);
            rlScan.setVisibility(View.GONE);
            rlWaterMark.setVisibility(View.GONE);
        }
    }

    private void quickCode(){
        scScan = rootView.findViewById(R.id.sc_scan);
        scScan.setChecked(MeetingContext.getInstanceOrNull().getMeetingInfo().getQuickShare());
        scScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sends the switch's current state, which equals isChecked inside this callback.
                presenter.toggleQrCodeQuickShare(scScan.isChecked());
            }
        });

    }

    private void waterMark() {
        scWaterMark = rootView.findViewById(R.id.sc_water_mark);
        boolean isCheck = false;
        // When MeetingContext or its meeting info is null, the switch starts unchecked and
        // defaultContent stays null.
        if(MeetingContext.getInstanceOrNull() != null){
            if(MeetingContext.getInstanceOrNull().getMeetingInfo() != null){
                isCheck = MeetingContext.getInstanceOrNull().getMeetingInfo().getWatermarkSetting().getEnable();
                defaultContent = MeetingContext.getInstanceOrNull().getMeetingInfo().getWatermarkSetting().getContent();
            }
        }
        scWaterMark.setChecked(isCheck);

        scWaterMark.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The watermark content read at setup is sent with every toggle, so turning the mark
            // on or off keeps that text.
            presenter.toggleWaterMark(scWaterMark.isChecked(), defaultContent);
        });
    }

    private void setCloseListener() {
        ImageView ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(view -> {
            superDimiss();
        });
    }

    private void setOpenMeetingTipsListener() {
        TextView tvOpenMeetingTips = rootView.findViewById(R.id.tvOpenMeetingTips);
        tvOpenMeetingTips.setOnClickListener(v -> {
            OpenMeetingtipsDialog.newInstance().show(getParentFragmentManager(), "");
        });
        tvOpenMeetingPermission = rootView.findViewById(R.id.tvOpenMeetingPermission);
        // The label shows the current open type as text from PermissionTypeUtils, and it changes
        // again only in setOpenMeetingStatusSucc.
        int type = MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen();
        String permissionType = PermissionTypeUtils.getStringByOpenType(getContext(), type);
        tvOpenMeetingPermission.setText(permissionType);
        tvOpenMeetingPermission.setOnClickListener(v -> {
            // A new chooser is built on each tap from the current meeting info. This dialog is set
            // as its listener before show, because the chooser reads the listener while building
            // its view.
            openMeetingChangeDialog = OpenMeetingChangeDialog.newInstance(MeetingContext.getInstanceOrNull().getMeetingInfo());
            openMeetingChangeDialog.setOnItemClickCommonListener(this);
            openMeetingChangeDialog.show(getParentFragmentManager(), "");
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @NotNull
    @Override
    public MeetingSettingProtocol.Presenter initPresenter() {
        return new MeetingSettingPresenter(this);
    }

    @Override
    public void initData(@NotNull View view) {
    }

    @Override
    public void setOpenMeetingStatusSucc(int openType) {
        // Reads the open type from MeetingContext rather than from the callback argument, since
        // onClick already wrote the new value there.
        String permissionType = PermissionTypeUtils.getStringByOpenType(getContext(), MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen());
        tvOpenMeetingPermission.setText(permissionType);
        ToastUtil.getInstance().showToast(getResources().getString(R.string.update_videomeeting_suc));
        if(loadingDialog != null && getContext() != null){
            loadingDialog.dismiss();
        }
        // Notifies EventBus subscribers that the meeting changed; this happens only on success.
        EventBus.getDefault().post(new SubjectChangedEvent());
    }

    @Override
    public void setOpenMeetingStatusFail(int openType) {
        // Restores the open type saved in onClick. The label was never changed, so it already
        // shows the old value.
        MeetingContext.getInstanceOrNull().getMeetingInfo().setOpen(previousOpenType);
        ToastUtil.getInstance().showToast(getResources().getString(R.string.update_videomeeting_failed));
        if(loadingDialog != null && getContext() != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showSubjectInfo(@NotNull MeetingInfo subjectInfo) {

    }

    @Override
    public void showLoadingDialog() {
        // Kept in a field so both result callbacks can dismiss it; they do so only while the
        // dialog still has a context.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void toggleQuitConfirmFailed(boolean isOpen) {

    }

    @Override
    public void getExitMeetingAlertSettingSucc(boolean isOpen) {

    }

    @Override
    public void toggleQuitConfirmSucc(boolean isOpen) {
        // Records the new quit-alert value in the meeting's settings, which exitConfirm reads the
        // next time the panel is built.
        MeetingContext.getInstanceOrNull().getMeetingInfo().getSetting().setDisableQuitAlert(isOpen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(Object bean, int openType) {

        // Example: with open type 1, the user picks private (0). previousOpenType becomes 1, the
        // meeting info is set to 0 before the request, and a failure sets it back to 1.
        previousOpenType = MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen();
        MeetingContext.getInstanceOrNull().getMeetingInfo().setOpen(openType);
        // Closes the chooser, since it does not close itself on a pick.
        if (openMeetingChangeDialog != null) {
            openMeetingChangeDialog.dismiss();
        }
        presenter.setMeeting(openType);
    }

    private void superDimiss() {
        super.dismiss();
    }
}
