/*
 * Lets the user edit a meeting's remark. The launching intent supplies the meeting id and the
 * current remark. The finish button sends the trimmed text to the meeting service, and on success
 * the screen returns the text to the caller and closes. Back closes without setting a result.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ComEditRemarkActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.et_meetingRemark)
    EditText etMeetingRemark;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
    TextView tvFinish;

    private String meetingId;



    /**
     * Both toolbar buttons share this handler and are told apart by view id.
     */
    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back,zenmeto.cn.xiaohui.rc.R.id.tv_finish})
    public void onClick(View view) {
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tv_finish) {
            submit();
        }
    }

    /**
     * Whitespace is trimmed before upload, so an all-blank entry is sent as an empty remark. The
     * same trimmed text goes into the result under "remark". On failure handleBizError takes over
     * and the screen stays open.
     */
    private void submit() {
        String remark = etMeetingRemark.getText().toString().trim();
        ComEditRemarkActivity activity = this;
        VideoMeetingService.getInstance().updateRemark(meetingId, remark,() -> {
            activity.displayToast(activity.getString(R.string.editlook_suc));
            Intent intent = new Intent();
            intent.putExtra("remark", remark);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        },this::handleBizError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_edit_remark);
        initData();
    }

    /**
     * Reads the "meetingId" and "remark" extras. The editor field is written directly here, so it
     * must already be bound when this runs.
     */
    private void initData() {
        meetingId = getIntent().getStringExtra("meetingId");
        String remark = getIntent().getStringExtra("remark");
        etMeetingRemark.setText(remark);
    }
}
