/*
 * Every Presenter call takes the request's long applyId. Loading gives the View a
 * FriendRequestDetailViewModel, while approving and rejecting only report success. Each of the
 * three has a failure callback with a message, and rejectRequest pairs with the disapprove
 * callbacks.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

/**
 * A friend (or group join) request: its details, approving and rejecting it.
 */
public interface FriendRequestsDetailProtocol {

    interface View extends BaseView {
        void onLoadingFriendRequestDetailSuccess(FriendRequestDetailViewModel viewModel);

        void onLoadingFriendRequestDetailsFailed(String errMsg);

        void onApproveRequestSuccess();

        void onApproveRequestFailed(String errMsg);

        void onDisapproveRequestSuccess();

        void onDisapproveRequestFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadFriendRequestsDetails(long applyId);

        void approveRequest(long applyId);

        void rejectRequest(long applyId);
    }
}
