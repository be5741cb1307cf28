/*
 * Stand-in for the chat server's to-dos: the user's own to-dos ("backlog", with tags, reminders and
 * forwarding), the tasks one assigns to others ("assignment"), and the latest of them for the home page.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The to-do calls. A to-do (status 1 open, 2 done) belongs to one IM user; a task has its assigner
 * and, per person named in it, that person's part (assignee, carbon copy or watcher) and status.
 */
final class Todos {
    static void register(Http http) {
        backlogs(http);
        assignments(http);
        Office.signed(http, "business/user/todo/getlatest", (call, user, imUser) -> {
            JSONObject latest = null;
            for (Object item : call.state.list("office", "backlogs")) {
                JSONObject backlog = (JSONObject) item;
                if (backlog.getString("im_user").equals(imUser) && backlog.getInt("status") == 1
                        && (latest == null || backlog.getLong("created_at") > latest.getLong("created_at"))) {
                    latest = backlog;
                }
            }
            for (Object item : call.state.list("office", "assignments")) {
                JSONObject task = (JSONObject) item;
                JSONObject mine = person(task, imUser);
                if (mine != null && mine.getInt("status") == 1 && task.getInt("status") == 1
                        && (latest == null || task.getLong("created_at") > latest.getLong("created_at"))) {
                    latest = task;
                }
            }
            JSONArray data = new JSONArray();
            if (latest != null) {
                boolean task = latest.has("people");
                data.put(company(call, new JSONObject(), latest.getString(task ? "assigner" : "im_user")).put("catalog", task ? 2 : 1)
                        .put("business_id", String.valueOf(latest.get("id"))).put("content", latest.getString("content"))
                        .put("alarm", latest.optLong("alarm")).put("backlog_type", latest.optInt("type", 1))
                        .put("assignment_deadline", latest.optLong("deadline")));
                // A chatlet's to-do names its message, at which the home opens the chat.
                Matcher message = Pattern.compile("<message[^>]*\\sid=['\"]([^'\"]*)").matcher(latest.optString("chatlet_xmpp"));
                data.getJSONObject(0).put("backlog_chat_xmpp_id", message.find() ? message.group(1) : "")
                        .put("backlog_chat_group", latest.optString("chatlet_xmpp").contains("type='groupchat'"));
            }
            return Http.ok(data);
        });
    }

    // ---------------------------------------------------------------- to-dos

    private static void backlogs(Http http) {
        Office.signed(http, "business/user/backlog/add", (call, user, imUser) -> {
            long id = call.state.nextId();
            JSONObject backlog = new JSONObject().put("id", id).put("im_user", imUser).put("content", call.param("content", ""))
                    .put("tag_ids", call.param("tag_ids", "")).put("alarm", call.longParam("alarm", 0)).put("type", call.longParam("type", 1))
                    .put("content_url", call.param("content_url", "")).put("content_thumb", call.param("content_thumb", ""))
                    .put("status", 1).put("created_at", System.currentTimeMillis());
            call.state.list("office", "backlogs").put(backlog);
            return Http.ok().put("backlog_id", String.valueOf(id));
        });
        Office.signed(http, "business/user/backlog/edit", (call, user, imUser) -> {
            JSONObject backlog = own(call, imUser);
            if (backlog == null) {
                return Http.refusal(1, "待办不存在");
            }
            for (String field : new String[]{"content", "tag_ids"}) {
                if (call.param(field) != null) {
                    backlog.put(field, call.param(field));
                }
            }
            if (call.param("alarm") != null) {
                backlog.put("alarm", call.longParam("alarm", 0));
            }
            return Http.ok();
        });
        Office.signed(http, "business/user/backlog/setstatus", (call, user, imUser) -> {
            JSONObject backlog = own(call, imUser);
            if (backlog == null) {
                return Http.refusal(1, "待办不存在");
            }
            backlog.put("status", call.longParam("status", 1));
            return Http.ok();
        });
        Office.signed(http, "business/user/backlog/delete", (call, user, imUser) -> {
            JSONObject backlog = own(call, imUser);
            if (backlog == null) {
                return Http.refusal(1, "待办不存在");
            }
            Office.remove(call.state.list("office", "backlogs"), backlog);
            return Http.ok();
        });
        Office.signed(http, "business/user/backlog/get", (call, user, imUser) -> {
            JSONObject backlog = own(call, imUser);
            return backlog == null ? Http.refusal(1, "待办不存在") : Http.ok(view(call, backlog));
        });
        // The user's to-dos, newest first, by a tag's name and an enterprise when asked, a page at a time.
        Office.signed(http, "business/user/backlog/list", (call, user, imUser) -> {
            JSONArray all = new JSONArray();
            JSONArray backlogs = call.state.list("office", "backlogs");
            for (int i = backlogs.length() - 1; i >= 0; i--) {
                JSONObject backlog = backlogs.getJSONObject(i);
                JSONObject shown = view(call, backlog);
                if (backlog.getString("im_user").equals(imUser) && tagged(shown, call.param("tag_names"))
                        && (call.param("chatserver_ids") == null || call.param("chatserver_ids").equals(shown.getString("chatserver_id")))) {
                    all.put(shown);
                }
            }
            JSONArray page = Office.page(all, call);
            int size = (int) call.longParam("page_size", Math.max(all.length(), 1));
            return Http.ok(page).put("has_next", call.longParam("page_num", 1) * size < all.length());
        });
        // The filters of the list: the user's to-do tags and enterprises.
        Office.signed(http, "business/user/backlog/listcondt", (call, user, imUser) -> {
            JSONArray tags = new JSONArray();
            for (JSONObject tag : Office.tags(call.state, imUser, 1)) {
                tags.put(new JSONObject().put("id", String.valueOf(tag.getLong("id"))).put("name", tag.getString("name")).put("type", 1));
            }
            return Http.ok().put("tags", tags).put("chatservers", companies(call, user));
        });
        // Forwarding: a code of the to-do, by which another user sees it.
        Office.signed(http, "business/user/backlog/forward/getfrom", (call, user, imUser) -> {
            JSONObject backlog = own(call, imUser);
            if (backlog == null) {
                return Http.refusal(1, "待办不存在");
            }
            String uuid = UUID.randomUUID().toString().replace("-", "");
            call.state.list("office", "forwards").put(new JSONObject().put("uuid", uuid).put("backlog_id", backlog.get("id")).put("from", imUser));
            return Http.ok().put("uuid", uuid);
        });
        Office.signed(http, "business/user/backlog/forward/showfrom", (call, user, imUser) -> {
            JSONObject forward = Office.find(call.state.list("office", "forwards"), "uuid", call.param("uuid", ""));
            JSONObject backlog = forward == null || !forward.has("backlog_id") ? null
                    : Office.find(call.state.list("office", "backlogs"), "id", forward.get("backlog_id"));
            return backlog == null ? Http.refusal(1, "待办已删除") : topLevel(view(call, backlog).put("current", false));
        });
        // Which chatlets may put to-dos in the list.
        Office.signed(http, "business/user/backlog/chatlet/setting/list", (call, user, imUser) -> {
            JSONObject disabled = chatletSwitches(call.state, imUser);
            JSONArray data = new JSONArray();
            for (Object item : Scans.chatlets(call.state, call.domain)) {
                JSONObject chatlet = (JSONObject) item;
                data.put(new JSONObject().put("chatlet_id", chatlet.getString("chatlet_id")).put("full_name", chatlet.getString("full_name"))
                        .put("short_name", chatlet.getString("short_name")).put("icon", chatlet.optString("icon"))
                        .put("sort_catalog", chatlet.optInt("sort_catalog")).put("type", chatlet.optInt("type"))
                        .put("enable", !disabled.optBoolean(chatlet.getString("chatlet_id"))));
            }
            return Http.ok(data);
        });
        Office.signed(http, "business/user/backlog/chatlet/setting/set", (call, user, imUser) -> {
            chatletSwitches(call.state, imUser).put(call.param("chatlet_id", ""), !Boolean.parseBoolean(call.param("enable", "true")));
            return Http.ok();
        });
    }

    private static JSONObject own(Call call, String imUser) {
        JSONObject backlog = Office.find(call.state.list("office", "backlogs"), "id", call.param("backlog_id", ""));
        return backlog != null && backlog.getString("im_user").equals(imUser) ? backlog : null;
    }

    /** A to-do as the list shows it: with its enterprise and its tags. */
    private static JSONObject view(Call call, JSONObject backlog) {
        JSONArray tags = new JSONArray();
        for (String id : backlog.optString("tag_ids").split(",")) {
            JSONObject tag = Office.find(call.state.list("office", "tags"), "id", id.trim());
            if (tag != null) {
                tags.put(new JSONObject().put("id", String.valueOf(tag.getLong("id"))).put("name", tag.getString("name")).put("type", 1));
            }
        }
        return company(call, new JSONObject(), backlog.getString("im_user")).put("id", String.valueOf(backlog.get("id")))
                .put("type", backlog.optInt("type", 1)).put("content", backlog.getString("content")).put("alarm", backlog.optLong("alarm"))
                .put("status", backlog.getInt("status")).put("content_url", backlog.optString("content_url"))
                .put("content_thumb", backlog.optString("content_thumb")).put("tags", tags).put("created_at", backlog.getLong("created_at"))
                .put("chatlet_id", backlog.optString("chatlet_id")).put("chatlet_xmpp", backlog.optString("chatlet_xmpp"));
    }

    private static boolean tagged(JSONObject shown, String tagName) {
        if (tagName == null || tagName.isEmpty()) {
            return true;
        }
        for (Object tag : shown.getJSONArray("tags")) {
            if (((JSONObject) tag).getString("name").equals(tagName)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject chatletSwitches(State state, String imUser) {
        JSONObject all = Office.block(state).optJSONObject("backlog_chatlets_off");
        if (all == null) {
            all = new JSONObject();
            Office.block(state).put("backlog_chatlets_off", all);
        }
        if (!all.has(imUser)) {
            all.put(imUser, new JSONObject());
        }
        return all.getJSONObject(imUser);
    }

    /** Puts the enterprise of the IM user's membership on the item: id, name, IM user, whether it is the caller's current one. */
    static JSONObject company(Call call, JSONObject item, String imUser) {
        String domain = call.state.domainOfImUser(imUser);
        JSONObject enterprise = call.state.enterprise(domain);
        JSONObject member = call.state.membership(call.state.userByImUser(imUser), domain);
        return item.put("chatserver_id", String.valueOf(enterprise.get("id"))).put("chatserver_name", enterprise.getString("name"))
                .put("im_user_name", imUser).put("im_user_pwd", member.getString("im_password")).put("current", domain.equals(call.domain));
    }

    private static JSONArray companies(Call call, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object item : user.getJSONArray("memberships")) {
            JSONObject enterprise = call.state.enterprise(((JSONObject) item).getString("domain"));
            out.put(new JSONObject().put("id", String.valueOf(enterprise.get("id"))).put("name", enterprise.getString("name")));
        }
        return out;
    }

    // ---------------------------------------------------------------- tasks

    private static void assignments(Http http) {
        Office.signed(http, "business/user/assignment/add", (call, user, imUser) -> {
            long now = System.currentTimeMillis();
            JSONObject task = new JSONObject().put("id", call.state.nextId()).put("assigner", imUser).put("status", 1).put("created_at", now)
                    .put("people", new JSONArray().put(new JSONObject().put("im_user", imUser).put("part", 1).put("status", 1)))
                    .put("logs", new JSONArray());
            fill(call, task);
            log(call, task, imUser, "创建了任务");
            call.state.list("office", "assignments").put(task);
            return Http.ok().put("assignment_id", String.valueOf(task.getLong("id")));
        });
        Office.signed(http, "business/user/assignment/edit", (call, user, imUser) -> {
            JSONObject task = task(call);
            if (task == null || !task.getString("assigner").equals(imUser)) {
                return Http.refusal(1, "任务不存在或无权修改");
            }
            fill(call, task);
            log(call, task, imUser, "修改了任务");
            return Http.ok();
        });
        Office.signed(http, "business/user/assignment/delete", (call, user, imUser) -> {
            JSONObject task = task(call);
            if (task == null || !task.getString("assigner").equals(imUser)) {
                return Http.refusal(1, "任务不存在或无权删除");
            }
            Office.remove(call.state.list("office", "assignments"), task);
            return Http.ok();
        });
        // A reminder to one assignee (or to all who are not done), as a message of the system.
        Office.signed(http, "business/user/assignment/remind", (call, user, imUser) -> {
            JSONObject task = task(call);
            if (task == null) {
                return Http.refusal(1, "任务不存在");
            }
            for (Object item : task.getJSONArray("people")) {
                JSONObject person = (JSONObject) item;
                String to = person.getString("im_user");
                if (person.getInt("part") == 2 && person.getInt("status") == 1 && (call.param("to_im_user_name", "").isEmpty() || call.param("to_im_user_name").equals(to))) {
                    call.state.list("office", "system_messages").put(new JSONObject().put("id", call.state.nextId()).put("to", to)
                            .put("content", user.optString("real_name") + " 提醒您完成任务：" + task.getString("content"))
                            .put("created_at", System.currentTimeMillis()));
                }
            }
            log(call, task, imUser, "发送了提醒");
            return Http.ok();
        });
        Office.signed(http, "business/user/assignment/get", (call, user, imUser) -> {
            JSONObject task = task(call);
            return task == null || person(task, imUser) == null ? Http.refusal(1, "任务不存在") : Http.ok(view(call, task, imUser));
        });
        // The tasks the user takes part in, by part (1 sent, 2 assigned, 3 copied, 4 watched) and enterprise when asked.
        Office.signed(http, "business/user/assignment/list", (call, user, imUser) -> {
            JSONArray all = new JSONArray();
            JSONArray tasks = call.state.list("office", "assignments");
            for (int i = tasks.length() - 1; i >= 0; i--) {
                JSONObject task = tasks.getJSONObject(i);
                JSONObject mine = person(task, imUser);
                if (mine != null && (call.param("search_types") == null || call.param("search_types").equals(String.valueOf(mine.getInt("part"))))) {
                    JSONObject shown = view(call, task, imUser);
                    if (call.param("chatserver_ids") == null || call.param("chatserver_ids").equals(shown.getString("chatserver_id"))) {
                        all.put(shown);
                    }
                }
            }
            int size = (int) call.longParam("page_size", Math.max(all.length(), 1));
            return Http.ok(Office.page(all, call)).put("has_next", call.longParam("page_num", 1) * size < all.length());
        });
        Office.signed(http, "business/user/assignment/listcondt", (call, user, imUser) -> Http.ok().put("chatservers", companies(call, user)));
        // The assigner opens or closes the whole task; an assignee marks its own part done or not.
        Office.signed(http, "business/user/assignment/setstatus", (call, user, imUser) -> {
            JSONObject task = task(call);
            JSONObject mine = task == null ? null : person(task, imUser);
            if (mine == null || mine.getInt("part") > 2) {
                return Http.refusal(1, "无权修改任务状态");
            }
            int status = (int) call.longParam("status", 1);
            mine.put("status", status).put("done_at", status == 2 ? System.currentTimeMillis() : 0);
            if (mine.getInt("part") == 1) {
                task.put("status", status);
            } else {
                boolean allDone = true;
                for (Object item : task.getJSONArray("people")) {
                    JSONObject person = (JSONObject) item;
                    allDone &= person.getInt("part") != 2 || person.getInt("status") == 2;
                }
                task.put("status", allDone ? 2 : 1);
            }
            log(call, task, imUser, status == 2 ? "完成了任务" : "重新打开了任务");
            return Http.ok();
        });
        Office.signed(http, "business/user/assignment/forward/getfrom", (call, user, imUser) -> {
            JSONObject task = task(call);
            if (task == null || person(task, imUser) == null) {
                return Http.refusal(1, "任务不存在");
            }
            String uuid = UUID.randomUUID().toString().replace("-", "");
            call.state.list("office", "forwards").put(new JSONObject().put("uuid", uuid).put("assignment_id", task.get("id")).put("from", imUser));
            return Http.ok().put("uuid", uuid);
        });
        Office.signed(http, "business/user/assignment/forward/showfrom", (call, user, imUser) -> {
            JSONObject forward = Office.find(call.state.list("office", "forwards"), "uuid", call.param("uuid", ""));
            JSONObject task = forward == null || !forward.has("assignment_id") ? null
                    : Office.find(call.state.list("office", "assignments"), "id", forward.get("assignment_id"));
            return task == null ? Http.refusal(1, "任务已删除") : topLevel(view(call, task, imUser));
        });
    }

    /** A forwarded item as the receiver's app reads it: its fields beside the answer's code, not under "data". */
    private static JSONObject topLevel(JSONObject item) {
        JSONObject answer = Http.ok();
        for (String key : item.keySet()) {
            answer.put(key, item.get(key));
        }
        return answer;
    }

    private static JSONObject task(Call call) {
        return Office.find(call.state.list("office", "assignments"), "id", call.param("assignment_id", ""));
    }

    static JSONObject person(JSONObject task, String imUser) {
        for (Object item : task.getJSONArray("people")) {
            if (((JSONObject) item).getString("im_user").equals(imUser)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** Sets the task's text, times and people from the call; those of a part who stay keep their status. */
    private static void fill(Call call, JSONObject task) {
        task.put("content", call.param("content", task.optString("content"))).put("deadline", call.longParam("deadline", task.optLong("deadline")))
                .put("alarm", call.longParam("alarm", task.optLong("alarm")));
        JSONArray people = new JSONArray().put(person(task, task.getString("assigner")));
        String[] fields = {"assignees", "carbons", "watchers"};
        for (int part = 2; part <= 4; part++) {
            for (String imUser : call.param(fields[part - 2], "").split(",")) {
                imUser = imUser.trim();
                if (imUser.isEmpty() || imUser.equals(task.getString("assigner")) || call.state.userByImUser(imUser) == null) {
                    continue;
                }
                JSONObject before = person(task, imUser);
                people.put(new JSONObject().put("im_user", imUser).put("part", part)
                        .put("status", before == null ? 1 : before.getInt("status")).put("done_at", before == null ? 0 : before.optLong("done_at")));
            }
        }
        task.put("people", people);
    }

    private static void log(Call call, JSONObject task, String imUser, String content) {
        JSONObject person = person(task, imUser);
        task.getJSONArray("logs").put(new JSONObject().put("im_user", imUser).put("part", person == null ? 0 : person.getInt("part"))
                .put("content", content).put("created_at", System.currentTimeMillis()));
    }

    /** A task as the given user sees it: the user's part and (for an assignee) its own status. */
    private static JSONObject view(Call call, JSONObject task, String viewer) {
        JSONObject mine = person(task, viewer);
        int part = mine == null ? 0 : mine.getInt("part");
        JSONArray users = new JSONArray();
        JSONArray carbons = new JSONArray();
        JSONArray watchers = new JSONArray();
        for (Object item : task.getJSONArray("people")) {
            JSONObject person = (JSONObject) item;
            JSONObject account = call.state.userByImUser(person.getString("im_user"));
            JSONObject shown = new JSONObject().put("im_user_name", person.getString("im_user"))
                    .put("nickname", account == null ? person.getString("im_user") : account.optString("real_name"))
                    .put("avatar", account == null ? "" : account.optString("avatar_url")).put("assigner", person.getInt("part") == 1)
                    .put("myself", person.getString("im_user").equals(viewer)).put("status", person.getInt("status"))
                    .put("done_at", person.optLong("done_at"));
            (person.getInt("part") <= 2 ? users : person.getInt("part") == 3 ? carbons : watchers).put(shown);
        }
        JSONArray logs = new JSONArray();
        for (Object item : task.getJSONArray("logs")) {
            JSONObject log = (JSONObject) item;
            JSONObject account = call.state.userByImUser(log.getString("im_user"));
            logs.put(new JSONObject().put("nickname", account == null ? log.getString("im_user") : account.optString("real_name"))
                    .put("search_type", log.getInt("part")).put("assigner", log.getInt("part") == 1).put("content", log.getString("content"))
                    .put("created_at", log.getLong("created_at")));
        }
        int status = part == 2 ? mine.getInt("status") : task.getInt("status");
        return company(call, new JSONObject(), task.getString("assigner")).put("id", String.valueOf(task.getLong("id")))
                .put("assignment_id", String.valueOf(task.getLong("id"))).put("search_type", part).put("content", task.getString("content"))
                .put("deadline", task.optLong("deadline")).put("alarm", task.optLong("alarm")).put("created_at", task.getLong("created_at"))
                .put("status", status).put("users", users).put("carbons", carbons).put("watchers", watchers).put("logs", logs);
    }

    private Todos() {
    }
}
