/*
 * Declares the contract between the main screen and its presenter: four Presenter requests, and
 * View methods that take either loaded data or an error message, plus one that takes a change log.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.ChameleonPopupViewModel;

/**
 * The main screen: the chameleon popup, the slide menu, the update popup and the server clock.
 */
public interface MainActivityProtocol {

    interface View extends BaseView {
        void onLoadChameleonPopupSuccess(ChameleonPopupViewModel popupViewModel);

        void onLoadChameleonPopupFailed(String msg);

        void onLoadChameleonSlideMenuDataSuccess(PanelPojo rawPanel);

        void onLoadChameleonSlideMenuDataFailed(String msg);

        void showUpdatePopupWindow(String changeLog);
    }

    interface Presenter extends BasePresenter {
        void loadChameleonPopup(String popupCode);

        /**
         * Unlike the other requests, this one has no matching View callback here.
         */
        void loadAppccServerTime();

        void loadChameleonSlideMenuData();

        void handleShowingUpdatePopupWindow();
    }
}
