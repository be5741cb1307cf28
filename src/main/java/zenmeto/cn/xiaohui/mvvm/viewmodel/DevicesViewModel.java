/*
 * Issues device-login requests (list logins, add a login, and clean-up add, list, check and
 * finish) and delivers each result either by posting to a LiveData taken from LiveDataBus or by
 * calling a ViewModelListener. Each request builds a fresh service from HOST_ADDRESS and runs
 * through the inherited toSubscribe. In the LiveData variants, both the success and the error path
 * post to the field directly rather than through its getter, so the matching getter must have run
 * first to set that field. Errors are wrapped into the expected bean with the throwable message
 * and the RxThrowable error code, so receivers see one type.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.model.DevicesModel;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class DevicesViewModel extends BaseViewModel {
    /**
     * KEY_DEVICE_ADD and KEY_ hold the same string, so either name matches the same key.
     */
    public static final String KEY_DEVICE_ADD = "key_device_add";
    public static final String KEY_ = "key_device_add";
    public static final int TYPE_IPHONE = 1;
    public static final int TYPE_WINPHONE = 2;
    public static final int TYPE_ANDROID = 3;

    /**
     * A non-final static read on every request, so reassigning it redirects the next call.
     */
    public static String HOST_ADDRESS = "https://app-api.example";

    /**
     * Builds a new service on each call; nothing is cached, unlike ChatRoomViewModel.
     */
    private DevicesModel getDevicesModel() {
        return RetrofitServiceGenerator.Companion.create(DevicesModel.class, HOST_ADDRESS);
    }

    /**
     * The field shares its name with the getter method; Java keeps fields and methods in separate
     * namespaces, so both resolve.
     */
    private MutableLiveData<LoginListBean> getLoginListBeanData;

    /**
     * On the first call, binds the field to the LiveDataBus entry keyed "getLoginList"; later
     * calls return the same object.
     */
    public MutableLiveData<LoginListBean> getLoginListBeanData(){
        if (getLoginListBeanData==null){
            getLoginListBeanData = LiveDataBus.getInstance().with("getLoginList",LoginListBean.class);
        }
        return getLoginListBeanData;
    }
    /**
     * Requires getLoginListBeanData() to have run first, because both callbacks post to the field
     * directly.
     */
    public void getAppLoginList(LoginListInputBean loginListInputBean){
        DevicesModel devicesModel = getDevicesModel();
        Observable<LoginListBean> observable = devicesModel.getLoginList(loginListInputBean);
        // The raw item is cast to LoginListBean because toSubscribe takes an untyped Consumer.
        toSubscribe(observable, bean -> getLoginListBeanData.postValue((LoginListBean) bean),
                throwable -> {
                    LoginListBean loginListBean = new LoginListBean();
                    loginListBean.message = throwable.getMessage();
                    loginListBean.code = ((RxThrowable) throwable).getErrorCode();
                getLoginListBeanData.postValue(loginListBean);
                });
    }

    /**
     * Listener variant: sends the same request and hands the result or the wrapped error to the
     * listener instead of the LiveData, so no getter call is needed.
     */
    public void getAppLoginList(LoginListInputBean loginListInputBean,ViewModelListener lister){
        DevicesModel devicesModel = getDevicesModel();
        Observable<LoginListBean> observable = devicesModel.getLoginList(loginListInputBean);
        toSubscribe(observable, bean -> lister.onResult((LoginListBean) bean),
                throwable -> {
                    // On error, a new LoginListBean carries the throwable message and the
                    // RxThrowable error code, so the listener always receives a LoginListBean.
                    LoginListBean loginListBean = new LoginListBean();
                    loginListBean.message = throwable.getMessage();
                    loginListBean.code = ((RxThrowable) throwable).getErrorCode();
                    lister.onResult(loginListBean);
                });
    }

    private MutableLiveData<BasePojo> loginAddBeanData;

    /**
     * Keyed "loginAdd" in LiveDataBus; also sets the field that postLoginAdd(LoginAddInputBean)
     * posts to.
     */
    public MutableLiveData<BasePojo> getLoginAddBeanData(){
        if (loginAddBeanData==null){
            loginAddBeanData = LiveDataBus.getInstance().with("loginAdd",BasePojo.class);
        }
        return loginAddBeanData;
    }

    /**
     * Posts to the field, so getLoginAddBeanData() must have been called first.
     */
    public void postLoginAdd(LoginAddInputBean loginAddInputBean){
        DevicesModel devicesModel = getDevicesModel();
        Observable<BasePojo> observable = devicesModel.postLoginAdd(loginAddInputBean);
        toSubscribe(observable, bean -> loginAddBeanData.postValue((BasePojo) bean),
                throwable -> {
                    // The error is reshaped into a BasePojo so that observers of the LiveData
                    // receive one type for both outcomes.
                    BasePojo basePojo = new BasePojo();
                    basePojo.message = throwable.getMessage();
                    basePojo.code = ((RxThrowable) throwable).getErrorCode();
                    loginAddBeanData.postValue(basePojo);
                });
    }
    /**
     * Listener variant of postLoginAdd; it does not touch loginAddBeanData.
     */
    public void postLoginAdd(LoginAddInputBean loginAddInputBean, ViewModelListener<BasePojo> lister){
        DevicesModel devicesModel = getDevicesModel();
        Observable<BasePojo> observable = devicesModel.postLoginAdd(loginAddInputBean);
        toSubscribe(observable, bean -> lister.onResult((BasePojo) bean),
                throwable -> {
                    BasePojo basePojo = new BasePojo();
                    basePojo.message = throwable.getMessage();
                    basePojo.code = ((RxThrowable) throwable).getErrorCode();
                    lister.onResult(basePojo);
                });
    }

    private MutableLiveData<BasePojo> loginCleanAddData;

    /**
     * Keyed "loginCleanAdd"; sets the field that postLoginCleanAdd posts to.
     */
    public MutableLiveData<BasePojo> getLoginCleanAddData(){
        if (loginCleanAddData==null){
            loginCleanAddData = LiveDataBus.getInstance().with("loginCleanAdd",BasePojo.class);
        }
        return loginCleanAddData;
    }

    /**
     * Only a LiveData variant exists; call getLoginCleanAddData() first so both callbacks have a
     * field to post to.
     */
    public void postLoginCleanAdd(LoginCleanAddInputBean loginCleanAddInputBean){
        DevicesModel devicesModel = getDevicesModel();
        Observable<BasePojo> observable = devicesModel.postLoginCleanAdd(loginCleanAddInputBean);
        toSubscribe(observable, bean -> loginCleanAddData.postValue((BasePojo) bean),
                throwable -> {
                    BasePojo basePojo = new BasePojo();
                    basePojo.message = throwable.getMessage();
                    basePojo.code = ((RxThrowable) throwable).getErrorCode();
                    loginCleanAddData.postValue(basePojo);
                });
    }

    private MutableLiveData<LoginCleanListBean> loginCleanListData;

    /**
     * Keyed "loginCleanList"; sets the field that getLoginCleanList posts to.
     */
    public MutableLiveData<LoginCleanListBean> getLoginCleanListData(){
        if (loginCleanListData==null){
            loginCleanListData = LiveDataBus.getInstance().with("loginCleanList",LoginCleanListBean.class);
        }
        return loginCleanListData;
    }

    /**
     * Posts a LoginCleanListBean on success, or a wrapped error on failure, to the field set by
     * getLoginCleanListData().
     */
    public void getLoginCleanList(LoginCleanListInputBean loginCleanListInputBean){
        DevicesModel devicesModel = getDevicesModel();
        Observable<LoginCleanListBean> observable = devicesModel.getLoginCleanList(loginCleanListInputBean);
        toSubscribe(observable, bean -> loginCleanListData.postValue((LoginCleanListBean) bean),
                throwable -> {
                    LoginCleanListBean loginCleanListBean = new LoginCleanListBean();
                    loginCleanListBean.message = throwable.getMessage();
                    loginCleanListBean.code = ((RxThrowable) throwable).getErrorCode();
                    loginCleanListData.postValue(loginCleanListBean);
                });
    }

    private MutableLiveData<BasePojo> loginCleanFinishData;

    /**
     * Keyed "getLoginCleanFinish"; postCleanFinish reports through its listener and does not post
     * here.
     */
    public MutableLiveData<BasePojo> getLoginCleanFinishData(){
        if (loginCleanFinishData==null){
            loginCleanFinishData = LiveDataBus.getInstance().with("getLoginCleanFinish",BasePojo.class);
        }
        return loginCleanFinishData;
    }

    /**
     * Reports the finish result, or a BasePojo built from the error, only to the given listener.
     */
    public void postCleanFinish(LoginCleanFinishInputBean loginCleanFinishInputBean, ViewModelListener<BasePojo> iDeviceManageLister){

        DevicesModel devicesModel = getDevicesModel();
        Observable<BasePojo> observable = devicesModel.postLoginCleanFinish(loginCleanFinishInputBean);
        toSubscribe(observable, bean -> iDeviceManageLister.onResult((BasePojo) bean),
                throwable -> {
                    BasePojo basePojo = new BasePojo();
                    basePojo.message = throwable.getMessage();
                    basePojo.code = ((RxThrowable) throwable).getErrorCode();
                    iDeviceManageLister.onResult(basePojo);
                });
    }

    private MutableLiveData<LoginCleanCheckBean> loginCleanCheckData;

    /**
     * Keyed "loginCleanCheck"; sets the field that the one-argument getLoginCleanCheck posts to.
     */
    public MutableLiveData<LoginCleanCheckBean> getLoginCleanCheckData(){
        if (loginCleanCheckData==null){
            loginCleanCheckData = LiveDataBus.getInstance().with("loginCleanCheck",LoginCleanCheckBean.class);
        }
        return loginCleanCheckData;
    }

    /**
     * Requires getLoginCleanCheckData() to have run first; both the success result and the wrapped
     * error go to loginCleanCheckData.
     */
    public void getLoginCleanCheck(LoginCleanCheckInputBean loginCleanCheckInputBean){
        DevicesModel devicesModel = getDevicesModel();
        Observable<LoginCleanCheckBean> observable = devicesModel.getLoginCleanCheck(loginCleanCheckInputBean);
        toSubscribe(observable, bean -> loginCleanCheckData.postValue((LoginCleanCheckBean) bean),
                throwable -> {
                    LoginCleanCheckBean loginCleanCheckBean = new LoginCleanCheckBean();
                    loginCleanCheckBean.message = throwable.getMessage();
                    loginCleanCheckBean.code = ((RxThrowable) throwable).getErrorCode();
                    loginCleanCheckData.postValue(loginCleanCheckBean);
                });
    }

    /**
     * Listener variant; an error becomes a LoginCleanCheckBean with the message and the
     * RxThrowable code, so the listener sees one type.
     */
    public void getLoginCleanCheck(LoginCleanCheckInputBean loginCleanCheck, final ViewModelListener<LoginCleanCheckBean> identityChangedListener){
        DevicesModel devicesModel = getDevicesModel();
        Observable<LoginCleanCheckBean> observable = devicesModel.getLoginCleanCheck(loginCleanCheck);
        toSubscribe(observable, bean -> identityChangedListener.onResult((LoginCleanCheckBean) bean),
                throwable -> {
                    LoginCleanCheckBean loginCleanCheckBean = new LoginCleanCheckBean();
                    loginCleanCheckBean.message = throwable.getMessage();
                    loginCleanCheckBean.code = ((RxThrowable) throwable).getErrorCode();
                    identityChangedListener.onResult(loginCleanCheckBean);
                });
    }
}
