/*
 * Stand-in for the app's portal ("HotTub", HotTubRestRequest.host): logins, the enterprises of an
 * account and each enterprise's chat-server details.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/** The portal's calls, at the root of the server. */
final class Portal {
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
                    .put("tacit", membership.optInt("tacit")).put("updated_at", enterprise.optString("updated_at")));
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
                .put("recommend_enable", enterprise.optBoolean("recommend")).put("search_enable", true);
    }

    private static String publicKey() {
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
