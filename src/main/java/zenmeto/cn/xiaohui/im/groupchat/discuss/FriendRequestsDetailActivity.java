/*
 * Screen for handling one group-join application. Agree or Reject sends the applyId from the
 * intent, the trimmed reason and action 1 or 2 to InGroupApplyService. A loading dialog covers the
 * request. On success the screen returns RESULT_OK with the row position it was opened with, so
 * the caller can update that row. On failure it stays open and shows the error.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * Handles one application to join a group: agree (action 1) or reject (action 2), with an optional
 * reason. The caller gets RESULT_OK with its row's adapterPosition and isAgree.
 */
public class FriendRequestsDetailActivity extends BaseNeedLoginBizActivity {

    /**
     * The caller matches this in onActivityResult to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 100;

    public static void goActivityForResult(long applyId, Activity activity, int adapterPosition) {
        Intent intent = new Intent(activity, FriendRequestsDetailActivity.class);
        intent.putExtra("applyId", applyId);
        // Only carried through and returned, so the caller knows which list row to change.
        intent.putExtra("adapterPosition", adapterPosition);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_requests_detail);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.group_apply);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvAgree).setOnClickListener(v -> deal(1));
        findViewById(R.id.tvReject).setOnClickListener(v -> deal(2));
    }

    private void deal(int action) {
        // A missing extra becomes "0". The service takes the id as text.
        String applyId = String.valueOf(getIntent().getLongExtra("applyId", 0));
        // The reason may be empty, and it is sent as it is.
        String reason = ((EditText) findViewById(R.id.etReason)).getText().toString().trim();
        showLoadingDialog();
        InGroupApplyService.getInstance().dealInGroupApply(applyId, reason, action, () -> {
            dismissLoadingDialog();
            displayToast(getString(R.string.handle_apply_suc));
            Intent data = new Intent();
            // Returns -1 when the extra was never set, so the caller should check the range before
            // using it as a position.
            data.putExtra("adapterPosition", getIntent().getIntExtra("adapterPosition", -1));
            data.putExtra("isAgree", action == 1);
            setResult(Activity.RESULT_OK, data);
            finish();
        }, (code, msg) -> {
            dismissLoadingDialog();
            handleBizError(code, msg);
        });
    }
}
