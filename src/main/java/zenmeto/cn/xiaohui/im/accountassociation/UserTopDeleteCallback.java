/*
 * Handles the server reply to a single pin-delete request. It logs the bean and reports false when
 * the code is nonzero or the type is unknown. Otherwise it removes the matching entry from the
 * service's cached list and reports true. conversationDeleteTop creates one instance per request,
 * with the id_name it actually sent.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;

import zenmeto.cn.xiaohui.im.bean.UserTopDeleteBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;

class UserTopDeleteCallback extends AbstractReqCallBackWithBean<UserTopDeleteBean> {
    final UserTopListService service;
    final SingleObserver observer;
    final int type;
    final String idName;

    UserTopDeleteCallback(UserTopListService service, TypeToken typeToken, SingleObserver observer, int type, String idName) {
        super(typeToken);
        this.service = service;
        this.observer = observer;
        this.type = type;
        this.idName = idName;
    }

    @Override
    public void callBack(UserTopDeleteBean bean){
        LogUtils.d("UserTop","UserTopDeleteBean="+bean.toString());
        // Any nonzero code counts as a rejected delete, so the cached list keeps the entry.
        if (bean.getCode() != 0){
            observer.onSuccess(false);
            return;
        }
        switch (type){
            case UserTopListService.TYPE_COUPLE_CONVERSATION:
            case UserTopListService.TYPE_GROUP_CONVERSATION:
            case UserTopListService.TYPE_EMBEDMENT_CONVERSATION:
            case UserTopListService.TYPE_HELPER_CONVERSATION:
            case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
            case UserTopListService.TYPE_MAIL_CONVERSATION:
            case UserTopListService.TYPE_MULTIMSGFORWARD_CONVERSATION:
                // Removes by the same idName that was sent to the server, so the local entry
                // removed is the one the server was asked to drop.
                service.setUserTopStatus(idName,type,false);
                observer.onSuccess(true);
                break;
            default:
                observer.onSuccess(false);
                break;
        }
    }
}
