/*
 * Shows a read-only card about one meeting, built from the MeetingInfo and LoginRequest passed as
 * arguments. The card holds the title, the scheduled time range, the meeting code with a copy
 * button, the creator, the host and an optional remark. onViewCreated fills the fields through
 * initData first and then wires the close button. Because of that order, closing works even when
 * the arguments are missing and the fields stay as the layout defines them.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.MeetingInfoPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.MeetingInfoProtocol;

import org.jetbrains.annotations.NotNull;

public class MeetingInfoDialog extends BaseMeetingDialog<MeetingInfoProtocol.Presenter> implements MeetingInfoProtocol.View {
    private TextView tvCode;
    private LoginRequest loginRequest;

    /**
     * Arguments travel as Serializable values under the keys "subject" and "login_request", the
     * same keys initData reads back.
     */
    public static MeetingInfoDialog startDialog(MeetingInfo subject, LoginRequest loginRequest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", subject);
        bundle.putSerializable("login_request", loginRequest);
        MeetingInfoDialog meetingInfoDialog = new MeetingInfoDialog();
        meetingInfoDialog.setCancelable(true);
        meetingInfoDialog.setArguments(bundle);
        return meetingInfoDialog;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_meeting_info;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(view);
        initView(view);
    }

    private void initView(View rootview) {
        setCloseListener(rootview);
    }

    private void setCloseListener(View rootview) {
        ImageView ivClose = rootview.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(view -> {
            superDimiss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initData(@NotNull View view) {
        // Each missing piece ends setup early: without the bundle, the meeting info or the login
        // request, no field is filled, since the later steps read both objects.
        Bundle bundle = getArguments();
        if(bundle == null){
            return;
        }

        MeetingInfo meetingInfo = (MeetingInfo) bundle.getSerializable("subject");
        if (meetingInfo == null) {
            return;
        }

        loginRequest = (LoginRequest) bundle.getSerializable("login_request");
        if(loginRequest == null){
            return;
        }
        initMeetingName(view, meetingInfo);
        initMeetingTime(view, meetingInfo);
        initMeetingCode(view, meetingInfo);
        initMeetingCreater(view, meetingInfo);
        initBackup(view);
    }

    private void initBackup(View view) {
        // Only a non-empty remark replaces the text in tv_backup; otherwise the layout's own text
        // stays.
        if(!TextUtils.isEmpty(loginRequest.getRemark())){
            TextView tvBackup = view.findViewById(R.id.tv_backup);
            tvBackup.setText(loginRequest.getRemark());
        }
    }

    private void initMeetingCreater(View view, MeetingInfo meetingInfo) {
        TextView tvCreater = view.findViewById(R.id.tv_creater);
        // The creator name comes from the login request, while the host comes from the meeting
        // info.
        tvCreater.setText(loginRequest.getCreatorName());
        TextView tvHost = view.findViewById(R.id.tv_host);
        String host;
        // Prefers the host nickname and falls back to the host user name when the nickname is
        // blank.
        if(StringUtils.isNotBlank(meetingInfo.getHostNickname())){
            host = meetingInfo.getHostNickname();
        }else {
            host = meetingInfo.getHostUserName();
        }
        tvHost.setText(host);
    }

    private void initMeetingName(View view, MeetingInfo meetingInfo) {
        TextView tvName = view.findViewById(R.id.tv_title);
        tvName.setText(meetingInfo.getNaturalName());


    }
    private void initMeetingTime(View view, MeetingInfo meetingInfo) {
        TextView tvTime = view.findViewById(R.id.tv_time);
        StringBuilder sbTime = new StringBuilder();
        // Start and end use the same date pattern and are joined with " ~ ", giving a single line
        // of the form start ~ end.
        String begin = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreStartAt());
        sbTime.append(begin);
        sbTime.append(" ~ ");
        String end = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreEndAt());
        sbTime.append(end);

        tvTime.setText(sbTime.toString());
    }

    private void initMeetingCode(View view, MeetingInfo meetingInfo) {
        tvCode = view.findViewById(R.id.tv_code);
        // Concatenating with an empty string turns the subject code into its text form, the same
        // text the copy button copies.
        tvCode.setText(meetingInfo.getSubjectCode()+"");

        ImageView ivCopy = view.findViewById(R.id.iv_copy);
        ivCopy.setOnClickListener(view1 -> {
            // Skips the copy when the dialog is detached, since both the copy call and the toast's
            // string lookup need a context.
            if(getContext() != null) {
                CommonUtils.copy(getContext(), meetingInfo.getSubjectCode() + "");
                ToastUtil.getInstance().showToast(getResources().getString(R.string.meeting_code_copy_success));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @NotNull
    @Override
    public MeetingInfoProtocol.Presenter initPresenter() {
        // Binds a new MeetingInfoPresenter to this dialog as its view.
        return new MeetingInfoPresenter(this);
    }

    /**
     * Lets the close lambda call the inherited dismiss.
     */
    private void superDimiss() {
        super.dismiss();
    }
}
