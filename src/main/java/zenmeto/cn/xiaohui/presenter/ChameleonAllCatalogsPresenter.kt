/*
 * Turns a panel's catalog tree into the flat row list for an app-catalog screen: an "often used"
 * title row, one often-used group, a "more" title row, then one group per catalog holding what was
 * not picked as often used. setSpecificData stores the raw panel, and refreshData builds the rows
 * on an IO thread, then hands them to the view and to EventBus. usedOftenIdSet is filled while
 * building, changed by the add and remove actions, and written to the router-provided cache when
 * edit mode ends. The add, remove, toggle and fullness methods walk presenterData, so
 * setViewModelList must first receive the adapter's rows.
 */
package zenmeto.cn.xiaohui.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

import org.greenrobot.eventbus.EventBus

class ChameleonAllCatalogsPresenter(view: ChameleonAllCatalogsProtocol.View, private val parentPanelId:Long, private val thresholdOfItems:Int, private val props: HashMap<String, String>) : BasePresenterImpl<ChameleonAllCatalogsProtocol.View>(view),ChameleonAllCatalogsProtocol.Presenter{
    companion object{
        const val TAG = "ChameleonAllCatalogsPresenter"
        const val DAO_DOMAIN = "ChameleonAllCatalogs"
        const val USED_OFTEN_TITLE = "常用应用"
        const val USED_MORE_TITLE = "更多应用"
    }

    /**
     * Set only by setSpecificData; refreshData and removeDataToNormal read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit private var rawData: PanelPojo
    private var isEditMode = false
    /**
     * Stays null until processCatalogsData runs, so add and remove calls made before then leave no
     * id change. Its LinkedHashSet keeps insertion order, and that order sets the order of the
     * often-used group.
     */
    private var usedOftenIdSet: MutableSet<Long>? = null
    /**
     * Rows as the adapter holds them; each index here is the position passed to the view's notify
     * calls.
     */
    private var presenterData:List<IItem<*,*>> = ArrayList()

    override fun setSpecificData(specificData: PanelPojo) {
        rawData = specificData
        refreshData(false)
    }

    private fun refreshData(isCurrentEdit:Boolean) {
        // rawData is read when refreshData is called, but both map steps run on the IO scheduler.
        val disposable = Observable.just(rawData)
                .map { data ->
                    data.children
                }
                .map { data ->
                    processCatalogsData(data,isCurrentEdit)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({onLoadingPanelListSucceed(it)}, { throwable ->
                    onLoadingPanelListFailed(throwable)
                })
        // Adding the subscription to compositeDisposable lets it be disposed with the presenter's
        // other subscriptions.
        disposable.addTo(compositeDisposable)

    }

    private fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        view.onLoadingPanelListSucceed(data)
        view.dismissLoading()
        // The same list goes to the default EventBus, so List subscribers elsewhere also get the
        // built rows.
        EventBus.getDefault().post(data)

    }

    private fun onLoadingPanelListFailed(throwable: Throwable) {
        // Debug builds show the raw exception text; other builds show a fixed message.
        val errorMsg = if (BuildConfig.DEBUG) throwable.localizedMessage else "获取千人千面数据不成功,请检查设置并稍候再试"
        view.onLoadingPanelListFailed(errorMsg)
        view.dismissLoading()

    }



    /**
     * Rebuilds the catalog layout to find where a just-removed item lands. It returns the adapter
     * row (group) and the index inside that group's sorted, displayable children, or null if the
     * id is in no catalog. The groups it builds are thrown away, so isCurrentEdit does not matter
     * here.
     */
    private fun findOriginPositionsById(rawData: List<PanelPojo>, isCurrentEdit: Boolean, targetId: Long): Pair<Int, Int>? {
        val allCatalogs = ChameleonPanelTransformer.transform(rawData, false).toMutableList()
        val allItems = allCatalogs
                .flatMap { it.children ?: emptyList<PanelPojo>() }
                .toMutableList()
        val neverDefined = usedOftenIdSet == null
        val usedOftenIds =
                if (neverDefined) {
                    LinkedHashSet<Long>()
                } else {
                    // Works on a copy, so the field is left as it is.
                    usedOftenIdSet?.toMutableSet()
                }
        val usedOften = ArrayList<PanelPojo>()
        usedOftenIds?.forEach { id ->
            allItems.forEach { item ->
        if(item.pid == id){
            usedOften.add(item)
        }
    }
        }

        val notUsedOften = calculateNotUsedOftenCatalogs(allCatalogs, neverDefined, usedOften, usedOftenIds, isCurrentEdit)

        notUsedOften.forEachIndexed { groupIndex, catalog ->
            val firstRowPosition = groupIndex + 3
            catalog.children?.forEachIndexed { index, child ->
        if(child.pid == targetId){
            return Pair(firstRowPosition,index)
        }
    }
        }
        return null

    }

    /**
     * For each catalog, keeps the children that have no children of their own, sorted by int1 from
     * highest to lowest. It fills the usedOften and usedOftenIds passed in, so it changes the
     * caller's collections. The sequence is lazy, and these adds happen only when toList runs.
     */
    private fun calculateNotUsedOftenCatalogs(
            allCatalogs: List<PanelPojo>,
            neverDefined: Boolean,
            usedOften: MutableList<PanelPojo>,
            usedOftenIds: MutableSet<Long>?,
            isCurrentEdit: Boolean
    ): List<PanelPojo> {
        return allCatalogs.map { catalog ->
            val items = (catalog.children ?: emptyList<PanelPojo>())
                    .asSequence()
                    .filter { it.isDisplayable() }
                    .sortedByDescending { it.int1 }
                    .filterIndexed { index, item ->
                        if (neverDefined) {//指代之前从来没有保存过一个PanelId对应的“常用”应用目录清单
                            // The threshold counts per catalog, after filtering and sorting. With
                            // a threshold of 4, a catalog of 6 moves its top 4 to often used and
                            // keeps 2. Three catalogs can fill the often-used group with up to 12.
                            if (index < thresholdOfItems) {
                                usedOften.add(item)
                                usedOftenIds?.add(item.pid)
                                false //被排入“常用”目录的项目应该被过滤掉,保留在原目录的应该是被保留下来的
                            } else {//放入“更多”目录
                                true
                            }
                        } else {//已经保存好了“常用”应用列表
                            (usedOftenIds?.contains(item.pid) ?: false).not()//“常用”目录的数据已经被放入其中，则原目录中不能有相同的应用
                        }
                    }.toList()
            // boolean3 carries the edit flag. toggleToEditMode and toggleToBrowserMode later
            // rewrite the same field.
            PanelPojo("CLASSIFIED_CATELOG").apply {
                this.title = catalog.title
                this.children = items
                boolean3 = isCurrentEdit
                properties = props
            }
        }

    }

    private fun processCatalogsData(rawData: List<PanelPojo>, isCurrentEdit:Boolean): List<PanelPojo> {
        val allCatalogs = ChameleonPanelTransformer.transform(rawData, false).toMutableList()
        val allItems = allCatalogs
                .flatMap { it.children ?: emptyList<PanelPojo>() }
                .toMutableList()
        // A missing service and a missing cache entry both give null, and either one is handled as
        // a list that was never saved.
        val usedOftenIds = ARouter.getInstance().build("/service/catalog_id").navigation()
                .let { it as? ChameleonOftenUsedCatalogService }
                ?.fetchOftenUsedCatalogIdsFromCache(parentPanelId)
        val usedOften = ArrayList<PanelPojo>()
        if (usedOftenIds == null) {
            usedOftenIdSet = LinkedHashSet<Long>()
        } else {
            usedOftenIdSet = usedOftenIds.toMutableSet()
            // The outer loop runs over ids, so the group follows the saved id order. Saved items
            // are not checked with isDisplayable.
            usedOftenIdSet?.forEach { id ->
                allItems.forEach { item ->
            if(item.pid == id){
                usedOften.add(item)
            }
        }
            }
        }
        // When nothing was cached, this call fills the empty usedOftenIdSet. The save below must
        // come after it, or an empty set would be stored.
        val notUsedOften = calculateNotUsedOftenCatalogs(allCatalogs, usedOftenIds == null, usedOften, usedOftenIdSet, isCurrentEdit)


        // Saving the picked ids means the next load takes the saved-list branch instead of picking
        // again by int1.
        if (usedOftenIds == null) {
            usedOftenIdSet?.let {
                ARouter.getInstance().build("/service/catalog_id").navigation()
                        .let { it as? ChameleonOftenUsedCatalogService }
                        ?.saveOftenUsedCatalogIdsToCache(parentPanelId, it)
            }
        }

        // The three leading rows fix the +3 offset that findOriginPositionsById assumes.
        val rst = ArrayList<PanelPojo>()
        PanelPojo("COMMON_TITLE").apply {
            title = USED_OFTEN_TITLE
        }.also { rst.add(it) }
        PanelPojo("CLASSIFIED_CATELOG").apply {
            children = usedOften
            // The text5 marker tells this group apart from the per-catalog groups that share the
            // same type string.
            text5 = "isUsedOftenGroup"
            boolean3 = isCurrentEdit
            properties = props
        }.also { rst.add(it) }
        PanelPojo("COMMON_TITLE").apply {
            title = USED_MORE_TITLE
        }.also { rst.add(it) }

        rst.addAll(notUsedOften)
        return rst
    }


    override fun setViewModelList(viewModels: List<IItem<*,*>>) {
        presenterData = viewModels
    }

    /**
     * Appends the pojo to the often-used group and removes an equal pojo from any other group.
     * Matching uses PanelPojo equality, not the id. Each group row gets a fresh children list and
     * its own change notification.
     */
    override fun addDataToUsedOften(id: Long, data: CatalogChildViewModel) {
        usedOftenIdSet?.add(id)
        presenterData.forEachIndexed { index, catalog ->
            if (catalog is CatalogViewModel) {
                if (catalog.isUsedOftenGroup) {
                    val newData = ((catalog.pojo.children ?: emptyList<PanelPojo>()).toMutableList())
                    newData.add(data.pojo)
                    catalog.pojo.children = newData
                } else {
                    val pojo = catalog.pojo.children?.firstOrNull { it == data.pojo }
                    if (pojo != null) {
                        val newData = ((catalog.pojo.children ?: emptyList<PanelPojo>()).toMutableList())
                        newData.remove(pojo)
                        catalog.pojo.children = newData
                    }
                }
                val payload = Bundle().apply {
                    putString("KEY_OF_ACTION_TYPE", "ADD_DATA_TO_USED_OFTEN")
                    putInt("TRIGGER_ITEM_POSITION", index)
                }.let { Pair(it,data as Any) }
                view.notifyRecyclerViewItemChangedWithPayload(index, payload)
            }
        }
    }

    override fun removeDataToNormal(id: Long, data: CatalogChildViewModel) {
        // The id has to leave the set first, so that the rebuild below places the item back in its
        // catalog.
        usedOftenIdSet?.remove(id)

        val originPosition = findOriginPositionsById(rawData.children ?: emptyList(), true, id)
        // -100 marks "not found": no row index can equal it, so no group takes the item back, and
        // the payload carries -100 for both values.
        val groupPosition = originPosition?.let { it.first } ?: -100
        val itemPosition = originPosition?.let {it.second} ?: -100

        presenterData.forEachIndexed { index, catalog ->
            if (catalog is CatalogViewModel) {
                if (catalog.isUsedOftenGroup) {
                    val pojo = catalog.pojo.children?.firstOrNull { it == data.pojo }
                    if (pojo != null) {
                        val newData = ((catalog.pojo.children ?: emptyList<PanelPojo>()).toMutableList())
                        newData.remove(pojo)
                        catalog.pojo.children = newData
                    }
                } else {//跳回去
                    // This compares a layout row with a presenterData index, so it holds only
                    // while the adapter rows match the order processCatalogsData built. The item
                    // is appended at the end, while the payload carries its sorted index.
                    if(groupPosition == index) {
                        val newData = ((catalog.pojo.children ?: emptyList<PanelPojo>()).toMutableList())
                        newData.add(data.pojo)
                        catalog.pojo.children = newData
                    }

                }
                val payload = Bundle().apply {
                    putString("KEY_OF_ACTION_TYPE", "REMOVE_DATA_FROM_USED_OFTEN")
                    putIntegerArrayList("TRIGGER_ITEM_POSITION", arrayListOf(groupPosition,itemPosition))
                }.let { Pair(it ,data as Any) }
                view.notifyRecyclerViewItemChangedWithPayload(index, payload)
            }
        }
    }

    override fun toggleToEditMode() {
        // One bundle is shared by every notification in this pass.
        val payload = Bundle().apply {
            putString("KEY_OF_ACTION_TYPE", "SWITCH_TO_EDIT")
        }
        presenterData.forEachIndexed { index, catalog ->
            if (catalog is CatalogViewModel) {
                // The pojo flag is set along with the view-model flags, so a group rebuilt from
                // its pojo keeps edit mode.
                catalog.pojo.boolean3 = true
                catalog.isEditMode = true
                catalog.items.forEach { item ->
                    item.inTheEditMode = true
                }

                view.notifyRecyclerViewItemChangedWithPayload(index, payload)
            }
        }
    }

    override fun toggleToBrowserMode() {
        val payload = Bundle().apply {
            putString("KEY_OF_ACTION_TYPE", "SWITCH_TO_BROWSER")
        }
        presenterData.forEachIndexed { index, catalog ->
            if (catalog is CatalogViewModel) {
                catalog.pojo.boolean3 = false
                catalog.isEditMode = false
                catalog.items.forEach { item ->
                    item.inTheEditMode = false
                }
                view.notifyRecyclerViewItemChangedWithPayload(index, payload)
            }
        }
    }

    override fun toggleMode() {
        isEditMode = isEditMode.not()
       if(isEditMode){
           toggleToEditMode()
       }else{
            // Ids are saved only when leaving edit mode, so every add and remove made during the
            // edit session is written in one go.
            saveIdsToCache()
           toggleToBrowserMode()
       }
    }

    private fun saveIdsToCache(){
        usedOftenIdSet?.let { ids ->
            ARouter.getInstance().build("/service/catalog_id").navigation()
                    .let { it as? ChameleonOftenUsedCatalogService }
                    ?.saveOftenUsedCatalogIdsToCache(parentPanelId, ids)
        }
    }

    override fun isInEditMode(): Boolean {
        return isEditMode
    }

    override fun isUsedOftenFulled(): Boolean {
        // Only the first often-used group is checked, and false is returned when there is none.
        // With a threshold of 0, any such group counts as full.
        presenterData.forEach { t ->
            if (t is CatalogViewModel && t.isUsedOftenGroup) {
                return t.items.size >= thresholdOfItems
            }
        }
        return false
    }


}

/**
 * An entry shows as an app cell only when it holds no children of its own; a nested group is no
 * cell, as in ChameleonPanelTransformer's default pick of often used items.
 */
private fun PanelPojo.isDisplayable() = children.isNullOrEmpty()
