/*
 * Starts the in-app meeting service, binds to it and passes its binder to a caller's callback.
 * bindMeetingService first checks that the service is declared and puts the HTTP and WebSocket
 * base URLs in the intent as extras. It then starts the service, as a foreground service on
 * Android O and later, and binds through one static connection shared by all calls.
 * unbindMeetingService releases that connection, and setters can replace the URLs before a bind.
 */
package zenmeto.cn.xiaohui.videomeeting.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.BuildConfig;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.binder.MeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

public class VideoMeetingManager {
    public static final String TAG = "xhmeeting";

    public static VideoMeetingManager manager = null;

    private static ServiceConnection connection = null;

    private Context context = null;

    /**
     * Read once when the class loads: the current chat server's meeting API if it is not blank,
     * otherwise the built-in HTTP host. A later server change takes effect only through
     * setWebApiUrl.
     */
    private static String webApiUrl = StringUtils.isBlank(ChatServerService.getInstance().getCurrentChatServer().getMeetingApi()) ? BuildConfig.MEETING_HTTP_HOST : ChatServerService.getInstance().getCurrentChatServer().getMeetingApi();
    private static String webSocketUrl = BuildConfig.MEETING_WS_HOST;

    public static VideoMeetingManager getInstance() {
        if (manager == null) {
            manager = new VideoMeetingManager();
        }
        return manager;
    }

    public Context getContext() {
        return this.context;
    }

    public static void setWebApiUrl(String url) {
        webApiUrl = url;
    }

    public static void setWebSocketUrl(String url) {
        webSocketUrl = url;
    }

    public static void bindMeetingService(Context context, IMeetingListener listener, ICallback<IMeetingBinder> callback) {
        if (context == null || listener == null || callback == null) {
            return;
        }

        // Keeping the application context stops the singleton from referencing a short-lived
        // activity.
        getInstance().context = context.getApplicationContext();

        Intent intent = getMeetingServiceIntent(context);

        if (intent == null) {
            callback.onError(ICallback.RESULT.ERROR.getId(), context.getString(R.string.not_found_meeting_service));
            return;
        }

        ComponentName componentName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            componentName = context.startForegroundService(intent);
        } else {
            componentName = context.startService(intent);
        }

        // A null component means the service could not be started. This case is reported through
        // onSuccess with the ERROR id and a null binder, so callers must check the id.
        if (componentName == null) {
            String message = "Meeting service not started.";
            MeetingLog.d(VideoMeetingManager.TAG, message);
            callback.onSuccess(ICallback.RESULT.ERROR.getId(), message, null);
            return;
        }

        // Only one binding is kept: any earlier connection is released before a new one is made.
        if (connection != null) {
            unbindMeetingService(context);
        }

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentName, IBinder localIBinder) {
                // The cast relies on the service running in this process and returning its
                // MeetingBinder directly.
                MeetingBinder binder = (MeetingBinder) localIBinder;
                if (binder != null) {
                    binder.addMeetingListener(listener);
                    callback.onSuccess(ICallback.RESULT.SUCCESS.getId(), "", binder.getService());
                }
                MeetingLog.d(VideoMeetingManager.TAG, "onServiceConnected is successful!" + componentName.toString());
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                MeetingLog.d(VideoMeetingManager.TAG, "onServiceDisconnected called:" + componentName.toString());
            }
        };

        try {
            // Binding through the application context matches unbindMeetingService, which unbinds
            // with that same context. BIND_AUTO_CREATE creates the service if it is not already
            // running.
            context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    public static void unbindMeetingService(Context context) {
        if (connection != null) {
            try {
                context.getApplicationContext().unbindService(connection);
            } catch (Exception e) {
            } finally {
                // Clearing the field in finally means a failed unbind still leaves the manager
                // ready for a fresh bind.
                connection = null;
            }
        }
    }

    private static Intent getMeetingServiceIntent(Context context) {
        Intent intent = new Intent(context, MeetingService.class);

        // resolveService returns null when MeetingService is not declared in the manifest, and the
        // caller then reports the service as not found.
        if (context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA) != null) {
            // If either URL has been set to null, both defaults are sent together, so the pair
            // always comes from one source.
            if (webApiUrl != null && webSocketUrl != null) {
                intent.putExtra("webApiUrl", webApiUrl);
                intent.putExtra("webSocketUrl", webSocketUrl);
            } else {
                intent.putExtra("webApiUrl", BuildConfig.MEETING_HTTP_HOST);
                intent.putExtra("webSocketUrl", BuildConfig.MEETING_WS_HOST);
            }
            return intent;
        } else {
            return null;
        }
    }
}
