/*
 * Wraps an analytics bean as the data payload for upload. The constructor copies the bean's event
 * code, class and time, adds the enterprise from DataAnalystService, and keeps the bean itself as
 * eventAttr. getActualBean rebuilds the typed bean from a stored DataAnalystBean record with Gson
 * and returns null if no typed bean comes back.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.google.gson.Gson;

import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

/**
 * 数据埋点上传对应的data字段
 */

public class EventDataBean {

    public String eventCode;
    public String eventClass;
    public String eventTime;
    public String enterprise;
    public BaseDataAnalystBean eventAttr;

    public EventDataBean(BaseDataAnalystBean baseDataAnalystBean) {
        eventAttr = baseDataAnalystBean;
        eventCode = baseDataAnalystBean.initEventCode();
        eventClass = baseDataAnalystBean.initEventClass();
        eventTime = baseDataAnalystBean.initEventTime();
        // The enterprise comes from the service rather than the bean, so it reflects the value at
        // the moment of wrapping.
        enterprise = DataAnalystService.getEnterprise();
    }

    public static EventDataBean getActualBean(DataAnalystBean dataAnalystBean, Gson mGson) {
        // A null here stops the wrapping, so callers must handle a null EventDataBean.
        BaseDataAnalystBean baseDataAnalystBean = BaseDataAnalystBean.getActualBean(dataAnalystBean, mGson);
        if(baseDataAnalystBean == null){
            return null;
        }
        return new EventDataBean(baseDataAnalystBean);
    }

    @Override
    public String toString() {
        return "EventDataBean{" +
                "eventCode='" + eventCode + '\'' +
                ", eventClass='" + eventClass + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", enterprise='" + enterprise + '\'' +
                ", eventAttr=" + eventAttr +
                '}';
    }
}
