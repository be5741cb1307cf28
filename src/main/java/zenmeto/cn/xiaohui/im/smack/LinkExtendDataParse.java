/*
 * Singleton wrapper over the base extras parser that fixes the message type argument to "link" for
 * forwarded link contents.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;

public class LinkExtendDataParse extends BaseExtendDataParser {

    private static String TAG = LinkExtendDataParse.class.getSimpleName();

    private static LinkExtendDataParse linkExtendDataParse = new LinkExtendDataParse();

    public static LinkExtendDataParse getInstance() {
        return linkExtendDataParse;
    }

    public String getMessageExtras(Long time,@NonNull AbstractIMMessageContent messageContent, Map<String, Serializable> baseData) {
        // Time, content and base data pass through unchanged; only the type is supplied here.
        return super.getMessageExtras( time,messageContent, "link",baseData);
    }

}
