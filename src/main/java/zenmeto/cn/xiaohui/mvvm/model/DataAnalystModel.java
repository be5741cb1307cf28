/*
 * Declares the single Retrofit POST that uploads a batch of tracking events as a
 * TrackApplyInputBean body and emits the base response.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 数据埋点上传
 */
public interface DataAnalystModel {
    @POST("track/apply")
    Observable<BasePojo> apply(@Body TrackApplyInputBean inputBean);
}
