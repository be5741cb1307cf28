/*
 * Declares five Retrofit GETs on the chatserver and config paths, all passing their arguments as
 * URL query parameters rather than a body. The component list takes companyId as a long, while the
 * component API lookup takes it as an int.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import zenmeto.cn.xiaohui.mvvm.bean.AccountAuthBean;
import zenmeto.cn.xiaohui.mvvm.bean.CompanyComponentBean;
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean;
import zenmeto.cn.xiaohui.mvvm.bean.DomainAccessBean;

/**
 * 云管家：企业的组件及组件接口、可访问的域名、实名认证和配置
 */
public interface SmartCloudBossModel {
    @GET("chatserver/component/list")
    Observable<CompanyComponentBean> getComponentList(@Query("companyId") long companyId);

    @GET("chatserver/component/api")
    Observable<ComponentApiBean> getComponentApi(@Query("componentId") String componentId,
                                                 @Query("companyName") String companyName,
                                                 @Query("apiName") String apiName,
                                                 @Query("companyId") int companyId);

    @GET("chatserver/domain/list")
    Observable<DomainAccessBean> getDomainAccessList(@Query("token") String token);

    /**
     * Each map entry becomes its own query parameter, so the caller chooses every key sent.
     */
    @GET("chatserver/realname/start")
    Observable<AccountAuthBean> getAccountAuthStart(@QueryMap Map<String, String> params);

    /**
     * Emits the same ComponentApiBean type as getComponentApi; keys goes out as a single query
     * value.
     */
    @GET("config/getConfig")
    Observable<ComponentApiBean> getExpireTime(@Query("keys") String keys);
}
