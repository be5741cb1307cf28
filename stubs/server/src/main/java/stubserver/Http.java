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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Routes each request to the part that answers it. As on real servers, each host has an origin of
 * its own (a port of this machine): the portal's is the address the start is given; each
 * enterprise's hosts (its chat server, workbench, meeting server ...; {@link #perEnterprise}) get
 * one per enterprise, which the portal names to the app ({@link #origin}); each host that the app
 * fixes (and the start points here) gets one, listed at the portal's "stand-in/hosts". The
 * portal's origin also serves every host under a path: "/host/domain/" and "/host/". A part
 * registers the paths of its host with {@link #on} (leading, trailing and double slashes don't
 * matter). Answers: a JSONObject, JSONArray or String is sent as JSON, a byte[] or a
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

    /** Handles a frame that a signalling socket received. */
    public interface Frames {
        void receive(WebSocket socket, String text) throws Exception;
    }

    public final State state;
    private final MockWebServer server = new MockWebServer();
    /** The origins of the hosts but the portal, by "host domain" (or "host" for a fixed host). */
    private final Map<String, MockWebServer> origins = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    private final Set<String> enterpriseHosts = new HashSet<>();
    private final Set<String> hosts = new HashSet<>();

    public Http(State state) {
        this.state = state;
        on("", "stand-in/hosts", call -> {
            JSONObject fixed = new JSONObject();
            for (String host : hosts) {
                if (!enterpriseHosts.contains(host) && !host.equals("files")) {
                    fixed.put(host, origin(host, null));
                }
            }
            return fixed;
        });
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

    /**
     * The listener of one member's signalling socket (the calls', the meetings'): the member joins
     * on open, each frame is handled, and a close or failure drops the member, each under the
     * state's lock; a frame that fails is logged under the name.
     */
    static WebSocketListener signal(State state, String name, Consumer<WebSocket> join, Frames frames, Consumer<WebSocket> drop) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (state) {
                    join.accept(socket);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    try {
                        frames.receive(socket, text.trim());
                    } catch (Exception e) {
                        Main.log(name + ": " + e + " in " + text);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
                onClosed(socket, code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                synchronized (state) {
                    drop.accept(socket);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                onClosed(socket, 1006, String.valueOf(t));
            }
        };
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
        serve(server, null, null);
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    /**
     * The address of the host's origin (with a trailing slash), started on first use: the
     * enterprise's own for a per-enterprise host, the host's for a fixed one (domain null).
     */
    public String origin(String host, String domain) {
        String key = domain == null ? host : host + " " + domain;
        MockWebServer origin = origins.computeIfAbsent(key, name -> {
            MockWebServer started = new MockWebServer();
            serve(started, host, domain);
            try {
                started.start(InetAddress.getLoopbackAddress(), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            Main.log("origin of " + name + ": http://127.0.0.1:" + started.getPort() + "/");
            return started;
        });
        return "http://127.0.0.1:" + origin.getPort() + "/";
    }

    private void serve(MockWebServer origin, String host, String domain) {
        origin.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The server keeps each request for takeRequest; this program takes none.
                    while (origin.takeRequest(0, TimeUnit.SECONDS) != null) {
                        // dropped
                    }
                    return Http.this.dispatch(request, host, domain);
                } catch (Exception e) {
                    Main.log("500 " + request.getMethod() + " " + request.getPath() + ": " + e);
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    public int port() {
        return server.getPort();
    }

    MockResponse dispatch(RecordedRequest request, String originHost, String originDomain) throws Exception {
        String path = trim(request.getRequestUrl().encodedPath());
        String[] segments = path.split("/", 3);
        String host = "";
        String domain = null;
        if (originHost != null) {
            host = originHost;
            domain = originDomain;
        } else if (enterpriseHosts.contains(segments[0]) && segments.length > 1 && state.enterprise(segments[1]) != null) {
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
