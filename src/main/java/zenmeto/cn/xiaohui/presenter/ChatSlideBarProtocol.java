package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;

/**
 * The slide bar of the chat page: its items, built from the host page's chatlets.
 */
public interface ChatSlideBarProtocol {

    interface View extends BaseView {
        void onLoadingBarItemsSucceed(List<ChatSlideBarItemViewModel> result);

        void onLoadingBarItemFailed(String msg);

        List<ChatkitViewBean> getCachedChatkitViewBeansFromHostPage();
    }

    interface Presenter extends BasePresenter {
        void loadBarItems();
    }
}
