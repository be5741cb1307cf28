package zenmeto.cn.xiaohui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

/**
 * The host's part of the app's own services, which Robolectric leaves uncreated (the start loads
 * these shadows): a service that the app starts or binds is created once, as Android creates it,
 * each start hands it its intent (onStartCommand), a bind connects to its binder, and a service
 * that is stopped, or stops itself, is destroyed.
 */
public final class ShadowHostedServices {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    private ShadowHostedServices() {
    }

    /** The running service of the intent's class, created on first use; null for another app's. */
    private static ServiceController<? extends Service> service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        ServiceController<? extends Service> service = running.get(component.getClassName());
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException notOurs) {
                return null;
            }
            running.put(component.getClassName(), service);
        }
        return service;
    }

    private static void start(Intent intent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Android creates and starts a service on the main thread, whichever thread asked.
            new Handler(Looper.getMainLooper()).post(() -> start(intent));
            return;
        }
        ServiceController<? extends Service> service = service(intent);
        if (service != null) {
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static void destroy(String className, Service instance) {
        ServiceController<? extends Service> service = running.get(className);
        if (service != null && (instance == null || service.get() == instance)) {
            running.remove(className);
            service.destroy();
        }
    }

    /** Starts, binds and stops the app's services. */
    @Implements(className = "android.app.ContextImpl")
    public static class Context extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = super.startService(intent);
            start(intent);
            return name;
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent intent) {
            ComponentName name = super.startForegroundService(intent);
            start(intent);
            return name;
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ServiceController<? extends Service> service = service(intent);
            if (service != null) {
                shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
            }
            return super.bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            boolean stopped = super.stopService(intent);
            if (intent.getComponent() != null) {
                destroy(intent.getComponent().getClassName(), null);
            }
            return stopped;
        }
    }

    /** A service of the app that stops itself is destroyed. */
    @Implements(Service.class)
    public static class Self extends ShadowService {
        @RealObject
        private Service self;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            destroy(self.getClass().getName(), self);
        }

        @Implementation
        @Override
        protected void stopSelf(int id) {
            super.stopSelf(id);
            destroy(self.getClass().getName(), self);
        }
    }
}
