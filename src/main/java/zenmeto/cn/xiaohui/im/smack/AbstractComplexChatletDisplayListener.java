/*
 * Routes the result of a sent XMPP message that carries chatlet data to one of three abstract
 * display hooks. callback inspects the reply's xh-data extension. A Chatlet payload whose display
 * object has type "popup" goes to doHostDisplay together with the chatlet id, and any other
 * display type goes to doHiddenDisplay. Each routed case returns at once, so the final
 * doHiddenDisplay and closeHostDisplay pair with a null display runs only when there is no
 * message, no matching extension, no Chatlet type or no display object.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public abstract class AbstractComplexChatletDisplayListener extends AbstractTimeoutAsFailedMessageListener {

    private static String TAG = "AbstractComplexChatletDisplayListener";


    @Override
    public void callback(int code, String stanzaId, int resultType, Message msg) {
        // A code of 0 forces resultType to 0 whatever the caller passed, so the hooks receive 0 in
        // that case.
        if (code == 0) {
            resultType = 0;
        }
        if (msg != null) {
            LogUtils.d(TAG, "stanzaId:" + msg.getStanzaId() + " message :" + msg.toXML(null));
            ExtensionElement extension = msg.getExtension("xh-data", "jabber:client");
            final String extendData = AbstractMessageReceiver.getExtendData(extension);
            if (extension instanceof DataExtension) {
                ExtendData data = new ExtendData(extendData);
                JSONObject dataJson = data.getData();
                JSONObject chatletData = data.getChatletData();
                // Stays null when the payload has no chatlet data; optString gives an empty string
                // when the key is absent.
                String chatletId = null;
                if (chatletData != null) {
                    chatletId = chatletData.optString("chatlet-id");
                }
                if ("Chatlet".equals(data.getDataType())) {
                    JSONObject display = dataJson.optJSONObject("display");
                    if (display != null) {
                        String type = display.optString("type");
                        // optString returns an empty string for a missing type, which falls to
                        // default; "ajax" and default run the same code.
                        switch (type) {
                            case "popup": {
                                LogUtils.i(TAG, "Complex-ChatLet-Xmpp-MessageCallBack->doPopupDisplay:" + resultType + "\nstanzaId:" + stanzaId + "\ndisplay:" + display);
                                doHostDisplay(resultType, stanzaId, chatletId, display);
                                return;
                            }
                            case "ajax": {
                                LogUtils.i(TAG, "Complex-ChatLet-Xmpp-MessageCallBack->doHiddenDisplay:" + resultType + "\nstanzaId:" + stanzaId + "\ndisplay:" + display);
                                doHiddenDisplay(resultType, stanzaId, display);
                                return;
                            }
                            default: {
                                LogUtils.i(TAG, "Complex-ChatLet-Xmpp-MessageCallBack->doHiddenDisplay:" + resultType + "\nstanzaId:" + stanzaId + "\ndisplay:" + display);
                                doHiddenDisplay(resultType, stanzaId, display);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // no displayable chatlet data: hide and close the host display
        doHiddenDisplay(resultType, stanzaId, null);
        closeHostDisplay(resultType, stanzaId, null);
    }

    public abstract void doHostDisplay(int code, String stanzaId, String chatletId, JSONObject display);

    public abstract void doHiddenDisplay(int code, String stanzaId, JSONObject display);

    public abstract void closeHostDisplay(int code, String stanzaId, JSONObject display);
}
