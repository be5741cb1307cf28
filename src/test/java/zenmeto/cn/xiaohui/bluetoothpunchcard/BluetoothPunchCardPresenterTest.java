/*
 * Checks that BluetoothPunchCardPresenter fetches the office beacon UUIDs from the host URL it is
 * given, not from the chat server. A stub view records the list handed to its success callback in
 * an AtomicReference. The test waits on that reference, then checks the two UUIDs and the one
 * request the local server received. That request's path must start under the given "/office/"
 * host and it must carry the current user token.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardPresenter;
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardProtocol;
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Bluetooth punch-in: the screen's presenter asks the punch-in host it was opened with for the
 * office beacons' UUIDs and hands them to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BluetoothPunchCardPresenterTest {

    /**
     * Only its MockWebServer is used; the presenter is pointed at that server's "/office/" path.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat/");

    /**
     * Written by the success callback and read by await, so the list crosses from the presenter's
     * callback to the test thread safely.
     */
    private final AtomicReference<List<? extends BluetoothUUIDModel>> uuids = new AtomicReference<>();

    /**
     * Only the success callback records anything; a failure leaves the reference empty, so the
     * test cannot pass without the server's answer.
     */
    private final BluetoothPunchCardProtocol.View view = new BluetoothPunchCardProtocol.View() {
        @Override
        public void getBluetoothUuidListSuccess(List<? extends BluetoothUUIDModel> data) {
            uuids.set(data);
        }

        @Override
        public void getBluetoothUuidListFailure(String errMsg) {
        }

        @Override
        public Context getIContext() {
            // The application stands in for the screen's context.
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showLoading(String loadingMsg) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showToastMsg(String msg) {
        }

        @Override
        public void finishActivity() {
        }
    };

    @Test
    public void theOfficeBeaconsComeFromTheHostTheScreenWasOpenedWith() throws Exception {
        // The token the request must carry, as checked at the end.
        UserService.getInstance().setCurrentUserToken("t9");
        // This endpoint reports success with code 200 and the items in recordList, in the order
        // given.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":200,\"recordList\":["
                + "{\"uuid\":\"FDA50693-A4E2-4FB1-AFCF-C6EB07647825\"},{\"uuid\":\"E2C56DB5-DFFB-48D2-B060-D0F5A71096E0\"}]}"));

        // The host URL ends with "/office/", so the presenter's path is appended beneath it.
        new BluetoothPunchCardPresenter(view).getBluetoothUuidList(chat.server.url("/office/").toString());

        List<? extends BluetoothUUIDModel> list = await(uuids);
        assertNotNull(list);
        assertEquals(2, list.size());
        assertEquals("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", list.get(0).getUuid());
        RecordedRequest request = chat.server.takeRequest();
        // Path and body are joined so the token counts whether it travels in the query or in a
        // form body.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, request.getPath().startsWith("/office/mobile/bluetooth/getuuid") && sent.contains("token=t9"));
    }
}
