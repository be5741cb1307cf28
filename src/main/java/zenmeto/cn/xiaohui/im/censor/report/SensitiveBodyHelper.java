/*
 * Builds a SensitiveBody report from the current user, an IM message and a text censor response.
 * transform copies the message id and creation time, the user's xiaohuiHao, company name and true
 * name, and the text of text messages. It stores the whole response as JSON extend data and turns
 * each DataBean into one SensitiveHit through toSensitiveHit.
 */
package zenmeto.cn.xiaohui.im.censor.report;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.censor.bean.DataBean;
import zenmeto.cn.xiaohui.im.censor.bean.TextCensorResp;
import zenmeto.cn.xiaohui.user.User;

public class SensitiveBodyHelper {
    public static SensitiveBody transform(User appUser, AbstractIMMessage message, TextCensorResp resp) {
        // 消息id
        String id = message.getMessageId();
        long time = message.getCreateTime();
        String uid = appUser.getXiaohuiHao();
        String appName = appUser.getCompanyName();
        String name = appUser.getTrueName();
        // Non-text message content is reported as an empty string, not null.
        String content = "";
        if (message.getContent() instanceof IMTextContent) {
            content = ((IMTextContent) message.getContent()).getText();
        }
        String extInfo = GsonUtil.objToJsonStr(resp);
        List<SensitiveBody.SensitiveHit> hits = new ArrayList<>();
        List<DataBean> data = resp.getData();
        // A null data list gives an empty hit list, so the body never gets a null report list.
        if (data != null) {
            for (DataBean datum : data) {
                hits.add(toSensitiveHit(datum));
            }
        }
        SensitiveBody body = new SensitiveBody(id, time, appName, uid, name, content);
        body.setExtendData(extInfo);
        body.setSensitiveReportList(hits);
        return body;
    }

    /**
     * Keeps the type and subType and merges the words of every HitBean into one list, e.g. hits
     * [["a","b"],["c"]] become ["a","b","c"].
     */
    private static SensitiveBody.SensitiveHit toSensitiveHit(DataBean data) {
        List<String> hits = new ArrayList<>();
        if (data.getHits() != null) {
            for (DataBean.HitBean hitBean : data.getHits()) {
                hits.addAll(hitBean.getWords());
            }
        }
        return new SensitiveBody.SensitiveHit(data.getType(), data.getSubType(), hits);
    }
}
