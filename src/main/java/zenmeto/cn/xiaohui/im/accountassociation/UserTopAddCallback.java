/*
 * Handles the server reply to a single pin-add request. It logs the parsed bean and reports false
 * to the waiting observer when the reply code is nonzero or the type is outside the seven known
 * pin types. Otherwise it records the pin in the service's cached list, then reports true.
 * UserTopListService.conversationAddTop creates one instance per request, passing along the type
 * and name it sent.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;

import zenmeto.cn.xiaohui.im.bean.UserTopAddBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;

class UserTopAddCallback extends AbstractReqCallBackWithBean<UserTopAddBean> {
    final UserTopListService service;
    /**
     * Gets exactly one onSuccess call from this callback per reply; a failed request is reported
     * separately by the request's fail handler.
     */
    final SingleObserver observer;
    final int type;
    final String imUserName;

    UserTopAddCallback(UserTopListService service, TypeToken typeToken, SingleObserver observer, int type, String imUserName) {
        super(typeToken);
        this.service = service;
        this.observer = observer;
        this.type = type;
        this.imUserName = imUserName;
    }

    @Override
    public void callBack(UserTopAddBean bean) {
        LogUtils.d("UserTop","UserTopAddBean="+bean.toString());
        // Any nonzero code counts as a rejected add, and the cached list is left as it was.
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
                // The cached list is updated before the observer is told, so a subscriber that
                // checks status on success already sees the new pin.
                service.setUserTopStatus(imUserName,type,true);
                observer.onSuccess(true);
                break;
            default:
                observer.onSuccess(false);
                break;
        }
    }
}
