/*
 * Declares one parameterless Retrofit GET of agreement/version that emits a PrivacyBean.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.GET;
import zenmeto.cn.xiaohui.mvvm.bean.PrivacyBean;

/**
 * 用户协议和隐私政策的最新版本号
 */
public interface PrivacyModel {
    @GET("agreement/version")
    Observable<PrivacyBean> getVersion();
}
