/*
 * Pulls single values out of an XMPP message string: the from, to and id attributes of the first
 * message element, plus the display content and create_time from the JSON stored in the value
 * attribute of the first xh-data element. Every getter parses the string again through
 * ResourceUtils.getUpcomingChatletXml, so reading several values from one message parses it
 * several times. A null document, a missing element or attribute, or bad JSON gives the default ""
 * or 0 rather than an exception. The instance holds no state and is shared through getInstance.
 */
package zenmeto.cn.xiaohui.upcoming;

import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HandleXmppParser {
    /**
     * Created eagerly when the class loads; since the class has no fields, one instance serves
     * every caller.
     */
    private static HandleXmppParser xmppParser = new HandleXmppParser();
    public static HandleXmppParser getInstance(){
        return xmppParser;
    }

    /**
     * For an input such as a message element with from="a" and to="b", this returns "a"; without a
     * from attribute it returns "". Any later message elements are ignored.
     */
    public String getFrom(String xmppStr) {
        String from = "";
        Document doc = ResourceUtils.getUpcomingChatletXml(xmppStr);
        if (doc != null) {
            NodeList messageListDoc = doc.getElementsByTagName("message");
            if (messageListDoc != null && messageListDoc.getLength() > 0) {
                Node messageDoc = messageListDoc.item(0);
                // getAttributes is non-null for an element node, so only the named attribute
                // itself needs a null check.
                Node fromDoc = messageDoc.getAttributes().getNamedItem("from");
                if (fromDoc != null) from = fromDoc.getNodeValue();
            }
        }
        return from;
    }

    public String getTo(String xmppStr) {
        String to = "";
        Document doc = ResourceUtils.getUpcomingChatletXml(xmppStr);
        if (doc != null) {
            NodeList messageListDoc = doc.getElementsByTagName("message");
            if (messageListDoc != null && messageListDoc.getLength() > 0) {
                Node messageDoc = messageListDoc.item(0);
                Node toDoc = messageDoc.getAttributes().getNamedItem("to");
                if (toDoc != null) to = toDoc.getNodeValue();
            }
        }
        return to;
    }

    public String getMsgId(String xmppStr) {
        String id = "";
        Document doc = ResourceUtils.getUpcomingChatletXml(xmppStr);
        if (doc != null) {
            NodeList messageListDoc = doc.getElementsByTagName("message");
            if (messageListDoc != null && messageListDoc.getLength() > 0) {
                Node messageDoc = messageListDoc.item(0);
                Node idDoc = messageDoc.getAttributes().getNamedItem("id");
                if (idDoc != null) id = idDoc.getNodeValue();
            }
        }
        return id;
    }

    public String getContentStr(String xmppStr) {
        String contentStr = "";
        Document doc = ResourceUtils.getUpcomingChatletXml(xmppStr);
        if (doc != null) {
            // item(0) returns null when there is no xh-data element, which leads to the early
            // return of "".
            Node childTextNode = doc.getElementsByTagName("xh-data").item(0);
            if(childTextNode == null) return contentStr;
            Node xhdataDoc = childTextNode.getAttributes().getNamedItem("value");
            if(xhdataDoc == null) return contentStr;
            String xhdataStr = xhdataDoc.getNodeValue();
                try {
                    // Expects the shape {"response-data":{"display":{"content":...}}};
                    // optJSONObject gives null for a missing or non-object key, and optString
                    // gives "" when content is absent, so only a value that is not a JSON object
                    // reaches the catch.
                    JSONObject responseData = new JSONObject(xhdataStr).optJSONObject("response-data");
                    if (responseData != null) {
                        JSONObject displayObj = responseData.optJSONObject("display");
                        if(displayObj!=null) {
                            contentStr = displayObj.optString("content");
                        }
                    }
                } catch (JSONException e) {
                    // The parse error is only printed; the caller cannot tell bad JSON apart from
                    // missing content.
                    e.printStackTrace();
                    return contentStr;
                }

        }
        return contentStr;
    }

    public long getCreateTime(String xmppStr) {
        long createTime = 0;
        Document doc = ResourceUtils.getUpcomingChatletXml(xmppStr);
        if (doc != null) {
            Node childTextNodeDoc = doc.getElementsByTagName("xh-data").item(0);
            if(childTextNodeDoc == null) return createTime;

            Node xhdataDoc = childTextNodeDoc.getAttributes().getNamedItem("value");
            if(xhdataDoc == null) return createTime;

                String xhdataStr = xhdataDoc.getNodeValue();
                try {
                    // optLong converts numeric strings and gives 0 when create_time is missing or
                    // not a number; for example {"create_time":1500} gives 1500 and {} gives 0.
                    createTime = new JSONObject(xhdataStr).optLong("create_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return createTime;
                }

        }
        return createTime;
    }

}
