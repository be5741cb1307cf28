package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有会话最后消息内容
 */
public class GetAllRecReadAckIq extends IQ {
    //{'dialogue':[{'id':'fcsta_conference','type':'groupchat'}]}
    public static final String QUERY = "query";
    public static final String CHILD_ELEMENT_NAME_SPACE = "http://zenmeto.cn/getAllRcvReadAck";
    private List<String> targetAtDomains;
    public GetAllRecReadAckIq(List<String> targetAtDomains) {
        super(QUERY, CHILD_ELEMENT_NAME_SPACE);
        this.targetAtDomains = targetAtDomains;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(targetAtDomains == null){
            return xml;
        }
        JSONArray array = new JSONArray();
        for (String targetAtDomain : targetAtDomains) {
            String targetId = targetAtDomain;
            if(!TextUtils.isEmpty(targetAtDomain) && targetAtDomain.contains("@")){
                targetId= targetId.substring(0, targetId.indexOf("@"));
            }
            JSONObject jsonObject = JSONConstructor.builder().put("id", targetId)
                    .put("type", targetAtDomain.contains("conference") ? "groupchat" : "chat").build();
            array.put(jsonObject);
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("value", array.toString());
        xml.closeEmptyElement();
        return xml;
    }
}
