package zenmeto.cn.xiaohui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import butterknife.internal.ClickDebounce;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.system.AppInitializer;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.SmartCloudBossRouteService;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.dao.KeyValueDaoWithSQLite;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.com.xhbizlib.route.RouteProxy;

/**
 * Test helper: a local portal and chat server (one MockWebServer) that the app's portal setting
 * (HotTubRestRequest.host) points at, with one account in one enterprise, and {@link #logIn()},
 * which logs that account in through the login service's own calls, as the login screen does after
 * the portal named the enterprise: the chat server lookup, then the chat-server login that stores
 * the token and the user. Screens that need a logged-in user can then be started.
 *
 * <p>The portal answers the password key, password and SMS-code logins (code {@link #SMS_CODE}),
 * the SMS send and the chat-server lookup (its calls' meeting host is this server's /meet); the chat
 * server answers the login; the workbench (chameleon) server gives no bottom tabs, the route service
 * no route data. Other paths get
 * {@link #answer(String, String)}'s bodies, or 404. {@link #requested} lists the paths asked for;
 * {@link #next} gives the requests (the server's own takeRequest gives them while their answer may
 * still be reading their body, which a test's read of the body then takes from under it).
 */
public class LoginRule extends ExternalResource {
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "secret-1";
    public static final String SMS_CODE = "123456";
    public static final String DOMAIN = "acme";
    public static final String COMPANY = "Acme";
    public static final String IM_USER = "u1";
    public static final String TOKEN = "token-1";
    public static final long CHAT_SERVER_ID = 7;

    public final MockWebServer server = new MockWebServer();
    /** The paths asked for, in order. */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Map<String, String>, String>> answers = new HashMap<>();
    /** The requests whose answer is made (it reads their body). */
    private final Set<RecordedRequest> answered = ConcurrentHashMap.newKeySet();
    private final List<Runnable> restores = new CopyOnWriteArrayList<>();

    {
        // The workbench server's bottom tabs: none, so the app shows its default ones.
        answer("/chameleon/style", "{\"code\":0,\"data\":{}}");
        // The route service (at /route): no route data for the enterprise. A failed route step hands
        // on the shared record, which the login's own second lookup may have cleared by then.
        answer("/route/chatserver/component/", "{\"code\":0,\"result\":{}}");
    }
    /** The enterprise's home template that the chat server's login gives, if any. */
    public JSONObject template;
    /** More fields of the chat server's login answer (the user's grade, sys_props), if any. */
    public final JSONObject account = new JSONObject();
    /** The avatar url that the chat server's login gives, if any. */
    public String avatar;
    private KeyPair key;
    private String portal;

    /** Answers the given path (without its query) with the given JSON body. */
    public LoginRule answer(String path, String body) {
        return answer(path, form -> body);
    }

    /** Answers the given path with what the function makes of the request's form body. */
    public LoginRule answer(String path, Function<Map<String, String>, String> body) {
        answers.put(path, body);
        return this;
    }

    /**
     * The chat server shows read status (message.client.reader.show), and the app fetches its settings
     * again at the next chat it opens: they are fetched at most every 3 s per process.
     */
    public void showReadStatus() throws ReflectiveOperationException {
        answer("/chat/business/sys/property/list", "{\"code\":0,\"key_values\":{\"message.client.reader.show\":true}}");
        Field last = IMContactsService.class.getDeclaredField("LAST_GET_REMOTE_CONFIG_TIME");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The next request for the given path (as {@link #requested} lists it), taking those before it. */
    public RecordedRequest request(String path) throws InterruptedException {
        for (RecordedRequest request; (request = next(1, TimeUnit.SECONDS)) != null; ) {
            if (request.getRequestUrl().encodedPath().replaceAll("/+", "/").equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request for " + path);
    }

    /** The next request that the server took, once its answer is made; null when none came in the time. */
    public RecordedRequest next(long timeout, TimeUnit unit) throws InterruptedException {
        RecordedRequest request = server.takeRequest(timeout, unit);
        while (request != null && !answered.contains(request)) {
            Thread.sleep(1);
        }
        return request;
    }

    /**
     * Points the host setting that host reads and setHost writes at the path on this server, until
     * the test ends: then it is set back.
     */
    public void pointHost(Supplier<String> host, Consumer<String> setHost, String path) {
        String before = host.get();
        setHost.accept(server.url(path).toString());
        restores.add(() -> setHost.accept(before));
    }

    /** The chat server's API base, as the portal hands it to the app. */
    public String chatServerApi() {
        return server.url("/chat/").toString();
    }

    @Override
    protected void before() throws Throwable {
        // Bound clicks start open, as in a fresh process (a test before may have ended with them shut).
        ClickDebounce.open();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        key = generator.generateKeyPair();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String body = LoginRule.this.dispatch(request);
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                } finally {
                    answered.add(request);
                }
            }
        });
        server.start();
        portal = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
        // The login's route step asks this server, as the start points it at the stand-in.
        pointHost(() -> SmartCloudBossRouteService.ROUTE_HOST, host -> SmartCloudBossRouteService.ROUTE_HOST = host, "/route");
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's providers, as the app's process starts (WorkManager, which the app's reports need).
        AppScreen.createProviders(app);
        // The answers are checked against the free memory, as a phone reports it.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Override
    protected void after() {
        HotTubRestRequest.host = portal;
        restores.forEach(Runnable::run);
        try {
            server.shutdown();
            endProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the app's process, as far as the next test's app is concerned: the tests share one JVM,
     * so what a process keeps in statics (the event bus, the open key-value stores with the consent
     * and the logged-in user, the services caching them) would outlive the app's data.
     */
    public static void endProcess() throws ReflectiveOperationException {
        Map<?, ?> daos = (Map<?, ?>) field(KeyValueDao.class, "DAOS").get(null);
        if (!daos.isEmpty()) {
            // One database behind all of them, with its caches of values. It is emptied first: work
            // that the test left running (the chat server's receipt of a sent message, handled after
            // its end) can open it again for this app before the next test's app starts, which would
            // then start on this one's data (the user, the day it last fetched the chat server's settings).
            ((KeyValueDaoWithSQLite.KeyValueDaoSession) field(KeyValueDaoWithSQLite.class, "daoSession").get(null))
                    .getKeyValueDaoInner().deleteAll();
            ((KeyValueDao) daos.values().iterator().next()).close();
            daos.clear();
            ((Map<?, ?>) field(KeyValueDaoWithSQLite.class, "cacheSpKeyValues").get(null)).clear();
            ((Map<?, ?>) field(KeyValueDaoWithSQLite.class, "pullDataToCacheFromSQLite").get(null)).clear();
        }
        field(EventBus.class, "defaultInstance").set(null, null);
        field(UserService.class, "instance").set(null, null);
        field(UpdateService.class, "instance").set(null, null);
        field(ChatServerService.class, "chatServerService").set(null, null);
        // A route opened twice within 500 ms is taken for a double tap, also from one test to the next.
        field(RouteProxy.class, "lastRoute").set(null, "");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private String dispatch(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath().replaceAll("/+", "/");
        requested.add(path);
        Map<String, String> form = form(request.getBody().clone().readUtf8());
        switch (path) {
            case "/hottub/chatserver/user/uso/getpubkey":
            case "/business/user/getpasswordkey": // the register screen's key, from the chat server
                return new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString();
            case "/hottub/chatserver/user/uso/loginByPass":
                return ACCOUNT.equals(form.get("account")) && PASSWORD.equals(decrypt(form.get("password"))) ? domains() : refusal("账号或密码错误");
            case "/hottub/sms/senduso":
                return "{\"code\":0}";
            case "/hottub/chatserver/user/uso/login":
                return ACCOUNT.equals(form.get("mobile")) && SMS_CODE.equals(form.get("code")) ? domains() : refusal("验证码错误");
            case "/hottub/chatserver/get":
                return new JSONObject().put("code", 0).put("chatserver_id", CHAT_SERVER_ID).put("company_name", COMPANY)
                        .put("domain", DOMAIN).put("chatserver_api", chatServerApi()).put("chameleon_api", server.url("/chameleon/").toString())
                        .put("calling_api", server.url("/meet").toString()).toString();
            case "/chat/business/user/changeAccount":
                String query = request.getRequestUrl().queryParameter("im_user_name");
                return IM_USER.equals(query) ? new JSONObject(account.toString()).put("code", 0).put("token", TOKEN).put("jg_im_uname", IM_USER)
                        .put("nick_name", "Ann").put("name", "ann").putOpt("template_info", template).putOpt("avatar_url", avatar).toString() : refusal("用户不存在");
            default:
                return answers.containsKey(path) ? answers.get(path).apply(form) : null;
        }
    }

    private String domains() throws JSONException {
        JSONObject domain = new JSONObject().put("uid", "9").put("domain", DOMAIN).put("im_user_name", IM_USER)
                .put("im_user_pwd", "im-pwd").put("chatserver_id", CHAT_SERVER_ID).put("chatserver_api", chatServerApi());
        return new JSONObject().put("code", 0).put("data", new JSONArray().put(domain)).toString();
    }

    private static String refusal(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message).toString();
    }

    String decrypt(String text) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
        return new String(rsa.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Accepts the user protocol and starts what the app starts then (as the consent dialog does),
     * and logs the account in: the enterprise's chat server from the portal, then the chat-server
     * login, which stores the token and the user and makes them current.
     */
    public void logIn() throws InterruptedException {
        // The app's start ran the initialization already when it found the protocol accepted.
        boolean started = UpdateService.getInstance().hasConfirmUserProtocol();
        UpdateService.getInstance().confirmUserProtocol();
        if (!started) {
            AppInitializer.init();
        }
        AtomicReference<String> done = new AtomicReference<>();
        // A connection error (-100), seen rarely under the build's load, is met as the user meets
        // it on the login screen: by logging in once more. What the app logged of it is printed.
        for (int attempt = 0; attempt < 2 && (done.get() == null || done.get().startsWith("-100 ")); attempt++) {
            if (attempt > 0) {
                ShadowLog.getLogs().stream().filter(log -> log.type == Log.ERROR && log.msg.contains("request"))
                        .forEach(log -> System.err.println("login retried after " + log.msg));
            }
            done.set(null);
            // The lookup calls back once for the chat server and once more for its route data; the
            // login screen logs in on each and stops the lookup once logged in. Logging in once, a
            // second login can't run on into the test (and change the stored user under it).
            ChatServerService.getInstance().getChatServerInfo(DOMAIN, info -> {
                        SmartCloudBossRouteService.Companion.newInstance().disposeAll();
                        UserApiService.getInstance().associatedLogin(chatServerApi(), CHAT_SERVER_ID, IM_USER, IM_USER, "im-pwd",
                                CHAT_SERVER_ID, DOMAIN, user -> done.set("ok"), (code, msg) -> done.set(code + " " + msg));
                    }, (code, msg) -> done.set(code + " " + msg));
            await(() -> done.get() != null);
        }
        if (!"ok".equals(done.get())) {
            throw new AssertionError("login failed: " + done.get());
        }
    }

    /**
     * Runs the main looper until the condition holds on the main screen, as {@link #await} does,
     * tapping the screen's reload whenever it shows its network-error page. The screen gives its
     * bottom-tab load 5 s on a real-time timer, and the answer comes through the main looper, which
     * the test runs only once the screen's start is through: under a loaded build that start alone
     * can take longer, and a user would tap reload then.
     */
    public static void awaitMain(Activity main, BooleanSupplier condition) throws InterruptedException {
        View reload = main.findViewById(R.id.btnRefresh);
        await(() -> {
            if (reload.isShown()) {
                reload.performClick();
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs the main looper until the condition holds, the app's clock going on with the real one
     * (for what the main thread posts for later); fails, with the app's last logged errors, when it
     * does not hold in 30 seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10);
    }

    /** As {@link #await(BooleanSupplier)}, the app's clock going on stepMillis a step (0: standing still). */
    public static void await(BooleanSupplier condition, long stepMillis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                List<String> errors = ShadowLog.getLogs().stream().filter(log -> log.type >= Log.WARN)
                        .map(log -> log.tag + ": " + log.msg).collect(Collectors.toList());
                throw new AssertionError("the awaited condition did not hold in 30 s; the app's last warnings and errors:\n"
                        + String.join("\n", errors.subList(Math.max(0, errors.size() - 5), errors.size())));
            }
            if (stepMillis > 0) {
                main.idleFor(Duration.ofMillis(stepMillis));
            } else {
                main.idle();
            }
            Thread.sleep(10);
        }
    }
}
