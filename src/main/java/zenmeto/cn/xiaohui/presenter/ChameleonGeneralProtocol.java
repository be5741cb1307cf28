/*
 * The contract of a panel page. The Presenter takes the page type string to load its panels,
 * toolbar options, float window and two-level header. It also loads the data of single modules:
 * notice board, to-dos, messages, email, hot news and cloud apps. The View answers each load with
 * a success callback or a failure-message callback, and draws the toolbar, the background and the
 * colors. The adapter's item list reaches the Presenter through setViewModelList.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.BaseHotNewsModuleViewModel;
import zenmeto.com.slot.FloatWindowViewModel;
import zenmeto.com.slot.HomeNoticeBoardViewModel;
import zenmeto.com.slot.HotNewsModuleChildViewModel;
import zenmeto.com.slot.MoreOptionViewModel;

/**
 * A panel page of the server-driven ("Chameleon") screens: its panels, toolbar, background,
 * float window, two-level header and the modules that load their own data.
 */
public interface ChameleonGeneralProtocol {

    interface View extends BaseView {
        void onLoadingPanelListSucceed(List<PanelPojo> data);

        void onLoadingPanelListFailed(String msg);

        void onlyFinishRefresh();

        void notifyRecyclerViewItemChanged(int position);

        void notifyRecyclerViewDataChanged();

        /**
         * Unlike its namesake, this overload takes a position and a payload, so a single item can
         * be partly redrawn.
         */
        void notifyRecyclerViewDataChanged(int position, Object payloads);

        void initToolBar(boolean isFixedOnTop, ChameleonToolbarViewModel viewModel);

        void initRightSlotsAndMoreOptions(List<MoreOptionViewModel> rightSlots, List<MoreOptionViewModel> moreOptions);

        FastAdapterItemChildClickListener getChameleonFastAdapter();

        /**
         * scaleType is a bare int. hideBackground and setBackgroundColor are the other two ways to
         * set the page background, and colors are given as hex strings.
         */
        void setBackground(String backgroundImage, int scaleType);

        void hideBackground();

        void setBackgroundColor(String hexColor);

        void setRecyclerViewColor(String hexColor);

        void onLoadingFloatWindowSuccess(FloatWindowViewModel viewModel);

        void onLoadingFloatWindowFailure(String errMsg);

        void onLoadingTwoLevelHeaderSuccess(ChameleonTwoLevelHeaderViewModel viewModel);

        void onLoadingTwoLevelHeaderFailed(String errMsg);

        void resetType(String type);

        void onLoadingHotNewsByChannelIdSuccess(List<HotNewsModuleChildViewModel> data);

        void onLoadingHotNewsByChannelIdFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void setViewModelList(List<IItem<?, ?>> viewModels);

        void loadPanelList(String type);

        void loadToolbarMoreOptions(String type);

        void loadDiligenceData();

        void loadNoticeBoardData(int pageSizeOfCurrentDomain);

        void loadTodoAffairs();

        void loadLatestMessage();

        /**
         * The only Presenter method that returns a value. It hands back cached email Info
         * directly, while loadLatestEmailInfoFromNetwork returns nothing.
         */
        Info getEmailInfoFromCache();

        void loadLatestEmailInfoFromNetwork();

        void checkHasNewNotice(int index, HomeNoticeBoardViewModel viewModel);

        void updateNewAvatar();

        void checkIfNeedUpdate();

        void checkIfNewFriendsRequest();

        void recalculateUsedOftenCatalogs(long panelId);

        void loadMyCloudApp();

        void postMyCloudAppHistory(long id);

        void loadFloatWindow(String type);

        void loadTwoLevelHeader(String type);

        /**
         * Takes a channel id, a count of news and the host module's view model; the View's
         * hot-news success callback receives child view models.
         */
        void loadHotNewsByChannelId(int channelId, int numberOfNews, BaseHotNewsModuleViewModel<?, ?, ?> hostViewModel);
    }
}
