package zenmeto.cn.xiaohui.im;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.user.util.XmppConstants;
import zenmeto.com.xhbizlib.route.IMNotificationProvider;

/**
 * The IM notifications as a service for the call screens: an accepted call takes away the new
 * message notification of its caller's conversation.
 */
@Route(path = "/im/notification")
public class IMNotificationProviderImpl implements IMNotificationProvider {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void clearVideoCallCountFromAccept(String target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ImNotificationHandler.getNotificationId(target + "@" + XmppConstants.XMPP_DOMAIN));
    }
}
