/*
 * Singleton that registers and unregisters subscribers on the default EventBus.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import org.greenrobot.eventbus.EventBus;

public class MessageEventProcessor {

    private static MessageEventProcessor messageEventProcessor = new MessageEventProcessor();

    public static MessageEventProcessor getInstance() {
        return messageEventProcessor;
    }


    public void registerEventForNotify(Object iMMessageReceiver) {
        // Registers without checking, so EventBus throws if this receiver is already registered.
        EventBus.getDefault().register(iMMessageReceiver);
    }

    public void registerEventReceiver(Object mActivity) {

        // An already registered subscriber is unregistered and registered again instead of
        // throwing, so the call succeeds either way.
        if (!EventBus.getDefault().isRegistered(mActivity)) {
            EventBus.getDefault().register(mActivity);
        } else {
            Log.w("MessageEventProcessor",mActivity+" has already registered for event. Try to unregister and register it again.");
            EventBus.getDefault().unregister(mActivity);
            EventBus.getDefault().register(mActivity);
        }
    }

    public void unRegisterEventReceiver(Object mActivity) {
        EventBus.getDefault().unregister(mActivity);
    }
}
