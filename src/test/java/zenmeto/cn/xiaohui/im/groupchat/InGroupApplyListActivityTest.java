/*
 * Runs the group's join-application screen under Robolectric against the ChatServerRule's fake
 * chat server. setUp passes chat.logInMe a handler that records every request and answers with a
 * canned list or a bare success. The test opens the screen through ARouter and builds it from the
 * intent the route started. It then polls the laid-out view tree until the application shows, taps
 * the agree view, and reads the recorded requests until the dealApply call arrives, checking its
 * form. texts flattens the visible text of a view tree so the polls can search it.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The group's join applications, as the group info screen opens them for the admin
 * ("/im/groupchat/InGroupApplyListActivity"): the applications the chat server lists show, and an
 * approval is sent for the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class InGroupApplyListActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * A blocking queue lets the test wait for a given request with a timeout; each entry is the
     * request path, a space and the body.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // Each request is recorded before it is answered, so later polls see every call the screen
        // made, in arrival order. Only paths containing "/room/applyList" get the one-application
        // list (apply_id "7", reason "let me in"); every other path gets {"code":0}.
        chat.logInMe(request -> {
            requests.add(request.getPath() + " " + request.getBody().readUtf8());
            return request.getPath().contains("/room/applyList")
                    ? "{\"code\":0,\"data\":[{\"apply_id\":\"7\",\"name\":\"Amy\",\"apply_reason\":\"let me in\","
                    + "\"im_user_name\":\"u1\",\"apply_time\":1700000000,\"avatar\":\"a.png\"}]}"
                    : "{\"code\":0}";
        });
    }

    @Test
    public void theApplicationsShowAndAnApprovalIsSent() throws Exception {
        // Navigation only records a start intent on the application. The loop below idles the main
        // looper every 20 ms for up to 30 s until that intent appears, and the screen is then
        // built from it so the imRoomName extra "room1" arrives as routed.
        ARouter.getInstance().build("/im/groupchat/InGroupApplyListActivity").withString("imRoomName", "room1").navigation();
        android.content.Intent started = null;
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the route started no screen within 30 s", started);
        Activity activity = Robolectric.buildActivity(InGroupApplyListActivity.class, started).setup().get();
        View agree = null;
        String shown = "";
        for (long end = System.currentTimeMillis() + 30_000; agree == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // Measuring and laying out the decor view at 1080 by 1920 on every pass makes list
            // views create their rows; without it the application's row would not exist to read or
            // tap.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = texts(root, new StringBuilder()).toString();
            // The agree view is looked up only once the reason text shows, so the row is already
            // bound; findViewById returns the first match in the tree.
            agree = shown.contains("let me in") ? root.findViewById(R.id.tv_agree) : null;
        }
        assertTrue(shown, shown.contains("Amy") && shown.contains("let me in"));
        agree.performClick();
        String sent = "";
        // sent starts as "" so the loop runs at least once. Requests such as the apply-list call
        // are skipped until one mentions dealApply; a 10 s poll that returns null ends the loop
        // and fails the check below.
        while (sent != null && !sent.contains("dealApply")) {
            sent = requests.poll(10, TimeUnit.SECONDS);
        }
        // The approval form must name application 7 and carry deal_action 1.
        assertTrue(sent, sent != null && sent.contains("apply_id=7") && sent.contains("deal_action=1"));
    }

    /**
     * Walks depth first, appending each visible TextView's text and a newline. Visibility is
     * checked on each view alone, so text inside a hidden parent is still collected.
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
