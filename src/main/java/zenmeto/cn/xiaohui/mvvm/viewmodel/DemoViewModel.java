/*
 * Holds one MutableLiveData for a BusinessSmsSendBean, created on the first getSmsSendPojo call
 * and returned on every later one.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import zenmeto.cn.xiaohui.mvvm.bean.BusinessSmsSendBean;

public class DemoViewModel extends BaseViewModel{
    private MutableLiveData<BusinessSmsSendBean> smsSendPojo;

    public MutableLiveData<BusinessSmsSendBean> getSmsSendPojo(){
        if (smsSendPojo==null){
            smsSendPojo = new MutableLiveData<>();
        }
        return smsSendPojo;
    }

}
