package zenmeto.cn.xiaohui.utils;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the app: blank checks, URLs and their query parameters, XMPP addresses,
 * dates and the JSON settings of chat rooms.
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");
    private static final Pattern SUCCESS = Pattern.compile("\"success\"\\s*:\\s*(true|\"true\")");
    private static final Pattern FAILED = Pattern.compile("\"success\"\\s*:\\s*(false|\"false\")");
    private static final Pattern MESSAGE = Pattern.compile("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ILLEGAL_XML_CHAR = Pattern.compile("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * "" for null, else the value's text.
     */
    public static String valueOf(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String join(String separator, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the items of a JSON array, e.g. ["a", "b"] gives "a,b"; a missing array gives "".
     */
    public static String join(String separator, JSONArray items) {
        Object[] values = new Object[items == null ? 0 : items.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.opt(i);
        }
        return join(separator, values);
    }

    public static String join(String separator, Object... items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the non-blank parts with the separator.
     */
    public static String append(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (isBlank(part)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image/");
    }

    /**
     * Names longer than maxLength are cut to maxLength characters followed by "...".
     */
    public static String getEllipsisUserName(String name, int maxLength) {
        if (name == null) {
            return "";
        }
        if (name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, maxLength) + "...";
    }

    public static String replaceAllNewLine(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[\\r\\n]+", " ");
    }

    /**
     * Drops the empty lines at the start of the text.
     */
    public static String delFirstLineEnpty(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceFirst("^(\\s*\\r?\\n)+", "");
    }

    /**
     * Removes the characters that XML 1.0 does not allow.
     */
    public static String filterIllegalXMLChar(String str) {
        if (str == null) {
            return null;
        }
        return ILLEGAL_XML_CHAR.matcher(str).replaceAll("");
    }

    public static String unEscapeForXmlAttr(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    public static String encodeURLToUTF8(String val) {
        return zenmeto.cn.xiaohui.xhnetlib.deprecated.StringUtils.encodeURLToUTF8(val);
    }

    public static String decodeURLToUTF8(String val) {
        return zenmeto.cn.xiaohui.xhnetlib.deprecated.StringUtils.decodeURLToUTF8(val);
    }

    // ---- XMPP addresses: name@domain/resource ----

    /**
     * The name before "@", or the whole address when it has none.
     */
    public static String getTargetName(String userAtDomain) {
        if (userAtDomain == null) {
            return null;
        }
        int at = userAtDomain.indexOf('@');
        return at < 0 ? userAtDomain : userAtDomain.substring(0, at);
    }

    /**
     * The domain after "@" (without resource), or defaultDomain when the address has none.
     */
    public static String getXmppDomain(String userAtDomain, String defaultDomain) {
        if (userAtDomain == null) {
            return defaultDomain;
        }
        int at = userAtDomain.indexOf('@');
        if (at < 0 || at == userAtDomain.length() - 1) {
            return defaultDomain;
        }
        String domain = userAtDomain.substring(at + 1);
        int slash = domain.indexOf('/');
        return slash < 0 ? domain : domain.substring(0, slash);
    }

    /**
     * The address without its resource: "name@domain/res" gives "name@domain".
     */
    public static String getLocalAtDomain(String fullJid) {
        if (fullJid == null) {
            return null;
        }
        int slash = fullJid.indexOf('/');
        return slash < 0 ? fullJid : fullJid.substring(0, slash);
    }

    // ---- dates ----

    public static String longToDateStr(long time) {
        return longToDateStr(time, "yyyy-MM-dd HH:mm");
    }

    /** "" for 0, which stands for no time (a to-do without a reminder). */
    public static String longToDateStr(long time, String pattern) {
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm" from its parts; month is 1-based.
     */
    public static String formatAllTimeStr(int year, int month, int day, int hour, int minute) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %s", year, month, day, formatHours(hour, minute));
    }

    public static String formatHours(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String handleTimeLong(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // ---- chat room settings: a JSON object of flags keyed by number ----

    /**
     * The settings as a mutable map; empty for blank or invalid JSON.
     */
    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no settings
        }
        return map;
    }

    /**
     * The settings (a Map or a JSONObject) as JSON text; null for null.
     */
    public static String getString(Object setting) {
        if (setting == null) {
            return null;
        }
        if (setting instanceof Map) {
            return new JSONObject((Map<?, ?>) setting).toString();
        }
        return setting.toString();
    }

    /**
     * The flag under key, or null when it is not set. true, "true" and 1 count as true.
     */
    public static Boolean getBoolean(Map<String, Object> setting, String key) {
        if (setting == null) {
            return null;
        }
        Object value = setting.get(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = value.toString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public static boolean getBoolean(Map<String, Object> setting, String key, boolean defaultValue) {
        Boolean value = getBoolean(setting, key);
        return value == null ? defaultValue : value;
    }

    // ---- URLs ----

    /**
     * Adds the query to the URI, after its own query and before its fragment.
     */
    public static String appendUri(String uri, String appendQuery) throws URISyntaxException {
        URI oldUri = new URI(uri);
        String newQuery = oldUri.getRawQuery();
        if (isBlank(newQuery)) {
            newQuery = appendQuery;
        } else if (isNotBlank(appendQuery)) {
            newQuery += "&" + appendQuery;
        }
        StringBuilder sb = new StringBuilder();
        if (oldUri.getScheme() != null) {
            sb.append(oldUri.getScheme()).append(':');
        }
        if (oldUri.getRawAuthority() != null) {
            sb.append("//").append(oldUri.getRawAuthority());
        }
        if (oldUri.getRawPath() != null) {
            sb.append(oldUri.getRawPath());
        }
        if (isNotBlank(newQuery)) {
            sb.append('?').append(newQuery);
        }
        if (oldUri.getRawFragment() != null) {
            sb.append('#').append(oldUri.getRawFragment());
        }
        return sb.toString();
    }

    /**
     * appendUri for any text: the query goes before the first "#" when the URI does not parse.
     */
    public static String appendUriQuialy(String uri, String appendQuery) {
        if (uri == null) {
            return null;
        }
        try {
            return appendUri(uri, appendQuery);
        } catch (URISyntaxException e) {
            int hash = uri.indexOf('#');
            String head = hash < 0 ? uri : uri.substring(0, hash);
            String tail = hash < 0 ? "" : uri.substring(hash);
            return head + (head.contains("?") ? "&" : "?") + appendQuery + tail;
        }
    }

    public static String getSandAppendUri(String scheme, String authority, String path, String query, String fragment) throws URISyntaxException {
        return new URI(scheme, authority, path, query, fragment).toString();
    }

    /**
     * The query parameters of the URL, in order.
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The decoded value of the query parameter, or null when the URL has none.
     */
    public static String getUriParamByKey(String url, String key) {
        if (isBlank(url) || key == null) {
            return null;
        }
        String value = urlSplit(url).get(key);
        return value == null ? null : decodeURLToUTF8(value);
    }

    public static boolean containsParam(String url, String key) {
        return isNotBlank(url) && key != null && urlSplit(url).containsKey(key);
    }

    /**
     * Whether the text holds "key=" as a parameter anywhere, the fragment included.
     */
    public static boolean containsParamName(String url, String key) {
        return isNotBlank(url) && key != null
                && Pattern.compile("[?&#]" + Pattern.quote(key) + "=").matcher(url).find();
    }

    /**
     * Whether the query parameter has the expected value.
     */
    public static boolean expectParam(String url, String key, String expectValue) {
        String value = getUriParamByKey(url, key);
        return value != null && value.equals(expectValue);
    }

    /**
     * The parameter as an int; 0 when it is missing or not a number.
     */
    public static int getUrlIntParam(String url, String key) {
        String value = getUriParamByKey(url, key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getUrlBooleanParam(String url, String key) {
        return "true".equalsIgnoreCase(getUriParamByKey(url, key));
    }

    /**
     * Sets the query parameter, replacing a value it already has.
     */
    public static String forceAddParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        builder.appendQueryParameter(key, value == null ? "" : value);
        return builder.build().toString();
    }

    /**
     * The scheme and host (with the port) of the URL, as a chat server's API is given, e.g.
     * "https://host:8443"; null when the URL has no host.
     */
    public static String getHost(String url) {
        if (isBlank(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /**
     * "host" or "host:port" of the URL.
     */
    public static String getDomainNameWithPort(String url) {
        if (isBlank(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    private static String hostName(String url) {
        return isBlank(url) ? null : Uri.parse(url.trim()).getHost();
    }

    public static boolean isFromTheSameDomain(String url, String otherUrl) {
        String host = hostName(url);
        return host != null && host.equalsIgnoreCase(hostName(otherUrl));
    }

    /**
     * The registered domain of the URL's host (its last two labels): "http://a.b.example.com/x"
     * gives "example.com". An IP address is returned whole.
     */
    public static String getTopDomain(String url) {
        String host = hostName(url);
        if (host == null) {
            return null;
        }
        if (host.matches("[\\d.]+") || host.contains(":")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    // ---- scan-login feedback: JSON text with "success" and "message" ----

    public static boolean isSuccessWithRegex(String data) {
        return data != null && SUCCESS.matcher(data).find();
    }

    public static boolean isFailedWithRegex(String data) {
        return data != null && FAILED.matcher(data).find();
    }

    public static String getMessageWithRegex(String data) {
        if (data == null) {
            return "";
        }
        Matcher m = MESSAGE.matcher(data);
        return m.find() ? m.group(1) : "";
    }
}
