/*
 * Reconciles a freshly fetched pin list with the copy stored in the service's dao and with the pin
 * flags in local chat records. When service.isSameUserTopList finds the two lists equal, it
 * reports false and touches nothing. Otherwise it stores the new list in both the dao and
 * service.topListResponseBean. It then cancels local pins for entries found only in the old list
 * and sets local pins for every entry in the new list. The observer gets false when the lists
 * match or any processed entry has an unknown type, and true otherwise.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;

import java.util.List;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.UserTopBean;
import zenmeto.cn.xiaohui.im.bean.UserTopListResponseBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;

class UserTopListCallback extends AbstractReqCallBackWithBean<UserTopListResponseBean> {
    final UserTopListService service;
    final SingleObserver observer;

    UserTopListCallback(UserTopListService service, TypeToken typeToken, SingleObserver observer) {
        super(typeToken);
        this.service = service;
        this.observer = observer;
    }

    @Override
    public void callBack(UserTopListResponseBean responseBean) {
        // Read before putObject overwrites it, because the old list is needed both for the
        // equality check and to find pins that were dropped on the server.
        UserTopListResponseBean oldTopBean = (UserTopListResponseBean) service.dao.getObject(service.DATA);
        boolean sameUserTopList = service.isSameUserTopList(oldTopBean, responseBean);
        if (sameUserTopList){
            // Here false means the list did not change, not that the request failed.
            observer.onSuccess(false);
            return;
        }
        service.dao.putObject(service.DATA, responseBean);
        // getUserTopList cleared this field before sending, so setting it here lets later status
        // lookups use the new list without reading the dao.
        service.topListResponseBean = responseBean;
        boolean isSuccess = true;
        List<UserTopBean> data = responseBean.getData();
        // Both passes run whenever the new list is present. An empty list cancels every existing
        // local pin, and a null list leaves the existing local pins untouched.
        if (data != null) {
            // The current user's IM name and chat server id scope every local pin change below.
            User currentUser = UserService.getInstance().getCurrentUser();
            String currentImUser = currentUser.getImUser();
            if (oldTopBean != null && oldTopBean.getData() != null) {
                // Changes the old bean in place so it keeps only entries missing from the new
                // list, using UserTopBean.equals. For example, old [A,B,C] and new [B,C,D] leave
                // [A] to be cancelled.
                oldTopBean.getData().removeAll(data);

                for (UserTopBean bean : oldTopBean.getData()) {
                    switch (bean.getType()){
                        case UserTopListService.TYPE_COUPLE_CONVERSATION:
                        case UserTopListService.TYPE_EMBEDMENT_CONVERSATION:
                        case UserTopListService.TYPE_HELPER_CONVERSATION:
                            // Person, embedded and helper conversations are addressed by id_name
                            // plus the plain chat domain suffix, while groups use the conference
                            // suffix.
                            String targetDomain = bean.getId_name()+"@chat.example";
                            IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                            break;
                        case UserTopListService.TYPE_GROUP_CONVERSATION:
                            targetDomain = bean.getId_name()+"@conference.chat.example";
                            IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                            break;
                        case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
                            // Associated accounts are addressed by the bare id_name and use the
                            // account-level cancel call instead of the per-conversation one.
                            targetDomain = bean.getId_name();
                            IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentImUser, targetDomain);
                            break;
                        case UserTopListService.TYPE_MAIL_CONVERSATION:
                            targetDomain = bean.getId_name();
                            String imUserId = currentUser.getImUser();
                            long chatServerId = currentUser.getChatServerId();
                            IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, targetDomain, false);
                            break;
                        case UserTopListService.TYPE_MULTIMSGFORWARD_CONVERSATION:
                            // This call takes no target name, so the entry's id_name plays no part
                            // for this type.
                            IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(currentUser.getImUser(), currentUser.getChatServerId(), false);
                            break;
                        default:
                            // An unknown type is skipped, but it makes the final result false.
                            isSuccess = false;
                            break;
                    }
                }
            }

            // Every pin in the new list is set again, including ones already pinned locally; only
            // the cancel pass is limited to the difference.
            for (UserTopBean bean : data) {
                LogUtils.v("TopList","UserTopBean="+bean.toString());
                switch (bean.getType()){
                    case UserTopListService.TYPE_COUPLE_CONVERSATION:
                    case UserTopListService.TYPE_EMBEDMENT_CONVERSATION:
                    case UserTopListService.TYPE_HELPER_CONVERSATION:
                        String targetDomain = bean.getId_name()+"@chat.example";
                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                        break;
                    case UserTopListService.TYPE_GROUP_CONVERSATION:
                        targetDomain = bean.getId_name()+"@conference.chat.example";
                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                        break;
                    case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
                        targetDomain = bean.getId_name();
                        IMChatDataDao.getInstance().setTopForAssociateAccount(currentImUser, targetDomain);
                        break;
                    case UserTopListService.TYPE_MAIL_CONVERSATION:
                        targetDomain = bean.getId_name();
                        String imUserId = currentUser.getImUser();
                        long chatServerId = currentUser.getChatServerId();
                        IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, targetDomain, true);
                        break;
                    case UserTopListService.TYPE_MULTIMSGFORWARD_CONVERSATION:
                        IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(currentUser.getImUser(), currentUser.getChatServerId(), true);
                        break;
                    default:
                        isSuccess = false;
                        break;
                }
            }

        }
        // Also reached when the new data is null, in which case isSuccess is still true and no
        // local record has changed.
        observer.onSuccess(isSuccess);
    }
}
