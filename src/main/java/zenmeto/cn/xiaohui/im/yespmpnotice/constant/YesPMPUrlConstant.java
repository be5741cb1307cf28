/*
 * Holds request paths, hosts and key strings for the message assistant. The two getters choose the
 * release-candidate host when BuildConfig.BUILD_TYPE is "rc", and the production host for any
 * other build type.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.constant;

import zenmeto.cn.xiaohui.BuildConfig;

public class YesPMPUrlConstant {

    public static final String YESPMP_ASSISTANT_DELETE_CONVERSATION = "/YespmpWeb/deleteAssistant";

    public static final String YESPMP_ASSISTANT_GET_TOKEN = "hottub/yespmp/token/get";

    public static final String YESPMP_ASSISTANT_SETTING_GET = "hottub/yespmp/setting/get";

    public static final String YESPMP_ASSISTANT_SETTING_SAVE = "hottub/yespmp/setting/save";

    public static final String YESPMP_ASSISTANT_USER_MESSAGE_READ = "/YespmpWeb/userMessageRead";

    public static final String YESPMP_ASSISTANT_GET_USER_MESSAGE = "/YespmpWeb/getUserMessage";


    /**
     * Callers reach the hosts through the two getters below, which choose by build type.
     */
    public static String YESPMP_MESSAGE_HOST_RC = "https://admin.rc-host.example";

    /**
     * Unlike the preview hosts, both message hosts are public and non-final, so any assignment to
     * them changes what getYespmpMessageHost returns.
     */
    public static String YESPMP_MESSAGE_HOST = "https://admin.yespmp.com";

    private static final String YESPMP_MESSAGE_PRIVIEW_RC = "https://h5.rc-host.example/pages/middlepage";

    private static final String YESPMP_MESSAGE_PRIVIEW = "https://h5.yespmp.com/pages/middlepage";


    /**
     * From here down the values are short key names, not URLs or paths.
     */
    public static final String YESPMP_MESSAGE_ID = "messageId";

    public static final String CIPHERTEXT = "cipherText";

    public static final String IM_USERNAME = "imUserName";

    public static final String YESPMP_TOKEN = "token";

    public static final String YESPMP_XIAOHUI_TOKEN = "xhToken";

    public static final String YESPMP_COMPANY_NAME = "YesPMP";


    public static final String TOP = "top";

    public static final String DISTURB = "disturb";

    public static final String CHATSERVER_ID = "chatserverId";

    public static final String YESPMP_ID = "id";

    public static final String PLATFORM_TYPE = "platformType";


    public static String getYespmpMessageHost() {
        // equalsIgnoreCase means "RC" or "Rc" also selects the release-candidate host; debug,
        // release and every other build type fall through to production.
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("rc")) {
            return YESPMP_MESSAGE_HOST_RC;
        }
        return YESPMP_MESSAGE_HOST;
    }

    public static String getYespmpMessagePreviewHost() {
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("rc")) {
            return YESPMP_MESSAGE_PRIVIEW_RC;
        }
        return YESPMP_MESSAGE_PRIVIEW;
    }
}
