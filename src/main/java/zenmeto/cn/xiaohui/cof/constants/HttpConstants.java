/*
 * Base addresses for API requests and images, built once at class initialization from the base URL
 * of XiaohuiUtil's current object.
 */
package zenmeto.cn.xiaohui.cof.constants;

import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

public class HttpConstants {
    public static String BASE_URL = XiaohuiUtil.getMInstance().getXiaohui().getBase_url() + "/enterprisecircle/";
    public static String BASE_URL_IMAGE = XiaohuiUtil.getMInstance().getXiaohui().getBase_url();
}
