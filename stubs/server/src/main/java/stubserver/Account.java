/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): the account's calls (the login that
 * hands out the token, the user's own details, logins to one enterprise, register, passwords, the
 * phone and e-mail, SMS codes, the associated accounts of other enterprises, log out and unregister,
 * the public edition's contract).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's account calls. */
final class Account {
    static void register(Http http) {
        Home.register(http);
        Devices.register(http);
        http.on("chat", "business/user/changeAccount", call -> {
            JSONObject user = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject membership = user == null ? null : call.state.membership(user, call.domain);
            if (membership == null || !membership.getString("im_password").equals(call.param("im_user_pwd"))) {
                return Http.refusal(1, "用户不存在");
            }
            return details(call, user, membership).put("token", call.state.logIn(user, call.domain));
        });
        http.on("chat", "business/user/get", call -> call.member() == null ? expired() : details(call, call.user(), call.member()));
        // Logins to one enterprise: by SMS code ("login") or by account and password ("login1x").
        http.on("chat", "business/user/login", call -> {
            JSONObject membership = memberByMobile(call);
            if (membership == null || !call.state.checkSms(call.param("mobile"), call.param("code"))) {
                return Http.refusal(1, membership == null ? "该手机号不是本企业成员" : "验证码错误");
            }
            JSONObject user = call.state.userByImUser(membership.getString("im_user"));
            return details(call, user, membership).put("token", call.state.logIn(user, call.domain));
        });
        http.on("chat", "business/user/login1x", call -> {
            JSONObject membership = memberByPassword(call);
            if (membership == null) {
                return Http.refusal(1, "账号或密码错误");
            }
            JSONObject user = call.state.userByImUser(membership.getString("im_user"));
            return details(call, user, membership).put("token", call.state.logIn(user, call.domain));
        });
        // The same checks for an account to associate: its details without a session.
        http.on("chat", "business/user/relate", call -> {
            JSONObject membership = memberByMobile(call);
            if (membership == null || !call.state.checkSms(call.param("mobile"), call.param("code"))) {
                return Http.refusal(1, membership == null ? "该手机号不是本企业成员" : "验证码错误");
            }
            return details(call, call.state.userByImUser(membership.getString("im_user")), membership);
        });
        http.on("chat", "business/user/relate1", call -> {
            JSONObject membership = memberByPassword(call);
            return membership == null ? Http.refusal(1, "账号或密码错误") : details(call, call.state.userByImUser(membership.getString("im_user")), membership);
        });
        http.on("chat", "business/user/logout", call -> {
            call.state.logOut(call.token());
            return Http.ok();
        });
        http.on("chat", "business/user/token/check", call -> call.user() == null ? expired() : Http.ok());
        http.on("chat", "business/user/token/refresh", call -> call.user() == null ? expired() : Http.ok());
        // SMS codes: the register screen asks through the chat server too (type 11), with no session.
        Http.Handler sendSms = call -> {
            String mobile = call.param("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return Http.refusal(1, "手机号格式不正确");
            }
            call.state.sendSms(mobile);
            return Http.ok();
        };
        http.on("chat", "business/sms/send", sendSms);
        // Checks a code without using it up: the change that follows sends it again.
        http.on("chat", "business/sms/check", call -> call.state.smsValid(call.param("mobile", ""), call.param("code")) ? Http.ok() : Http.refusal(1, "验证码错误"));
        http.on("chat", "business/user/getpasswordkey", call -> Http.ok().put("key", Portal.publicKey()));
        // Register on the register screen (with the SMS code), or join by the enterprise's
        // promotion QR (an existing account's mobile, no code: when the enterprise lets anyone in).
        http.on("chat", "business/user/register", call -> {
            String domain = call.domain;
            JSONObject enterprise = domain == null ? null : call.state.enterprise(domain);
            String mobile = call.param("mobile", "");
            JSONObject user = call.state.find("users", "mobile", mobile);
            if (enterprise == null) {
                return Http.refusal(1, "企业不存在");
            }
            if (call.param("code") != null ? !call.state.checkSms(mobile, call.param("code"))
                    : user == null || !enterprise.optJSONObject("sys_props", new JSONObject()).optBoolean("user.auto.register")) {
                return Http.refusal(1, call.param("code") != null ? "验证码错误" : "企业未开放注册");
            }
            if (user != null && call.state.membership(user, domain) != null) {
                return Http.refusal(430, "该手机号已注册");
            }
            if (user == null) {
                user = new JSONObject().put("uid", call.state.nextId()).put("mobile", mobile).put("account", "u" + mobile)
                        .put("password", plain(call.param("password", ""))).put("real_name", call.param("nick_name", mobile))
                        .put("nick_name", call.param("nick_name", mobile)).put("email", "").put("memberships", new JSONArray());
                call.state.list("users").put(user);
            }
            String imUser = user.getString("account") + (call.state.userByImUser(user.getString("account")) == null ? "" : "." + domain);
            JSONObject membership = new JSONObject().put("domain", domain).put("im_user", imUser)
                    .put("im_password", "im-" + imUser + "-" + call.state.random(1_000_000)).put("created_at", System.currentTimeMillis())
                    .put("department_id", rootDepartment(call.state, domain));
            user.getJSONArray("memberships").put(membership);
            return Http.ok().put("im_user_name", imUser).put("im_user_pwd", membership.getString("im_password"))
                    .put("nickname", user.getString("real_name")).put("name", user.getString("account"))
                    .put("avatar_url", user.optString("avatar_url")).put("company_name", enterprise.getString("name"));
        });
        // The reset of a forgotten password: at the enterprise's chat server, or (no enterprise
        // picked yet: a fresh install) at the app's own fixed host, JsonRestRequest.DOMAIN.
        Http.Handler resetPassword = call -> {
            JSONObject user = call.state.find("users", "mobile", call.param("mobile", ""));
            if (user == null) {
                return Http.refusal(1, "该手机号未注册");
            }
            if (!call.state.checkSms(call.param("mobile"), call.param("code"))) {
                return Http.refusal(1, "验证码错误");
            }
            user.put("password", plain(call.param("password", "")));
            return Http.ok();
        };
        http.on("chat", "business/user/resetpassword", resetPassword);
        http.on("app", "business/user/resetpassword", resetPassword);
        http.on("chat", "business/user/updatepassword", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            if (!call.state.checkSms(user.getString("mobile"), call.param("code"))) {
                return Http.refusal(1, "验证码错误");
            }
            user.put("password", plain(call.param("password", "")));
            return Http.ok();
        });
        // The user's own details: the name, the xiaohui number, the phone (with the code sent to
        // it) and the e-mail.
        http.on("chat", "business/user/edit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            String mobile = call.param("mobile");
            if (mobile != null) {
                JSONObject other = call.state.find("users", "mobile", mobile);
                if (other != null && other != user) {
                    return Http.refusal(1, "该手机号已被使用");
                }
                if (!call.state.checkSms(mobile, call.param("auth_code"))) {
                    return Http.refusal(1, "验证码错误");
                }
                user.put("mobile", mobile);
            }
            if (call.param("name") != null) {
                JSONObject other = call.state.find("users", "account", call.param("name"));
                if (other != null && other != user) {
                    return Http.refusal(1, "该小慧号已被使用");
                }
                user.put("account", call.param("name")).put("name_changed", true);
            }
            if (call.param("email") != null) {
                user.put("email", call.param("email")).put("email_auth", false);
            }
            if (call.param("nick_name") != null) {
                user.put("real_name", call.param("nick_name"));
            }
            // A new avatar (the office part's profile job): kept, and its address given back.
            if (call.file("avatar") != null) {
                user.put("avatar_url", call.fileUrl(call.file("avatar")));
            }
            return Http.ok().put("avatar_url", user.optString("avatar_url"));
        });
        // Unregister: the request is kept (an administrator deletes the account); getone tells whether one waits.
        http.on("chat", "business/user/dismiss/getone", call -> {
            JSONObject member = call.member();
            return member == null ? expired() : Http.ok().put("dismiss_id", String.valueOf(member.optLong("dismiss_id")));
        });
        http.on("chat", "business/user/dismiss/add", call -> {
            JSONObject member = call.member();
            if (member == null) {
                return expired();
            }
            if (member.optLong("dismiss_id") == 0) {
                member.put("dismiss_id", call.state.nextId()).put("dismiss_at", System.currentTimeMillis());
            }
            return Http.ok();
        });
        // The public edition's contract of the company (branch) the user is in: its signing page.
        http.on("chat", "business/user/getContract", call -> {
            JSONObject member = call.member();
            if (member == null) {
                return expired();
            }
            for (Object item : member.optJSONArray("branch_companies", new JSONArray())) {
                JSONObject branch = (JSONObject) item;
                if (String.valueOf(branch.opt("branchId")).equals(call.param("branchId"))) {
                    return Http.ok().put("url", branch.optInt("contractPass") == 2 ? call.url("chat/" + call.domain + "/contract/" + branch.opt("branchId")) : "");
                }
            }
            return Http.refusal(1, "没有需要签署的合同");
        });
        http.on("chat", "contract", call -> {
            JSONObject enterprise = call.state.enterprise(call.domain);
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h3>" + enterprise.getString("name") + " 服务合同</h3><p>合同编号 " + call.rest + "</p></body></html>");
        }, true);
        // The accounts associated with the caller's (its own in each enterprise, and those it added).
        http.on("chat", "business/user/relate/list", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            JSONArray list = new JSONArray();
            for (JSONObject account : relatedAccounts(call.state, user)) {
                JSONObject membership = account.getJSONObject("membership");
                JSONObject enterprise = call.state.enterprise(account.getString("domain"));
                list.put(details(call, account.getJSONObject("user"), membership).put("chatserver_id", enterprise.getLong("id"))
                        .put("chatserver_api", call.enterpriseUrl("chat", enterprise.getString("domain")))
                        .put("company_name", enterprise.getString("name")).put("company_logo", enterprise.optString("logo"))
                        .put("unread_count", membership.optLong("unread_count")).put("update_time", membership.optLong("updated_at", membership.optLong("created_at")))
                        .put("tacit", membership.optBoolean("tacit")));
            }
            return Http.ok().put("list", list);
        });
        http.on("chat", "business/user/relate/add", call -> {
            JSONObject user = call.user();
            JSONObject other = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            JSONObject membership = other == null || enterprise == null ? null : call.state.membership(other, enterprise.getString("domain"));
            if (user == null) {
                return expired();
            }
            if (membership == null || !membership.getString("im_password").equals(call.param("im_user_pwd"))) {
                return Http.refusal(1, "账号不存在");
            }
            relate(user, other);
            relate(other, user);
            user.put("relate_hidden", new JSONArray(remove(user.optJSONArray("relate_hidden", new JSONArray()), membership.getString("im_user"))));
            return Http.ok();
        });
        http.on("chat", "business/user/relate/del", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            for (String imUser : call.param("im_user_names", "").split(",")) {
                if (!imUser.isEmpty() && !imUser.equals(call.member().getString("im_user"))) {
                    user.append("relate_hidden", imUser);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/relate/sort", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            user.put("relate_order", new JSONArray(Arrays.asList(call.param("im_user_names", "").split(","))));
            return Http.ok();
        });
        http.on("chat", "business/user/relate/tacit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return expired();
            }
            for (JSONObject account : relatedAccounts(call.state, user)) {
                JSONObject membership = account.getJSONObject("membership");
                membership.put("tacit", membership.getString("im_user").equals(call.param("im_user_name")));
            }
            return Http.ok();
        });
        // This account's unread count, which the associated accounts show.
        http.on("chat", "business/user/relate/badge", call -> {
            JSONObject other = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            JSONObject membership = other == null || enterprise == null ? null : call.state.membership(other, enterprise.getString("domain"));
            if (call.user() == null) {
                return expired();
            }
            if (membership == null) {
                return Http.refusal(1, "账号不存在");
            }
            membership.put("unread_count", call.longParam("badge", 0)).put("updated_at", System.currentTimeMillis());
            return Http.ok();
        });
        // The enterprise's login page: its banner, button colour and link (data.json's "login_page").
        http.on("chat", "outer/business/user/loginPage", call -> {
            JSONObject page = call.state.enterprise(call.domain).optJSONObject("login_page", new JSONObject());
            return Http.ok().put("banner", page.optString("banner")).put("button_color", page.optString("button_color"))
                    .put("link_url", page.optString("link_url")).put("ponit_out", page.optString("point_out"));
        });
    }

    /** The answer to a call whose token opens no session (code 1, not one of the codes that log out). */
    static JSONObject expired() {
        return Http.refusal(1, "登录信息已失效");
    }

    /** The password as the app sent it, decrypted (the app encrypts it with the password key). */
    static String plain(String sent) {
        String password = Portal.decrypt(sent);
        return password != null ? password : sent;
    }

    /** The membership in the call's enterprise of the user whose mobile is the mobile parameter. */
    private static JSONObject memberByMobile(Call call) {
        JSONObject user = call.state.find("users", "mobile", call.param("mobile", ""));
        return user == null ? null : call.state.membership(user, call.domain);
    }

    /** The membership in the call's enterprise of the account (mobile, account name or IM user) whose password is sent. */
    private static JSONObject memberByPassword(Call call) {
        String account = call.param("account", "");
        JSONObject user = Portal.findAccount(call.state, account);
        user = user != null ? user : call.state.userByImUser(account);
        JSONObject membership = user == null ? null : call.state.membership(user, call.domain);
        return membership != null && user.getString("password").equals(plain(call.param("password", ""))) ? membership : null;
    }

    /** The user's details in one enterprise, as the login and the user's own call answer them. */
    static JSONObject details(Call call, JSONObject user, JSONObject membership) {
        JSONObject enterprise = call.state.enterprise(membership.getString("domain"));
        JSONObject department = call.state.find("departments", "id", membership.opt("department_id"));
        return Http.ok().put("jg_im_uname", membership.getString("im_user")).put("jg_im_pwd", membership.getString("im_password"))
                .put("jg_im_enable", true).put("nick_name", user.optString("real_name")).put("name", user.getString("account"))
                .put("mobile", user.optString("mobile")).put("email", user.optString("email")).put("email_auth", user.optBoolean("email_auth"))
                .put("name_changed", user.optBoolean("name_changed")).put("empty_pwd", user.optString("password").isEmpty())
                .put("grade", user.optInt("grade")).put("avatar_url", user.optString("avatar_url"))
                .put("tags", new JSONArray(Office.nicknames(call.state, user, membership.getString("im_user"))))
                .put("branchs", department == null ? "" : department.getString("name"))
                .put("sys_props", enterprise.optJSONObject("sys_props", new JSONObject()))
                .put("auth_list", membership.optJSONArray("auth_list", new JSONArray()))
                .put("admin_list", membership.optJSONArray("admin_list", new JSONArray()))
                .put("branchCompanies", membership.optJSONArray("branch_companies", new JSONArray()))
                .put("template_info", Home.template(call, user, membership.getString("domain")));
    }

    /**
     * The accounts associated with the user's: {user, membership, domain, im_user} for each of its
     * own memberships and each of the users it added, less those it took off, in the order it set.
     */
    static List<JSONObject> relatedAccounts(State state, JSONObject user) {
        List<JSONObject> users = new ArrayList<>();
        users.add(user);
        for (Object uid : user.optJSONArray("related", new JSONArray())) {
            JSONObject other = state.user(uid);
            if (other != null && !users.contains(other)) {
                users.add(other);
            }
        }
        List<Object> hidden = user.optJSONArray("relate_hidden", new JSONArray()).toList();
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject each : users) {
            for (Object item : each.getJSONArray("memberships")) {
                JSONObject membership = (JSONObject) item;
                if (!hidden.contains(membership.getString("im_user"))) {
                    accounts.add(new JSONObject().put("user", each).put("membership", membership)
                            .put("domain", membership.getString("domain")).put("im_user", membership.getString("im_user")));
                }
            }
        }
        List<Object> order = user.optJSONArray("relate_order", new JSONArray()).toList();
        accounts.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
        return accounts;
    }

    private static int rank(List<Object> order, JSONObject account) {
        int at = order.indexOf(account.getString("im_user"));
        return at < 0 ? order.size() : at;
    }

    private static void relate(JSONObject user, JSONObject other) {
        if (user != other && !user.optJSONArray("related", new JSONArray()).toList().contains(other.get("uid"))) {
            user.append("related", other.get("uid"));
        }
    }

    private static List<Object> remove(JSONArray list, Object value) {
        List<Object> kept = list.toList();
        kept.remove(value);
        return kept;
    }

    /** The enterprise's top department (the one without a parent). */
    private static long rootDepartment(State state, String domain) {
        for (JSONObject department : state.all("departments", "domain", domain)) {
            if (department.optLong("parent_id") == 0) {
                return department.getLong("id");
            }
        }
        return 0;
    }

    private Account() {
    }
}
