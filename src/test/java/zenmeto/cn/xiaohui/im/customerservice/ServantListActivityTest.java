/*
 * Checks that the customer-service list screen shows only service-type rooms, by name, once the
 * room list from the chat server has been stored. The test queues one room-list answer and
 * triggers the fetch through GroupChatService. It confirms the request path and polls the data
 * store until consulter rooms appear. Then it builds the activity, runs the main looper and lays
 * the window out at a fixed size before collecting every visible text.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The customer-service list opened from the contacts: the service rooms among the user's rooms
 * (as the chat server lists them and the app stores them) show by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ServantListActivityTest {

    /**
     * Requests the app makes go to this rule's server, which is why the room-list path asserted
     * below starts with /chat.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // Logs a user in before each test, so the room fetch and the stored-room query run for a
        // current user.
        chat.logInMe(null);
    }

    @Test
    public void theStoredServiceRoomsShowByName() throws Exception {
        // Room 31 has type 2 and room 32 has type 0, and only the first is expected on screen, so
        // the pair checks that the list filters by room type rather than showing every stored
        // room.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"im_room_id\":31,\"im_room_name\":\"s1\",\"muc_name\":\"conference\",\"natural_name\":\"Help desk\",\"im_room_type\":2},"
                + "{\"im_room_id\":32,\"im_room_name\":\"g1\",\"muc_name\":\"conference\",\"natural_name\":\"Lunch club\",\"im_room_type\":0}]}"));
        GroupChatService.getInstance().cachedAllChatRooms();
        assertTrue(server.takeRequest().getPath().startsWith("/chat/business/user/chat/room/list"));
        // The store is filled off the test thread, so this polls every 20 ms for up to 30 s; the
        // assertion after it then reports a storage timeout rather than a later, less clear UI
        // failure.
        for (long end = System.currentTimeMillis() + 30_000; IMChatDataDao.getInstance().listConsulterRoomsEntities().isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse("the listed service rooms were not stored within 30 s", IMChatDataDao.getInstance().listConsulterRoomsEntities().isEmpty());
        Activity activity = Robolectric.buildActivity(ServantListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServantListActivity.class)).setup().get();
        // Runs whatever the activity posted to the main looper during setup before the view tree
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at 1080x1920 gives the list a size, so a RecyclerView creates
        // its row views and their texts become reachable.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        String shown = texts(root, new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Help desk") && !shown.contains("Lunch club"));
    }

    /**
     * Walks the tree depth first and appends each visible TextView's text on its own line;
     * visibility is checked only on the TextView itself, so texts inside a hidden container are
     * still collected.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
