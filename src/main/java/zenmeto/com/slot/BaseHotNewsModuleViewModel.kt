/*
 * Base for hot-news module items. It holds their shared state: the child news list, a channel id
 * starting at -1, how many news items to show, and a status starting as Loading.
 */
package zenmeto.com.slot

import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.items.ModelAbstractItem

abstract class BaseHotNewsModuleViewModel<Model, Item : ModelAbstractItem<Model, Item, VH>, VH : RecyclerView.ViewHolder>(pojo: Model) : MultiAdapterModelWrapper<Model, Item, VH>(pojo) {

    companion object {
        const val DEFAULT_NUMBER_OF_NEWS = 3
    }

    /**
     * A sealed class with three singleton states, so a when over viewModelStatus can cover every
     * case without an else.
     */
    sealed class ViewModelStatus {
        object LoadingFinished : ViewModelStatus()
        object Loading : ViewModelStatus()
        object Error : ViewModelStatus()
    }

    /**
     * Null until assigned, which stays distinct from an empty list.
     */
    var newsItems: List<HotNewsModuleChildViewModel>? = null
    var channelId = -1
    var numberOfNews = 3

    var viewModelStatus: ViewModelStatus = ViewModelStatus.Loading

    override fun transform() {}

    protected fun showLoading() {

    }

    protected fun hideLoading() {

    }

    protected fun showEmptyView() {

    }

    protected fun showErrorView() {

    }
}
