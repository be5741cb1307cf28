/*
 * Fetches the current privacy and user agreement versions and posts them to a LiveData. It
 * compares them with the copy last stored in a KeyValueDao to decide whether either agreement
 * changed. When no copy is stored, VERSION_PRIVACY and VERSION_USER, both 1, serve as the
 * baseline. savePrivacyBean writes the copy that these comparisons read.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.PrivacyBean;
import zenmeto.cn.xiaohui.mvvm.model.PrivacyModel;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class PrivacyViewModel extends BaseViewModel {
    public static final String PRIVACY_KEY = "privacy";
    public static final String DAO_NAME = "privacy";
    public MutableLiveData<PrivacyBean> liveData;
    public static boolean isHasCheckPorivacy=false;
    public static final int VERSION_PRIVACY = 1;
    public static final int VERSION_USER = 1;

    public static String HOST_ADDRESS = "https://help-test.example/";
    public static String HOST_ADDRESS_ONLINE = "https://help.example/";

    public MutableLiveData<PrivacyBean> getPrivacyLiveData() {
        if (liveData == null) {
            liveData = LiveDataBus.getInstance().with("PrivacyBean", PrivacyBean.class);
        }
        return liveData;
    }

    public  PrivacyModel getPrivacyModel() {
        // BuildConfig.DEBUG selects HOST_ADDRESS in debug builds and HOST_ADDRESS_ONLINE
        // otherwise; a new service is built on each call.
        return BuildConfig.DEBUG?RetrofitServiceGenerator.Companion.create(PrivacyModel.class,HOST_ADDRESS):RetrofitServiceGenerator.Companion.create(PrivacyModel.class,HOST_ADDRESS_ONLINE);
    }

    public static boolean isProtocalUpdate(PrivacyBean privacyBean){
        // True if either version rose; the privacy check runs first, and if it is true the user
        // check is skipped.
        return isPrivatyProtocalUpdate(privacyBean)||isUserProtocalUpdate(privacyBean);
    }

    public static boolean isUserProtocalUpdate(PrivacyBean privacyBean){
        // Reads the stored bean on every call. For example, with nothing stored and a server user
        // value of 2, the check is 2 > 1, so true; with a stored user value of 2 and a server
        // value of 2, it is false.
        PrivacyBean oldPrivacyBean = (PrivacyBean) KeyValueDao.getDao(DAO_NAME).getObject(PRIVACY_KEY);
        if (oldPrivacyBean!=null){
            return privacyBean.user>oldPrivacyBean.user;
        }else {
            return privacyBean.user>VERSION_USER;
        }
    }

    public static boolean isPrivatyProtocalUpdate(PrivacyBean privacyBean){
        PrivacyBean oldPrivacyBean = (PrivacyBean) KeyValueDao.getDao(DAO_NAME).getObject(PRIVACY_KEY);
        if (oldPrivacyBean!=null){
            return privacyBean.pricacy>oldPrivacyBean.pricacy;
        }else {
            return privacyBean.pricacy>VERSION_PRIVACY;
        }
    }

    /**
     * Overwrites the stored baseline, so a later check with the same versions returns false.
     */
    public static void savePrivacyBean(PrivacyBean privacyBean){
        KeyValueDao.getDao(DAO_NAME).putObject(PRIVACY_KEY, privacyBean);
    }

    public void getVersion() {
        PrivacyModel privacyModel = getPrivacyModel();
        Observable<PrivacyBean> version = privacyModel.getVersion();
        toSubscribe(version, new Consumer<PrivacyBean>() {
            @Override
            public void accept(PrivacyBean privacyBean) throws Exception {
                LogUtils.i("MainActivity","privacyBean="+privacyBean.toString());
                getPrivacyLiveData().postValue(privacyBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.i("MainActivity","throwable");
                throwable.printStackTrace();
            }
        });
    }


}
