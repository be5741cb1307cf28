package zenmeto.cn.xiaohui.user.report.callback;

import java.util.List;

import zenmeto.cn.xiaohui.user.model.ReportComplainBean;

/**
 * The report reasons the server gave.
 */
public interface ReportGetTypeListCallBack {

    void callBack(List<ReportComplainBean> reportComplainBeans);
}
