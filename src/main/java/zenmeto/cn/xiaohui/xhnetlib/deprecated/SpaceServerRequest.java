/*
 * Creates JsonRestRequest wrappers aimed at the space server host. The host comes from the
 * chatServerApi stored by NetReqInitHelp.init, which must have run before either build method
 * needs it.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class SpaceServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        String chatServerApi = getSpaceServerHost();
        return build(chatServerApi);
    }

    private static String getSpaceServerHost(){
        return NetReqInitHelp.getInstance().chatServerApi.getSpaceServerApi();
    }

    public static JsonRestRequest.RequestWrapper build(String pdChatOnlineApi) {
        String absPdChatOnlineApi = pdChatOnlineApi;

        // A null or empty argument falls back to the same host lookup that the no-argument build
        // uses.
        if (TextUtils.isEmpty(pdChatOnlineApi)) {
            absPdChatOnlineApi = getSpaceServerHost();
        }
        return new JsonRestRequest().build().host(absPdChatOnlineApi);

    }
}
