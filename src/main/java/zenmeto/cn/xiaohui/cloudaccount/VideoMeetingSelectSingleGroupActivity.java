/*
 * Single-group variant of the video-meeting group picker: it turns off select-all and allows only
 * one selection.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;

import zenmeto.cn.xiaohui.im.OriginSelectChatGroupActivity;

public class VideoMeetingSelectSingleGroupActivity extends VideoMeetingSelectChatGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the config is already set while the parent's onCreate
        // runs.
        selectGroupConfig = new OriginSelectChatGroupActivity.SelectGroupConfig().
                setShowSelectAll(false)
                .setOnlyShelectOne(true);
        super.onCreate(savedInstanceState);
    }
}
