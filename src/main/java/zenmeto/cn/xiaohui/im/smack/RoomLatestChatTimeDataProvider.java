/*
 * Parses a private-data XML payload into a map from room address to latest chat time. It reads
 * events until the closing room tag and stores each start tag that has both a room_at_domain
 * attribute and a numeric value attribute.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.iqprivate.packet.PrivateData;
import org.jivesoftware.smackx.iqprivate.provider.PrivateDataProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomLatestChatTimeDataProvider implements PrivateDataProvider{
    @Override
    public PrivateData parsePrivateData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        RoomLatestChatTimePrivateData roomLatestChatTimePrivateData = new RoomLatestChatTimePrivateData();
        boolean done = false;
        while (!done) {
          int eventType = parser.next();
          if (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();
            String roomAtDomain = parser.getAttributeValue(null, "room_at_domain");
            String valueStr = parser.getAttributeValue(null, "value");
            if(!TextUtils.isEmpty(roomAtDomain) && !TextUtils.isEmpty(valueStr)) {
                try{
                    // For example, value "1700" with room_at_domain "r1" stores 1700 for r1. A
                    // value of "abc" throws here and that entry is dropped, as is any tag that
                    // lacks either attribute.
                    long value = Long.parseLong(valueStr);
                    roomLatestChatTimePrivateData.setValue(roomAtDomain, value);
                }catch (NumberFormatException ignore) {
                    //ignore invalid data
                }
            }
          } else if (eventType == XmlPullParser.END_TAG) {
            // Only an end tag named room stops the loop; other end tags are passed over.
            if (parser.getName().equals("room")) {
              done = true;
            }
          }
        }
        return roomLatestChatTimePrivateData;
    }
}
