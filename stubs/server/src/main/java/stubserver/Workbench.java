/*
 * Stand-in for each enterprise's workbench server ("chameleon", "/chameleon/domain/"): the bottom
 * tabs, panels, catalogs and skins that the app lays its screens out by.
 */
package stubserver;

import org.json.JSONObject;

/** The workbench's calls. */
final class Workbench {
    static void register(Http http) {
        http.on("chameleon", "style", call -> Http.ok(call.state.enterprise(call.domain).optJSONObject("style") == null
                ? new JSONObject() : call.state.enterprise(call.domain).getJSONObject("style")));
    }

    private Workbench() {
    }
}
