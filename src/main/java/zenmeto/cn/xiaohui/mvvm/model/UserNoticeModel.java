/*
 * Declares one Retrofit GET for the enterprise notice, passing domanName as the query parameter of
 * the same name.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import zenmeto.cn.xiaohui.mvvm.bean.noticementcompany.NoticeCompanyOutputBean;

/**
 * 企业公告
 */
public interface UserNoticeModel {
    @GET("notice/getNoticementCompany")
    Observable<NoticeCompanyOutputBean> getNoticementCompany(@Query("domanName") String domanName);
}
