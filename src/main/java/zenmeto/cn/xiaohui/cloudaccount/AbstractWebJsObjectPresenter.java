/*
 * Both toast overloads do nothing when getContext returns null, and otherwise show a short toast
 * through ToastUtils; the int overload passes a string resource id.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;

abstract public class AbstractWebJsObjectPresenter implements IWebJsObjectPresenter {
    @Override
    public void shortToast(String msg){
        Activity activity = this.getContext();
        if(activity==null){
            return;
        }
        // The activity is used only for the null check; ToastUtils receives just the message.
        ToastUtils.showShort(msg);
    }

    @Override
    public void shortToast(int msg) {
        Activity activity = this.getContext();
        if (activity == null) {
            return;
        }
        ToastUtils.showShort(msg);
    }

}
