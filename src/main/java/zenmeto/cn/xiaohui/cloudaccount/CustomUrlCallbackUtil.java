/*
 * Reports an outcome to a caller-supplied URL by posting a JSON request whose only parameter is
 * status: 0 for success, 1 for failure.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class CustomUrlCallbackUtil {
    public static void requestSuccess(String sucCallbackMethod){
        JsonRestRequest jsonRestRequest=new JsonRestRequest();
        // The argument is used as the full request URL, and the request is posted without a
        // success or failure handler.
        JsonRestRequest.RequestWrapper requestWrapper=jsonRestRequest.build().url(sucCallbackMethod).param("status",0);
        requestWrapper.post();
    }
    public static void requestFailed(String sucCallbackMethod){
        JsonRestRequest jsonRestRequest=new JsonRestRequest();
        JsonRestRequest.RequestWrapper requestWrapper=jsonRestRequest.build().url(sucCallbackMethod).param("status",1);
        requestWrapper.post();
    }
}
