/*
 * Calls each cloud-tab service singleton directly against ChatServerRule's MockWebServer, mounted
 * under /chat, with one queued reply per test. It then checks both what the success or failure
 * callback received and the request the service sent. Callbacks write into AtomicReferences
 * because replies arrive off the test thread, and ChatServerRule.await reads them back. The token
 * set before each test shows up in every request whose path or body is checked, in the query or in
 * the form body.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareSiteAccountService;
import zenmeto.cn.xiaohui.model.XiaoZhiBean;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The cloud tab's services against the chat server the app is set up with: listing VNC desktops,
 * sharing a site account by QR code, listing whom a desktop is shared with, a refused request, and
 * the XiaoZhi devices the user signed in to, signing one in and naming one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudAccountServicesTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        // Services take the current user's token from UserService, so it is set before any call
        // and expected in requests as token=tk1.
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void vncListIsParsedAndCachedForOfflineUse() throws Exception {
        // Two entries are queued: a complete one whose from object carries the sharer's nickname,
        // and one with only id and name.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"id\":7,\"name\":\"office\",\"ip\":\"10.0.0.9\",\"port\":5901,\"password\":\"pw\",\"src_id\":0,"
                + "\"from\":{\"mobile\":\"13800000000\",\"nickname\":\"Li\"}},"
                + "{\"id\":8,\"name\":\"broken\"}]}"));
        AtomicReference<List<VncDesktop>> result = new AtomicReference<>();

        // The failure callback does nothing here; only the success path is under test.
        VncDesktopService.getInstance().list(result::set, (code, msg) -> { });

        List<VncDesktop> desktops = await(result);
        // The entry without src_id is skipped.
        assertEquals(1, desktops.size());
        VncDesktop desktop = desktops.get(0);
        // The numeric id 7 comes back as the string "7", and the port as an Integer, hence the int
        // cast below.
        assertEquals("7", desktop.getId());
        assertEquals("10.0.0.9", desktop.getIp());
        assertEquals(5901, (int) desktop.getPort());
        assertEquals("Li", desktop.getFromNickName());
        // The token goes in the query, under the /chat prefix the rule mounts.
        assertEquals("/chat/business/user/vnc/list?token=tk1", server.takeRequest().getPath());
        // The parsed list also stays in the service's cache and is read back without a second
        // request, checking a field not asserted above.
        assertEquals("office", VncDesktopService.getInstance().getCachedList().get(0).getName());
    }

    @Test
    public void siteAccountQrCodeComesFromTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"xh://share/abc\",\"uuid\":\"u1\",\"valid_until\":99}"));
        AtomicReference<String> qrCode = new AtomicReference<>();
        AtomicReference<String> uuid = new AtomicReference<>();

        // The share id 12, 3600 and 60 are sent as user_thirdparty_id, expire and qr_expire; the
        // second callback gets the uuid and valid_until, joined here as u1/99 so one assertion
        // checks both.
        ShareSiteAccountService.getInstance().refreshQRCode("12", 3600, 60, null, qrCode::set,
                (id, validUntil) -> uuid.set(id + "/" + validUntil), (code, msg) -> { });

        assertEquals("xh://share/abc", await(qrCode));
        assertEquals("u1/99", await(uuid));
        RecordedRequest request = server.takeRequest();
        String path = request.getPath();
        // Query order is left open, so each parameter is checked with contains, and the path is
        // the message that shows what was sent.
        assertTrue(path, path.startsWith("/chat/business/user/thirdparty/share/getfrom?"));
        assertTrue(path, path.contains("user_thirdparty_id=12") && path.contains("expire=3600")
                && path.contains("qr_expire=60") && path.contains("token=tk1"));
    }

    @Test
    public void sharesOfADesktopAreListedWithTheirReceivers() throws Exception {
        // One share entry: desktop_id is the share's own id, with the receiver's nickname and
        // validity.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"desktop_id\":31,\"mobile\":\"13900000000\","
                + "\"nickname\":\"Wang\",\"valid_from\":1,\"valid_until\":2}]}"));
        AtomicReference<List<SharedCloudAccount>> result = new AtomicReference<>();

        ShareDesktopService.getInstance().listSharedDesktops("5", result::set, (code, msg) -> { });

        List<SharedCloudAccount> shares = await(result);
        assertEquals(1, shares.size());
        assertEquals("31", shares.get(0).getId());
        // The reply holds no owning desktop id; fromId is the 5 the service was asked about.
        assertEquals("5", shares.get(0).getFromId());
        assertEquals("Wang", shares.get(0).getNickName());
        assertEquals("/chat/business/user/desktop/share/getto?desktop_id=5&token=tk1", server.takeRequest().getPath());
    }

    @Test
    public void refusedShareReachesTheFailListener() throws Exception {
        // The refusal is the JSON code 403 inside an ordinary reply body, not an HTTP error
        // status.
        server.enqueue(new MockResponse().setBody("{\"code\":403,\"message\":\"no right\"}"));
        AtomicReference<String> fail = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();

        ShareSiteAccountService.getInstance().sendSharingSiteAccountToMobile("12", "13700000000", 60, "r",
                () -> success.set(true), (code, msg) -> fail.set(code + " " + msg));

        assertEquals("403 no right", await(fail));
        // The success callback must not run alongside the failure one.
        assertNull(success.get());
        // Sending a share to a mobile number is a POST.
        assertEquals("POST", server.takeRequest().getMethod());
    }

    @Test
    public void xiaoZhiDevicesSignedInToAreListed() throws Exception {
        // lock is a JSON boolean read into a public field, while scan_key and aliases are read
        // through getters.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"scan_key\":\"k1\",\"aliases\":\"front desk\","
                + "\"lock\":true,\"top\":1}]}"));
        AtomicReference<List<XiaoZhiBean>> result = new AtomicReference<>();

        GetXiaohuiListService.getInstance().getXiaozhiHistoryList(result::set, (code, msg) -> { });

        List<XiaoZhiBean> devices = await(result);
        assertEquals(1, devices.size());
        assertEquals("k1", devices.get(0).getScan_key());
        assertEquals("front desk", devices.get(0).getAliases());
        assertTrue(devices.get(0).lock);
        RecordedRequest request = server.takeRequest();
        // Unlike the lookups above, this list carries the token in a form body instead of the
        // query.
        assertEquals("/chat/business/user/powerdude/login/list", request.getPath());
        assertEquals("token=tk1", request.getBody().readUtf8());
    }

    @Test
    public void refusedXiaoZhiSignInReachesTheFailCallbackWithTheServersCode() throws Exception {
        // Code 521 and its message are expected at the fail callback unchanged.
        server.enqueue(new MockResponse().setBody("{\"code\":521,\"message\":\"offline\"}"));
        AtomicReference<String> fail = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();

        GetXiaohuiListService.getInstance().loginOrOut(true, "k1", () -> success.set(true),
                (code, msg) -> fail.set(code + " " + msg));

        assertEquals("521 offline", await(fail));
        assertNull(success.get());
        String path = server.takeRequest().getPath();
        // bind_state=true comes from the first argument; startsWith leaves room for parameters
        // after scan_key.
        assertTrue(path, path.startsWith("/chat/business/user/powerdude/bind?token=tk1&bind_state=true&scan_key=k1"));
    }

    @Test
    public void aXiaoZhiRemarkIsPosted() throws Exception {
        // A bare code 0 body is enough for the remark update to count as a success.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<Boolean> success = new AtomicReference<>();

        GetXiaohuiListService.getInstance().updateXiaoZhiRemark("k1", "front desk", () -> success.set(true), (code, msg) -> { });

        assertTrue(await(success));
        assertEquals("POST", server.takeRequest().getMethod());
    }
}
