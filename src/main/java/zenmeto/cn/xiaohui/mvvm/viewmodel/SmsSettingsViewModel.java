/*
 * Saves and reads SMS subscription settings through a REST service, and offers each call in two
 * forms. One form posts the result to a LiveData channel taken from LiveDataBus by key; the other
 * hands it to a ViewModelListener. Failures do not arrive as exceptions. The error path builds an
 * output bean holding the throwable's message and the RxThrowable error code, then delivers it
 * through the same channel as a success, so receivers tell the two cases apart by code and
 * message. The service proxy is not cached; it is created again from HOST_ADDRESS on every
 * request.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.model.SmsSettingsModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class SmsSettingsViewModel extends BaseViewModel {

    /**
     * Read on every request, so a new value takes effect on the next call.
     */
    public static String HOST_ADDRESS = "https://appcc.vendor-test.example";

    private SmsSettingsModel getSmsSettingsModel() {
        return RetrofitServiceGenerator.Companion.create(SmsSettingsModel.class, HOST_ADDRESS);
    }

    /**
     * Looked up from the bus on first access under the key "saveOrUpdateSmsSubri". The key string
     * must match whatever observers subscribe to on the bus.
     */
    private MutableLiveData<SmsConfigSaveSubscribeOutputBean> smsConfigSaveBeanData;

    public MutableLiveData<SmsConfigSaveSubscribeOutputBean> getSmsConfigSaveBeanData() {
        if (smsConfigSaveBeanData == null) {
            smsConfigSaveBeanData = LiveDataBus.getInstance()
                    .with("saveOrUpdateSmsSubri", SmsConfigSaveSubscribeOutputBean.class);
        }
        return smsConfigSaveBeanData;
    }

    /**
     * Results are posted with postValue rather than setValue, so the consumer can run on any
     * thread and observers still receive the value on the main thread.
     */
    public void saveOrUpdateSmsSubri(SmsConfigSaveSubscribeInputBean inputBean) {
        Observable<SmsConfigSaveSubscribeOutputBean> observable = getSmsSettingsModel()
                .saveOrUpdateSmsSubri(inputBean);
        toSubscribe(observable,
                bean -> {
                    getSmsConfigSaveBeanData().postValue((SmsConfigSaveSubscribeOutputBean) bean);
                },
                throwable -> {
                    // The error is turned into an ordinary output bean: the message comes from the
                    // throwable and the code from the RxThrowable cast. Observers therefore read
                    // both outcomes from one stream.
                    SmsConfigSaveSubscribeOutputBean smsConfigSaveSubscribeOutputBean = new SmsConfigSaveSubscribeOutputBean();
                    smsConfigSaveSubscribeOutputBean.message = throwable.getMessage();
                    smsConfigSaveSubscribeOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    getSmsConfigSaveBeanData().postValue(smsConfigSaveSubscribeOutputBean);
                });
    }

    /**
     * Sends the same request as the LiveData form, but both the result and the error bean go
     * straight to the given listener, which is called without a null check.
     */
    public void saveOrUpdateSmsSubri(SmsConfigSaveSubscribeInputBean inputBean, ViewModelListener viewModelListener) {
        Observable<SmsConfigSaveSubscribeOutputBean> observable = getSmsSettingsModel()
                .saveOrUpdateSmsSubri(inputBean);
        toSubscribe(observable,
                bean -> {
                    viewModelListener.onResult((SmsConfigSaveSubscribeOutputBean) bean);
                },
                throwable -> {
                    SmsConfigSaveSubscribeOutputBean smsConfigSaveSubscribeOutputBean = new SmsConfigSaveSubscribeOutputBean();
                    smsConfigSaveSubscribeOutputBean.message = throwable.getMessage();
                    smsConfigSaveSubscribeOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    viewModelListener.onResult(smsConfigSaveSubscribeOutputBean);
                });
    }

    /**
     * Filled lazily from the bus under the key "getSubscribeByImUserName"; it is separate from the
     * save channel, so the two results never mix.
     */
    private MutableLiveData<SmsConfigSubscribeOutputBean> SmsConfigSubscribeDataBean;

    public MutableLiveData<SmsConfigSubscribeOutputBean> getSmsConfigSubscribeDataBean() {
        if (SmsConfigSubscribeDataBean == null) {
            SmsConfigSubscribeDataBean = LiveDataBus.getInstance()
                    .with("getSubscribeByImUserName", SmsConfigSubscribeOutputBean.class);
        }
        return SmsConfigSubscribeDataBean;
    }

    /**
     * Follows the same pattern as the save call: a success posts the response bean, and a failure
     * posts a new bean with the message and RxThrowable code.
     */
    public void getSubscribeByImUserName(SmsConfigSubscribeInputBean smsConfigSubscribeInputBean) {
        Observable<SmsConfigSubscribeOutputBean> observable = getSmsSettingsModel()
                .getSubscribeByImUserName(smsConfigSubscribeInputBean);
        toSubscribe(observable, bean -> getSmsConfigSubscribeDataBean().postValue((SmsConfigSubscribeOutputBean) bean),
                throwable -> {
                    SmsConfigSubscribeOutputBean smsConfigSubscribeOutputBean = new SmsConfigSubscribeOutputBean();
                    smsConfigSubscribeOutputBean.message = throwable.getMessage();
                    smsConfigSubscribeOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    getSmsConfigSubscribeDataBean().postValue(smsConfigSubscribeOutputBean);
                });
    }

    /**
     * The listener variant of the query; the caller's listener receives either the response or the
     * error bean, and nothing is posted to the bus.
     */
    public void getSubscribeByImUserName(SmsConfigSubscribeInputBean inputBean, ViewModelListener viewModelListener) {
        Observable<SmsConfigSubscribeOutputBean> observable = getSmsSettingsModel()
                .getSubscribeByImUserName(inputBean);
        toSubscribe(observable, bean -> viewModelListener.onResult((SmsConfigSubscribeOutputBean) bean),
                throwable -> {
                    SmsConfigSubscribeOutputBean smsConfigSubscribeOutputBean = new SmsConfigSubscribeOutputBean();
                    smsConfigSubscribeOutputBean.message = throwable.getMessage();
                    smsConfigSubscribeOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    viewModelListener.onResult(smsConfigSubscribeOutputBean);
                });
    }

}
