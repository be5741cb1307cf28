/*
 * Opens the chat history search screen the way the group info's files entry does, with TYPE_INDEX
 * set to the file page. It checks that the pager holds five pages and starts on the file page. The
 * rule's server has one plain success answer queued, and the user is logged in before the screen
 * is built.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The group's "files" entry of the group info screen opens the chat history search on its file
 * page, among the five search pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SearchGroupRecordActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Test
    public void theGroupFilesOpenOnTheFilePage() {
        // This answer is queued first, so the first request the rule's server receives gets a
        // plain success with code 0.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        chat.logInMe(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGroupRecordActivity.class)
                .putExtra("target", "r1@conference").putExtra("subjectId", 9L).putExtra("conversationName", "Team")
                .putExtra("TYPE_INDEX", SearchGroupRecordActivity.TYPE_INDEX_FILE).putExtra("groupRickName", "me");
        SearchGroupRecordActivity activity = Robolectric.buildActivity(SearchGroupRecordActivity.class, intent).setup().get();
        // This runs the main-thread tasks queued while the screen was set up, so anything the
        // screen posted instead of running at once shows up in the pager before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = activity.findViewById(R.id.vp_search_record);
        // The pager has five pages in all. Its current item must equal TYPE_INDEX_FILE, so that
        // constant works as a page position.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(SearchGroupRecordActivity.TYPE_INDEX_FILE, pages.getCurrentItem());
    }
}
