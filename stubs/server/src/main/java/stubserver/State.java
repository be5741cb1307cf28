/*
 * Stand-in for the app's servers (portal, chat servers, workbench, XMPP, meetings, mail, wallet and
 * the other hosts the app names): the state they answer from. It starts from data.json and keeps
 * what the app sends while the program runs.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The servers' data: {@link #data} is data.json as read, changed by the calls. Its top-level lists
 * are the enterprises, departments and users (each user with one membership per enterprise: the
 * IM user and password there and the department); each part keeps its own lists beside them.
 * Calls run one at a time under this object's lock, which the XMPP server's work takes too.
 */
public final class State {
    public final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000;
    /** Each mobile's code and the time it was sent. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, List<String>> pending = new HashMap<>();
    private BiConsumer<String, String> deliverer;
    private long lastId;

    /** A file the app uploaded, or one the servers made, served back at /files/id/name. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String type;
        public final byte[] bytes;

        StoredFile(String id, String name, String type, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public State(JSONObject data) {
        this.data = data;
        lastId = data.optLong("first_id", 1000);
    }

    /** The top-level list of the given name, made empty when data.json has none. */
    public synchronized JSONArray list(String name) {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The list of the given name in a part's block of the data ("cloud", "im", "mail", ...), both made empty when data.json has none. */
    public synchronized JSONArray list(String block, String name) {
        if (!data.has(block)) {
            data.put(block, new JSONObject());
        }
        JSONObject part = data.getJSONObject(block);
        if (!part.has(name)) {
            part.put(name, new JSONArray());
        }
        return part.getJSONArray(name);
    }

    /** The objects of the block's list that match. */
    public synchronized List<JSONObject> all(String block, String name, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : list(block, name)) {
            if (which.test((JSONObject) item)) {
                out.add((JSONObject) item);
            }
        }
        return out;
    }

    /** The first object of the block's list that matches, or null. */
    public synchronized JSONObject first(String block, String name, Predicate<JSONObject> which) {
        List<JSONObject> found = all(block, name, which);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first object of the list whose field has the given value (compared as text), or null. */
    public synchronized JSONObject find(String list, String field, Object value) {
        for (Object item : list(list)) {
            JSONObject object = (JSONObject) item;
            if (object.has(field) && String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** The objects of the list whose field has the given value. */
    public synchronized List<JSONObject> all(String list, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : list(list)) {
            JSONObject object = (JSONObject) item;
            if (object.has(field) && String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                out.add(object);
            }
        }
        return out;
    }

    /** Removes the objects of the list whose field has the given value; how many went. */
    public synchronized int remove(String list, String field, Object value) {
        JSONArray array = list(list);
        int removed = 0;
        for (int i = array.length() - 1; i >= 0; i--) {
            JSONObject object = array.getJSONObject(i);
            if (object.has(field) && String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                array.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** A new id, above every id data.json gives. */
    public synchronized long nextId() {
        return ++lastId;
    }

    public JSONObject enterprise(String domain) {
        return find("enterprises", "domain", domain);
    }

    public JSONObject user(Object uid) {
        return find("users", "uid", uid);
    }

    /** The user's membership of the enterprise (IM user, IM password, department), or null. */
    public synchronized JSONObject membership(JSONObject user, String domain) {
        for (Object item : user.getJSONArray("memberships")) {
            if (domain.equals(((JSONObject) item).getString("domain"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The user whose IM user (in any enterprise) is the given one, or null. */
    public synchronized JSONObject userByImUser(String imUser) {
        for (Object item : list("users")) {
            JSONObject user = (JSONObject) item;
            for (Object membership : user.getJSONArray("memberships")) {
                if (imUser.equals(((JSONObject) membership).getString("im_user"))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The domain in which the IM user is a member, or null. */
    public synchronized String domainOfImUser(String imUser) {
        JSONObject user = userByImUser(imUser);
        for (Object membership : user == null ? new JSONArray() : user.getJSONArray("memberships")) {
            if (imUser.equals(((JSONObject) membership).getString("im_user"))) {
                return ((JSONObject) membership).getString("domain");
            }
        }
        return null;
    }

    /** Opens a session of the user in the enterprise: the token the chat server hands out. */
    public synchronized String logIn(JSONObject user, String domain) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new JSONObject().put("uid", user.get("uid")).put("domain", domain));
        return token;
    }

    /** The session of the token ({"uid", "domain"}), or null. */
    public synchronized JSONObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void logOut(String token) {
        sessions.remove(token);
    }

    /**
     * Sends an SMS code to the mobile: written to the console, as no SMS gateway is here. A code
     * holds for ten minutes; one sent within them is sent again, as it still holds.
     */
    public synchronized String sendSms(String mobile) {
        String[] sent = smsCodes.get(mobile);
        if (sent != null && System.currentTimeMillis() - Long.parseLong(sent[1]) < SMS_VALID_MILLIS) {
            Main.log("SMS to " + mobile + ": " + sent[0] + " (sent again, still valid)");
            return sent[0];
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[]{code, Long.toString(System.currentTimeMillis())});
        Main.log("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Whether the code is the one that holds for the mobile, without using it up. */
    public synchronized boolean smsValid(String mobile, String code) {
        String[] sent = smsCodes.get(mobile);
        return sent != null && System.currentTimeMillis() - Long.parseLong(sent[1]) < SMS_VALID_MILLIS && sent[0].equals(code);
    }

    /** Whether the code is the one that holds for the mobile; a code that matched is used up. */
    public synchronized boolean checkSms(String mobile, String code) {
        boolean ok = smsValid(mobile, code);
        if (ok) {
            smsCodes.remove(mobile);
        }
        return ok;
    }

    /** Keeps a file; its id, by which /files/id/name serves it. */
    public synchronized StoredFile putFile(String name, String type, byte[] bytes) {
        String id = Long.toString(nextId());
        StoredFile file = new StoredFile(id, name == null || name.isEmpty() ? "file" : name, type, bytes);
        files.put(id, file);
        return file;
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    public synchronized List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }

    /**
     * Hands an XMPP stanza to the IM user's connected client, or keeps it until that user logs in
     * (the XMPP server takes it then through {@link #takePending}).
     */
    public synchronized void deliver(String imUser, String stanza) {
        if (deliverer != null) {
            deliverer.accept(imUser, stanza);
        } else {
            keep(imUser, stanza);
        }
    }

    /** Keeps a stanza for an IM user who is not connected. */
    public synchronized void keep(String imUser, String stanza) {
        pending.computeIfAbsent(imUser, user -> new ArrayList<>()).add(stanza);
    }

    /** The stanzas kept for the IM user, taken. */
    public synchronized List<String> takePending(String imUser) {
        List<String> kept = pending.remove(imUser);
        return kept == null ? new ArrayList<>() : kept;
    }

    /** Set by the XMPP server: hands a stanza to a user (keeping it when the user is offline). */
    public synchronized void setDeliverer(BiConsumer<String, String> deliverer) {
        this.deliverer = deliverer;
    }

    /** A random number below the bound. */
    public int random(int bound) {
        return random.nextInt(bound);
    }
}
