/*
 * Drives four group-info loaders against the mock server that ChatServerRule mounts under /chat.
 * Each test queues one canned reply, makes the call with callbacks that fill an AtomicReference,
 * waits on it with the rule's await, and then reads the recorded request to check its path and
 * form fields. setUp logs a user in before every test, so calls carry its token. The essence board
 * test also checks that the parsed answers are cached. The referral-link test checks that no
 * request goes out at all.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.im.GroupBindDeskService;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeInfo;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.groupchat.ref_link.RefLinkManager;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * What the group info screen loads for a group from the chat server the app is configured with:
 * its essence board, the member grades of the company, and the cloud desktop bound to it; the
 * referral link only a normal group shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupBoardGradeDeskTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // Logs in before each test with no request handler passed, since every test here queues
        // its own reply.
        chat.logInMe(null);
    }

    @Test
    public void theEssenceBoardGivesItsLatestAnswerAndTheAnswersByMessage() throws Exception {
        // The reply holds two answers, a plain one and one with empty content and another type.
        // The latest-answer text is built as nickname:content from the first, and both are mapped
        // by outer_id to their id.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"created_at\":1700000000,\"answers\":["
                + "{\"id\":5,\"content\":\"deploy on friday\",\"outer_id\":\"m1\",\"type\":0,\"answerer\":{\"nick_name\":\"Amy\"}},"
                + "{\"id\":6,\"content\":\"\",\"outer_id\":\"m2\",\"type\":2,\"answerer\":{\"nick_name\":\"Bob\"}}]}"));
        AtomicReference<String> latest = new AtomicReference<>();
        AtomicReference<Map<String, Long>> answers = new AtomicReference<>();
        EssenceBoardService.getInstance().listAllBoardAnswers(3L, 42L, new EssenceBoardService.GetEssenceMapSuccessListener() {
            @Override
            public void latestAnswerCallback(String ans) {
                latest.set(ans);
            }

            @Override
            public void allAnswersCallback(Map<String, Long> answerMap) {
                answers.set(answerMap);
            }
        }, (code, msg) -> latest.set("failed " + code));
        // Waits for allAnswersCallback. latest is read right after it, relying on
        // latestAnswerCallback having run by then.
        assertNotNull(await(answers));
        assertEquals("Amy:deploy on friday", latest.get());
        assertEquals(Long.valueOf(5), answers.get().get("m1"));
        assertEquals(Long.valueOf(6), answers.get().get("m2"));
        // The map must come back from the cache under the same two ids that were passed to the
        // call.
        assertEquals(answers.get(), EssenceBoardService.getInstance().allBoardAnswersMapFromCache(3L, 42L));
        RecordedRequest request = server.takeRequest();
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        // Path and body are joined so the check finds subject_id whether it travels in the query
        // or in the form.
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/room/subject/answer/list") && sent.contains("subject_id=42"));
    }

    @Test
    public void theCompanysGradesAreLoadedForAUserWithGradesOn() throws Exception {
        // Grades are switched on for the stored user before the load, as this case requires.
        UserService.getInstance().getCurrentUserDao().save(UserService.GROUP_GRADE, "true");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"seriesName\":\"ranks\",\"status\":true,"
                + "\"grades\":[{\"grade\":1,\"name\":\"member\"},{\"grade\":2,\"name\":\"elder\",\"textColor\":\"#FF0000\"}]}}"));
        AtomicReference<Object> loaded = new AtomicReference<>();
        GroupGradeManager.getInstance().getGroupGradeInfo(loaded::set);
        assertNotNull(await(loaded));
        // getGradeInfo looks the loaded grade up by its number, so 2 gives the entry named elder
        // from the reply above.
        GroupGradeInfo elder = GroupGradeManager.getInstance().getGradeInfo(2);
        assertEquals("elder", elder.getName());
        // t1 is the token that the login in setUp leaves set, and here it is sent as a query
        // parameter.
        assertEquals("/chat/business/user/chat/room/grade/enable?token=t1", server.takeRequest().getPath());
    }

    @Test
    public void theDesktopBoundToTheGroupIsReadWithItsPrivileges() throws Exception {
        // The reply's serial_code is read back through getSerial_id. privilege reaches the
        // callback as a separate string beside the desktop.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"id\":\"d7\",\"name\":\"Build box\",\"ip\":\"10.0.0.8\","
                + "\"port\":3389,\"username\":\"ops\",\"type\":1,\"serial_code\":\"SN1\",\"privilege\":\"1,2\"}"));
        AtomicReference<String> result = new AtomicReference<>();
        GroupBindDeskService.getInstance().getGroupBindedDeskDetail("room1",
                (desktop, privilege) -> result.set(desktop.getName() + " " + desktop.getPort() + " "
                        + desktop.getSerial_id() + " " + privilege),
                (code, msg) -> result.set("failed " + code));
        assertEquals("Build box 3389 SN1 1,2", await(result));
        RecordedRequest request = server.takeRequest();
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/room/desktop/get") && sent.contains("room_name=room1"));
    }

    @Test
    public void theReferralLinkIsHiddenInAServiceGroupWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout linkRow = new FrameLayout(activity);
        ChatRoomEntity serviceGroup = new ChatRoomEntity();
        // Room type 1 is the service group of the test's name. With it, the referral link row must
        // hide.
        serviceGroup.setRoomType(1);
        RefLinkManager.refLinkConfigInit(serviceGroup, linkRow, new ImageView(activity), activity.getSupportFragmentManager());
        assertEquals(View.GONE, linkRow.getVisibility());
        // Zero requests shows the row was hidden on the room type alone, before anything was asked
        // of the server.
        assertEquals(0, server.getRequestCount());
    }
}
