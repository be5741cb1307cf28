/*
 * Keeps a long value per room key in a concurrent map and writes it out as a Smack PrivateData
 * element named room in its own namespace; setValue replaces any earlier value for the same key.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.iqprivate.packet.PrivateData;

/**
 * 私有数据：每个群最后一条消息的时间（群 room_at_domain 到时间）
 */
public class RoomLatestChatTimePrivateData implements PrivateData {
    public static final String ELEMENT = "room";
    public static final String NAMESPACE = "http://zenmeto.cn/roomLatestChatTime";
    /**
     * ConcurrentHashMap rejects null keys, so setValue with a null room throws
     * NullPointerException, and getValue returns null for an absent room.
     */
    private final Map<String, Long> values = new ConcurrentHashMap<>();

    public void setValue(String roomAtDomain, long value) {
        values.put(roomAtDomain, value);
    }

    public Long getValue(String roomAtDomain) {
        return values.get(roomAtDomain);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT).xmlnsAttribute(NAMESPACE).rightAngleBracket();
        // One entry ("a", 5) yields <item room_at_domain="a" value="5"/>; an empty map leaves an
        // empty room element, and item order follows the map, not insertion.
        for (Map.Entry<String, Long> entry : values.entrySet()) {
            xml.halfOpenElement("item").attribute("room_at_domain", entry.getKey())
                    .attribute("value", String.valueOf(entry.getValue())).closeEmptyElement();
        }
        xml.closeElement(ELEMENT);
        return xml;
    }
}
