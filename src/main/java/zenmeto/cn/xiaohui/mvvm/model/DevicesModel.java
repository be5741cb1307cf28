/*
 * Declares six Retrofit POSTs under app/login: listing the account's logins, recording a login,
 * and a remote-clean flow of add, check, list and finish. Every call sends its own input bean as
 * the request body. The add, clean-add and clean-finish calls emit only the base response, while
 * the list and check calls emit their own result beans.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 设备管理：账号登录过的设备，及远程清除设备上的数据
 */
public interface DevicesModel {
    @POST("app/login/list")
    Observable<LoginListBean> getLoginList(@Body LoginListInputBean inputBean);

    @POST("app/login/add")
    Observable<BasePojo> postLoginAdd(@Body LoginAddInputBean inputBean);

    @POST("app/login/clean/add")
    Observable<BasePojo> postLoginCleanAdd(@Body LoginCleanAddInputBean inputBean);

    /**
     * Despite the get prefix, this is a POST whose criteria travel in the body, like the other
     * get… calls here.
     */
    @POST("app/login/clean/check")
    Observable<LoginCleanCheckBean> getLoginCleanCheck(@Body LoginCleanCheckInputBean inputBean);

    @POST("app/login/clean/list")
    Observable<LoginCleanListBean> getLoginCleanList(@Body LoginCleanListInputBean inputBean);

    @POST("app/login/clean/finish")
    Observable<BasePojo> postLoginCleanFinish(@Body LoginCleanFinishInputBean inputBean);
}
