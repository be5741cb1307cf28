/*
 * Declares one Retrofit POST that reports sensitive content, with the token as a query parameter
 * and the SensitiveBody as the request body, and emits the base response.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 云平台：上报敏感内容
 */
public interface SmartCloudModel {
    @POST("wisdom/api/sensitive/report")
    Observable<BasePojo> reportSensitive(@Query("token") String token, @Body SensitiveBody sensitiveBody);
}
