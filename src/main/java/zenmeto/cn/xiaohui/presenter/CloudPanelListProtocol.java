/*
 * The Presenter loads the panels and is given the adapter's items. The View gets the panels or an
 * error message and redraws one item by position, optionally with a payload.
 * checkAndExecuteRelevantFunction takes no arguments and returns nothing.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;

/**
 * The cloud tab's panel list.
 */
public interface CloudPanelListProtocol {

    interface View extends BaseView {
        void onLoadingPanelListSucceed(List<PanelPojo> data);

        void onLoadingPanelListFailed(String msg);

        void notifyItemChanged(int position);

        void notifyItemChanged(int position, Object payload);
    }

    interface Presenter extends BasePresenter {
        void loadPanelList();

        void setViewModelList(List<IItem<?, ?>> viewModels);

        void checkAndExecuteRelevantFunction();
    }
}
