/*
 * Loads the CLOUD_ACCOUNT panel list from ResourcePanelsRepository and converts its children into
 * list items with ChameleonPanelTransformer on an io thread. Back on the main thread, it hands the
 * items to the view and posts the same list on the default EventBus. The subscription is added to
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CloudEntrancePanelViewModel
import org.greenrobot.eventbus.EventBus

class CloudPanelListPresenter(view: CloudPanelListProtocol.View) : BasePresenterImpl<CloudPanelListProtocol.View>(view), CloudPanelListProtocol.Presenter {


    private var presenterData: List<IItem<*, *>> = ArrayList()

    private val repository = ResourcePanelsRepository(context)

    override fun loadPanelList() {
        // A missing children list becomes an empty list, so the transformer always receives a
        // list.
        val disposable = repository.loadPanelListByType(TYPE)
                .map { it.children ?: emptyList<PanelPojo>() }
                .map { ChameleonPanelTransformer.transform(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLoadingPanelListSucceed(it)
                    view.dismissLoading()
                    EventBus.getDefault().post(it)
                }, {
                    // Falls back to an empty message when the error carries none.
                    view.onLoadingPanelListFailed(it.localizedMessage ?: "")
                    view.dismissLoading()
                }, {

                }, {
                    // This fourth callback runs on subscribe, so loading shows before the request
                    // starts; both the success and the error path dismiss it.
                    view.showLoading("")
                })
        disposable.addTo(compositeDisposable)
    }

    override fun setViewModelList(viewModels: List<IItem<*, *>>) {
        presenterData = viewModels
    }

    override fun checkAndExecuteRelevantFunction() {
        presenterData.forEachIndexed { _, iItem ->
            if (iItem is CloudEntrancePanelViewModel) {

            }
        }
    }

    companion object {
        const val TYPE = "CLOUD_ACCOUNT"
    }
}
