/*
 * Stand-in for the app's servers: the HTTP side of every host the app names, on one port of this
 * machine (okhttp's MockWebServer does HTTP and WebSocket upgrades; each answer is worked out here).
 */
package stubserver;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Routes each request to the part that answers it. Hosts share the port under path prefixes: the
 * portal at the root ("/hottub/..."), a host of each enterprise (its chat server, workbench,
 * meeting server ...) under "/host/domain/", and each host that the app fixes (and the start points
 * here) under "/host/". A part registers the paths of its host with {@link #on} (without the
 * prefix, with or without a leading slash); {@link #perEnterprise} names the hosts that have one
 * server an enterprise. Answers: a JSONObject, JSONArray or String is sent as JSON, a byte[] or a
 * {@link State.StoredFile} as a file, a MockResponse as it is; null is a 404.
 */
public final class Http {
    /** Answers one call. */
    public interface Handler {
        Object answer(Call call) throws Exception;
    }

    /** Opens a WebSocket for one call: its listener. */
    public interface Socket {
        WebSocketListener open(Call call) throws Exception;
    }

    public final State state;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    private final Set<String> enterpriseHosts = new HashSet<>();
    private final Set<String> hosts = new HashSet<>();

    public Http(State state) {
        this.state = state;
        on("files", "", call -> {
            return state.file(call.rest.split("/")[0]);
        }, true);
    }

    /** Names hosts of which each enterprise has one, reached at "/host/domain/". */
    public void perEnterprise(String... names) {
        for (String name : names) {
            enterpriseHosts.add(name);
            hosts.add(name);
        }
    }

    /** Answers the path of the host ("" is the portal) with the handler. */
    public void on(String host, String path, Handler handler) {
        on(host, path, handler, false);
    }

    /** Answers the path of the host and, with below, every path under it. */
    public void on(String host, String path, Handler handler, boolean below) {
        if (!host.isEmpty()) {
            hosts.add(host);
        }
        (below ? prefixes : routes).put(host + " " + trim(path), handler);
    }

    /** Upgrades the path of the host to a WebSocket, whose listener the socket gives. */
    public void socket(String host, String path, Socket socket) {
        on(host, path, call -> new MockResponse().withWebSocketUpgrade(socket.open(call)));
    }

    private static String trim(String path) {
        String trimmed = path.replaceAll("/+", "/");
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    public void start(int port) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The server keeps each request for takeRequest; this program takes none.
                    while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
                        // dropped
                    }
                    return Http.this.dispatch(request);
                } catch (Exception e) {
                    Main.log("500 " + request.getMethod() + " " + request.getPath() + ": " + e);
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    public int port() {
        return server.getPort();
    }

    MockResponse dispatch(RecordedRequest request) throws Exception {
        String path = trim(request.getRequestUrl().encodedPath());
        String[] segments = path.split("/", 3);
        String host = "";
        String domain = null;
        if (enterpriseHosts.contains(segments[0]) && segments.length > 1 && state.enterprise(segments[1]) != null) {
            host = segments[0];
            domain = segments[1];
            path = segments.length > 2 ? segments[2] : "";
        } else if (hosts.contains(segments[0])) {
            host = segments[0];
            path = path.substring(Math.min(path.length(), host.length() + 1));
        }
        Handler handler = routes.get(host + " " + path);
        String rest = "";
        for (String below = path; handler == null; ) {
            handler = prefixes.get(host + " " + below);
            if (handler != null) {
                rest = path.substring(below.length()).replaceFirst("^/", "");
            } else if (below.isEmpty()) {
                break;
            } else {
                below = below.contains("/") ? below.substring(0, below.lastIndexOf('/')) : "";
            }
        }
        Call call = new Call(this, request, host, domain, path, rest);
        Object answer;
        if (handler == null) {
            answer = null;
        } else {
            synchronized (state) {
                answer = handler.answer(call);
            }
        }
        Main.log((answer == null ? "404 " : "") + request.getMethod() + " /" + (host.isEmpty() ? "" : host + "/")
                + (domain == null ? "" : domain + "/") + path);
        return response(answer);
    }

    static MockResponse response(Object answer) {
        if (answer == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (answer instanceof MockResponse) {
            return (MockResponse) answer;
        }
        if (answer instanceof State.StoredFile) {
            State.StoredFile file = (State.StoredFile) answer;
            return new MockResponse().setHeader("Content-Type", file.type == null ? "application/octet-stream" : file.type)
                    .setBody(new Buffer().write(file.bytes));
        }
        if (answer instanceof byte[]) {
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write((byte[]) answer));
        }
        String type = answer instanceof JSONObject || answer instanceof JSONArray ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        return new MockResponse().setHeader("Content-Type", type).setBody(answer.toString());
    }

    /** {"code": 0}, the chat server's and the portal's answer of success. */
    public static JSONObject ok() {
        return new JSONObject().put("code", 0).put("message", "ok");
    }

    /** {"code": 0, "data": data}. */
    public static JSONObject ok(Object data) {
        return ok().put("data", data);
    }

    /** A refusal: the code (not 0) and the message that the app shows. */
    public static JSONObject refusal(int code, String message) {
        return new JSONObject().put("code", code).put("message", message).put("msg", message);
    }
}
