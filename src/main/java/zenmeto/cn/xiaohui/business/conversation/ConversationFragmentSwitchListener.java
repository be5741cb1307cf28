/*
 * Keeps the conversation fragment in step with an account switch started from the list adapter.
 * Switching queues switchingRunnable on the fragment's handler and blocks touches on the root
 * view. Success and failure both lift the block, and failure also dequeues the runnable, restores
 * the title and may show a toast.
 */
package zenmeto.cn.xiaohui.business.conversation;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.adapter.ConversationListItemAdapter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.InterceptTouchLinearLayout;

class ConversationFragmentSwitchListener implements ConversationListItemAdapter.SwitchAccountListener {
    final ConversationFragment conversationFragment;

    ConversationFragmentSwitchListener(ConversationFragment conversationFragment) {
        this.conversationFragment = conversationFragment;
    }

    @Override
    public void onSwitching() {
        // Reset before the runnable is queued, so the runnable cannot read a count left from an
        // earlier switch.
        conversationFragment.switchDotCount = 0;
        conversationFragment.handler.post(conversationFragment.switchingRunnable);
        if (conversationFragment.rootView instanceof InterceptTouchLinearLayout) {
            ((InterceptTouchLinearLayout) conversationFragment.rootView).setAllowAllClick(false);
        }
    }

    @Override
    public void onSwitchSuccess() {
        if (conversationFragment.rootView instanceof InterceptTouchLinearLayout) {
            ((InterceptTouchLinearLayout) conversationFragment.rootView).setAllowAllClick(true);
        }
    }

    @Override
    public void onSwitchFail(String msg, boolean isNotShowToast) {
        if (conversationFragment.rootView instanceof InterceptTouchLinearLayout) {
            ((InterceptTouchLinearLayout) conversationFragment.rootView).setAllowAllClick(true);
        }

        conversationFragment.handler.removeCallbacks(conversationFragment.switchingRunnable);
        // Skipped when the title view is gone or the activity is finishing. The update is posted
        // to the title view so it runs on that view's UI thread, and the title is restored even
        // when isNotShowToast suppresses the toast.
        if (conversationFragment.tvTitle != null && conversationFragment.getActivity() != null && !conversationFragment.getActivity().isFinishing())
            conversationFragment.tvTitle.post(() -> {
                conversationFragment.tvTitle.setText(conversationFragment.titleText);
                if (isNotShowToast) return;
                if (StringUtils.isNotBlank(msg)) {
                    ToastUtils.showShort(msg);
                } else {
                    ToastUtils.showShort(R.string.associate_account_switch_user_failed);
                }
            });
    }
}
