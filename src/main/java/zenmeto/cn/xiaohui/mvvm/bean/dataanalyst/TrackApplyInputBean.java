/*
 * data starts as an empty list, so events can be added directly.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据埋点上传：一批事件
 */
public class TrackApplyInputBean {
    public List<EventDataBean> data = new ArrayList<>();
}
