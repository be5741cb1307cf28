package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The catalogs a user keeps among the often used ones of a panel ("/service/catalog_id").
 */
interface ChameleonOftenUsedCatalogService : IProvider {
    fun getDaoIdKey(parentPanelId: Long): String
    fun fetchOftenUsedCatalogIdsFromCache(parentPanelId: Long): Set<Long>?
    fun saveOftenUsedCatalogIdsToCache(parentPanelId: Long, ids: Set<Long>)
}
