package zenmeto.cn.xiaohui.im.smack.ack;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgReaderIQ extends IQ {
    //"value" : "[{"id" : "频道ID", "type" : "groupchat", "messageId" : "消息ID"},……]"
    public static final String QUERY = "query";
    public static final String READER_OF_SENDER_IQ_NAME_SPACE = "http://zenmeto.cn/getMsgReader";


    List<ReaderIQBean> readerIQBeanList = new ArrayList<>();
    public GetMsgReaderIQ(List<ReaderIQBean> readerIQBeanList) {
        super(QUERY, READER_OF_SENDER_IQ_NAME_SPACE);
        this.readerIQBeanList.clear();
        this.readerIQBeanList.addAll(readerIQBeanList);
    }
    public GetMsgReaderIQ(ReaderIQBean readerIQBean) {
        super(QUERY, READER_OF_SENDER_IQ_NAME_SPACE);
        this.readerIQBeanList.clear();
        this.readerIQBeanList.add(readerIQBean);
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        JSONArray array = new JSONArray();
        if(readerIQBeanList == null){
            return xml;
        }
        for (ReaderIQBean readerIQBean : readerIQBeanList) {
           JSONObject jsonObject = JSONConstructor.builder()
                   .put("id", readerIQBean.getId())
                    .put("messageId", readerIQBean.getMessageId())
                    .put("type",readerIQBean.getType()).build();
           array.put(jsonObject);
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("value", array.toString());
        xml.closeEmptyElement();
        return xml;
    }
}
