/*
 * Stand-in for the notice board's server ("enterprise circle", HttpConstants.BASE_URL, here
 * "/enterprisecircle/"): each enterprise's notices with their pictures and files, comments, likes,
 * visibility, search, and the messages about one's notices; and the console's company notice.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notice board's calls. It names the user by the "xiaohui" header (the IM user); the answers
 * are {"code": 200, "value": ...}. Pictures are kept as paths below the server's root, which the
 * app puts after HttpConstants.BASE_URL_IMAGE.
 */
final class NoticeBoard {
    private static final String HOST = "enterprisecircle";

    static void register(Http http) {
        // A page of the notices the user may see, newest first, with the count of unread messages.
        http.on(HOST, "notice/list", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            JSONArray all = visible(call, me, null);
            int size = (int) call.longParam("pageSize", 20);
            int page = (int) call.longParam("pageNum", 1);
            return ok(new JSONObject().put("msgCount", unread(call.state, me))
                    .put("list", new JSONObject().put("pageNum", page).put("total", all.length()).put("data", slice(all, page, size))));
        });
        http.on(HOST, "notice/detail", call -> detail(call, call.param("commentId")));
        http.on(HOST, "notice/search/detail", call -> detail(call, call.param("id")));
        // The notice that a like (from the messages) is on.
        http.on(HOST, "notice/awesome/detail", call -> {
            for (Object item : notices(call.state)) {
                for (Object like : ((JSONObject) item).getJSONArray("likes")) {
                    if (((JSONObject) like).get("id").toString().equals(call.param("id", ""))) {
                        return detail(call, ((JSONObject) item).get("id").toString());
                    }
                }
            }
            return detail(call, call.param("id"));
        });
        // The notices whose text holds the words (or of one creator, or before a time).
        http.on(HOST, "notice/search", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            JSONArray all = visible(call, me, notice -> notice.getString("content").contains(call.param("content", ""))
                    && (call.param("creatorId") == null || notice.getString("creator").equals(call.param("creatorId"))));
            return ok(pageOf(all, call));
        });
        http.on(HOST, "notice/user/list", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            String creator = call.param("creatorId", call.param("userId", me));
            return ok(pageOf(visible(call, me, notice -> notice.getString("creator").equals(creator)), call));
        });
        // A member's notices as the contact page shows them: how many the caller may see, and their pictures and videos.
        http.on(HOST, "api/announcement/getByPicture", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            JSONArray notices = visible(call, me, notice -> notice.getString("creator").equals(call.param("userId", "")));
            JSONArray files = new JSONArray();
            for (Object item : notices) {
                JSONObject notice = (JSONObject) item;
                if (notice.optInt("fileType") == 1 || notice.optInt("fileType") == 2) {
                    files.put(new JSONObject().put("fileType", notice.optInt("fileType")).put("filePath", notice.getJSONArray("filePath")));
                }
            }
            return new JSONObject().put("code", 0).put("data", notices.length()).put("value", files);
        });
        // Publishing: the pictures and files first (each kept, its path given back), then the notice.
        http.on(HOST, "file/upload", call -> {
            State.StoredFile file = call.file("file");
            return file == null ? refusal("没有文件") : ok(path(file));
        });
        http.on(HOST, "notice/add", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            JSONObject body = call.json();
            long id = call.state.nextId();
            JSONObject notice = new JSONObject().put("id", String.valueOf(id)).put("domain", call.state.domainOfImUser(me)).put("creator", me)
                    .put("content", body.optString("content")).put("fileType", body.optInt("fileType"))
                    .put("filePath", array(body, "filePath")).put("fileExtendAttr", array(body, "fileExtendAttr"))
                    .put("shareInfo", body.optString("shareInfo")).put("spaceIconPath", body.optString("spaceIconPath"))
                    .put("spaceTitle", body.optString("spaceTitle")).put("spaceUrl", body.optString("spaceUrl")).put("price", body.optDouble("price", 0))
                    .put("commentEnable", body.optBoolean("commentEnable", true)).put("share", body.optBoolean("share", true))
                    .put("accessMode", body.optInt("accessMode")).put("person", array(body, "person"))
                    .put("createdAt", System.currentTimeMillis()).put("comments", new JSONArray()).put("likes", new JSONArray());
            notices(call.state).put(notice);
            return ok(new JSONObject().put("id", String.valueOf(id)));
        });
        http.on(HOST, "notice/delete", call -> {
            JSONObject notice = notice(call.state, call.param("noticeId"));
            if (notice == null || !notice.getString("creator").equals(me(call))) {
                return refusal("公告不存在或无权删除");
            }
            Office.remove(notices(call.state), notice);
            return ok("ok");
        });
        // A like, and taking it back: the count of likes after.
        http.on(HOST, "notice/awesome/add", call -> {
            String me = me(call);
            JSONObject notice = notice(call.state, call.param("noticeId"));
            if (me == null || notice == null) {
                return refusal("公告不存在");
            }
            if (like(notice, me) == null) {
                notice.getJSONArray("likes").put(new JSONObject().put("id", String.valueOf(call.state.nextId())).put("im_user", me)
                        .put("createdAt", System.currentTimeMillis()).put("read", notice.getString("creator").equals(me)));
            }
            return ok(notice.getJSONArray("likes").length());
        });
        http.on(HOST, "notice/awesome/cancel", call -> {
            String me = me(call);
            JSONObject notice = notice(call.state, call.param("noticeId"));
            if (me == null || notice == null) {
                return refusal("公告不存在");
            }
            Office.remove(notice.getJSONArray("likes"), like(notice, me));
            return ok(notice.getJSONArray("likes").length());
        });
        // A comment, or a reply to one (parentId: the IM user answered); its id.
        http.on(HOST, "comment/add", call -> {
            String me = me(call);
            JSONObject notice = notice(call.state, call.param("noticeId"));
            if (me == null || notice == null) {
                return refusal("公告不存在");
            }
            if (!notice.optBoolean("commentEnable", true)) {
                return refusal("该公告已关闭评论");
            }
            String id = String.valueOf(call.state.nextId());
            notice.getJSONArray("comments").put(new JSONObject().put("id", id).put("im_user", me).put("content", call.param("content", ""))
                    .put("parentId", call.param("parentId", "")).put("parentName", call.param("parentName", ""))
                    .put("replyCommentId", call.param("replyCommentId", "")).put("createdAt", System.currentTimeMillis())
                    .put("read", notice.getString("creator").equals(me)));
            return ok(id);
        });
        http.on(HOST, "comment/delete", call -> {
            String me = me(call);
            for (Object item : notices(call.state)) {
                for (Object comment : ((JSONObject) item).getJSONArray("comments")) {
                    JSONObject found = (JSONObject) comment;
                    if (found.getString("id").equals(call.param("commentId", "")) && found.getString("im_user").equals(me)) {
                        found.put("deleted", true);
                        return ok("ok");
                    }
                }
            }
            return refusal("评论不存在");
        });
        // The messages about the user's notices and comments: others' comments, replies and likes (a like has no content: the app's list tells them apart so).
        http.on(HOST, "message/list", call -> {
            String me = me(call);
            if (me == null) {
                return refusal("请先登录");
            }
            JSONArray all = new JSONArray();
            for (JSONObject message : messages(call.state, me)) {
                all.put(message.getJSONObject("shown"));
            }
            return ok(pageOf(all, call));
        });
        http.on(HOST, "message/read", call -> {
            String me = me(call);
            for (JSONObject message : messages(call.state, me)) {
                message.getJSONObject("item").put("read", true);
            }
            return ok(new JSONObject());
        });
        // The picture at the top of the board, per enterprise.
        http.on(HOST, "background/get", call -> {
            JSONObject backgrounds = backgrounds(call.state);
            return ok(new JSONObject().put("backgroundUrl", backgrounds.optString(call.param("companyId", ""))));
        });
        http.on(HOST, "background/set", call -> {
            backgrounds(call.state).put(call.json().optString("companyId"), call.json().optString("backgroundUrl"));
            return ok("ok");
        });
        // The chat server's assistant tells a user (someone a notice names, or the publisher's
        // notice badge): a chat message from the user's assistant ("_" and the IM user), carrying
        // the app's content.
        Office.signed(http, "business/user/assistant/send", (call, user, imUser) -> {
            String to = call.param("to", imUser);
            Xmpp.chat(call.state, "_" + to, to, call.param("short_content", ""), new JSONObject(call.param("content", "{}")));
            return Http.ok();
        });

        // The home page's company notices (the teamwork host): the latest public notice of each enterprise asked.
        http.on("teamwork", "enterprisecircle/notice/list", call -> {
            JSONArray data = new JSONArray();
            for (String id : call.param("company_ids", "").split(",")) {
                JSONObject enterprise = call.state.find("enterprises", "id", id.trim());
                JSONObject latest = null;
                for (Object item : notices(call.state)) {
                    JSONObject notice = (JSONObject) item;
                    if (enterprise != null && notice.getString("domain").equals(enterprise.getString("domain")) && notice.optInt("accessMode") == 0) {
                        latest = notice;
                    }
                }
                if (latest != null) {
                    data.put(new JSONObject().put("company_id", enterprise.getLong("id")).put("company_name", enterprise.getString("name"))
                            .put("content", latest.getString("content")).put("create_time", latest.getLong("createdAt")).put("company_logo", ""));
                }
            }
            return Http.ok(data);
        });
        // The console's notice of the company (by its name, or its domain).
        http.on("cloud", "wisdom/api/console/notice/getNoticementCompany", call -> {
            String name = call.param("domanName", "");
            JSONObject enterprise = call.state.enterprise(name);
            enterprise = enterprise != null ? enterprise : call.state.find("enterprises", "name", name);
            JSONObject notices = Office.block(call.state).optJSONObject("company_notices");
            String notice = enterprise == null || notices == null ? null : notices.optString(enterprise.getString("domain"), null);
            return notice == null ? Http.refusal(1, "暂无公司公告") : Http.ok().put("response", notice);
        });
    }

    private static JSONObject ok(Object value) {
        return new JSONObject().put("code", 200).put("message", "ok").put("value", value);
    }

    private static JSONObject refusal(String message) {
        return new JSONObject().put("code", 500).put("message", message);
    }

    /** The IM user the call names (the "xiaohui" header, or the body's), if it is one. */
    private static String me(Call call) {
        String me = call.header("xiaohui");
        me = me != null ? me : call.param("xiaohui");
        return me != null && call.state.userByImUser(me) != null ? me : null;
    }

    static JSONArray notices(State state) {
        return state.list("office", "notices");
    }

    private static JSONObject notice(State state, String id) {
        return id == null ? null : Office.find(notices(state), "id", id);
    }

    private static JSONObject like(JSONObject notice, String imUser) {
        return Office.find(notice.getJSONArray("likes"), "im_user", imUser);
    }

    private static JSONObject backgrounds(State state) {
        JSONObject backgrounds = Office.block(state).optJSONObject("board_backgrounds");
        if (backgrounds == null) {
            backgrounds = new JSONObject();
            Office.block(state).put("board_backgrounds", backgrounds);
        }
        return backgrounds;
    }

    private static JSONArray array(JSONObject body, String name) {
        return body.optJSONArray(name) == null ? new JSONArray() : body.getJSONArray(name);
    }

    /** A kept file's path below the server's root. */
    static String path(State.StoredFile file) {
        return "files/" + file.id + "/" + file.name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private interface Filter {
        boolean keeps(JSONObject notice);
    }

    /** The notices of the user's enterprise that the user may see, newest first, as the app shows them. */
    private static JSONArray visible(Call call, String me, Filter filter) {
        String domain = call.state.domainOfImUser(me);
        JSONArray out = new JSONArray();
        JSONArray all = notices(call.state);
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject notice = all.getJSONObject(i);
            if (notice.getString("domain").equals(domain) && mayRead(notice, me) && (filter == null || filter.keeps(notice))) {
                out.put(shown(call, notice, me));
            }
        }
        return out;
    }

    /** Everyone (0), only those named (1), all but those named (2); the creator always. */
    private static boolean mayRead(JSONObject notice, String me) {
        boolean named = false;
        for (Object item : notice.getJSONArray("person")) {
            named |= me.equals(((JSONObject) item).optString("userIds"));
        }
        int mode = notice.optInt("accessMode");
        return notice.getString("creator").equals(me) || mode == 0 || mode == 1 && named || mode == 2 && !named;
    }

    private static Object detail(Call call, String id) {
        String me = me(call);
        JSONObject notice = notice(call.state, id);
        if (me == null || notice == null || !mayRead(notice, me)) {
            return refusal("公告不存在或已删除");
        }
        return ok(shown(call, notice, me));
    }

    /** A notice's text as the board gives it, HTML: each web address in it a link, where the app reads its links from. */
    private static String linked(String text) {
        return text.replaceAll("(https?://[\\w\\-.:/?%&=#~+]+)", "<a href=\"$1\">$1</a>");
    }

    /** A notice as the user sees it: the creator's name and avatar, its comments and likes. */
    private static JSONObject shown(Call call, JSONObject notice, String me) {
        JSONObject creator = call.state.userByImUser(notice.getString("creator"));
        JSONArray comments = new JSONArray();
        for (Object item : notice.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) item;
            if (!comment.optBoolean("deleted")) {
                comments.put(comment(call.state, notice, comment, me));
            }
        }
        JSONArray likes = new JSONArray();
        for (Object item : notice.getJSONArray("likes")) {
            JSONObject like = (JSONObject) item;
            JSONObject liker = call.state.userByImUser(like.getString("im_user"));
            likes.put(new JSONObject().put("id", like.getString("im_user")).put("name", liker == null ? "" : liker.optString("real_name"))
                    .put("imageUrl", liker == null ? "" : liker.optString("avatar_url")));
        }
        JSONObject enterprise = call.state.enterprise(notice.getString("domain"));
        return new JSONObject().put("id", notice.getString("id")).put("content", linked(notice.getString("content")))
                .put("imageUrl", creator == null ? "" : creator.optString("avatar_url")).put("createTime", Office.second(notice.getLong("createdAt")))
                .put("companyName", enterprise.getString("name")).put("userName", creator == null ? "" : creator.optString("real_name"))
                .put("awesomeFlag", like(notice, me) != null).put("awesomeCount", likes.length()).put("type", 0)
                .put("delFlag", notice.getString("creator").equals(me)).put("filePath", notice.getJSONArray("filePath"))
                .put("fileExtendAttr", notice.getJSONArray("fileExtendAttr")).put("comment", comments).put("creatorId", notice.getString("creator"))
                .put("awesomeList", likes).put("commentFlag", comments.length() > 0).put("price", notice.optDouble("price", 0))
                .put("person", notice.getJSONArray("person")).put("share", notice.optBoolean("share", true)).put("shareInfo", notice.optString("shareInfo"))
                .put("spaceIconPath", notice.optString("spaceIconPath")).put("spaceTitle", notice.optString("spaceTitle"))
                .put("spaceUrl", notice.optString("spaceUrl")).put("fileType", notice.optInt("fileType")).put("commentSize", comments.length())
                .put("commentEnable", notice.optBoolean("commentEnable", true)).put("accessMode", notice.optInt("accessMode"));
    }

    private static JSONObject comment(State state, JSONObject notice, JSONObject comment, String me) {
        JSONObject writer = state.userByImUser(comment.getString("im_user"));
        return new JSONObject().put("id", comment.getString("id")).put("commentId", comment.getString("id")).put("content", comment.getString("content"))
                .put("userName", writer == null ? "" : writer.optString("real_name")).put("mine", comment.getString("im_user").equals(me))
                .put("creatorId", notice.getString("creator")).put("userId", comment.getString("im_user"))
                .put("parentId", comment.optString("parentId")).put("parentName", comment.optString("parentName"))
                .put("replyCommentId", comment.optString("replyCommentId")).put("imageUrl", writer == null ? "" : writer.optString("avatar_url"))
                .put("createTime", comment.getLong("createdAt")).put("deleted", comment.optBoolean("deleted"));
    }

    /**
     * The messages for the user, newest first: others' comments on its notices or replies to it,
     * and others' likes of its notices; each with the kept item (its "read" flag) and as shown.
     */
    private static List<JSONObject> messages(State state, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : notices(state)) {
            JSONObject notice = (JSONObject) item;
            boolean mine = notice.getString("creator").equals(me);
            for (Object value : notice.getJSONArray("comments")) {
                JSONObject comment = (JSONObject) value;
                if (!comment.getString("im_user").equals(me) && !comment.optBoolean("deleted") && (mine || me.equals(comment.optString("parentId")))) {
                    JSONObject shown = comment(state, notice, comment, me).put("id", notice.getString("id"));
                    out.add(new JSONObject().put("item", comment).put("time", comment.getLong("createdAt")).put("shown", shown));
                }
            }
            for (Object value : mine ? notice.getJSONArray("likes") : new JSONArray()) {
                JSONObject like = (JSONObject) value;
                if (!like.getString("im_user").equals(me)) {
                    JSONObject liker = state.userByImUser(like.getString("im_user"));
                    JSONObject shown = new JSONObject().put("id", notice.getString("id")).put("commentId", like.getString("id")).put("content", "")
                            .put("userName", liker == null ? "" : liker.optString("real_name")).put("mine", false).put("creatorId", me)
                            .put("userId", like.getString("im_user")).put("imageUrl", liker == null ? "" : liker.optString("avatar_url"))
                            .put("createTime", like.getLong("createdAt")).put("deleted", false);
                    out.add(new JSONObject().put("item", like).put("time", like.getLong("createdAt")).put("shown", shown));
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")));
        return out;
    }

    private static int unread(State state, String me) {
        int unread = 0;
        for (JSONObject message : messages(state, me)) {
            unread += message.getJSONObject("item").optBoolean("read") ? 0 : 1;
        }
        return unread;
    }

    private static JSONArray slice(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.length() && i < page * size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static JSONObject pageOf(JSONArray all, Call call) {
        int size = Math.max((int) call.longParam("pageSize", 20), 1);
        int page = Math.max((int) call.longParam("pageNum", 1), 1);
        return new JSONObject().put("pageNo", page).put("pageSize", size).put("total", all.length())
                .put("pageCount", (all.length() + size - 1) / size).put("data", slice(all, page, size));
    }

    private NoticeBoard() {
    }
}
