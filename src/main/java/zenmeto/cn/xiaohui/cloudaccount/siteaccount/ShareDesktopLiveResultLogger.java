/*
 * Logs a failed share-desktop-live message send: a positive resId is resolved to its string and
 * written as an error under the activity's TAG, while zero or less is ignored.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

class ShareDesktopLiveResultLogger implements AbstractIMMessageService.MessageResultListener {
    final ShareConversationListActivity activity;

    ShareDesktopLiveResultLogger(ShareConversationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(int resId, AbstractIMMessage imMessage) {
        if(resId > 0){
            Log.e(activity.TAG, "sendShareDesktopLiveMsg failed:"+activity.getString(resId));
        }
    }
}
