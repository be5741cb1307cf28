/*
 * Filters replies to a chatlet request and turns the display instructions they carry into actions
 * on a host popup. callback drops a reply that matches this listener's message id but carries an
 * empty data object. Every other reply goes on to the parent listener, which later calls the
 * display hooks here. Those hooks cancel, load or close the host depending on the plugin result
 * code and the display type.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Objects;

import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ComplexChatLetHostDisplayListener extends AbstractComplexChatletDisplayListener{
    private static String TAG = "AbstractComplexChatletDisplayListener";
    private final IComplexChatLetHost chatLetHost;
    /**
     * Id of the request this listener serves; only replies with this id are checked for empty
     * data.
     */
    private String messageId;
    public ComplexChatLetHostDisplayListener(IComplexChatLetHost chatLet, String messageId) {
        this.chatLetHost = chatLet;
        this.messageId = messageId;
    }
    @Override
    public void callback(int code, String messageId, int customApiResultCode, Message packet) {
        // Replies for other ids, or with a blank stored id, skip the check and go straight to the
        // parent callback.
        if (StringUtils.isNotBlank(this.messageId) && this.messageId.equals(messageId)){
            //判断是否当前请求有数据 有数据，显示出去。如果没有数据 不显示
            ExtensionElement jivePacketExtension = packet.getExtension("xh-data", "jabber:client");
            String xhData = AbstractMessageReceiver.getExtendData(jivePacketExtension);
            if (jivePacketExtension instanceof DataExtension){
                ExtendData extendData = new ExtendData(xhData);
                JSONObject data = extendData.getData();
                // A data object with no keys means the request has nothing to show, so the reply
                // is swallowed and no display hook runs.
                if (data.length() == 0){
                    return;
                }
            }
        }
        super.callback(code, messageId, customApiResultCode, packet);
    }

    @Override
    public void doHostDisplay(int customApiResultCode, String messageId, String chatletId, JSONObject display) {
        // A non-zero plugin result code cancels the host whatever the display contains.
        if(customApiResultCode != 0) {
            /**
             * 使用插件API返回码
             */
            LogUtils.i(TAG, "doPopupDisplay-cancel:" + messageId + "\tchatletId:"+chatletId);
            if (chatLetHost != null){
                chatLetHost.cancel();
            }
        }else if(display != null && Objects.equals(display.optString("type"),"popup")){
            String messageContent = display.optString("content");
            if (chatLetHost != null){
                chatLetHost.loadData(messageContent);
            }
            LogUtils.i(TAG, "doPopupDisplay-Display:" + messageId+"\nchatletId:"+chatletId+"\ncontent:"+messageContent);
        }else if(display == null){
            if (chatLetHost != null){
                chatLetHost.closePopupWindowIfOpen();
            }
        }
    }

    @Override
    public void closeHostDisplay(int customApiResultCode, String messageId, JSONObject display) {

        // The closing path mirrors doHostDisplay: a failure code cancels, a null display closes
        // the popup, and any other display is ignored.
        if(customApiResultCode != 0) {
            /**
             * 使用插件API返回码
             */
            LogUtils.e(TAG, "closePopupDisplay--cancel:" + customApiResultCode + "\tmessageId:" + messageId);
            if (chatLetHost != null){
                chatLetHost.cancel();
            }
        }else if(display==null){
            if (chatLetHost != null){
                chatLetHost.closePopupWindowIfOpen();
            }
        }
    }

    /**
     * Hidden displays need no host action here.
     */
    @Override
    public void doHiddenDisplay(int customApiResultCode, String messageId, JSONObject display) {
    }
}
