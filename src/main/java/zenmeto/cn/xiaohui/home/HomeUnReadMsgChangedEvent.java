/*
 * An empty marker event: updateConversation posts a new instance to the default EventBus,
 * notifying every subscriber registered for this type.
 */
package zenmeto.cn.xiaohui.home;

import org.greenrobot.eventbus.EventBus;

public class HomeUnReadMsgChangedEvent {

    public static void updateConversation() {
        HomeUnReadMsgChangedEvent homeUnReadMsgChangedEvent = new HomeUnReadMsgChangedEvent();
        EventBus.getDefault().post(homeUnReadMsgChangedEvent);
    }
}
