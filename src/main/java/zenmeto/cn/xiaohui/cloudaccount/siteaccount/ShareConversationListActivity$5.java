package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;

/**
 * Called with the room's no-disturb state. Once that is known, it sends a personal card message.
 */
class ShareConversationListActivity$5 implements GroupChatService.GetRoomNoDisturbEnable {
    final ShareConversationListActivity activity;
    final GroupMessageService groupMessageService;
    final String imUserName;
    final String cardId;
    final String cardName;
    final String companyName;
    final String cardImageUrl;

    ShareConversationListActivity$5(ShareConversationListActivity activity, GroupMessageService service, String s, String s1, String s2, String s3, String s4) {
        this.activity = activity;
        this.groupMessageService = service;
        this.imUserName = s;
        this.cardId = s1;
        this.cardName = s2;
        this.companyName = s3;
        this.cardImageUrl = s4;
    }

    @Override
    public void callback(boolean isEnable) {
        groupMessageService.sendPersonalCardMsg(imUserName,cardId,cardName,companyName
                ,cardImageUrl, (isEnable?0:1),(resId, imMessage) -> {
                    if (resId <= 0) {
                        activity.displayToast(R.string.user_im_send_apply_successful);
                    }
                });
    }
}
