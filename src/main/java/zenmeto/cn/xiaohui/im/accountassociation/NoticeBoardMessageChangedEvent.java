/*
 * Posts an empty event on the default EventBus so that subscribers know the notice board messages
 * changed.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import org.greenrobot.eventbus.EventBus;

public class NoticeBoardMessageChangedEvent {

    public static void updateNoticeBoardMessageChangedEvent() {
        NoticeBoardMessageChangedEvent noticeBoardMessageChangedEvent = new NoticeBoardMessageChangedEvent();
        EventBus.getDefault().post(noticeBoardMessageChangedEvent);
    }
}
