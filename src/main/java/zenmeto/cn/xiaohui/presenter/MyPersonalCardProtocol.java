/*
 * Declares the personal-card screen's contract: the Presenter loads a card by id and can reset its
 * QR code, and the View takes the resulting view model or an error message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

/**
 * The user's own personal card and its QR code.
 */
public interface MyPersonalCardProtocol {

    interface View extends BaseView {
        void onLoadingMyPersonalCardSucceed(PersonalCardViewModel viewModel);

        void onLoadingMyPersonalCardFailure(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadMyPersonalCard(String cardId);

        void resetQrCode();

        PersonalCardViewModel getMyPersonalCardViewModel();
    }
}
