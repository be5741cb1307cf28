/*
 * Stand-in for the app's portal ("HotTub", HotTubRestRequest.host): logins, the enterprises of an
 * account and each enterprise's chat-server details, the domain search and the recommended domains
 * (the "service-main" host), the route service's component lookup, install and use reports, the
 * daily function list and the accounts' authorities.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/** The portal's calls, at the root of the server. */
final class Portal {
    /** The key pair whose public key the app encrypts the login's password with. */
    private static KeyPair key;

    static void register(Http http) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        key = generator.generateKeyPair();
        http.perEnterprise("chat", "chameleon", "meeting", "calling", "mail", "space", "officeagent", "cloudprint",
                "elastic", "office", "officefile", "cache", "point");
        http.on("", "hottub/chatserver/user/uso/getpubkey", call -> Http.ok().put("key", publicKey()));
        http.on("", "hottub/chatserver/user/uso/loginByPass", call -> {
            JSONObject user = findAccount(call.state, call.param("account"));
            String password = user == null ? null : decrypt(call.param("password"));
            return user != null && user.getString("password").equals(password) ? domains(call, user) : Http.refusal(1, "账号或密码错误");
        });
        http.on("", "hottub/sms/senduso", call -> {
            if (call.state.find("users", "mobile", call.param("mobile")) == null) {
                return Http.refusal(1, "该手机号未注册");
            }
            call.state.sendSms(call.param("mobile"));
            return Http.ok();
        });
        http.on("", "hottub/chatserver/user/uso/login", call -> {
            JSONObject user = call.state.find("users", "mobile", call.param("mobile"));
            return user != null && call.state.checkSms(call.param("mobile"), call.param("code")) ? domains(call, user) : Http.refusal(1, "验证码错误");
        });
        http.on("", "hottub/chatserver/get", call -> {
            // Asked by domain, by company (the app names its enterprises by domain) or by id.
            JSONObject enterprise = call.state.enterprise(call.param("domain", call.param("company_name", "")));
            enterprise = enterprise != null ? enterprise : call.state.find("enterprises", "name", call.param("company_name", ""));
            enterprise = enterprise != null ? enterprise : call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            return enterprise == null ? Http.refusal(404, "企业不存在") : chatServer(call, enterprise).put("code", 0);
        });
        http.on("", "hottub/chatserver/searchByDomain", call -> {
            String word = call.param("domain", "");
            JSONArray found = new JSONArray();
            for (Object item : call.state.list("enterprises")) {
                JSONObject enterprise = (JSONObject) item;
                if (enterprise.getString("domain").contains(word) || enterprise.getString("name").contains(word)) {
                    found.put(chatServer(call, enterprise));
                }
            }
            return Http.ok(found);
        });
        // The recommended and searchable domains ("service-main" host); -1 or no recommendEnable: all.
        http.on("service-main", "wisdom/api/chameleonChatserver/queryForRecommend", call -> {
            JSONArray found = new JSONArray();
            for (Object item : call.state.list("enterprises")) {
                JSONObject enterprise = (JSONObject) item;
                if ((!"1".equals(call.param("recommendEnable")) || enterprise.optBoolean("recommend"))
                        && (!"1".equals(call.param("searchEnable")) || enterprise.optBoolean("search"))) {
                    found.put(chatServer(call, enterprise));
                }
            }
            return new JSONObject().put("resCode", 0).put("resMsg", "ok").put("response", found);
        });
        // The route service's details of an enterprise's hosts, and how long the app keeps them.
        http.on("route-service", "chatserver/component", call -> {
            JSONObject enterprise = call.state.find("enterprises", "name", call.param("companyName", ""));
            enterprise = enterprise != null ? enterprise : call.state.enterprise(call.param("companyName", ""));
            enterprise = enterprise != null ? enterprise : call.state.find("enterprises", "id", call.param("id", ""));
            return enterprise == null ? Http.refusal(404, "企业不存在") : Http.ok().put("result", chatServer(call, enterprise));
        });
        http.on("route-service", "config/getConfig", call -> Http.ok().put("result", config(call.state, call.param("keys", ""))));
        // The accounts of the caller's group, in every enterprise it belongs to.
        http.on("", "hottub/user/group/listMyGroup", call -> {
            JSONObject user = memberUser(call);
            JSONArray list = new JSONArray();
            for (JSONObject account : user == null ? new java.util.ArrayList<JSONObject>() : Account.relatedAccounts(call.state, user)) {
                JSONObject enterprise = call.state.enterprise(account.getString("domain"));
                list.put(new JSONObject().put("user_name", account.getJSONObject("user").getString("account"))
                        .put("nick_name", account.getJSONObject("user").optString("real_name")).put("im_user_name", account.getString("im_user"))
                        .put("chatserverId", enterprise.getLong("id")).put("company_name", enterprise.getString("name"))
                        .put("chatserverApi", call.enterpriseUrl("chat", enterprise.getString("domain"))).put("logo", enterprise.optString("logo")));
            }
            return Http.ok(list);
        });
        http.on("", "hottub/chatserver/user/touch", call -> {
            JSONObject user = call.state.user(call.param("id", ""));
            if (user == null) {
                return Http.refusal(1, "用户不存在");
            }
            user.put("touched_at", System.currentTimeMillis());
            return Http.ok();
        });
        http.on("", "hottub/stat/version/install/feedback", call -> {
            call.state.list("installs").put(new JSONObject().put("platform_type", call.param("platform_type"))
                    .put("app_version", call.param("app_version")).put("chatserver_id", call.param("chatserver_id", "0"))
                    .put("time", System.currentTimeMillis()));
            return Http.ok();
        });
        // The daily functions (type 8) of the caller's enterprises, newest first.
        http.on("", "hottub/chatserver/function/list", call -> {
            JSONObject user = memberUser(call);
            JSONArray list = new JSONArray();
            for (JSONObject account : user == null ? new java.util.ArrayList<JSONObject>() : Account.relatedAccounts(call.state, user)) {
                JSONObject enterprise = call.state.enterprise(account.getString("domain"));
                for (Object item : Workbench.of(call.state, enterprise.getString("domain")).optJSONArray("functions", new JSONArray())) {
                    JSONObject function = (JSONObject) item;
                    if (function.optString("type", "8").equals(call.param("function_type", "8"))) {
                        list.put(new JSONObject().put("chatServerId", enterprise.getLong("id")).put("companyName", enterprise.getString("name"))
                                .put("company_name", enterprise.getString("name")).put("companyLogo", enterprise.optString("logo"))
                                .put("functionTitle", function.getString("title")).put("function_title", function.getString("title"))
                                .put("content", function.optString("content")).put("linkUrl", function.optString("link"))
                                .put("link_url", function.optString("link")).put("icon", function.optString("icon"))
                                .put("function_type", function.optString("type", "8"))
                                .put("createTime", function.optLong("time")).put("create_time", function.optLong("time")));
                    }
                }
            }
            return Http.ok(list);
        });
        // The authorities each of the given accounts lacks (its membership's "disabled_auths").
        http.on("", "hottub/chatserver/user/getAuth", call -> {
            JSONArray asked = new JSONArray(call.param("userChatserverList", "[]"));
            JSONArray answer = new JSONArray();
            for (Object item : asked) {
                JSONObject entry = new JSONObject(item.toString());
                JSONObject user = call.state.userByImUser(entry.optString("imUserName"));
                JSONObject enterprise = call.state.find("enterprises", "id", entry.opt("chatserverId"));
                JSONObject membership = user == null || enterprise == null ? null : call.state.membership(user, enterprise.getString("domain"));
                answer.put(entry.put("disabledAuths", membership == null ? new JSONArray() : membership.optJSONArray("disabled_auths", new JSONArray())));
            }
            return Http.ok().put("userChatserverList", answer);
        });
        // A token for the YesPMP assistant's host: a session of the account in its enterprise.
        http.on("", "hottub/yespmp/token/get", call -> {
            JSONObject user = call.state.userByImUser(call.param("imUserName", ""));
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserverId", ""));
            if (user == null || enterprise == null || call.state.membership(user, enterprise.getString("domain")) == null) {
                return Http.refusal(1, "用户不存在");
            }
            return Http.ok().put("token", call.state.logIn(user, enterprise.getString("domain")));
        });
        // A promotion QR's code: valid while the enterprise keeps it.
        http.on("", "hottub/chatserver/checkQrcode", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            boolean valid = enterprise != null && enterprise.optJSONArray("promotion_codes", new JSONArray()).toList().contains(call.param("qrid"));
            return Http.ok().put("result", valid);
        });
    }

    /** The user of the im_user_name (or imUserName) parameter. */
    private static JSONObject memberUser(Call call) {
        return call.state.userByImUser(call.param("im_user_name", call.param("imUserName", "")));
    }

    /** The settings of data.json's workbench "config" whose names are among the comma-separated keys (in any case). */
    static JSONObject config(State state, String keys) {
        JSONObject config = state.data.getJSONObject("workbench").optJSONObject("config", new JSONObject());
        JSONObject result = new JSONObject();
        for (String name : config.keySet()) {
            for (String asked : keys.split(",")) {
                if (name.equalsIgnoreCase(asked.trim())) {
                    result.put(name, config.get(name));
                }
            }
        }
        return result;
    }

    /** The user whose mobile or account name is the given one, or null. */
    static JSONObject findAccount(State state, String account) {
        JSONObject user = state.find("users", "mobile", account);
        return user != null ? user : state.find("users", "account", account);
    }

    /** The login's answer: the user's enterprises, each with the IM user and password there. */
    static JSONObject domains(Call call, JSONObject user) {
        JSONArray list = new JSONArray();
        for (Object item : user.getJSONArray("memberships")) {
            JSONObject membership = (JSONObject) item;
            JSONObject enterprise = call.state.enterprise(membership.getString("domain"));
            list.put(new JSONObject().put("uid", String.valueOf(user.get("uid"))).put("domain", enterprise.getString("domain"))
                    .put("im_user_name", membership.getString("im_user")).put("im_user_pwd", membership.getString("im_password"))
                    .put("chatserver_id", enterprise.getLong("id")).put("chatserver_api", call.enterpriseUrl("chat", enterprise.getString("domain")))
                    .put("recommend_image", enterprise.optString("logo"))
                    .put("tacit", membership.optBoolean("tacit")).put("updated_at", enterprise.optString("updated_at")));
        }
        return Http.ok(list);
    }

    /** The enterprise's chat-server details: its hosts (all on this server) and its name. */
    static JSONObject chatServer(Call call, JSONObject enterprise) {
        String domain = enterprise.getString("domain");
        return new JSONObject().put("chatserver_id", enterprise.getLong("id")).put("company_name", enterprise.getString("name"))
                .put("domain", domain).put("chatserver_api", call.enterpriseUrl("chat", domain))
                .put("chameleon_api", call.enterpriseUrl("chameleon", domain)).put("meeting_api", call.enterpriseUrl("meeting", domain))
                .put("calling_api", call.enterpriseUrl("calling", domain)).put("mail_api", call.enterpriseUrl("mail", domain))
                .put("space_api", call.enterpriseUrl("space", domain)).put("officeagent_api", call.enterpriseUrl("officeagent", domain))
                .put("cloudprint_api", call.enterpriseUrl("cloudprint", domain)).put("elastic_api", call.enterpriseUrl("elastic", domain))
                .put("office_api", call.enterpriseUrl("office", domain)).put("officefile_api", call.enterpriseUrl("officefile", domain))
                .put("openfire_chatlet_cache", call.enterpriseUrl("cache", domain)).put("point_api", call.enterpriseUrl("point", domain))
                .put("openfire_xmpp_host", "127.0.0.1").put("openfire_xmpp_port", Main.xmppPort)
                .put("company_logo_url", enterprise.optString("logo")).put("recommend_image", enterprise.optString("logo"))
                .put("recommend_enable", enterprise.optBoolean("recommend")).put("search_enable", enterprise.optBoolean("search", true));
    }

    static String publicKey() {
        return "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(key.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
    }

    /** The text the app encrypted with the public key (RSA, PKCS#1 padding, Base64). */
    static String decrypt(String text) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
            return new String(rsa.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Portal() {
    }
}
