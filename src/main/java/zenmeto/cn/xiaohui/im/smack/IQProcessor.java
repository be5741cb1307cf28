/*
 * Handles custom IQ stanzas from the XMPP connection. The listener from getIQProcessor records the
 * time of each received stanza, then passes IQs to processIQ, which branches on the child element
 * namespace. Online-status results become an UpdateUserOnlineEvent. Two read-receipt namespaces
 * update reader records and chat history rows through IMChatDataDao, and one of them also posts
 * the changed messages as a ReadMessageWrapper on EventBus. registerIQProvider registers parsers
 * for four other namespaces with Smack's ProviderManager. The three namespaces handled in
 * processIQ are cast to UnparsedIQ, which Smack produces for IQs with no registered provider, so
 * registering a provider for them would make those casts throw.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.bean.event.UpdateUserOnlineEvent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.ReadMessageWrapper;
import zenmeto.cn.xiaohui.im.smack.iq.MsgStatusIQProvider;
import zenmeto.cn.xiaohui.im.smack.provider.AllRcvReadAckIQProvider;
import zenmeto.cn.xiaohui.im.smack.provider.GetRecReadAckIQProvider;
import zenmeto.cn.xiaohui.im.smack.provider.ReadAckIQProvider;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class IQProcessor {
    private static final String TAG = "IQProcessor";
    /**
     * Eagerly created singleton shared by all callers of getInstance.
     */
    private final static IQProcessor PROCESSOR = new IQProcessor();

    public static IQProcessor getInstance() {
        return PROCESSOR;
    }

    /**
     * 处理接收到的IQ
     */
    private static void processIQ(final XMPPAccount xmppAccount, final XMPPConnection conn, final IQ iq) {
        // Drops the IQ when the connection is null or disconnected; a null IQ is also ignored.
        if (conn == null || !conn.isConnected()) {
            return;
        }
        if (iq == null) {
            return;
        }
        // The namespace picks the branch; a null or unknown namespace matches none and the IQ is
        // ignored.
        final String nameSpace = iq.getChildElementNamespace();

        //获取在线人数
        if (nameSpace != null && nameSpace.equals("http://zenmeto.cn/getOnline")) {
            // Only result-type replies carry online data; blank content ends processing silently.
            if(iq.getType() != IQ.Type.result){
                return;
            }
            String data = ((UnparsedIQ) iq).getContent().toString();
            if(StringUtils.isBlank(data)){
                return;
            }
            try {
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                xmlPullParserFactory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(new StringReader(data));
                // Skips ahead to the first element named dialogue; the user name, online flag and
                // device are then read from its attributes. Any parse exception is logged and no
                // event is posted.
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT && !"dialogue".equals(xmlPullParser.getName())) {
                    xmlPullParser.next();
                }
                String userName = xmlPullParser.getAttributeValue("", "id");
                String online = xmlPullParser.getAttributeValue("", "online");
                String onlineDevice = xmlPullParser.getAttributeValue("", "onlineDevice");
                EventBus.getDefault().post(new UpdateUserOnlineEvent(userName, online,onlineDevice));
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
            return;
        }
        else if (nameSpace != null && nameSpace.equals("http://zenmeto.cn/setMsgReader")) {
            String ret = ((UnparsedIQ) iq).getContent().toString();
            try {
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                xmlPullParserFactory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(new StringReader(ret));
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT && !"dialogue".equals(xmlPullParser.getName())) {
                    xmlPullParser.next();
                }
                String msgId = null;
                String value = xmlPullParser.getAttributeValue("", "value");
                List<ReaderIQBean> readerIQBeans = GsonUtil.jsonToList(value,ReaderIQBean.class);
                for (ReaderIQBean readerIQBean : readerIQBeans) {
                    msgId = readerIQBean.getMessageId();
                    if (TextUtils.isEmpty(msgId)) {
                        continue;
                    }
                    ReaderOfReaderEntity readOfSender = IMChatDataDao.getInstance().getReadOfReaderByMsgId(msgId);
                    if (readOfSender == null) {
                        continue;
                    }
                    ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByMessageId(msgId);
                    if (chatHistory == null) {
                        IMChatDataDao.getInstance().removeReaderOfReaderMsg(readOfSender);
                        continue;
                    }
                    // The read count is set to a fixed 1, whatever the entry reports.
                    chatHistory.setReadUserNum(1);
                    IMChatDataDao.getInstance().updateChatHistory(chatHistory);
                    // Clearing needReSend as well as marking the record read keeps it from being
                    // sent again.
                    readOfSender.setNeedReSend(false);
                    readOfSender.setRead(true);
                    IMChatDataDao.getInstance().updateReaderOfReader(readOfSender);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return;
        }
        else if (nameSpace != null && nameSpace.equals("http://zenmeto.cn/getMsgReader")) {
            // Error-type replies are ignored; any other type is parsed as reader counts for
            // messages sent by this user.
            UnparsedIQ iq1 = (UnparsedIQ) iq;
            if(iq1.getType() == IQ.Type.error){
                return;
            }
            String readerAck = iq1.getContent().toString();
            try {
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                xmlPullParserFactory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(new StringReader(readerAck));
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT && !"dialogue".equals(xmlPullParser.getName())) {
                    xmlPullParser.next();
                }
                String value = xmlPullParser.getAttributeValue("", "value");
                List<ReaderIQBean> readerIQBeans = GsonUtil.jsonToList(value, ReaderIQBean.class);
                // A null list ends processing with nothing posted.
                if(readerIQBeans == null){
                    return;
                }
                List<AbstractIMMessage> abstractIMMessages = new ArrayList<>();
                for(ReaderIQBean readerIQBean:readerIQBeans){
                    // Entries with a count of zero or less are skipped.
                    if(readerIQBean.getCount() <= 0){
                        continue;
                    }
                    ReaderOfSenderEntity readOfSender = IMChatDataDao.getInstance().getReadOfSenderByMsgId(readerIQBean.getMessageId());
                    if(readOfSender == null){
                        continue;
                    }
                    ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByMessageId(readerIQBean.getMessageId());
                    if(chatHistory == null){
                        // The sender record has no chat row left, so it is deleted instead of
                        // updated.
                        IMChatDataDao.getInstance().removeReaderOfSenderMsg(readOfSender);
                        continue;
                    }
                    readOfSender.setIsRead(true);
                    // The chat type is filled in only when it is unset: it comes from the history
                    // row when that has one, otherwise "chat" maps to user and any other type to
                    // group.
                    if(readOfSender.getChatType() == null){
                        if(chatHistory.getChatType() == null){
                            readOfSender.setChatType(TextUtils.equals(readerIQBean.getType(),"chat")?ChatType.user:ChatType.group);
                        }else{
                            readOfSender.setChatType(chatHistory.getChatType());
                        }
                    }
                    readOfSender.setReadNum(readerIQBean.getCount());
                    IMChatDataDao.getInstance().updateReaderOfSender(readOfSender);
                    // The sender record is already saved at this point. A Chatlet_message row
                    // whose body is the literal video placeholder, and whose stored count is at
                    // least the server count, is neither updated nor posted. For example, a stored
                    // count of 3 against a server count of 2 is skipped for such a row, but a text
                    // row is set to 2 and posted.
                    if(chatHistory.getReadUserNum() >= readerIQBean.getCount() && chatHistory.getChatMsgType().equalsIgnoreCase("Chatlet_message") && chatHistory.getBody().equalsIgnoreCase("<小视频>")){
                        continue;
                    }
                    chatHistory.setReadUserNum(readerIQBean.getCount());
                    IMChatDataDao.getInstance().updateChatHistory(chatHistory);
                    // Each updated row is converted back to a message object so listeners receive
                    // the new read count.
                    AbstractIMMessage transform = XMPPMessageParser.transform(chatHistory);
                    abstractIMMessages.add(transform);
                }
                // The wrapper is posted only when at least one row changed.
                if(ListUtils.isEmpty(abstractIMMessages)){
                    return;
                }
                ReadMessageWrapper messageWrapper = new ReadMessageWrapper();
                messageWrapper.setMessageList(abstractIMMessages);
                EventBus.getDefault().post(messageWrapper);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册不同的provider
     */
    public void registerIQProvider() {
        // All four providers use the element name query, so IQs in these namespaces are parsed by
        // these providers rather than reaching processIQ's branches.
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/setRcvReadAck", new ReadAckIQProvider());
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/setAllRcvReadAck", new AllRcvReadAckIQProvider());
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/getAllRcvReadAck", new GetRecReadAckIQProvider());
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/getMsgStatus", new MsgStatusIQProvider());
    }


    /**
     * Each call builds a new listener bound to the given account and connection.
     */
    public StanzaListener getIQProcessor(XMPPAccount xmppAccount, XMPPConnection mConnection) {
        return packet -> {
            try {
                // The receive time is updated for every stanza, IQ or not, before the type check;
                // a failure here is only logged.
                CommonMessageService.getInstance().getSmackClient().setLastReceiveMessageTime(System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
            if (packet instanceof IQ) {
                try {
                    IQ iq = (IQ) packet;
                    // The IQ is logged after processing, so if processIQ throws, only the error is
                    // logged.
                    processIQ(xmppAccount, mConnection, iq);
                    LogUtils.v(TAG, "IQ=" + packet.toXML(null));
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }

            } else {
                LogUtils.w(TAG, "packet is not IQ:" + packet.toXML(null));
            }
        };

    }


}
