// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): a push message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing here sets topic or alias, so both stay null and extra stays empty, unlike a push the
 * Xiaomi SDK delivers.
 */
public class MiPushMessage {
    private String topic;
    private String alias;
    private final Map<String, String> extra = new HashMap<>();

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", extra=" + extra + "}";
    }
}
