/*
 * Records a single read acknowledgement. The parser is advanced to the "dialogue" element, five of
 * its attributes are read, and they are passed to SendReadAckBean with the flag false. The values
 * are then logged, and null is returned on every path.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import zenmeto.cn.xiaohui.im.smack.ack.ReadAckIq;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendReadAckBean;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ReadAckIQProvider extends IQProvider<ReadAckIq>{
    public static final String TAG = "ReadAckIQProvider";

    @Override
    public ReadAckIq parse(XmlPullParser parser, int initialDepth) throws Exception {
        try {
            // Stops on the first event named "dialogue" or at the end of the document.
            while (!(parser.getEventType() == XmlPullParser.END_DOCUMENT || "dialogue".equals(parser.getName()))) {
                parser.next();
            }
            // With the null namespace, an attribute that is absent comes back as null and is
            // passed on unchanged.
            String id = parser.getAttributeValue(null, "id");
            String iqId = parser.getAttributeValue(null, "iq-id");
            String lastMsgId = parser.getAttributeValue(null, "lastMsgid");
            String lastMsgTime = parser.getAttributeValue(null, "lastMsgtime");
            String type = parser.getAttributeValue(null, "type");
            // Argument order differs from the read order: lastMsgId comes before iqId here.
            SendReadAckBean.addDataAnalystBean(id,lastMsgId,iqId,lastMsgTime,type,false);

            LogUtils.i(TAG, "xmpp receive read ack iq---" +
                    "\nid:" + id +
                    "\niqId:" + iqId +
                    "\nlastMsgId:" + lastMsgId +
                    "\nlastMsgTime:" + lastMsgTime +
                    "\ntype:" + type
            );
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
