package zenmeto.cn.xiaohui.im.accountassociation;

import org.greenrobot.eventbus.EventBus;

/**
 * The unread count of the associated accounts changed: the home screens and the chat tab reload
 * the latest messages, which show that count.
 */
public class AssociateUnReadMsgChangedEvent {

    /** Tells the screens that show the associated accounts' unread count to update it. */
    public static void updateAssociateUnReadMsgCntConversation() {
        EventBus.getDefault().post(new AssociateUnReadMsgChangedEvent());
    }
}
