/*
 * Reports the result of sending a non-text message: the inherited callback runs first, then a
 * positive resId is shown as a toast on the UI thread.
 */
package zenmeto.cn.xiaohui.im;

class NonTextSendResultListener extends AbstractChatActivity.MessageResultListenerImpl {
    final AbstractChatActivity activity;

    NonTextSendResultListener(AbstractChatActivity activity, String sendTag) {
        activity.super(sendTag);
        this.activity = activity;
    }

    @Override
    public void callback(int resId, AbstractIMMessage msgResult) {
        super.callback(resId, msgResult);
        // A zero or negative resId shows nothing.
        if (resId > 0) {
            // runOnUiThread runs the toast at once when already on the UI thread and posts it
            // there otherwise, so callback may arrive on any thread.
            activity.runOnUiThread(
                    () -> {
                        activity.displayToast(resId);
                    }
            );
        }
    }
}
