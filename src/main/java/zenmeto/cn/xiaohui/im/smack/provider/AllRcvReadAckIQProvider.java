/*
 * Turns a read-acknowledgement IQ into a read-ack record. The parser is advanced to the "dialogue"
 * element, whose "value" attribute holds a JSON array of objects. The non-blank "id" fields of
 * those objects are collected and handed, together with an "iq-id", to SendReadAckBean. The method
 * returns null, so the parsed data reaches the rest of the app only through SendReadAckBean.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.ack.AllRcvReadAckIq;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendReadAckBean;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AllRcvReadAckIQProvider extends IQProvider<AllRcvReadAckIq> {
    @Override
    public AllRcvReadAckIq parse(XmlPullParser parser, int initialDepth) throws Exception {
        try {
            // Stops at the first event named "dialogue" or at the end of the document, so the
            // attribute reads below apply to whatever event the loop stopped on.
            while (!(parser.getEventType() == XmlPullParser.END_DOCUMENT || "dialogue".equals(parser.getName()))) {
                parser.next();
            }
            String value = parser.getAttributeValue("", "value");
            if(!TextUtils.isEmpty(value)) {
                List<String> idList = new ArrayList<>();
                JSONArray array = new JSONArray(value);
                String iqId = "";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.optString("id");
                    // The iq-id is overwritten on every pass, so the last element's value is kept;
                    // for [{"id":"a","iq-id":"q1"},{"id":"b","iq-id":"q2"}] the result is "q2".
                    iqId = object.optString("iq-id");
                    // Blank ids are dropped; a missing key gives "" from optString and is dropped
                    // too.
                    if (StringUtils.isNotBlank(id)) {
                        idList.add(id);
                    }
                }
                // Nothing is recorded when no element had a usable id.
                if (!ListUtils.isEmpty(idList)) {
                    String ids = StringUtils.join(",", idList);
                    SendReadAckBean.addDataAnalystBean(ids, iqId, true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
