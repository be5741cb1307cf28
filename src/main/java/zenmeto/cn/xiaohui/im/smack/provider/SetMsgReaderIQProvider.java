/*
 * Handles an IQ whose "dialogue" element carries a JSON array in its "value" attribute. When the
 * value is non-empty, it is parsed with org.json, the array is walked reading each element's "id",
 * and the array is converted to ReaderIQBean objects through GsonUtil. The method returns null
 * whatever the input.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.im.smack.ack.SetMsgReaderIQ;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SetMsgReaderIQProvider extends IQProvider<SetMsgReaderIQ> {
    private static final String TAG = "ReaderIQProvider";

    @Override
    public SetMsgReaderIQ parse(XmlPullParser parser, int initialDepth) throws Exception{

        try {
            // Stops on the first event named "dialogue" or at the end of the document.
            while (!(parser.getEventType() == XmlPullParser.END_DOCUMENT || "dialogue".equals(parser.getName()))) {
                parser.next();
            }
            String value = parser.getAttributeValue("", "value");
            if(!TextUtils.isEmpty(value)) {
                List<String> ids = new ArrayList<>();
                // A value that is not a JSON array throws here and ends in the catch below.
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String id = jsonObject.optString("id");
                }

                // The org.json array is serialized back to text so that GsonUtil can map it onto
                // ReaderIQBean.
                List<ReaderIQBean> readerIQBeans = GsonUtil.jsonToList(array.toString(), ReaderIQBean.class);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
