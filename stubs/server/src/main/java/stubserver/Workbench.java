/*
 * Stand-in for each enterprise's workbench server ("chameleon", "/chameleon/domain/"): the bottom
 * tabs, pages of panels and their extras (toolbar, float window, pop-up, second floor, skin module),
 * the current style's panel ids, the skins (the user's, the company's, the market's; set, fetch,
 * and each skin's package, a zip made from the skin's data), the domain service's cloud apps
 * ("/wisdom/") and the cloud butler ("/boss/": the enterprise's component settings, its link
 * whitelist, its config, the start of real-name authentication).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/** The workbench's calls. */
final class Workbench {
    static void register(Http http) {
        // A page (type) of panels; with extra, one of the page's extras; with more, the toolbar's further options.
        http.on("chameleon", "style", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONObject workbench = of(call.state, call.domain);
            String type = call.param("type", "");
            JSONObject panel;
            if (call.param("extra") != null) {
                panel = "skin_module".equals(call.param("extra")) ? skinModule(call) : workbench.optJSONObject("extras", new JSONObject())
                        .optJSONObject(call.param("extra"), new JSONObject()).optJSONObject(type);
            } else if ("true".equals(call.param("more"))) {
                JSONObject page = workbench.getJSONObject("styles").optJSONObject(type);
                panel = page == null ? null : new JSONObject().put("type", type).put("children", page.optJSONArray("more", new JSONArray()));
            } else {
                panel = workbench.getJSONObject("styles").optJSONObject(type);
            }
            return panel == null ? Http.refusal(1, "没有该样式")
                    : Http.ok(resolve(call, new JSONObject(panel.toString().replace("{chat}", call.enterpriseUrl("chat", call.domain))
                            .replace("{office}", call.enterpriseUrl("office", call.domain)))));
        });
        // The current style: its code and the ids of every panel in it.
        http.on("chameleon", "style/current", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONObject workbench = of(call.state, call.domain);
            JSONArray ids = new JSONArray();
            for (String type : workbench.getJSONObject("styles").keySet()) {
                collectIds(workbench.getJSONObject("styles").getJSONObject(type), ids);
            }
            return Http.ok(new JSONObject().put("code", workbench.optString("style_code", call.domain)).put("itemIds", ids));
        });
        // Placeholder art: a square (or, with "disc", a disc) of the colour, for the tab icons and skins.
        http.on("chameleon", "icon", call -> {
            String[] name = call.rest.replace(".png", "").split("-");
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new okio.Buffer().write(png("#" + name[0], name.length > 1 && name[1].equals("disc"))));
        }, true);
        // Skins: the user's own, the company's and the market's.
        http.on("chameleon", "skin/listSkin", call -> call.user() == null ? Account.expired()
                : Http.ok(skinItems(call, call.user().optJSONArray("skin_ids", new JSONArray()))));
        http.on("chameleon", "skin/listCompanySkin", call -> call.user() == null ? Account.expired()
                : Http.ok(skinItems(call, of(call.state, call.domain).optJSONArray("skins", new JSONArray()))));
        http.on("chameleon", "skin/listZhySkin", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONArray market = new JSONArray();
            for (Object item : skins(call.state)) {
                if (((JSONObject) item).optBoolean("market")) {
                    market.put(((JSONObject) item).get("id"));
                }
            }
            return Http.ok(skinItems(call, market));
        });
        // Uses one of the user's skins, or (no skinId) goes back to the company's.
        http.on("chameleon", "skin/skinSet", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Account.expired();
            }
            String skinId = call.param("skinId");
            if (skinId == null) {
                user.remove("skin_id");
                return Http.ok("ok");
            }
            if (!user.optJSONArray("skin_ids", new JSONArray()).toList().contains(Integer.parseInt(skinId))
                    && !of(call.state, call.domain).optJSONArray("skins", new JSONArray()).toList().contains(Integer.parseInt(skinId))) {
                return Http.refusal(1, "尚未获得该皮肤");
            }
            user.put("skin_id", Integer.parseInt(skinId));
            return Http.ok("ok");
        });
        // The company's skin, which its members use unless they chose their own.
        http.on("chameleon", "style/styleSkinSet", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            int skinId = Integer.parseInt(call.param("skinId", "0"));
            JSONObject workbench = of(call.state, call.domain);
            if (skin(call.state, skinId) == null) {
                return Http.refusal(1, "皮肤不存在");
            }
            if (!workbench.optJSONArray("skins", new JSONArray()).toList().contains(skinId)) {
                workbench.append("skins", skinId);
            }
            workbench.put("skin_id", skinId);
            call.user().remove("skin_id");
            return Http.ok("ok");
        });
        // Takes a market skin into the user's own.
        http.on("chameleon", "skin/skinDownload", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Account.expired();
            }
            int skinId = Integer.parseInt(call.param("skinId", "0"));
            if (skin(call.state, skinId) == null) {
                return Http.refusal(1, "皮肤不存在");
            }
            if (!user.optJSONArray("skin_ids", new JSONArray()).toList().contains(skinId)) {
                user.append("skin_ids", skinId);
            }
            return Http.ok(skinItems(call, new JSONArray().put(skinId)).get(0));
        });
        // A skin's package: skin.xml with its colours and the tab icons in res/, made from its data.
        http.on("chameleon", "skin/package", call -> {
            JSONObject skin = skin(call.state, Integer.parseInt(call.rest.replace(".zip", "")));
            return skin == null ? null : new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/zip")
                    .setBody(new okio.Buffer().write(skinZip(skin)));
        }, true);
        // The domain service's cloud apps: all of the enterprise's, and the ones this user used last.
        http.on("wisdom", "wisdom/api/app/my", call -> call.user() == null ? Account.expired()
                : Http.ok(links(call, of(call.state, call.domain).optJSONArray("cloud_apps", new JSONArray()))));
        http.on("wisdom", "wisdom/api/app/recent", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Account.expired();
            }
            JSONArray recent = new JSONArray();
            for (Object id : user.optJSONArray("recent_apps", new JSONArray())) {
                for (Object app : of(call.state, call.domain).optJSONArray("cloud_apps", new JSONArray())) {
                    if (((JSONObject) app).get("id").toString().equals(id.toString())) {
                        recent.put(app);
                    }
                }
            }
            return Http.ok(links(call, recent));
        });
        http.on("wisdom", "wisdom/api/app/use", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Account.expired();
            }
            JSONArray recent = new JSONArray().put(call.json().get("appId"));
            for (Object id : user.optJSONArray("recent_apps", new JSONArray())) {
                if (!id.toString().equals(call.json().get("appId").toString())) {
                    recent.put(id);
                }
            }
            user.put("recent_apps", recent);
            return Http.ok();
        });
        // The cloud butler: the enterprise's component settings (real-name checks; extParam, the
        // extension APIs' settings, URL-encoded), its link whitelist and its config.
        http.on("boss", "chatserver/component/api", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("companyId", ""));
            if (enterprise == null) {
                return Http.refusal(1, "企业不存在");
            }
            JSONObject settings = enterprise.optJSONObject("components", new JSONObject());
            JSONObject result = new JSONObject();
            for (String name : settings.keySet()) {
                Object value = settings.get(name);
                if (value instanceof JSONObject) {
                    JSONObject encoded = new JSONObject();
                    for (String api : ((JSONObject) value).keySet()) {
                        encoded.put(api, ((JSONObject) value).get(api).toString());
                    }
                    result.put(name, URLEncoder.encode(encoded.toString(), "UTF-8"));
                } else {
                    result.put(name, value.toString());
                }
            }
            return Http.ok().put("result", result);
        });
        // Real-name authentication starts, where the enterprise asks for it (its realName component), at the
        // identity service's page for the user, which the app opens (the esign SDK); the identity service is
        // not rebuilt: its page verifies no one.
        http.on("boss", "chatserver/realname/start", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserverId", ""));
            if (call.user() == null) {
                return Account.expired();
            }
            if (enterprise == null || !"1".equals(enterprise.optJSONObject("components", new JSONObject()).optString("realName"))) {
                return Http.refusal(1, "企业未开启实名认证");
            }
            return Http.ok().put("result", new JSONObject().put("data", call.enterpriseUrl("esign", null) + "realname?mobile=" + call.user().optString("mobile")));
        });
        http.on("esign", "realname", call -> Office.page("实名认证", "身份核验由认证服务完成，此处不能核验"));
        http.on("boss", "chatserver/domain/list", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            return Http.ok().put("result", call.state.enterprise(call.domain).optJSONArray("whitelist", new JSONArray()));
        });
        http.on("boss", "config/getConfig", call -> Http.ok().put("result", Portal.config(call.state, call.param("keys", ""))));
    }

    /** The workbench of the enterprise (data.json's workbench block, by domain). */
    static JSONObject of(State state, String domain) {
        return state.data.getJSONObject("workbench").getJSONObject(domain);
    }

    /** The list with "{chat}" in its addresses standing for the caller's enterprise's chat server. */
    static JSONArray links(Call call, JSONArray list) {
        return new JSONArray(list.toString().replace("{chat}", call.enterpriseUrl("chat", call.domain)));
    }

    static JSONArray skins(State state) {
        return state.data.getJSONObject("workbench").optJSONArray("skins", new JSONArray());
    }

    static JSONObject skin(State state, int id) {
        for (Object item : skins(state)) {
            if (((JSONObject) item).getInt("id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The skin the user sees in the enterprise: the one it chose, else the company's, else none. */
    static JSONObject effectiveSkin(State state, JSONObject user, String domain) {
        int id = user.optInt("skin_id", of(state, domain).optInt("skin_id"));
        return skin(state, id);
    }

    /** The skins of the ids, as the skin lists show them: whether the user or the company uses each. */
    private static JSONArray skinItems(Call call, JSONArray ids) {
        JSONObject user = call.user();
        JSONObject workbench = of(call.state, call.domain);
        JSONArray items = new JSONArray();
        for (Object id : ids) {
            JSONObject skin = skin(call.state, Integer.parseInt(id.toString()));
            if (skin == null) {
                continue;
            }
            String preview = iconUrl(call, skin.getString("color"), false);
            items.put(new JSONObject().put("id", skin.getInt("id")).put("title", skin.getString("title")).put("skinIcon", preview)
                    .put("previewImages", new JSONArray().put(new JSONObject().put("id", String.valueOf(skin.getInt("id")))
                            .put("imageGroup", "preview").put("url", preview).put("sort", 0).put("name", skin.getString("title"))))
                    .put("personUsed", user.has("skin_id") && user.getInt("skin_id") == skin.getInt("id"))
                    .put("companyUsed", !user.has("skin_id") && workbench.optInt("skin_id") == skin.getInt("id")));
        }
        return items;
    }

    /** The skin module extra: the effective skin's name and colours (or the app's own skin). */
    private static JSONObject skinModule(Call call) {
        JSONObject skin = effectiveSkin(call.state, call.user(), call.domain);
        JSONObject properties = skin == null ? new JSONObject().put("text1", "DEFAULT_NATIVE")
                : new JSONObject().put("text1", skin.getString("title")).put("skin_base_color", skin.getString("color"))
                .put("skin_toast_title_size", "14").put("skin_toast_title_color", "#FFFFFF").put("skin_toast_background_color", "#CC333333");
        return new JSONObject().put("type", "skin_module").put("properties", properties);
    }

    /** The panel with its icons' colours ("icon" properties, e.g. "#4178FF") turned into the addresses of their pictures. */
    private static JSONObject resolve(Call call, JSONObject panel) {
        JSONObject properties = panel.optJSONObject("properties");
        if (properties != null) {
            for (String which : new String[]{"image1", "image2"}) {
                if (properties.has(which + "_color")) {
                    panel.put(which, iconUrl(call, properties.getString(which + "_color"), "disc".equals(properties.optString("icon_shape"))));
                }
            }
        }
        for (Object child : panel.optJSONArray("children", new JSONArray())) {
            resolve(call, (JSONObject) child);
        }
        return panel;
    }

    static String iconUrl(Call call, String color, boolean disc) {
        return call.url("chameleon/" + call.domain + "/icon/" + color.replace("#", "") + (disc ? "-disc" : "") + ".png");
    }

    private static void collectIds(JSONObject panel, JSONArray ids) {
        if (panel.has("pid")) {
            ids.put(panel.getLong("pid"));
        }
        for (Object child : panel.optJSONArray("children", new JSONArray())) {
            collectIds((JSONObject) child, ids);
        }
    }

    /** A 96-pixel picture of one colour: a square, or a disc on transparent ground. */
    static byte[] png(String color, boolean disc) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(color));
        if (disc) {
            graphics.fillOval(8, 8, 80, 80);
        } else {
            graphics.fillRect(0, 0, 96, 96);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The app's own skin, which every skin package follows: the same pictures' names, other colours. */
    private static final String DEFAULT_SKIN = "src/main/assets/template/default/skin/skin.xml";

    /**
     * The skin's package: the app's own skin.xml with the skin's title bar, background and link
     * colours, and its tab icons in res/ (grey, the skin's colour when selected).
     */
    private static byte[] skinZip(JSONObject skin) throws Exception {
        String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(DEFAULT_SKIN)), StandardCharsets.UTF_8)
                .replaceAll("<titlebar color=\"[^\"]*\"", "<titlebar color=\"" + skin.getString("color") + "\"")
                .replaceAll("<bg color=\"[^\"]*\"", "<bg color=\"" + skin.optString("bg", "#F5F5F5") + "\"")
                .replaceAll("<chat_link color=\"[^\"]*\"", "<chat_link color=\"" + skin.getString("color") + "\"");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("skin.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            for (String tab : new String[]{"tab_home", "tab_cloud", "tab_mall", "tab_mine"}) {
                zip.putNextEntry(new ZipEntry("res/" + tab + ".png"));
                zip.write(png("#9AA0A6", true));
                zip.putNextEntry(new ZipEntry("res/" + tab + "_select.png"));
                zip.write(png(skin.getString("color"), true));
            }
        }
        return bytes.toByteArray();
    }

    private Workbench() {
    }
}
