/*
 * Logs in, points the device server's host at the login rule's server and opens device management
 * the way the settings screen does. Each test answers the list calls before opening the screen.
 * The first test checks the order and marking of rows, confirms cleaning another device and finds
 * that request among all the ones sent. The second opens the clean records through the toolbar
 * icon.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * Device management as the settings screen opens it, against the device server (DevicesViewModel's
 * host pointed at the local one): the devices this account logged in on are listed, this one
 * first and marked; cleaning another one, confirmed, asks the server and marks the row; the record
 * icon opens the devices waiting to be cleaned.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Before
    public void logIn() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        // The device host is swapped through a getter and a setter under the /devices/ prefix.
        // Every path answered below starts with that prefix.
        login.pointHost(() -> DevicesViewModel.HOST_ADDRESS, host -> DevicesViewModel.HOST_ADDRESS = host, "/devices/");
    }

    /**
     * Goes the user's way: opens the settings route, taps the entry, then opens the activity that
     * the tap started.
     */
    private Activity openDeviceManagement() throws Exception {
        Activity settings = open(route("/me/setting"));
        tap(settings, "设备管理");
        return open(awaitStarted(settings));
    }

    @Test
    public void listsTheDevicesAndCleansAnother() throws Exception {
        // The second listed row uses this device's own id, which is what makes it "this one".
        String self = DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication());
        // The server lists the other device first (id 11) and this device second (id 12).
        login.answer("/devices/app/login/list", "{\"code\":0,\"data\":["
                + "{\"id\":\"11\",\"app_type\":1,\"device_id\":\"d-other\",\"device_name\":\"办公室的 iPhone\",\"ip\":\"10.1.2.3\",\"status\":0},"
                + "{\"id\":\"12\",\"app_type\":3,\"device_id\":\"" + self + "\",\"device_name\":\"我的手机\",\"ip\":\"10.1.2.4\",\"status\":0}]}");
        login.answer("/devices/app/login/clean/add", "{\"code\":0}");

        Activity devices = openDeviceManagement();
        String shown = awaitText(devices, "办公室的 iPhone");
        // This device's name must be followed by its mark on the next line and must come before
        // the other device, even though the server listed it second.
        assertTrue(shown, shown.indexOf("我的手机\n本机") >= 0 && shown.indexOf("我的手机") < shown.indexOf("办公室的 iPhone"));
        View list = devices.findViewById(R.id.srv_device_list);
        // A height of zero would mean the list was laid out with no room, even though its texts
        // are present.
        assertTrue("the list has no room", list.getHeight() > 0);

        ((androidx.recyclerview.widget.RecyclerView) list).getChildAt(1).findViewById(R.id.tv_device_manage_delete).performClick();
        // Cleaning asks for confirmation in a dialog fragment with this tag. The test waits for
        // it, then presses its positive button.
        LoginRule.await(() -> ((FragmentActivity) devices).getSupportFragmentManager().findFragmentByTag("ReadAllDialog") != null);
        ((FragmentActivity) devices).getSupportFragmentManager().findFragmentByTag("ReadAllDialog").requireView()
                .findViewById(R.id.tvDialogPositive).performClick();

        // The server also gets the list call and any others, so requests are taken one at a time
        // until the clean request turns up.
        RecordedRequest clean;
        do {
            clean = login.server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        } while (!clean.getPath().endsWith("/clean/add"));
        // The clean request names the other device's id, 11, and not this device's 12.
        assertTrue(clean.getBody().readUtf8().contains("\"app_login_id\":\"11\""));
        // Only another device's row shows a status.
        shown = awaitText(devices, "待清理");
        assertTrue(shown, shown.contains("待清理"));
    }

    @Test
    public void theRecordIconListsTheDevicesWaitingToBeCleaned() throws Exception {
        // An empty device list, so only the clean-records answer decides what the record screen
        // shows.
        login.answer("/devices/app/login/list", "{\"code\":0,\"data\":[]}");
        login.answer("/devices/app/login/clean/list", "{\"code\":0,\"data\":["
                + "{\"app_type\":2,\"device_name\":\"会议室电脑\",\"ip\":\"10.1.2.5\",\"status\":1,\"updated_at\":1700000000000}]}");

        Activity devices = openDeviceManagement();
        // This toolbar view is the record icon.
        devices.findViewById(R.id.tv_drawable_right).performClick();
        Activity records = open(awaitStarted(devices));

        // The started screen must be exactly the clean-list activity, not a subclass.
        assertEquals(DeviceCleanListActivity.class, records.getClass());
        String shown = awaitText(records, "会议室电脑");
        assertTrue(shown, shown.contains("会议室电脑"));
        assertTrue("the list has no room", records.findViewById(R.id.rv_device_clean_list).getHeight() > 0);
    }
}
