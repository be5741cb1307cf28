/*
 * Stand-in for the app-api host ("/app-api/") and the help host ("/help/"): the devices each
 * account logged in on and their remote wipes, the user agreement and privacy policy's versions and
 * the versions each account agreed to.
 */
package stubserver;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The devices' and agreements' calls. */
final class Devices {
    static void register(Http http) {
        // A login on a device: the device of this account is kept (again in use when it was wiped).
        http.on("app-api", "app/login/add", call -> {
            JSONObject account = account(call, "chatserver_id", "im_user_name");
            if (account == null) {
                return Http.refusal(1, "账号不存在");
            }
            JSONObject device = device(call, call.param("device_id", ""), account);
            if (device == null) {
                device = new JSONObject().put("id", String.valueOf(call.state.nextId())).put("device_id", call.param("device_id", ""))
                        .put("chatserver_id", account.getLong("chatserver_id")).put("im_user_name", account.getString("im_user_name"));
                call.state.list("devices").put(device);
            }
            device.put("app_type", Integer.parseInt(call.param("app_type", "3"))).put("device_name", call.param("device_name", ""))
                    .put("ip", call.param("ip", "")).put("status", 0).put("updated_at", System.currentTimeMillis());
            return Http.ok();
        });
        http.on("app-api", "app/login/list", call -> {
            JSONObject account = account(call, "chatserver_id", "im_user_name");
            JSONArray list = new JSONArray();
            for (Object item : call.state.list("devices")) {
                if (account != null && same((JSONObject) item, account)) {
                    list.put(item);
                }
            }
            return Http.ok(list);
        });
        // Asks for a wipe of one device's data of this account: it waits until that device checks.
        http.on("app-api", "app/login/clean/add", call -> {
            JSONObject device = call.state.find("devices", "id", call.param("app_login_id", ""));
            if (device == null) {
                return Http.refusal(1, "设备不存在");
            }
            device.put("status", 1).put("updated_at", System.currentTimeMillis());
            call.state.list("device_cleans").put(new JSONObject().put("id", String.valueOf(call.state.nextId()))
                    .put("app_login_id", device.getString("id")).put("status", 1).put("updated_at", System.currentTimeMillis()));
            return Http.ok();
        });
        // The wipes that wait for this device: the accounts whose data it is to delete.
        http.on("app-api", "app/login/clean/check", call -> {
            JSONArray accounts = new JSONArray();
            StringBuilder ids = new StringBuilder();
            for (Object item : call.state.list("device_cleans")) {
                JSONObject clean = (JSONObject) item;
                JSONObject device = call.state.find("devices", "id", clean.getString("app_login_id"));
                if (clean.getInt("status") == 1 && device != null && device.getString("device_id").equals(call.param("device_id"))) {
                    accounts.put(new JSONObject().put("im_user_name", device.getString("im_user_name"))
                            .put("chatserver_id", String.valueOf(device.getLong("chatserver_id"))));
                    ids.append(ids.length() == 0 ? "" : ",").append(clean.getString("id"));
                }
            }
            return Http.ok(accounts).put("app_login_clean_ids", ids.toString());
        });
        // The device wiped the data: the wipes are done, and its logins with them.
        http.on("app-api", "app/login/clean/finish", call -> {
            List<String> ids = Arrays.asList(call.param("app_login_clean_ids", "").split(","));
            for (Object item : call.state.list("device_cleans")) {
                JSONObject clean = (JSONObject) item;
                if (ids.contains(clean.getString("id"))) {
                    clean.put("status", 2).put("updated_at", System.currentTimeMillis());
                    JSONObject device = call.state.find("devices", "id", clean.getString("app_login_id"));
                    if (device != null && device.getInt("status") == 1) {
                        device.put("status", 2).put("updated_at", System.currentTimeMillis());
                    }
                }
            }
            return Http.ok();
        });
        // The wipes this account asked for, of the given statuses.
        http.on("app-api", "app/login/clean/list", call -> {
            JSONObject account = account(call, "chatserverId", "imUserName");
            List<String> statuses = Arrays.asList(call.param("statuses", "1,2").split(","));
            JSONArray list = new JSONArray();
            for (Object item : call.state.list("device_cleans")) {
                JSONObject clean = (JSONObject) item;
                JSONObject device = call.state.find("devices", "id", clean.getString("app_login_id"));
                if (account != null && device != null && same(device, account) && statuses.contains(String.valueOf(clean.getInt("status")))) {
                    list.put(new JSONObject().put("app_type", device.getInt("app_type")).put("device_name", device.getString("device_name"))
                            .put("ip", device.getString("ip")).put("status", clean.getInt("status")).put("updated_at", clean.getLong("updated_at")));
                }
            }
            return Http.ok(list);
        });
        // The agreements' versions now in force (data.json's workbench "agreements").
        http.on("help", "agreement/version", call -> {
            JSONObject versions = call.state.data.getJSONObject("workbench").optJSONObject("agreements", new JSONObject());
            return Http.ok().put("user", versions.optInt("user", 1)).put("pricacy", versions.optInt("privacy", 1));
        });
        // The versions an account agreed to.
        http.on("app-api", "app/agreement/agree", call -> {
            JSONObject account = account(call, "chatserverId", "imUserName");
            if (account == null) {
                return Http.refusal(1, "账号不存在");
            }
            call.state.list("agreements").put(account.put("user", call.param("userVersion")).put("privacy", call.param("privacyVersion"))
                    .put("time", System.currentTimeMillis()));
            return Http.ok();
        });
    }

    /** The account that the two parameters name, {chatserver_id, im_user_name}, or null when it is none. */
    private static JSONObject account(Call call, String chatServerParam, String imUserParam) {
        JSONObject user = call.state.userByImUser(call.param(imUserParam, ""));
        JSONObject enterprise = call.state.find("enterprises", "id", call.param(chatServerParam, ""));
        if (user == null || enterprise == null || call.state.membership(user, enterprise.getString("domain")) == null) {
            return null;
        }
        return new JSONObject().put("chatserver_id", enterprise.getLong("id")).put("im_user_name", call.param(imUserParam));
    }

    private static boolean same(JSONObject device, JSONObject account) {
        return device.getLong("chatserver_id") == account.getLong("chatserver_id") && device.getString("im_user_name").equals(account.getString("im_user_name"));
    }

    private static JSONObject device(Call call, String deviceId, JSONObject account) {
        for (Object item : call.state.list("devices")) {
            JSONObject device = (JSONObject) item;
            if (device.getString("device_id").equals(deviceId) && same(device, account)) {
                return device;
            }
        }
        return null;
    }

    private Devices() {
    }
}
