package zenmeto.cn.xiaohui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs the app as Android would under Robolectric: the Application of the manifest, its content
 * providers, then the launcher activity, then each activity started for a result, whose result goes back to the one
 * that started it. It reads the screen on top (its activity and the texts shown, a dialog's over
 * the activity's), taps views by their text, and draws the screen into a PNG from the views' bounds,
 * colours and texts (Robolectric's legacy graphics paint no pixels).
 */
public class AppScreen {
    /** The app whose providers are created: each test's app is a process of its own. */
    private static Context providersOf;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The files put on the phone, newest last. */
    private final List<File> putFiles = new ArrayList<>();
    private final List<String[]> contacts = new ArrayList<>();

    /** Starts the launcher activity of the manifest. */
    public static AppScreen launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        createProviders(context);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        AppScreen app = new AppScreen();
        app.start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        return app;
    }

    /** Starts the activity the given intent names, as another app or the system starts it. */
    public static AppScreen launch(Intent intent) {
        createProviders(RuntimeEnvironment.getApplication());
        AppScreen app = new AppScreen();
        app.start(activityClass(intent), intent);
        return app;
    }

    /**
     * Creates the manifest's content providers (WorkManager's initializer among them), as Android does
     * when the app's process starts, once a process: Robolectric creates none.
     */
    static void createProviders(Context context) {
        if (providersOf == context) {
            return;
        }
        providersOf = context;
        try {
            PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : app.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As Android does, the screen below is paused for the new one and stopped once the new one covers
     * it (not under a translucent or floating one); it restarts when the new one is done.
     */
    private void start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.peek().pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null && covers(top())) {
            below.stop();
        }
        settle();
    }

    private static boolean covers(Activity activity) {
        TypedArray window = activity.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean covers = !window.getBoolean(0, false) && !window.getBoolean(1, false);
        window.recycle();
        return covers;
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Lets queued work run, opens what the top activity started and hands back finished ones' results. */
    public void settle() {
        for (int guard = 0; guard < 20; guard++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult != null) {
                // Another app's screen (a picker, the system's screen-capture consent) answers as that app.
                if (forResult.intent.getComponent() == null ? !ownActivity(forResult.intent)
                        : !forResult.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    answerAsSystem(top, forResult);
                } else if (activityClass(forResult.intent) == top.getClass() && singleTop(top)) {
                    // Android hands the intent to a single-top activity that is on top already.
                    stack.peek().newIntent(forResult.intent);
                } else {
                    start(activityClass(forResult.intent), forResult.intent);
                }
                continue;
            }
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop().pause();
                if (covers(done.get())) {
                    stack.peek().restart();
                }
                Intent started = done.getIntent();
                shadowOf(top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                stack.peek().resume();
                done.stop().destroy();
                continue;
            }
            return;
        }
    }

    private static boolean singleTop(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean ownActivity(Intent intent) {
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return found != null && found.activityInfo != null && RuntimeEnvironment.getApplication().getPackageName().equals(found.activityInfo.packageName);
    }

    /**
     * Answers what another app of the phone would answer a start for a result: a picker of
     * pictures or files (also in a chooser) hands back the file last put on the phone
     * ({@link #putFile}); the rest (camera, settings, the screen-capture consent) are cancelled.
     */
    private void answerAsSystem(Activity top, ShadowActivity.IntentForResult forResult) {
        Intent asked = forResult.intent;
        if (Intent.ACTION_CHOOSER.equals(asked.getAction()) && asked.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        String action = String.valueOf(asked.getAction());
        boolean picker = action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_OPEN_DOCUMENT) || action.equals(Intent.ACTION_PICK);
        if (picker && !putFiles.isEmpty()) {
            shadowOf(top).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(putFiles.get(putFiles.size() - 1))));
        } else if (action.equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
            // The phone's permission screen answers at once with what the app holds (granted at the start).
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = top.checkSelfPermission(names[i]);
            }
            shadowOf(top).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        } else {
            shadowOf(top).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent = new Intent(intent).setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity for " + intent, e);
        }
    }

    /** Settles the screen until the given activity is on top (work off the main thread too); fails when it is not in 30 seconds. */
    public Activity waitFor(Class<? extends Activity> type) throws InterruptedException {
        waitUntil(() -> type.isInstance(top()));
        return top();
    }

    /**
     * Settles the screen until the condition holds, the app's clock going on with the real one (for
     * what the main thread posts for later); fails, with the screen, when it does not in 30 seconds.
     */
    public void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 30, "");
    }

    /** As {@link #waitUntil(BooleanSupplier)}, for the given seconds; the failure says what did not come. */
    public void waitUntil(BooleanSupplier condition, long seconds, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + seconds + " s in vain" + (what.isEmpty() ? "" : " for " + what) + " on\n" + text());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
    }

    /**
     * Settles the screen until an activity of the given class is started by a plain start (not for
     * a result), ARouter's too, whose interceptors run off the main thread: its intent; fails when
     * none is in 30 seconds. The starts before it are passed over.
     */
    public Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Grants the permissions that the manifest asks for, as a user allows each when asked. */
    public void grantPermissions() throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
    }

    /**
     * Runs one step of the start, as a person does it; each waits for what it acts on to show, up
     * to -Dstart.wait seconds (60 by default), and fails saying what did not show:
     * "type:FIELD=TEXT" types into the field shown with that hint, text or id name ("type:=TEXT"
     * into the field that has the focus, a key at a time); "key:LABEL" presses the key of the
     * shown keyboard view (the money keys); "long:TEXT" presses the text long; "hold:TEXT" holds a finger on it for two seconds; "drag:TEXT=OTHER" drags the list's row
     * of the text onto the row of the other (a sort); "back" presses
     * back; "wait:TEXT" waits until the text shows; "file:PATH" puts a picture or file on the
     * phone, for the gallery and the file pickers ("contact:NAME=MOBILE" a person in its address book) ("share:PATH" also shares it from another app); "place:LATITUDE,LONGITUDE" puts the phone
     * there, for its location; "pause:SECONDS" waits, as a person takes time (the app answers a
     * repeated request within a second from the first); "print" prints the screen; "tap:TEXT", or
     * any other step, taps the text (a view whose text is the step's own before one whose text
     * starts with it; or the picture of that description, or the view of that id name, such as an
     * icon, also as "#NAME"; "#NAME@TEXT": that view in the row showing the text; "#N": the list's N-th row, such as a picture of a grid). A text that a list holds
     * further down is scrolled to, as a person scrolls to it. A shown popup window is on top.
     */
    public void step(String step, File out) throws Exception {
        long seconds = Long.getLong("start.wait", 60);
        int colon = step.indexOf(':');
        String verb = colon > 0 ? step.substring(0, colon) : step;
        String arg = colon > 0 ? step.substring(colon + 1) : "";
        switch (verb) {
            case "type":
                int equals = arg.indexOf('=');
                String field = equals < 0 ? arg : arg.substring(0, equals);
                if (field.isEmpty()) {
                    typeKeys(arg.substring(equals + 1));
                    break;
                }
                waitUntil(() -> field(screenRoot(), field) != null, seconds, "a field \"" + field + "\"");
                EditText input = field(screenRoot(), field);
                input.requestFocus();
                input.setText(equals < 0 ? "" : arg.substring(equals + 1));
                settle();
                break;
            case "long":
                waitUntil(() -> shownOrScrolledTo(arg), seconds, "\"" + arg + "\"");
                find(screenRoot(), arg).performLongClick();
                settle();
                break;
            case "hold":
                // A finger on the text for two seconds, then lifted (hold-to-talk); the app's clock
                // keeps up with the real one while the finger holds, as a recording is timed by it.
                waitUntil(() -> shownOrScrolledTo(arg), seconds, "\"" + arg + "\"");
                View held = find(screenRoot(), arg);
                held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                long downAt = System.currentTimeMillis(), clockAt = SystemClock.uptimeMillis();
                waitUntil(() -> {
                    long behind = System.currentTimeMillis() - downAt - (SystemClock.uptimeMillis() - clockAt);
                    if (behind > 0) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
                    }
                    return SystemClock.uptimeMillis() - clockAt >= 2000;
                }, seconds, "the hold's end");
                held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                settle();
                break;
            case "drag":
                // A finger held on a list's row until it is picked up, drawn onto another row's place, then lifted (a sort by drag).
                String from = arg.substring(0, arg.indexOf('=')), onto = arg.substring(arg.indexOf('=') + 1);
                waitUntil(() -> shownOrScrolledTo(from) && find(screenRoot(), onto) != null, seconds, "\"" + from + "\" and \"" + onto + "\"");
                View list = find(screenRoot(), from);
                int[] start = new int[2], end = new int[2], origin = new int[2];
                list.getLocationInWindow(start);
                find(screenRoot(), onto).getLocationInWindow(end);
                while (!(list instanceof RecyclerView)) {
                    list = (View) list.getParent();
                }
                list.getLocationInWindow(origin);
                long down = SystemClock.uptimeMillis();
                int x = start[0] - origin[0] + 1, y = start[1] - origin[1] + 1, dy = end[1] - start[1];
                list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // While the finger moves, frames come one by one as the clock goes, as on a phone: at the list's edge the
                // list scrolls on under the finger each frame, and frames that come at once would run on for ever.
                ShadowChoreographer.setPaused(true);
                for (int move = 1; move < 10; move++) {
                    list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * move / 10, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                // The last move passes the other row's edge, which swaps the rows; the finger lifts at once.
                y += dy + Integer.signum(dy) * 5;
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                ShadowChoreographer.setPaused(false);
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                settle();
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    Activity top = top();
                    top.onBackPressed();
                    // A phone's back ends in the screen's own finish() (a mail being written asks to save
                    // first); Robolectric's Activity.onBackPressed marks the screen finished without it.
                    if (top.isFinishing()) {
                        shadowOf(top).resetIsFinishing();
                        top.finish();
                    }
                }
                settle();
                break;
            case "key":
                waitUntil(() -> key(arg) != null, seconds, "a key \"" + arg + "\"");
                Keyboard.Key key = key(arg);
                Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
                listener.setAccessible(true);
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(find(screenRoot(), KeyboardView.class))).onKey(key.codes[0], key.codes);
                settle();
                break;
            case "wait":
                waitUntil(() -> shownOrScrolledTo(arg), seconds, "\"" + arg + "\"");
                break;
            case "file":
                putFile(new File(arg));
                break;
            case "contact":
                // The phone's address book holds the person (NAME=MOBILE), as the contact pickers read it.
                if (contacts.isEmpty()) {
                    ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBookOfPutContacts(contacts));
                }
                contacts.add(arg.split("=", 2));
                break;
            case "share":
                // Another app shares the file: its share sheet starts this app's activity that takes ACTION_SEND, over the app's screens.
                putFile(new File(arg));
                Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType(new File(arg))).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(putFiles.get(putFiles.size() - 1)));
                top().startActivity(send.setClass(top(), activityClass(send)));
                settle();
                break;
            case "pause":
                long until = System.currentTimeMillis() + Long.parseLong(arg) * 1000;
                waitUntil(() -> System.currentTimeMillis() > until, seconds + Long.parseLong(arg), "the pause's end");
                break;
            case "place":
                Location place = new Location(LocationManager.GPS_PROVIDER);
                place.setLatitude(Double.parseDouble(arg.split(",")[0]));
                place.setLongitude(Double.parseDouble(arg.split(",")[1]));
                place.setTime(System.currentTimeMillis());
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(place);
                break;
            case "print":
                out.mkdirs();
                Files.write(new File(out, "prints.txt").toPath(), (text() + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                break;
            default:
                String text = verb.equals("tap") ? arg : step;
                waitUntil(() -> shownOrScrolledTo(text) || morePages(pager(screenRoot())), seconds, "\"" + text + "\"");
                tap(text);
        }
    }

    /** Whether the text shows; if not, a list that goes on further down is scrolled on a screenful, as a person looks for it. */
    private boolean shownOrScrolledTo(String text) {
        if (find(screenRoot(), text) != null) {
            return true;
        }
        RecyclerView list = scrollable(screenRoot());
        if (list != null) {
            list.scrollBy(0, list.getHeight());
        }
        return false;
    }

    /** The first shown list (one of some height: a collapsed panel's lists are not seen) that can scroll further down, or null. */
    private static RecyclerView scrollable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView && view.getHeight() > 0 && view.canScrollVertically(1)) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean morePages(ViewPager pager) {
        return pager != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount();
    }

    /**
     * Types the text into the field that has the focus, a key at a time (the focus may move on, as
     * in a PIN's boxes); with none, into the first empty field shown, as a finger puts it there.
     */
    private void typeKeys(String keys) {
        for (char key : keys.toCharArray()) {
            View focused = dialog() != null ? dialog().getCurrentFocus() : top().getCurrentFocus();
            if (!(focused instanceof EditText)) {
                focused = emptyField(screenRoot());
                if (focused == null) {
                    throw new AssertionError("no field to type into on\n" + text());
                }
                focused.requestFocus();
            }
            ((EditText) focused).getText().append(key);
            settle();
        }
    }

    /** The first empty field shown, or null. */
    private static EditText emptyField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && view.isEnabled() && ((EditText) view).getText().length() == 0) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = emptyField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The key of the shown keyboard (a KeyboardView: the wallet's money keys) with the given label, or null. */
    private Keyboard.Key key(String label) {
        KeyboardView keyboard = find(screenRoot(), KeyboardView.class);
        for (Keyboard.Key key : keyboard == null || !keyboard.isShown() ? new ArrayList<Keyboard.Key>() : keyboard.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        return null;
    }

    /** The shown field whose hint or text starts with the given one, or whose id is so named. */
    private static EditText field(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            EditText input = (EditText) view;
            String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
            if (name.equals(id) || input.getHint() != null && input.getHint().toString().startsWith(name)
                    || !name.isEmpty() && input.getText().toString().startsWith(name)) {
                return input;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException none) {
            return "";
        }
    }

    /**
     * Puts the file on the phone, as a person saves or takes it: copied to the shared pictures
     * (an image or a video) or downloads folder, listed by the media store that the gallery asks,
     * and handed back by the next picker of pictures or files the app opens.
     */
    public void putFile(File file) throws IOException {
        String type = mimeType(file);
        String folder = type.startsWith("image/") || type.startsWith("video/") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        // In the phone's storage, as a real phone holds its Pictures and Download folders (the file picker lists it).
        File into = new File(new File(Environment.getExternalStorageDirectory(), folder), file.getName());
        into.getParentFile().mkdirs();
        Files.copy(file.toPath(), into.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (putFiles.isEmpty()) {
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOfPutFiles(putFiles));
        }
        putFiles.add(into);
    }

    static String mimeType(File file) {
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        type = type != null ? type : URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    /** The phone's media store as the gallery reads it: a row for each put picture, video or file. */
    private static class MediaStoreOfPutFiles extends ContentProvider {
        private final List<File> files;

        MediaStoreOfPutFiles(List<File> files) {
            this.files = files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String wanted = uri.getPathSegments().contains("images") ? "image/" : uri.getPathSegments().contains("video") ? "video/" : "";
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = files.size() - 1; i >= 0; i--) {
                File file = files.get(i);
                String type = mimeType(file);
                if (!type.startsWith(wanted)) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = column(columns[c], i, file, type);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object column(String name, int index, File file, String type) {
            switch (name) {
                case MediaStore.MediaColumns._ID:
                    return index + 1;
                case MediaStore.MediaColumns.DISPLAY_NAME:
                case MediaStore.MediaColumns.TITLE:
                    return file.getName();
                case MediaStore.MediaColumns.DATA:
                    return file.getAbsolutePath();
                case MediaStore.MediaColumns.SIZE:
                    return file.length();
                case MediaStore.MediaColumns.MIME_TYPE:
                    return type;
                case MediaStore.MediaColumns.DATE_ADDED:
                case MediaStore.MediaColumns.DATE_MODIFIED:
                    return file.lastModified() / 1000;
                default:
                    return 0;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's address book: a phone-number row (name, number) for each put contact. */
    private static final class AddressBookOfPutContacts extends MediaStoreOfPutFiles {
        private final List<String[]> contacts;

        AddressBookOfPutContacts(List<String[]> contacts) {
            super(new ArrayList<>());
            this.contacts = contacts;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : contacts) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1]
                            : projection[c].equals(ContactsContract.Data.MIMETYPE) ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : contact[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /**
     * The dialog shown over the top activity, if any: the last shown of those still showing, but
     * for one of a finished activity (its window goes with the activity).
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View screenRoot() {
        Dialog dialog = dialog();
        View popup = popup(dialog);
        if (popup != null) {
            return popup;
        }
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The last shown popup window's view (a menu dropped from an icon), or null when none is above the given dialog. */
    private static View popup(Dialog dialog) {
        try {
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field field = windows.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<?> views = (List<?>) field.get(windows);
            for (int i = views.size() - 1; i >= 0; i--) {
                View view = (View) views.get(i);
                if (dialog != null && view == dialog.getWindow().getDecorView()) {
                    return null;
                }
                if (view.getClass().getName().startsWith("android.widget.PopupWindow") && view.isShown()) {
                    return view;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity and the texts shown on top, one a line. */
    public String text() {
        StringBuilder out = new StringBuilder("Activity: " + top().getClass().getName() + "\n");
        if (dialog() != null) {
            out.append("Dialog: ").append(dialog().getClass().getName()).append("\n");
        }
        for (String line : texts(screenRoot(), new ArrayList<>())) {
            out.append("  ").append(line).append("\n");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String said = toast.getView() != null ? String.join(" ", texts(toast.getView())) : ShadowToast.getTextOfLatestToast();
            out.append("Last toast: ").append(said).append("\n");
        }
        return out.toString();
    }

    /** The texts the given view and those inside it show, in order. */
    public static List<String> texts(View view) {
        return texts(view, new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (view instanceof CompoundButton) {
                text = shown(textView);
            }
            if (!text.isEmpty()) {
                out.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** A check box's or switch's text as {@link #text()} shows it: "[x] " or "[ ] " before it. */
    private static String shown(TextView box) {
        return (((CompoundButton) box).isChecked() ? "[x] " : "[ ] ") + box.getText().toString().trim();
    }

    /**
     * Taps the shown view whose text starts with the given one, once it can be tapped: a button held
     * by a countdown (the consent's "同意") is waited for, up to ten seconds, and pages of a pager
     * (the first-run intro) are swiped on until one shows the text.
     */
    public void tap(String text) {
        // A finger reaches what shows a moment later, as the screen's due updates have run (the main
        // screen shows its first tab 300 ms after it rebuilds its tabs).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View view = find(screenRoot(), text);
        for (ViewPager pager = pager(screenRoot()); view == null && pager != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount(); view = find(screenRoot(), text)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (long end = System.currentTimeMillis() + 30_000; view != null && !view.isEnabled() && System.currentTimeMillis() < end; view = find(screenRoot(), text)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" on\n" + text());
        }
        if (!view.isEnabled()) {
            throw new AssertionError("\"" + text + "\" shows but takes no taps (disabled) on\n" + text());
        }
        // A finger on a text that takes no taps itself taps what holds it (a list's row).
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // A label that nothing holding it takes taps for taps the icon before it (a grid item's icon).
        ViewGroup row = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        for (int i = row == null ? -1 : row.indexOfChild(view) - 1; !target.isClickable() && i >= 0; i--) {
            target = row.getChildAt(i).isClickable() ? row.getChildAt(i) : target;
        }
        // A row of a list that takes its taps by position (a menu's popup list) is tapped as its item.
        if (target instanceof AdapterView && target != view) {
            View item = view;
            while (item.getParent() != target) {
                item = (View) item.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) target;
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            settle();
            return;
        }
        // A finger on a link in a text (a chat's message, a notice) presses and lifts where the text
        // reads the link (its touch listener, or its links' movement method on the lift), through
        // the window as a phone hands a touch on; what takes the touch taps it.
        if (view instanceof TextView && ((TextView) view).getLayout() != null && ((TextView) view).getText().toString().contains("://")) {
            String shown = ((TextView) view).getText().toString();
            int at = shown.indexOf("://"), end = at;
            while (at > 0 && shown.charAt(at - 1) >= 'a' && shown.charAt(at - 1) <= 'z') {
                at--;
            }
            while (end < shown.length() && !Character.isWhitespace(shown.charAt(end))) {
                end++;
            }
            TextView words = (TextView) view;
            int[] place = new int[2];
            words.getLocationInWindow(place);
            for (int y = 0; y < words.getHeight(); y++) {
                for (int x = 0; x < words.getWidth(); x++) {
                    int off = words.getLayout().getOffsetForHorizontal(words.getLayout().getLineForVertical(y - words.getTotalPaddingTop()), x - words.getTotalPaddingLeft());
                    if (off >= at && off <= end) {
                        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, place[0] + x, place[1] + y, 0));
                        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, place[0] + x, place[1] + y, 0));
                        settle();
                        return;
                    }
                }
            }
        }
        // A view that nothing holding it takes taps for is pressed and lifted at its centre through the window, as a phone
        // hands a touch on (a layout that reads where its items are touched: a nickname's delete).
        if (!target.isClickable() && !view.hasOnClickListeners()) {
            touchAtCentre(view);
        } else {
            (target.isClickable() ? target : view).performClick();
        }
        settle();
    }

    /** Presses and lifts a finger at the view's centre through its window, as a phone hands a touch on. */
    public static void touchAtCentre(View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, place[0] + view.getWidth() / 2f, place[1] + view.getHeight() / 2f, 0));
        }
    }

    /** Whether the shown view with the given text can be tapped. */
    public boolean enabled(String text) {
        View view = find(screenRoot(), text);
        return view != null && view.isEnabled();
    }

    /** The first view of the given type in the given one (itself included), if any. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = pager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, else the first whose text starts with it. */
    private static View find(View view, String text) {
        // "#NAME@TEXT": the view of that id name in the row that shows the text (a row's switch).
        if (text.startsWith("#") && text.indexOf('@') > 0) {
            View row = find(view, text.substring(text.indexOf('@') + 1));
            View found = null;
            for (; row != null && found == null; row = row != view && row.getParent() instanceof View ? (View) row.getParent() : null) {
                found = find(row, text.substring(0, text.indexOf('@')));
            }
            return found;
        }
        View exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text.matches("#\\d+") && view instanceof RecyclerView && ((ViewGroup) view).getChildCount() >= Integer.parseInt(text.substring(1))) {
            return ((ViewGroup) view).getChildAt(Integer.parseInt(text.substring(1)) - 1);
        }
        if (text.startsWith("#") && view.getId() > 0 && text.substring(1).equals(idName(view))) {
            return view;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.startsWith(text))
                || !exact && view instanceof CompoundButton && shown((TextView) view).startsWith(text)
                || view instanceof ImageView && text.equals(String.valueOf(view.getContentDescription()))
                || view.getId() > 0 && view.getResources() != null && text.equals(idName(view))) {
            return view;
        }
        // An image button, or a text that stands for its row, says its word as its description.
        if (view.getContentDescription() != null && view.getContentDescription().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes the top screen as a PNG: the activity, and a shown dialog over it, dimmed behind. */
    public void png(File file) throws IOException {
        View activityRoot = top().getWindow().getDecorView();
        int width = Math.max(activityRoot.getWidth(), 1);
        int height = Math.max(activityRoot.getHeight(), 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        draw(g, activityRoot, 0, 0);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            g.setColor(new Color(0, 0, 0, 0x66));
            g.fillRect(0, 0, width, height);
            int x = Math.max(0, (width - dialogRoot.getWidth()) / 2);
            int y = Math.max(0, (height - dialogRoot.getHeight()) / 2);
            // The dialog's frame is a drawable that names no colour: its content sits on white.
            View content = dialogRoot.findViewById(android.R.id.content);
            if (content != null && !fill(g, dialogRoot.getBackground(), x, y, 0, 0)) {
                int[] at = new int[2];
                int[] root = new int[2];
                content.getLocationInWindow(at);
                dialogRoot.getLocationInWindow(root);
                g.setColor(Color.WHITE);
                g.fillRect(x + at[0] - root[0], y + at[1] - root[1], content.getWidth(), content.getHeight());
            }
            draw(g, dialogRoot, x, y);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static void draw(Graphics2D g, View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        fill(g, view.getBackground(), x, y, w, h);
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && !fill(g, drawable, x, y, w, h)) {
                g.setColor(new Color(0xCC, 0xD6, 0xE8));
                g.fillRect(x, y, w, h);
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            int color = textView.getCurrentTextColor();
            if (text.isEmpty() && textView.getHint() != null) {
                text = textView.getHint().toString();
                color = textView.getCurrentHintTextColor();
            }
            if (view.isClickable() && !(view instanceof EditText)) {
                g.setColor(new Color(0x99, 0x99, 0x99));
                g.setStroke(new BasicStroke(1));
                g.drawRect(x, y, w - 1, h - 1);
            }
            g.setColor(new Color(color, true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(textView.getTextSize()))));
            int lineHeight = g.getFontMetrics().getHeight();
            int baseline = y + view.getPaddingTop() + g.getFontMetrics().getAscent();
            for (String line : text.split("\n")) {
                g.drawString(line, x + view.getPaddingLeft(), baseline);
                baseline += lineHeight;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                draw(g, child, x + child.getLeft() - group.getScrollX() + Math.round(child.getTranslationX()),
                        y + child.getTop() - group.getScrollY() + Math.round(child.getTranslationY()));
            }
        }
    }

    /** Fills with a drawable's colour where it has one; false when it has none to read. */
    private static boolean fill(Graphics2D g, Drawable drawable, int x, int y, int w, int h) {
        Integer color = null;
        while (drawable instanceof DrawableWrapper && ((DrawableWrapper) drawable).getDrawable() != null) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        if (drawable instanceof ColorDrawable) {
            color = ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            color = ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
        if (color == null) {
            return false;
        }
        g.setColor(new Color(color, true));
        g.fillRect(x, y, w, h);
        return true;
    }
}
