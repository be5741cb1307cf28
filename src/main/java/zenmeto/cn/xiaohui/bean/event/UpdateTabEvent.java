/*
 * Carries an unread count through the default EventBus. postUpdateEvent builds, fills and posts a
 * fresh instance on each call, and it is the only caller of setUnReadCount, which is private.
 */
package zenmeto.cn.xiaohui.bean.event;

import org.greenrobot.eventbus.EventBus;

public class UpdateTabEvent {
    /**
     * Stays -1 on any instance built with the public constructor alone.
     */
    private int unReadCount = -1;
    public UpdateTabEvent() {
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    private void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        return "UpdateConversationBadgeEvent{" +
                "unReadCount=" + unReadCount +
                '}';
    }

    public static void postUpdateEvent(int unReadCount) {
        UpdateTabEvent updateTabEvent = new UpdateTabEvent();
        updateTabEvent.setUnReadCount(unReadCount);
        EventBus.getDefault().post(updateTabEvent);
    }
}
