package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Test helper for the user and office screens: the local chat server is the current chat server
 * (its API and Chameleon API) and the HotTub portal, the routes are loaded, and the user's token is "t1". Each path
 * answers with what the test set for it ({"code":0} for the rest), and the requests can be looked
 * up by path, whatever else the screens ask first.
 */
public class ScreenServer extends ChatServerRule {
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private String hotTubHost;

    public ScreenServer() {
        super("/chat/");
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceFirst("\\?.*", "");
                return new MockResponse().setBody(answers.getOrDefault(path, "{\"code\":0}"));
            }
        });
        Routes.restart(RuntimeEnvironment.getApplication());
        Utils.init(RuntimeEnvironment.getApplication());
        ChatServerInfo info = new ChatServerInfo();
        info.setChatServerApi(server.url("/chat/").toString());
        info.setChameleonApi(server.url("/chameleon/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(info);
        UserService.getInstance().setCurrentUserToken("t1");
        hotTubHost = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
    }

    @Override
    protected void after() {
        HotTubRestRequest.host = hotTubHost;
        super.after();
        try {
            LoginRule.endProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers requests to the path (without its query) with the body. */
    public ScreenServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    /** The path and body of the first request to the path; the requests before it are skipped. */
    public String request(String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(30, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) {
                return r.getPath() + " " + r.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Answers the path with the body, then opens the route's screen and fails unless it comes to
     * show the text; the path and body of the screen's request to the path.
     */
    public String answerAndShow(String path, String body, String route, String text) throws Exception {
        answer(path, body);
        shows(route, text);
        return request(path);
    }

    /** The intent that the route's navigation starts: its screen, with the postcard's extras. */
    public static Intent route(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        return new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination()).putExtras(postcard.getExtras());
    }

    /** Starts the intent's screen as Android does (create, start, resume, shown). */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the route's screen and fails unless it comes to show the text (30 s at most). */
    public static Activity shows(String path, String text) throws Exception {
        Activity screen = open(route(path));
        String shown = awaitText(screen, text);
        assertTrue(shown, shown.contains(text));
        return screen;
    }

    /** Lets the main looper run until the activity shows the text, else fails in 30 s; its texts. */
    public static String awaitText(Activity activity, String text) throws InterruptedException {
        String shown = "";
        for (long end = System.currentTimeMillis() + 30_000; !shown.contains(text); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(activity + " never showed \"" + text + "\" but\n" + shown);
            }
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
        }
        return shown;
    }

    /**
     * The next screen that the activity starts, or a route from it (routes go through
     * interceptors on another thread, then start from the app), waited for up to 30 s; requests to
     * the system, such as permissions, skipped.
     */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next : new Intent[]{shadowOf(activity).getNextStartedActivity(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()}) {
                if (next != null && next.getComponent() != null) {
                    return next;
                }
            }
        }
        throw new AssertionError("no screen started from " + activity);
    }

    /** Taps the shown text, or the row that holds it, as a finger does. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text shown in the window of the root view (a dialog's), or the row that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
