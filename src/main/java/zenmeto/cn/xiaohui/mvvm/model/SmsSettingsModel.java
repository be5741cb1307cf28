/*
 * Declares two Retrofit POSTs under smsSubscribe: one saves or updates a subscription, and the
 * other reads one back. Each sends its input bean as the body and emits its own output bean.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeOutputBean;

/**
 * 短信提醒订阅：保存和查询
 */
public interface SmsSettingsModel {
    @POST("smsSubscribe/saveOrUpdateSmsSubri")
    Observable<SmsConfigSaveSubscribeOutputBean> saveOrUpdateSmsSubri(@Body SmsConfigSaveSubscribeInputBean inputBean);

    /**
     * This lookup is a POST, so its criteria travel in the body and not in the URL.
     */
    @POST("smsSubscribe/getSubscribeByImUserName")
    Observable<SmsConfigSubscribeOutputBean> getSubscribeByImUserName(@Body SmsConfigSubscribeInputBean inputBean);
}
