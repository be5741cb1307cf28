/*
 * Edits the subject of a video meeting. The meeting id arrives in the "meetingId" extra, and the
 * editor is prefilled from "topicStr". The finish button trims and checks the text, then sends it
 * through VideoMeetingService.updateSubject. On success the new topic is returned as the "topic"
 * extra with RESULT_OK, and the back button closes without a result.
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
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EditVideoMeetingTopicActivity extends BaseNeedLoginBizActivity {
	@BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
	LinearLayout toolbarBack;
	@BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
	TextView tvFinish;
	@BindView(R.id.et_meetingTopic)
	EditText etMeetingTopic;

	@OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, zenmeto.cn.xiaohui.rc.R.id.tv_finish})
	public void onClick(View v) {
		switch (v.getId()) {
			case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
				finish();
				break;
			case zenmeto.cn.xiaohui.rc.R.id.tv_finish:
				submit();
				break;
		}
	}

	private String meetingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_video_meeting_topic);
		initData();
	}

	private void initData() {
		meetingId = getIntent().getStringExtra("meetingId");
		String topicStr = getIntent().getStringExtra("topicStr");
		etMeetingTopic.setText(topicStr);
	}

	private void submit() {
		String meetingTopic = etMeetingTopic.getText().toString().trim();
		// Blank or whitespace-only input is refused with its own prompt before any request is
		// sent.
		if(StringUtils.isBlank(meetingTopic)){
			displayToast(getString(R.string.modify_videomeeting_topicnotnull));
			return;
		}
		// Same 15-character limit after trimming as the screen topic editor. For example, 16
		// characters is refused.
		if (meetingTopic.length() > 15) {
			displayToast(getString(R.string.subject_morelimit));
			return;
		}
		// The argument order is topic first, then meeting id. Errors go to handleBizError and
		// leave the screen open.
		VideoMeetingService.getInstance().updateSubject(meetingTopic,meetingId,()->{
			displayToast(getString(R.string.editlook_suc));
			Intent intent = new Intent();
			intent.putExtra("topic",meetingTopic);
			setResult(RESULT_OK,intent);
			finish();
		},this::handleBizError);
	}
}
