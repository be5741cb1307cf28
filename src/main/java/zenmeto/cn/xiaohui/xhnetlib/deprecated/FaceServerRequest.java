/*
 * Builds a JSON request to BuildConfig's face-scan host, without the version header.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;

public class FaceServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(BuildConfig.FACE_SCAN);
    }

}
