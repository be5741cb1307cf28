/*
 * Broadcasts ACTION_BOOT_COMPLETED to the app's own package, first with no one logged in and then
 * after LoginRule.logIn, and reads which service each boot starts. The Intent from the second boot
 * is used to build KeepliveService and run its start command. After that, the service must post a
 * foreground notification.
 */
package zenmeto.cn.xiaohui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The device's boot, through the receiver the manifest declares: with no one logged in nothing
 * starts; with a stored login the keep-alive service starts, and it runs in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Rule
    public final LoginRule login = new LoginRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private void boot() {
        // setPackage keeps the broadcast to this app's receivers. Idling the main looper runs the
        // receiver before the started services are read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheKeepAliveServiceOnlyForALoggedInUser() throws Exception {
        boot();
        assertNull(shadowOf(app).getNextStartedService());

        login.logIn();
        // Clearing here means the next read sees only what the second boot starts, not anything
        // started during logIn.
        shadowOf(app).clearStartedServices();
        boot();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepliveService.class.getName(), started.getComponent().getClassName());

        // startCommand is given flags 0 and start id 1. The foreground notification may come
        // later, hence the wait.
        ServiceController<KeepliveService> service = Robolectric.buildService(KeepliveService.class, started).create().startCommand(0, 1);
        LoginRule.await(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Destroyed so the service does not outlive the test.
        service.destroy();
    }
}
