/*
 * Contact picker used to invite people to a video meeting, with the chat-group selection row
 * hidden. The back button finishes selection without quick send and the sub-action button finishes
 * with it. isInvalidCondition handles the case where nobody is selected.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;

public class VideoMeetingSelectPeopleActivity extends SelectOriginContactPeopleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlSelectChatGroup.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            isNeedQuickSend = false;
            finishSelect();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tvSubAction) {
            isNeedQuickSend = true;
            finishSelect();
        } else {
            super.onClicks(v);
        }
    }

    @Override
    protected boolean isInvalidCondition() {
        // The finish button is re-enabled on every check, whatever the result.
        tvFinish.setEnabled(true);
        // A null list and an empty list are handled alike. The caller receives an empty "list"
        // extra with RESULT_OK, and the "key_contact" entry under "transfer_data" is cleared.
        if (imNameStr == null || imNameStr.size() == 0) {
            Intent intent = getIntent();
            intent.putExtra("list", new ArrayList<>());
            KeyValueDao.getDao("transfer_data").save("key_contact", "");
            setResult(RESULT_OK, intent);
            if (isNeedQuickSend)
                showToast("请选择邀请人员！");
            // An empty selection counts as invalid only when the sub-action button started the
            // finish. Going back returns false, so finishing goes ahead with the empty result.
            return isNeedQuickSend;
        }
        return false;
    }
}
