/*
 * Sends an agree request built from an AgreeInputBean and reports the outcome to a
 * ViewModelListener as a BasePojo, whether the call succeeds or fails. A fresh service is built
 * for each call, and the inherited toSubscribe handles threading and disposal.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.mvvm.bean.AgreeInputBean;
import zenmeto.cn.xiaohui.mvvm.model.AgreeModel;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class AgreeViewModel extends BaseViewModel{
    public static final String KEY_AGREE = "key_agree";
    public static String HOST_ADDRESS = "https://app-api.example";
    private AgreeModel getAgreeViewModel() {
        // HOST_ADDRESS is a non-final static, so a new value takes effect on the next call.
        return RetrofitServiceGenerator.Companion.create(AgreeModel.class, HOST_ADDRESS);
    }

    public void agree(AgreeInputBean agreeInputBean, ViewModelListener listener){
        AgreeModel agreeModel = getAgreeViewModel();
        Observable<BasePojo> agree = agreeModel.agree(agreeInputBean);
        this.toSubscribe(agree, new Consumer<BasePojo>() {
            @Override
            public void accept(BasePojo basePojo) throws Exception {
                listener.onResult(basePojo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure becomes a BasePojo holding the throwable message and the RxThrowable
                // error code, so the listener gets one result type either way.
                BasePojo basePojo = new BasePojo();
                basePojo.message = throwable.getMessage();
                basePojo.code = ((RxThrowable) throwable).getErrorCode();
                listener.onResult(basePojo);
            }
        });
    }
}
