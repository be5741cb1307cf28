package zenmeto.cn.xiaohui.cloudaccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;

/** Test helper for the cloud tab's screens. */
public final class CloudTests {
    private CloudTests() {
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds; false if it never did. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    /** Taps the shown text's first clickable view (itself or a parent), as a finger on it would. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog shown last (the platform's or AppCompat's); false when none shows. */
    public static boolean confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Whether the screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen that the activity started last, with the intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent for the screen of an ARouter path, as the app navigates to it. */
    public static Intent route(String path) throws InterruptedException {
        ARouter.getInstance().build(path).navigation();
        return started();
    }

    /** The intent of the screen that ARouter started last (its interceptors run on ARouter's threads). */
    public static Intent started() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Points the current chat server's APIs (the chat server's and the office API) at the local server, as a sign-in stores them. */
    public static void chatServerAt(MockWebServer server, String path) {
        ChatServerInfo info = new ChatServerInfo();
        info.setChatServerApi(server.url(path).toString());
        info.setOfficeApi(server.url("/office/").toString());
        ChatServerService.getInstance().setCurrentChatServer(info);
    }

    /**
     * Answers each request whose path holds one of the given paths with the body after it (pairs
     * of path and body); any other request gets a plain success.
     */
    public static void answer(MockWebServer server, String... pathsAndBodies) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (request.getPath().contains(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
    }

    /** The next request to the path, as path and query, then the form body after a "|". */
    public static String take(MockWebServer server, String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(30, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().contains(path)) {
                return request.getPath() + "|" + request.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request to " + path);
    }
}
