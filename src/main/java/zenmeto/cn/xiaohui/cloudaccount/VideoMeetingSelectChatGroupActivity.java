/*
 * Chat-group picker for video meetings that always shows the finish button. The back button
 * finishes selection with isNeedQuickSend false, and the sub-action button finishes it with
 * isNeedQuickSend true.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.OriginSelectChatGroupActivity;

public class VideoMeetingSelectChatGroupActivity extends OriginSelectChatGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            isNeedQuickSend = false;
            finishSelect();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tvSubAction) {
            // Disabling the finish button first means further taps on it are ignored while
            // selection finishes.
            tvFinish.setEnabled(false);
            isNeedQuickSend = true;
            finishSelect();
        } else {
            // Any other view id keeps the parent's click handling.
            super.onClicks(v);
        }
    }
}
