package zenmeto.cn.xiaohui.im.commonview.demo;

import org.greenrobot.eventbus.EventBus;

/**
 * A bus of its own for SelectTextEvent, apart from the app's default EventBus: the text message
 * holders register their @Subscribe methods here and get each dispatched event.
 */
public final class SelectTextEventBus {
    private static final SelectTextEventBus DEFAULT = new SelectTextEventBus();

    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).build();

    public static SelectTextEventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Registers the subscriber's @Subscribe methods; eventType names the events it takes.
     */
    public void register(Object subscriber, Class<?> eventType) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void dispatch(SelectTextEvent event) {
        bus.post(event);
    }
}
