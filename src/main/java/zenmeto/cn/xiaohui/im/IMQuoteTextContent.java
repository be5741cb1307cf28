/*
 * Text message content that also carries quoted sub-messages. The constructor lets IMTextContent
 * store the text, type and msgType, then parses the "quote_list" entry of the extension JSON with
 * Gson into IMQuoteSubMsgContent objects. If that parse throws, the list falls back to empty.
 * getMsgType prefers an explicit msgType and otherwise reports "tip" or "quote_text".
 */
package zenmeto.cn.xiaohui.im;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMQuoteTextContent extends IMTextContent{
    /**
     * Starts empty, so a missing quote_list key leaves an empty list rather than null.
     */
    private List<IMQuoteSubMsgContent> quoteSubMsgContents = new ArrayList<>();

    public IMQuoteTextContent(String text, MessageType messageType, JSONObject extJson,String msgType) {
        super(text, messageType, extJson,msgType);
        try {
            // The list is parsed only when the key is present; any exception, such as one from
            // malformed JSON, resets the list to empty.
            if (extJson.has("quote_list")) {
                this.quoteSubMsgContents = GsonUtil.jsonToList(extJson.optString("quote_list"),
                        new TypeToken<List<IMQuoteSubMsgContent>>() {
                }.getType());
            }
        } catch (Exception e) {
            quoteSubMsgContents = new ArrayList<>();
            e.printStackTrace();
        }
    }

    @Override
    public String getMsgType() {
        // Example: with a blank msgType, a tip message gives "tip" and every other type gives
        // "quote_text".
        if (StringUtils.isNotBlank(msgType)) {
            return msgType;
        }
        if (messageType == MessageType.tip) {
            return "tip";
        } else {
            return "quote_text";
        }
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes to the list show up in
     * this object.
     */
    public List<IMQuoteSubMsgContent> getQuoteSubMsgContents() {
        return quoteSubMsgContents;
    }

    }
