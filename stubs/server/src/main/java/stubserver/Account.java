/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): the account's calls (the login that
 * hands out the token, the user's own details).
 */
package stubserver;

import org.json.JSONObject;

/** The chat server's account calls. */
final class Account {
    static void register(Http http) {
        http.on("chat", "business/user/changeAccount", call -> {
            JSONObject user = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject membership = user == null ? null : call.state.membership(user, call.domain);
            if (membership == null || !membership.getString("im_password").equals(call.param("im_user_pwd"))) {
                return Http.refusal(1, "用户不存在");
            }
            String token = call.state.logIn(user, call.domain);
            return Http.ok().put("token", token).put("jg_im_uname", membership.getString("im_user"))
                    .put("jg_im_pwd", membership.getString("im_password")).put("jg_im_enable", true)
                    .put("nick_name", user.optString("nick_name")).put("name", user.getString("account"))
                    .put("grade", user.optInt("grade")).put("avatar_url", user.optString("avatar_url"));
        });
    }

    private Account() {
    }
}
