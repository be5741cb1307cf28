/*
 * A Gson TypeToken for a list of ReportComplainBean that also holds a ReportCategoryFactory
 * reference.
 */
package zenmeto.cn.xiaohui.user.report;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import zenmeto.cn.xiaohui.user.model.ReportComplainBean;

class ReportComplainListType extends TypeToken<List<ReportComplainBean>> {
    final ReportCategoryFactory factory;

    ReportComplainListType(ReportCategoryFactory factory) {
        super();
        this.factory = factory;
    }
}
