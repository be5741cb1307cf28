/*
 * Stand-in for the mail module's backend ("/mail/domain/", MailApp's server URL): the mailboxes that
 * users set up (kept with their server settings), the mail of each account on this machine's mail
 * server (data.json's accounts), sending between those accounts, drafts, folders, flags, search,
 * reminders and attachments. The app never speaks IMAP or SMTP itself; neither is rebuilt here: a
 * mailbox can be set up for an account of this server only, and mail to other addresses goes no
 * further than the sender's sent folder.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The mail backend's calls. */
final class Mail {
    /** Folders, as the app numbers them. */
    static final int INBOX = 1, DRAFT = 2, SENT = 3, DELETED = 4, JUNK = 5, ARCHIVE = 6;
    /** The backend's codes of success: its older calls' msgCode and its newer calls' code. */
    static final int OK = 100, OK_NEW = 200;
    /** The fields of a mailbox that the app sends and reads back. */
    static final String[] SETTINGS = {"mailAccount", "mailPassword", "name", "icon", "signature", "mailType", "mailTypeName",
            "receiveProtocol", "receiveHost", "receiveAccount", "receivePassword", "receivePort", "sendProtocol", "sendHost",
            "sendAccount", "sendPassword", "sendPort", "domain"};

    static void register(Http http) {
        seed(http.state);
        registerMailboxes(http);
        registerMail(http);
        registerFiles(http);
    }

    // ---- state ----

    static void removeAll(State state, String name, Predicate<JSONObject> which) {
        JSONArray array = state.list("mail", name);
        for (int i = array.length() - 1; i >= 0; i--) {
            if (which.test(array.getJSONObject(i))) {
                array.remove(i);
            }
        }
    }

    static JSONObject box(State state, String id) {
        return state.first("mail", "boxes", b -> b.getString("id").equals(id));
    }

    /** The account on this mail server of the address, or null. */
    static JSONObject account(State state, String address) {
        return state.first("mail", "accounts", a -> a.getString("address").equalsIgnoreCase(address.trim()));
    }

    static List<String> ids(Call call) {
        return Arrays.asList(call.param("ids", call.param("id", "")).split(","));
    }

    static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject().put("msgCode", OK).put("msg", "成功");
        return data == null ? answer : answer.put("data", data);
    }

    static JSONObject refusal(String message) {
        return new JSONObject().put("msgCode", 500).put("msg", message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- mailboxes ----

    /** A mailbox as the app reads it (Mail). */
    static JSONObject mailbox(JSONObject box) {
        JSONObject out = new JSONObject(box.toMap());
        out.remove("open");
        out.remove("disturb");
        out.remove("sendNotice");
        out.remove("onlyInbox");
        return out;
    }

    /** The user's mailboxes, the default one first. */
    static List<JSONObject> boxes(State state, String imUserName) {
        List<JSONObject> found = state.all("mail", "boxes", b -> b.getString("imUserName").equals(imUserName));
        found.sort((a, b) -> Boolean.compare(b.optBoolean("defaultMailAccount"), a.optBoolean("defaultMailAccount")));
        return found;
    }

    /** Makes the box its user's only default one. */
    static void makeDefault(State state, JSONObject box) {
        for (JSONObject other : boxes(state, box.getString("imUserName"))) {
            other.put("defaultMailAccount", other == box);
        }
    }

    /** The box's settings from the call; the server hosts follow the account's domain where none are given. */
    static void settings(Call call, JSONObject box) {
        for (String field : SETTINGS) {
            if (call.param(field) != null) {
                box.put(field, call.param(field));
            }
        }
        box.put("receive", !"false".equals(call.param("receive"))).put("receiveSsl", !"false".equals(call.param("receiveSsl")))
                .put("sendSsl", !"false".equals(call.param("sendSsl")));
        String domain = box.getString("mailAccount").replaceAll(".*@", "");
        String[][] defaults = {{"receiveProtocol", "imap"}, {"receiveHost", "imap." + domain}, {"receivePort", "993"},
                {"sendProtocol", "smtp"}, {"sendHost", "smtp." + domain}, {"sendPort", "465"},
                {"receiveAccount", box.getString("mailAccount")}, {"sendAccount", box.getString("mailAccount")},
                {"receivePassword", box.getString("mailPassword")}, {"sendPassword", box.getString("mailPassword")},
                {"name", box.getString("mailAccount").replaceAll("@.*", "")}, {"mailTypeName", domain}};
        for (String[] value : defaults) {
            if (box.optString(value[0]).isEmpty()) {
                box.put(value[0], value[1]);
            }
        }
    }

    /** The refusal of the box's server settings, or null when this server's account takes them. */
    static String refusedLogin(State state, JSONObject box) {
        JSONObject account = account(state, box.getString("mailAccount"));
        if (account == null) {
            return "无法连接邮件服务器";
        }
        String domain = box.getString("mailAccount").replaceAll(".*@", "");
        if (!box.getString("receiveHost").equalsIgnoreCase("imap." + domain) && !box.getString("receiveHost").equalsIgnoreCase("pop." + domain)
                || !box.getString("sendHost").equalsIgnoreCase("smtp." + domain)) {
            return "无法连接邮件服务器";
        }
        return account.getString("password").equals(box.getString("receivePassword")) ? null : "账号或密码错误";
    }

    static void registerMailboxes(Http http) {
        http.on("mail", "mailConf/getMailConfByImUserName", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject box : boxes(call.state, call.param("imUserName", ""))) {
                out.put(mailbox(box));
            }
            return ok(out);
        });
        http.on("mail", "mail/check", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject box : boxes(call.state, call.param("imUserName", ""))) {
                if (box.optBoolean("open", true)) {
                    out.put(new JSONObject().put("data", mailbox(box)));
                }
            }
            return new JSONObject().put("code", OK_NEW).put("message", "成功").put("data", out);
        });
        http.on("mail", "mail/v2/add", call -> {
            String address = call.param("mailAccount", "").trim();
            if (call.state.first("mail", "boxes", b -> b.getString("imUserName").equals(call.param("imUserName"))
                    && b.getString("mailAccount").equalsIgnoreCase(address)) != null) {
                return new JSONObject().put("code", 400).put("message", "该邮箱已添加");
            }
            JSONObject box = new JSONObject().put("id", String.valueOf(call.state.nextId())).put("chatserverId", call.longParam("chatServerId", 0))
                    .put("imUserName", call.param("imUserName", "")).put("mailAccount", address).put("mailPassword", call.param("mailPassword", ""))
                    .put("defaultMailAccount", false).put("open", true).put("disturb", false).put("sendNotice", true).put("onlyInbox", false);
            settings(call, box);
            String refused = refusedLogin(call.state, box);
            if (refused != null) {
                return new JSONObject().put("code", 400).put("message", refused);
            }
            call.state.list("mail", "boxes").put(box);
            if ("true".equals(call.param("defaultMailAccount"))) {
                makeDefault(call.state, box);
            }
            return new JSONObject().put("code", OK_NEW).put("message", "添加成功");
        });
        http.on("mail", "mailConf/findById", call -> {
            JSONObject box = box(call.state, call.param("id", ""));
            return box == null ? refusal("邮箱不存在") : ok(mailbox(box));
        });
        http.on("mail", "mailConf/update", call -> {
            JSONObject box = box(call.state, call.param("id", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            JSONObject changed = new JSONObject(box.toMap());
            settings(call, changed);
            String refused = refusedLogin(call.state, changed);
            if (refused != null) {
                return refusal(refused);
            }
            for (String field : changed.keySet()) {
                box.put(field, changed.get(field));
            }
            return ok(null);
        });
        http.on("mail", "mailConf/updateDefaultMailAccount", call -> {
            JSONObject box = box(call.state, call.param("id", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            if ("true".equals(call.param("defaultMailAccount"))) {
                makeDefault(call.state, box);
            } else {
                box.put("defaultMailAccount", false);
            }
            return ok(null).put("msg", "设置成功");
        });
        for (String field : new String[]{"name", "icon", "signature"}) {
            String path = "mailConf/update" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
            http.on("mail", path, call -> {
                JSONObject box = box(call.state, call.param("id", ""));
                return box == null ? refusal("邮箱不存在") : ok(mailbox(box.put(field, call.param(field, ""))));
            });
        }
        // Switches of a mailbox (ids or id): in use, do-not-disturb, new-mail notice, inbox only.
        String[][] switches = {{"openMailById", "open", "true"}, {"closeMailById", "open", "false"}, {"openMailDisturb", "disturb", "true"},
                {"closeMailDisturb", "disturb", "false"}, {"openMailSend", "sendNotice", "true"}, {"closeMailSend", "sendNotice", "false"},
                {"openMailOnlyInbox", "onlyInbox", "true"}, {"closeMailOnlyInbox", "onlyInbox", "false"}};
        for (String[] change : switches) {
            http.on("mail", "mailConf/" + change[0], call -> {
                for (String id : ids(call)) {
                    JSONObject box = box(call.state, id);
                    if (box != null) {
                        box.put(change[1], Boolean.parseBoolean(change[2]));
                    }
                }
                return ok(null);
            });
        }
        http.on("mail", "mailConf/deleteByIds", call -> {
            List<String> ids = ids(call);
            removeAll(call.state, "boxes", b -> ids.contains(b.getString("id")));
            return ok(null).put("msg", "删除成功");
        });
        // The new-mail notice and sent notice of the chat server's users, kept as the app sends them.
        for (String field : new String[]{"receive", "send"}) {
            String path = "mailConf/updateMailConf" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
            http.on("mail", path, call -> {
                String server = call.param("chatServerId", "");
                JSONObject notice = call.state.first("mail", "notices", n -> n.getString("chatServerId").equals(server));
                if (notice == null) {
                    notice = new JSONObject().put("chatServerId", server);
                    call.state.list("mail", "notices").put(notice);
                }
                notice.put(field, "1".equals(call.param(field)));
                return ok(null);
            });
        }
    }

    // ---- mail ----

    /** The box's mail (of its account) that matches, newest first; reminders that are due come back unread first. */
    static List<JSONObject> mails(State state, JSONObject box, Predicate<JSONObject> which) {
        String account = box.getString("mailAccount");
        long now = System.currentTimeMillis();
        for (JSONObject mail : state.all("mail", "mails", m -> m.getString("account").equalsIgnoreCase(account) && m.has("remind_at"))) {
            if (mail.getLong("remind_at") <= now) {
                mail.put("typeNew", true).put("createTime", now()).remove("remind_at");
            }
        }
        List<JSONObject> found = state.all("mail", "mails", m -> m.getString("account").equalsIgnoreCase(account) && which.test(m));
        found.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")) != 0
                ? b.getString("createTime").compareTo(a.getString("createTime")) : Long.compare(b.getLong("seq"), a.getLong("seq")));
        return found;
    }

    /** A mail as the app reads it (MailBox) in the box. */
    static JSONObject mailBox(JSONObject mail, JSONObject box) {
        JSONObject out = new JSONObject(mail.toMap()).put("confId", box.getString("id"));
        out.remove("account");
        out.remove("seq");
        out.remove("remind_at");
        return out;
    }

    /** The caller's mail of the ids, each with its box. */
    static List<JSONObject> selected(Call call) {
        List<String> ids = ids(call);
        return call.state.all("mail", "mails", m -> ids.contains(m.getString("id")));
    }

    static boolean matches(JSONObject mail, String filter, String search, String account) {
        boolean kept = filter.isEmpty() || "0".equals(filter) || "1".equals(filter) && mail.optBoolean("typeNew") || "3".equals(filter) && mail.optBoolean("sign")
                || "4".equals(filter) && mail.optBoolean("containAttach")
                || "5".equals(filter) && mail.optString("receiveAddress").toLowerCase().contains(account.toLowerCase());
        String words = (mail.optString("subject") + " " + mail.optString("contentText") + " " + mail.optString("sendFrom") + " "
                + mail.optString("receiveAddress")).toLowerCase();
        return kept && (search.isEmpty() || words.contains(search.toLowerCase()));
    }

    /** Keeps a mail in the account's folder. */
    static JSONObject keep(State state, String account, int folder, JSONObject fields) {
        JSONObject mail = new JSONObject(fields.toMap()).put("id", "m" + state.nextId()).put("seq", state.nextId()).put("account", account)
                .put("type", folder).put("originType", 0).put("typeNew", folder == INBOX).put("sign", false).put("createTime", now());
        state.list("mail", "mails").put(mail);
        return mail;
    }

    /**
     * An address list as a mail keeps it: its addresses, comma-separated; the separators and blanks
     * of the typed field ("a@x.example, " from the editor's address field) are not addresses.
     */
    static String addresses(String typed) {
        return String.join(",", Arrays.stream(typed.split("[,;]")).map(String::trim).filter(a -> !a.isEmpty()).toArray(String[]::new));
    }

    /** The mail's fields from the call: addresses, subject, body (and its text), attachments. */
    static JSONObject written(Call call, String from) {
        String content = call.param("content", "");
        JSONArray files = new JSONArray();
        for (String path : call.param("filePaths", "").split(",")) {
            State.StoredFile file = path.isEmpty() ? null : call.state.file(path.replaceFirst("^/?file/", "").split("/")[0]);
            if (file != null) {
                files.put(new JSONObject().put("url", path).put("type", file.name.replaceAll(".*\\.", "").toLowerCase()).put("size", file.bytes.length));
            }
        }
        return new JSONObject().put("sendFrom", from).put("receiveAddress", addresses(call.param("receiveAddress", "")))
                .put("copy", addresses(call.param("copy", ""))).put("darkCopy", addresses(call.param("darkCopy", ""))).put("subject", call.param("subject", ""))
                .put("content", content).put("contentText", content.replaceAll("(?s)<blockquote>.*</blockquote>", "").replaceAll("<[^>]*>", " ")
                        .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim())
                .put("containAttach", files.length() > 0).put("fileList", files);
    }

    /** Moves the mails to the folder. */
    static JSONObject move(Call call, int folder) {
        for (JSONObject mail : selected(call)) {
            mail.put("type", folder).put("originType", 0);
        }
        return ok(null).put("msg", "移动成功");
    }

    static JSONObject mark(Call call, String field, boolean value) {
        for (JSONObject mail : selected(call)) {
            mail.put(field, value);
        }
        return ok(null);
    }

    static void registerMail(Http http) {
        http.on("mail", "mail/getMailByConfId", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            int folder = (int) call.longParam("type", INBOX);
            String filter = call.param("mailType", "");
            String search = call.param("search", "").trim();
            List<JSONObject> found = mails(call.state, box, m -> m.getInt("type") == folder && matches(m, filter, search, box.getString("mailAccount")));
            long limit = Math.max(1, call.longParam("limit", 10));
            int from = (int) Math.min(found.size(), Math.max(0, (call.longParam("page", 1) - 1) * limit));
            JSONArray page = new JSONArray();
            for (JSONObject mail : found.subList(from, (int) Math.min(found.size(), from + limit))) {
                page.put(mailBox(mail, box));
            }
            return ok(page).put("count", found.size());
        });
        http.on("mail", "mail/getMailsCount", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            int[] counts = new int[7];
            for (JSONObject mail : mails(call.state, box, m -> true)) {
                counts[mail.getInt("type")]++;
            }
            return ok(new JSONObject().put("inbox", counts[INBOX]).put("draft", counts[DRAFT]).put("outbox", counts[SENT])
                    .put("delete", counts[DELETED]).put("junkMail", counts[JUNK]).put("archive", counts[ARCHIVE]));
        });
        http.on("mail", "mail/setMailRead", call -> mark(call, "typeNew", false));
        http.on("mail", "mail/setMailUnread", call -> mark(call, "typeNew", true));
        http.on("mail", "mail/setMailSign", call -> mark(call, "sign", true));
        http.on("mail", "mail/cancelMailSign", call -> mark(call, "sign", false));
        http.on("mail", "mail/setMailArchive", call -> move(call, ARCHIVE));
        http.on("mail", "mail/setMailJunk", call -> move(call, JUNK));
        http.on("mail", "mail/setMailReceice", call -> move(call, INBOX));
        http.on("mail", "mail/setMailType", call -> move(call, (int) call.longParam("type", INBOX)));
        // Deleting moves a mail to the deleted folder, remembering where it was; deleting it there
        // removes it for good.
        http.on("mail", "mail/deleteMailByIds", call -> {
            for (JSONObject mail : selected(call)) {
                if (mail.getInt("type") == DELETED) {
                    removeAll(call.state, "mails", m -> m == mail);
                } else {
                    mail.put("originType", mail.getInt("type")).put("type", DELETED);
                }
            }
            return ok(null).put("msg", "删除成功");
        });
        http.on("mail", "mail/resumeMailByIds", call -> {
            for (JSONObject mail : selected(call)) {
                if (mail.getInt("type") == DELETED) {
                    mail.put("type", mail.optInt("originType") > 0 ? mail.getInt("originType") : INBOX).put("originType", 0);
                }
            }
            return ok(null).put("msg", "恢复成功");
        });
        http.on("mail", "mailConf/updateReadByConfId", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            int folder = (int) call.longParam("type", INBOX);
            for (JSONObject mail : box == null ? new ArrayList<JSONObject>() : mails(call.state, box, m -> m.getInt("type") == folder)) {
                mail.put("typeNew", false);
            }
            return box == null ? refusal("邮箱不存在") : ok(null);
        });
        http.on("mail", "mail/setMailConfRead", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            for (JSONObject mail : box == null ? new ArrayList<JSONObject>() : mails(call.state, box, m -> true)) {
                mail.put("typeNew", false);
            }
            return box == null ? refusal("邮箱不存在") : ok(null);
        });
        // A draft (type 2) is kept in the box's drafts, replacing the one of its id.
        http.on("mail", "mail/saveMail", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            JSONObject fields = written(call, box.getString("mailAccount")).put("originMailId", call.param("originMailId", ""));
            JSONObject draft = call.state.first("mail", "mails", m -> m.getString("id").equals(call.param("id", "")) && m.getInt("type") == DRAFT);
            if (draft == null) {
                keep(call.state, box.getString("mailAccount"), DRAFT, fields);
            } else {
                for (String field : fields.keySet()) {
                    draft.put(field, fields.get(field));
                }
                draft.put("createTime", now());
            }
            return ok(null).put("msg", "保存成功");
        });
        // Sent: a copy in the sender's sent folder, and one in the inbox of each recipient that is
        // an account of this server; the draft it was written as goes.
        http.on("mail", "mail/sendMail", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            JSONObject fields = written(call, box.getString("mailAccount"));
            Set<String> recipients = new LinkedHashSet<>();
            for (String field : new String[]{"receiveAddress", "copy", "darkCopy"}) {
                for (String address : fields.getString(field).split("[,;]")) {
                    if (!address.trim().isEmpty()) {
                        recipients.add(address.trim().toLowerCase());
                    }
                }
            }
            if (recipients.isEmpty()) {
                return refusal("请填写收件人");
            }
            String draftId = call.param("id", "");
            removeAll(call.state, "mails", m -> m.getString("id").equals(draftId) && m.getInt("type") == DRAFT);
            keep(call.state, box.getString("mailAccount"), SENT, fields);
            JSONObject delivered = new JSONObject(fields.toMap()).put("darkCopy", "");
            for (String address : recipients) {
                JSONObject account = account(call.state, address);
                if (account != null) {
                    keep(call.state, account.getString("address"), INBOX, delivered);
                    tellNewMail(call.state, account.getString("address"));
                }
            }
            return ok(null).put("msg", "发送成功");
        });
        // "Remind me later": at the time, the mail comes back as new.
        http.on("mail", "mail/delayMailSend", call -> {
            JSONObject mail = call.state.first("mail", "mails", m -> m.getString("id").equals(call.param("id", "")));
            if (mail == null) {
                return refusal("邮件不存在");
            }
            mail.put("remind_at", call.longParam("time", System.currentTimeMillis()));
            return ok(null).put("msg", "设置成功");
        });
        // The addresses the box has written to or heard from.
        http.on("mail", "contact/findById", call -> {
            JSONObject box = box(call.state, call.param("confId", ""));
            if (box == null) {
                return refusal("邮箱不存在");
            }
            Set<String> addresses = new LinkedHashSet<>();
            for (JSONObject mail : mails(call.state, box, m -> true)) {
                for (String field : new String[]{"sendFrom", "receiveAddress", "copy"}) {
                    for (String address : mail.optString(field).split("[,;]")) {
                        if (address.contains("@") && !address.trim().equalsIgnoreCase(box.getString("mailAccount"))) {
                            addresses.add(address.trim().toLowerCase());
                        }
                    }
                }
            }
            JSONArray contacts = new JSONArray();
            for (String address : addresses) {
                JSONObject user = call.state.find("users", "email", address);
                contacts.put(new JSONObject().put("id", address).put("confId", box.getString("id")).put("account", address)
                        .put("name", user == null ? address.replaceAll("@.*", "") : user.optString("real_name")));
            }
            return ok(contacts);
        });
        // The IM user's newest unread mail, and each of the user's mailboxes with its unread count
        // and last mail (the app's mail entries).
        http.on("mail", "mail/getRencentMailByImUserName", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject box : boxes(call.state, call.param("imUserName", ""))) {
                for (JSONObject mail : mails(call.state, box, m -> m.getInt("type") == INBOX && m.optBoolean("typeNew"))) {
                    out.put(new JSONObject().put("id", mail.getString("id")).put("value", mailBox(mail, box).put("sendTime", mail.getString("createTime"))));
                }
            }
            return ok(out);
        });
        http.on("mail", "mail/list", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject box : boxes(call.state, call.param("imUserName", ""))) {
                List<JSONObject> inbox = mails(call.state, box, m -> m.getInt("type") == INBOX);
                JSONObject item = new JSONObject().put("account", box.getString("mailAccount")).put("avatar", box.optString("icon"))
                        .put("unreadNum", inbox.stream().filter(m -> m.optBoolean("typeNew")).count())
                        .put("data", new JSONObject().put("id", box.getString("id")).put("chatserverId", box.optLong("chatserverId"))
                                .put("mailAccount", box.getString("mailAccount")).put("imUserName", box.getString("imUserName")));
                if (!inbox.isEmpty()) {
                    JSONObject last = inbox.get(0);
                    item.put("lastMessage", new JSONObject().put("id", last.getString("id")).put("sendFrom", last.getString("sendFrom"))
                            .put("sendTime", last.getString("createTime")).put("contentText", last.optString("contentText")));
                }
                out.put(item);
            }
            return ok(out);
        });
    }

    /** Tells each user with a mailbox of the address, over XMPP, that mail came (the chat server's new_mail headline). */
    static void tellNewMail(State state, String address) {
        for (JSONObject box : state.all("mail", "boxes", b -> b.getString("mailAccount").equalsIgnoreCase(address))) {
            String imUser = box.getString("imUserName");
            String data = new JSONObject().put("type", "new_mail").put("data-type", "new_mail").put("data", new JSONObject()).toString();
            state.deliver(imUser, "<message from='admin@chat.example' to='" + imUser + "@chat.example' type='headline' id='m" + state.nextId()
                    + "'><xh-data xmlns='jabber:client' value='" + data.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;")
                    + "'/></message>");
        }
    }

    // ---- attachments ----

    static String path(State.StoredFile file) {
        return "file/" + file.id + "/" + URLEncoder.encode(file.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static void registerFiles(Http http) {
        // Files of the multipart body, every part kept (several parts may share the name "files").
        http.on("mail", "upload/uploadFiles", call -> {
            String type = String.valueOf(call.header("Content-Type"));
            List<String> paths = new ArrayList<>();
            try (MultipartReader reader = new MultipartReader(new Buffer().write(call.body()), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String name = String.valueOf(part.headers().get("Content-Disposition")).replaceAll(".*filename=\"?([^\";]*)\"?.*", "$1");
                    byte[] bytes = part.body().readByteArray();
                    if (!name.startsWith("form-data")) {
                        paths.add(path(call.state.putFile(name, part.headers().get("Content-Type"), bytes)));
                    }
                }
            }
            return paths.isEmpty() ? refusal("请选择文件") : ok(String.join(",", paths));
        });
        http.on("mail", "upload/uploadFile", call -> {
            State.StoredFile file = call.file("file");
            return file == null ? refusal("请选择文件") : ok(path(file));
        });
        http.on("mail", "file", call -> ranged(call, call.state.file(call.rest.split("/")[0])), true);
    }

    /**
     * An attachment as a file server sends it: the part a "Range: bytes=START-[END]" header asks
     * for (206), else the whole file; the downloader (Aria) takes a file whole only from a server
     * that serves ranges.
     */
    private static Object ranged(Call call, State.StoredFile file) {
        String range = call.header("Range");
        if (file == null || range == null || !range.matches("bytes=\\d+-\\d*")) {
            return file;
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(ends[0]);
        int end = ends[1].isEmpty() ? file.bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), file.bytes.length - 1);
        return start > end ? file : new MockResponse().setResponseCode(206).setHeader("Accept-Ranges", "bytes")
                .setHeader("Content-Type", file.type == null ? "application/octet-stream" : file.type)
                .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + file.bytes.length)
                .setBody(new Buffer().write(file.bytes, start, end - start + 1));
    }

    /** Keeps each seeded mail's attachments (given as text) as files of this server. */
    static void seed(State state) {
        for (JSONObject mail : state.all("mail", "mails", m -> true)) {
            JSONArray files = mail.optJSONArray("fileList");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject seeded = files.getJSONObject(i);
                if (seeded.has("text")) {
                    byte[] bytes = seeded.getString("text").getBytes(StandardCharsets.UTF_8);
                    State.StoredFile file = state.putFile(seeded.getString("name"), "text/plain; charset=utf-8", bytes);
                    files.put(i, new JSONObject().put("url", path(file)).put("type", file.name.replaceAll(".*\\.", "")).put("size", bytes.length));
                }
            }
            mail.put("containAttach", files != null && files.length() > 0);
            if (!mail.has("seq")) {
                mail.put("seq", state.nextId());
            }
        }
    }

    private Mail() {
    }
}
