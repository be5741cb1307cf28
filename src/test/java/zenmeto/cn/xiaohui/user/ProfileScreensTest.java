package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.shows;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.viewmodel.UserNoticeViewModel;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.utils.BizConstants;

/**
 * The profile and Mine-tab screens, opened by their routes, against the configured chat server:
 * my tags, the company notice, the network status, and the message ring of the notification
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void myTagsAreListed() throws Exception {
        chat.answer("/business/user/tag/list", "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"客户\",\"numberOfPeople\":3}]}");
        shows("/tag/summary_list", "客户");
        assertTrue(chat.request("/business/user/tag/list").contains("token=t1"));
    }

    @Test
    public void theCompanyNoticeFromTheServerShows() throws Exception {
        String host = UserNoticeViewModel.SERVICE_HOST_DEBUG;
        UserNoticeViewModel.SERVICE_HOST_DEBUG = chat.server.url("/wisdom/").toString();
        try {
            chat.answer("/wisdom/notice/getNoticementCompany", "{\"code\":0,\"response\":\"周一全员大会\"}");
            shows("/me/notice", "周一全员大会");
        } finally {
            UserNoticeViewModel.SERVICE_HOST_DEBUG = host;
        }
    }

    @Test
    public void theNetworkStatusShowsThePingsVerdict() throws Exception {
        String domain = NetworkStatusActivity.domain;
        NetworkStatusActivity.domain = "127.0.0.1";
        try {
            shows("/me/network", "B/s");
        } finally {
            NetworkStatusActivity.domain = domain;
        }
    }

    @Test
    public void theRingsScreenKeepsTheDefaultRingWhenNoneIsPicked() throws Exception {
        Activity settings = shows("/setting/notification", "默认");
        tap(settings, "默认");
        Activity rings = open(awaitStarted(settings));
        rings.findViewById(R.id.btn_ok).performClick();
        assertEquals(String.valueOf(R.raw.receiving_ring), storedRing());
    }

    private static String storedRing() {
        return KeyValueDao.getDao("msg_setting_media").get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"));
    }
}
