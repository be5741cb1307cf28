/*
 * Stand-in for the app's servers: one call the app made, as the parts read it.
 */
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A call: its host ("" for the portal), the enterprise of a per-enterprise host, its path under the
 * host, and its parameters from the query, a form, a multipart body's text parts or a JSON body.
 * The caller is the session of its token (the "token" parameter or header).
 */
public final class Call {
    public final Http http;
    public final State state;
    public final RecordedRequest request;
    public final String method;
    public final String host;
    /** The enterprise's domain of a per-enterprise host, else the session's (null without one). */
    public final String domain;
    public final String path;
    /** For a handler of a path and those below it: the part of the path below it. */
    public final String rest;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, State.StoredFile> files = new LinkedHashMap<>();
    private JSONObject json;
    private final byte[] body;

    Call(Http http, RecordedRequest request, String host, String domain, String path, String rest) throws IOException {
        this.http = http;
        this.state = http.state;
        this.request = request;
        this.method = request.getMethod();
        this.host = host;
        this.path = path;
        this.rest = rest;
        this.body = request.getBody().clone().readByteArray();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = String.valueOf(request.getHeader("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                    String name = attribute(disposition, "name");
                    String fileName = attribute(disposition, "filename");
                    byte[] bytes = part.body().readByteArray();
                    if (fileName == null) {
                        params.put(name, new String(bytes, StandardCharsets.UTF_8));
                    } else {
                        files.put(name, state.putFile(fileName, part.headers().get("Content-Type"), bytes));
                    }
                }
            }
        } else if (body.length > 0 && (type.contains("json") || body[0] == '{')) {
            try {
                Object value = new JSONTokener(new String(body, StandardCharsets.UTF_8)).nextValue();
                if (value instanceof JSONObject) {
                    json = (JSONObject) value;
                    for (String key : json.keySet()) {
                        params.putIfAbsent(key, String.valueOf(json.get(key)));
                    }
                }
            } catch (RuntimeException notJson) {
                // a body of another kind: read through body()
            }
        }
        JSONObject session = state.session(token());
        this.domain = domain != null ? domain : session == null ? null : session.getString("domain");
    }

    private static String attribute(String disposition, String name) {
        for (String part : disposition.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1].replaceAll("^\"|\"$", "");
            }
        }
        return null;
    }

    /** The parameter of the query, the form, a multipart text part or a JSON body; null if none. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or the given value when it is absent or empty. */
    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public long longParam(String name, long otherwise) {
        try {
            return Long.parseLong(param(name, String.valueOf(otherwise)).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    /** The JSON object the body holds (empty when it holds none). */
    public JSONObject json() {
        return json == null ? new JSONObject() : json;
    }

    /** The body as sent. */
    public byte[] body() {
        return body;
    }

    /** The uploaded file of the multipart part of the given name, kept in the state; null if none. */
    public State.StoredFile file(String part) {
        return files.get(part);
    }

    /** Every uploaded file of the body, by part name. */
    public Map<String, State.StoredFile> files() {
        return new HashMap<>(files);
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public String token() {
        String token = params.get("token");
        return token != null ? token : request.getHeader("token");
    }

    /** The caller's session ({"uid", "domain"}), or null. */
    public JSONObject session() {
        return state.session(token());
    }

    /** The calling user, or null when the token opens no session. */
    public JSONObject user() {
        JSONObject session = session();
        return session == null ? null : state.user(session.get("uid"));
    }

    /** The calling user's membership of the session's enterprise (IM user, department), or null. */
    public JSONObject member() {
        JSONObject user = user();
        return user == null ? null : state.membership(user, session().getString("domain"));
    }

    /** The portal's address (the origin that also serves every host under a path), with a trailing slash. */
    public String base() {
        return "http://127.0.0.1:" + http.port() + "/";
    }

    /** The address of the given path of this server. */
    public String url(String path) {
        return base() + path.replaceFirst("^/", "");
    }

    /** The address of the enterprise's host of the given name (its own origin), with a trailing slash. */
    public String enterpriseUrl(String host, String domain) {
        return http.origin(host, domain);
    }

    /** The address at which a kept file is served. */
    public String fileUrl(State.StoredFile file) {
        return url("files/" + file.id + "/" + file.name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
