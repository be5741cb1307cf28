/*
 * Fetches a company notice by domain name and publishes it on a LiveData taken from LiveDataBus
 * under the key "getNoticementCompany". The service proxy is rebuilt for each request, against the
 * debug host when BuildConfig.DEBUG is set and the online host otherwise. getNoticementCompany
 * posts to the field that getLiveData fills, so getLiveData has to be called before a response
 * arrives. Errors arrive as an output bean carrying the throwable's message and the RxThrowable
 * code.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.noticementcompany.NoticeCompanyInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.noticementcompany.NoticeCompanyOutputBean;
import zenmeto.cn.xiaohui.mvvm.model.UserNoticeModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class UserNoticeViewModel extends BaseViewModel {

    /**
     * Builds a new proxy on each call. The host depends on BuildConfig.DEBUG, not on the build
     * type name used by the other view models.
     */
    private UserNoticeModel getUserNoticeViewModel() {
        if (BuildConfig.DEBUG) {
            return RetrofitServiceGenerator.Companion.create(UserNoticeModel.class, SERVICE_HOST_DEBUG);
        } else {
            return RetrofitServiceGenerator.Companion.create(UserNoticeModel.class, SERVICE_HOST_ONLINE);
        }

    }

    /**
     * Both hosts are public and non-final and are read on every request, so a reassignment applies
     * to the next call.
     */
    public static String SERVICE_HOST_DEBUG = "https://cloud.vendor-test.example/wisdom/api/console/";
    public static String SERVICE_HOST_ONLINE = "https://cloud.vendor-prod.example/wisdom/api/console/";

    private MutableLiveData<NoticeCompanyOutputBean> noticeCompanyLiveData;

    public MutableLiveData<NoticeCompanyOutputBean> getLiveData() {
        if (noticeCompanyLiveData == null) {
            noticeCompanyLiveData = LiveDataBus.getInstance()
                    .with("getNoticementCompany", NoticeCompanyOutputBean.class);
        }
        return noticeCompanyLiveData;
    }

    /**
     * Only the domain name is taken from the input bean; success and error both end in a postValue
     * on the same field.
     */
    public void getNoticementCompany(NoticeCompanyInputBean companyInputBean) {
        Observable<NoticeCompanyOutputBean> observable = getUserNoticeViewModel()
                .getNoticementCompany(companyInputBean.getDomanName());
        toSubscribe(observable, bean -> noticeCompanyLiveData.postValue((NoticeCompanyOutputBean) bean),
                throwable -> {
                    NoticeCompanyOutputBean companyOutputBean = new NoticeCompanyOutputBean();
                    companyOutputBean.message = throwable.getMessage();
                    companyOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    noticeCompanyLiveData.postValue(companyOutputBean);
                });
    }
}
