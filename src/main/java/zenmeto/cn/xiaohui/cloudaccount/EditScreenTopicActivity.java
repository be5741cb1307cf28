/*
 * Edits the topic of a play entry. The entry's id arrives in the "playId" intent extra, and the
 * editor is prefilled from "topicStr". The finish button checks the trimmed text and sends it
 * through OnLookService.editLook. On success the new topic is returned to the caller as the
 * "topic" extra with RESULT_OK. The back button closes the screen without setting a result.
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

public class EditScreenTopicActivity extends BaseNeedLoginBizActivity {

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.et_screentopic)
    EditText etScreentopic;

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


    /**
     * Filled from the intent in initData and sent unchanged with the edit request.
     */
    private String playId;

    private OnLookService service = OnLookService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_screen_topic);
        initData();
    }

    private void initData() {
        playId = getIntent().getStringExtra("playId");
        String topicStr = getIntent().getStringExtra("topicStr");
        // A missing "topicStr" extra gives null, which leaves the editor empty.
        etScreentopic.setText(topicStr);
    }

    private void submit() {
        String screentopic = etScreentopic.getText().toString().trim();

        // The text is trimmed first, so input made only of spaces is rejected with a prompt.
        if (StringUtils.isBlank(screentopic)) {
            displayToast(getString(R.string.editscreen_topicnull));
            return;
        }

        // The limit is 15 characters after trimming. A 16-character topic is refused before any
        // request is sent.
        if (screentopic.length() > 15) {
            displayToast(getString(R.string.subject_morelimit));
            return;
        }
        // Business errors go to the base activity's handleBizError, and the screen stays open.
        service.editLook(playId, screentopic, 0, 0, () -> {
            displayToast(getString(R.string.editlook_suc));
            Intent intent = new Intent();
            intent.putExtra("topic",screentopic);
            setResult(RESULT_OK,intent);
            finish();
        }, this::handleBizError);
    }

}
