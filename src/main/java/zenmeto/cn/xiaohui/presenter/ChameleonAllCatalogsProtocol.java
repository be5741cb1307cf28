/*
 * The Presenter is given a PanelPojo and the adapter's item list. It moves catalog children
 * between the often-used group and the normal one by id, and switches between edit mode and browse
 * mode. isUsedOftenFulled reports whether the often-used group is full. The View receives panels
 * or an error message and refreshes the RecyclerView by position, by position with a payload, or
 * in whole.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.CatalogChildViewModel;

/**
 * All catalogs of a panel, with the often-used ones the user can edit.
 */
public interface ChameleonAllCatalogsProtocol {

    interface View extends BaseView {
        void onLoadingPanelListSucceed(List<PanelPojo> data);

        void onLoadingPanelListFailed(String msg);

        void notifyRecyclerViewItemChanged(int position);

        void notifyRecyclerViewDataChanged();

        void notifyRecyclerViewItemChangedWithPayload(int position, Object payload);
    }

    interface Presenter extends BasePresenter {
        void setSpecificData(PanelPojo specificData);

        void setViewModelList(List<IItem<?, ?>> viewModels);

        void addDataToUsedOften(long id, CatalogChildViewModel data);

        void removeDataToNormal(long id, CatalogChildViewModel data);

        void toggleToEditMode();

        void toggleToBrowserMode();

        void toggleMode();

        boolean isInEditMode();

        boolean isUsedOftenFulled();
    }
}
