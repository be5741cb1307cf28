/*
 * Tests the essence board screen against the fake chat server. setUp records every request as
 * "path body" and answers the answer-list path with one answer by Amy. The first test builds the
 * screen for subject 42, waits until the answer's text shows, and checks that the list request
 * carried subject_id=42. The second test swaps in a dispatcher whose second page is empty and
 * shrinks the page size to one. It triggers load-more through the refresh layout's private
 * listener and checks that the list, its one row and the total stay. LIMIT_COUNT is static, shared
 * state, so it is restored in finally.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The group's essence board as the group info opens it: the answers the chat server lists show
 * with who gave them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupEssenceActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * Filled as the server answers and drained with timeouts by the tests; the second test clears
     * it so only load-more traffic is searched.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // Only paths containing "/subject/answer/list" get the one-answer board (total_size 1, by
        // Amy); every other call gets {"code":0}.
        chat.logInMe(request -> {
            requests.add(request.getPath() + " " + request.getBody().readUtf8());
            return request.getPath().contains("/subject/answer/list")
                    ? "{\"code\":0,\"subject_name\":\"Team\",\"created_at\":1700000000,\"total_size\":1,\"answers\":[{\"id\":5,"
                    + "\"content\":\"deploy on friday\",\"outer_id\":\"m1\",\"type\":0,\"created_at\":1700000000,"
                    + "\"answerer\":{\"im_user_name\":\"amy\",\"nick_name\":\"Amy\"}}]}"
                    : "{\"code\":0}";
        });
    }

    @Test
    public void theBoardsAnswersShow() throws Exception {
        // subjectId is a long extra, 42; the request check below looks for subject_id=42 in the
        // list call's form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupEssenceActivity.class)
                .putExtra("subjectId", 42L).putExtra("subjectName", "Team").putExtra("roomAtDomain", "r1@conference.chat.example")
                .putExtra("groupNickName", "me").putExtra("managerImName", "me");
        Activity activity = Robolectric.buildActivity(GroupEssenceActivity.class, intent).setup().get();
        String shown = "";
        // Each pass idles the looper, lays the tree out at 1080 by 1920 so list rows exist, and
        // re-reads the text, for up to 30 s.
        for (long end = System.currentTimeMillis() + 30_000; !shown.contains("deploy on friday") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = texts(root, new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("deploy on friday") && shown.contains("Amy"));
        // Earlier requests are skipped until the answer-list one; a 10 s poll that returns null
        // ends the loop and fails the check.
        String asked = requests.poll(10, TimeUnit.SECONDS);
        while (asked != null && !asked.contains("/subject/answer/list")) {
            asked = requests.poll(10, TimeUnit.SECONDS);
        }
        assertTrue(asked, asked != null && asked.contains("subject_id=42"));
    }

    @Test
    public void anEmptyLastPageKeepsTheAnswersShown() throws Exception {
        // One answer on a board whose pages hold one: the next page, asked for, comes back empty.
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                if (!request.getPath().contains("/subject/answer/list")) {
                    return new MockResponse().setBody("{\"code\":0}");
                }
                // A form with page_num=2 marks the load-more call; it gets no answers but still
                // reports total_size 1.
                return new MockResponse().setBody(body.contains("page_num=2")
                        ? "{\"code\":0,\"total_size\":1,\"answers\":[]}"
                        : "{\"code\":0,\"subject_name\":\"Team\",\"created_at\":1700000000,\"total_size\":1,\"answers\":[{\"id\":5,"
                        + "\"content\":\"deploy on friday\",\"outer_id\":\"m1\",\"type\":0,\"created_at\":1700000000,"
                        + "\"answerer\":{\"im_user_name\":\"amy\",\"nick_name\":\"Amy\"}}]}");
            }
        });
        // LIMIT_COUNT is static, so a changed value would carry into every later screen in the
        // same run; it is saved here and put back in finally even when an assertion fails.
        int pageSize = AbstractEssenceActivity.LIMIT_COUNT;
        // With a page size of one, the single answer fills the first page completely, which is the
        // case where an empty next page has to be handled.
        AbstractEssenceActivity.LIMIT_COUNT = 1;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupEssenceActivity.class)
                    .putExtra("subjectId", 42L).putExtra("subjectName", "Team").putExtra("roomAtDomain", "r1@conference.chat.example")
                    .putExtra("groupNickName", "me").putExtra("managerImName", "me");
            Activity activity = Robolectric.buildActivity(GroupEssenceActivity.class, intent).setup().get();
            SmartRefreshLayout list = activity.findViewById(R.id.refreshEssence);
            RecyclerView rows = activity.findViewById(R.id.rvAnswerList);
            // Waits on the adapter's item count, which needs no layout pass, until the first
            // page's row has arrived.
            for (long end = System.currentTimeMillis() + 30_000; rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, rows.getAdapter().getItemCount());
            // Drops the first page's records so the poll below sees only the load-more request.
            requests.clear();

            // The load-more listener is read from SmartRefreshLayout's private mLoadMoreListener
            // field and called directly instead of a drag gesture. If the library renames that
            // field, getDeclaredField throws and the test fails.
            Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            listener.setAccessible(true);
            ((OnLoadMoreListener) listener.get(list)).onLoadMore(list);
            String asked = requests.poll(10, TimeUnit.SECONDS);
            while (asked != null && !asked.contains("page_num=2")) {
                asked = requests.poll(10, TimeUnit.SECONDS);
            }
            // String.valueOf turns a null result into the message "null" when no page_num=2
            // request arrived within the timeouts.
            assertTrue(String.valueOf(asked), asked != null);
            // Idles for a fixed 2 s instead of polling for a condition, because the expected
            // result is that nothing changes; the checks after it need the empty page's response
            // to have been handled.
            for (long end = System.currentTimeMillis() + 2_000; System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The empty last page must not hide the list, drop the row already shown, or change
            // the total from total_size 1.
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvTotalNum)).getText().toString());
        } finally {
            AbstractEssenceActivity.LIMIT_COUNT = pageSize;
        }
    }

    /**
     * Walks depth first, appending each visible TextView's text and a newline; visibility is
     * checked per view, not per ancestor.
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
