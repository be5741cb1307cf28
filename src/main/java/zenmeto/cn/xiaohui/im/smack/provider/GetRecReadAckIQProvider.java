/*
 * Handles the result of the all-dialogues read-ack query. It scans to the "dialogue" element and
 * reads its JSON array attribute. For each entry it records the dialogue id with
 * MessageReadStatusProcessor. If a SmackClient exists, it then hands the array to that processor's
 * processMsgRead. The parser returns null on every path and only logs exceptions, so callers get
 * no IQ object either way.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.im.smack.MessageReadStatusProcessor;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.ack.GetAllRecReadAckIq;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 拉取所有会话已读回执（getAllRcvReadAck）的结果：
 * {@code <dialogue value="[{'id':..,'lastMsgid':..,'lastMsgtime':..,'type':..}]"/>}，
 * 每个会话记为查询成功，再按已读回执 headline 的方式更新本地已读状态。
 */
public class GetRecReadAckIQProvider extends IQProvider<GetAllRecReadAckIq> {
    public static final String TAG = "GetRecReadAckIQProvider";

    @Override
    public GetAllRecReadAckIq parse(XmlPullParser parser, int initialDepth) throws Exception {
        try {
            // This skips parser events until the current tag is "dialogue" or the end of the
            // document is reached.
            while (!(parser.getEventType() == XmlPullParser.END_DOCUMENT || "dialogue".equals(parser.getName()))) {
                parser.next();
            }
            String value = parser.getAttributeValue("", "value");
            LogUtils.i(TAG, "xmpp receive all read ack iq:" + value);
            // A missing or empty attribute stops here, before any read state is recorded.
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONArray array = new JSONArray(value);
            JSONArray dataArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // An entry without "dialogueId" falls back to "id", and to "" if neither key
                // exists; for example, {"id":"d1"} gains "dialogueId":"d1", so later processing
                // can read that key for every entry.
                String dialogueId = object.optString("dialogueId", object.optString("id"));
                object.put("dialogueId", dialogueId);
                MessageReadStatusProcessor.getInstance().addOneDialogueReadInfoRecSet(dialogueId);
                dataArray.put(object);
            }
            SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
            // Read status is applied only when a client is connected and at least one entry was
            // parsed; the per-dialogue records above are made regardless.
            if (smackClient != null && dataArray.length() > 0) {
                ExtendData extendData = new ExtendData(null);
                extendData.setDataArray(dataArray);
                MessageReadStatusProcessor.getInstance().processMsgRead(smackClient.xmppAccount, new Message(), value, extendData);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }
}
