/*
 * Shows a single system message: the time and content strings arrive as the msg_time and
 * msg_content Intent extras and go into two TextViews, and the toolbar back button finishes the
 * activity.
 */
package zenmeto.cn.xiaohui.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class MessageInfoActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        Intent intent = getIntent();
        // A missing extra gives null, and setText shows null as empty text.
        String msgTime = intent.getStringExtra("msg_time");
        String msgContent = intent.getStringExtra("msg_content");
        TextView msgInfoTime = findViewById(R.id.msg_info_time);
        msgInfoTime.setText(msgTime);
        TextView msgInfoContent = findViewById(R.id.msg_info_content);
        msgInfoContent.setText(msgContent);
        // The back button id lives in the rc module's R class, and onClick matches on that same
        // id.
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }
}
