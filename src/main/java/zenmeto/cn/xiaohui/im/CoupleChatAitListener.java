/*
 * Applies at-mention text changes to the couple chat's message input, and opens member selection
 * when an @ is entered. The one exception is the first @ after the activity sets isAfterSetDragt:
 * that event is skipped and the flag is cleared.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener;

class CoupleChatAitListener implements AitTextChangeListener {
    final CoupleChatActivity activity;

    CoupleChatAitListener(CoupleChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        activity.msgInput.getEditableText().insert(start, content);
        // Focus is requested after a 500 ms delay.
        activity.msgInput.postDelayed(() -> {
            activity.msgInput.requestFocus();
        }, 500L);
    }

    @Override
    public void onTextDelete(int start, int length) {
        // Editable.replace treats end as exclusive, so this removes length − 1 characters. For
        // example, start 4 and length 3 give end 6, which removes the characters at 4 and 5.
        int end = start + length - 1;
        activity.msgInput.getEditableText().replace(start, end, "");
    }

    @Override
    public void onReference() {

    }

    @Override
    public void onAit() {
        // The flag suppresses exactly one @ event and is reset at the same time.
        if (activity.isAfterSetDragt) {
            activity.isAfterSetDragt = false;
            return;
        }
        activity.toSelectMemberToAitActivity();
    }
}
