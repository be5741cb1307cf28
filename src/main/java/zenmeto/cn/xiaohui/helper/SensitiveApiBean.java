/*
 * Serializable holder for the censorship settings that SensitiveConfig parses with Gson from
 * stored JSON. Each list names the domains, IM users, message types and levels the checks are
 * matched against. Any list is null when the JSON omits it.
 */
package zenmeto.cn.xiaohui.helper;

import java.io.Serializable;
import java.util.List;

public class SensitiveApiBean implements Serializable {

    private List<String> domain; // 域id
    private List<String> imUserName;
    /**
     * Compared against the message type strings used by SensitiveConfig, such as text and image.
     */
    private List<String> messageType;

    /**
     * suspected：疑似 unqualified：违规
     */
    private List<String> sensitiveLevel;

    public List<String> getDomain() {
        return domain;
    }

    public void setDomain(List<String> domain) {
        this.domain = domain;
    }

    public List<String> getImUserName() {
        return imUserName;
    }

    public void setImUserName(List<String> imUserName) {
        this.imUserName = imUserName;
    }

    public List<String> getSensitiveLevel() {
        return sensitiveLevel;
    }

    public void setSensitiveLevel(List<String> sensitiveLevel) {
        this.sensitiveLevel = sensitiveLevel;
    }

    public List<String> getMessageType() {
        return messageType;
    }

    public void setMessageType(List<String> messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "SensitiveApiBean{" +
                "domain=" + domain +
                ", imUserName=" + imUserName +
                ", sensitiveLevel=" + sensitiveLevel +
                ", messageType=" + messageType +
                '}';
    }
}
