/*
 * Adapts a no-disturb lookup into sending a personal card message: the constructor captures the
 * target user and card details, and callback forwards them with the room's no-disturb state to the
 * group message service, then shows a toast on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;

class SendPersonalCardOnNoDisturbState implements GroupChatService.GetRoomNoDisturbEnable {
    final ShareConversationListActivity activity;
    final GroupMessageService groupMessageService;
    final String imUserName;
    final String cardId;
    final String cardName;
    final String companyName;
    final String cardImageUrl;

    SendPersonalCardOnNoDisturbState(ShareConversationListActivity activity, GroupMessageService service, String imUserName, String cardId, String cardName, String companyName, String cardImageUrl) {
        this.activity = activity;
        this.groupMessageService = service;
        this.imUserName = imUserName;
        this.cardId = cardId;
        this.cardName = cardName;
        this.companyName = companyName;
        this.cardImageUrl = cardImageUrl;
    }

    @Override
    public void callback(boolean isEnable) {
        // The no-disturb flag is passed as an int: 0 when enabled, 1 otherwise.
        groupMessageService.sendPersonalCardMsg(imUserName,cardId,cardName,companyName
                ,cardImageUrl, (isEnable?0:1),(resId, imMessage) -> {
                    // Only a resId of zero or less counts as success; a positive value gets no
                    // toast.
                    if (resId <= 0) {
                        activity.displayToast(R.string.user_im_send_apply_successful);
                    }
                });
    }
}
