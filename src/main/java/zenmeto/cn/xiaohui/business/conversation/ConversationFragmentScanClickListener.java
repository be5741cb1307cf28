package zenmeto.cn.xiaohui.business.conversation;

import android.app.Activity;
import android.view.View;

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.report.biz.XhChatReporter;

/**
 * Handles taps on the scan icon, with NoDoubleClickListener filtering repeated taps. Each accepted
 * tap is reported first. A public-version user without a company then gets the public server
 * confirmation dialog, and any other user passes a camera status check before startScan runs.
 */
class ConversationFragmentScanClickListener extends NoDoubleClickListener {
    final ConversationFragment conversationFragment;
    final Activity activity;

    ConversationFragmentScanClickListener(ConversationFragment conversationFragment, Activity activity) {
        this.conversationFragment = conversationFragment;
        this.activity = activity;
    }

    @Override
    public void noDoubleClick(View v) {
        XhChatReporter.Companion.clickScan();
        // The else branch casts the stored activity to BaseActivity, so it must be one; the dialog
        // branch instead checks the fragment's current activity.
        if (conversationFragment.currentUser.isPublicVersionAndHaveNoCompany()) {
            if (conversationFragment.getActivity() != null && conversationFragment.getActivity() instanceof BaseActivity) {
                conversationFragment.showPublicServerConfirmDialog(((BaseActivity) conversationFragment.getActivity()));
            }
        } else {
            ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> conversationFragment.startScan());
        }
    }
}
