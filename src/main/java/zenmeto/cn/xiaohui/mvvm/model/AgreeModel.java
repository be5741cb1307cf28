/*
 * Declares one Retrofit POST to app/agreement/agree that sends the agreement input bean as the
 * body and emits the base response.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.AgreeInputBean;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 上报用户同意的协议版本
 */
public interface AgreeModel {
    @POST("app/agreement/agree")
    Observable<BasePojo> agree(@Body AgreeInputBean inputBean);
}
