/*
 * Applies @-mention and quote events from the group chat input to ChatGroupActivity. It edits the
 * text of the activity's input field or starts the member-pick or quote screens.
 */
package zenmeto.cn.xiaohui.im;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener;

/**
 * 输入框@与引用的处理
 */
class ChatGroupAitListener implements AitTextChangeListener {
    final ChatGroupActivity groupActivity;

    ChatGroupAitListener(ChatGroupActivity groupActivity) {
        this.groupActivity = groupActivity;
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        groupActivity.msgInput.getEditableText().insert(start, content);
        groupActivity.msgInput.postDelayed(() -> groupActivity.msgInput.requestFocus(), 500);
    }

    @Override
    public void onTextDelete(int start, int length) {
        // replace treats end as exclusive, so this removes length - 1 characters. For start 4 and
        // length 3, end is 6 and indexes 4 and 5 are removed.
        int end = (start + length) - 1;
        groupActivity.msgInput.getEditableText().replace(start, end, "");
    }

    @Override
    public void onReference() {
        // Only one quote at a time: while any quoted message is pending, a toast is shown instead
        // of the quote picker.
        if (CommonUtils.isListNotEmpty(groupActivity.quoteMessageList)) {
            groupActivity.showToast(Cxt.getStr(R.string.user_im_quote_msg_multi));
        } else {
            groupActivity.toReferenceActivity();
        }
    }

    @Override
    public void onAit() {
        // 如果是拖到输入框的，就不该执行@逻辑
        if (groupActivity.isAfterSetDragt) {
            // The drag flag is consumed on first use, so only the single @ produced by the drag is
            // skipped.
            groupActivity.isAfterSetDragt = false;
            return;
        }
        // 跳转到选择人员
        groupActivity.toSelectMemberToAitActivity();
    }
}
