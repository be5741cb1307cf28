/*
 * Exposes the id cache as a routed service at /service/id_cache, forwarding each call unchanged to
 * ChameleonPanelIdCacheManager, so all callers share that single object's state.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService

@Route(path = "/service/id_cache")
class ChameleonPidCacheServiceImpl : ChameleonAppIdCacheRouteService {

    override fun writeIdToCache(id: Long) {
        ChameleonPanelIdCacheManager.writeIdToCache(id)
    }

    override fun writeIdsToCache(ids: MutableSet<Long>) {
        ChameleonPanelIdCacheManager.writeIdsToCache(ids)
    }

    /**
     * Returns the manager's live set itself, typed as Set, or null while no style code is set.
     */
    override fun readIdsFromCache(): Set<Long>? {
        return ChameleonPanelIdCacheManager.readIdsFromCache()
    }

    override fun containsId(id: Long): Boolean {
        return ChameleonPanelIdCacheManager.containsId(id)
    }

    override fun writeCurrentStyleCode(currentStyleCode: String) {
        ChameleonPanelIdCacheManager.writeCurrentStyleCode(currentStyleCode)
    }

    override fun readCurrentStyleCode(): String {
        return ChameleonPanelIdCacheManager.readCurrentStyleCode()
    }

    override fun removeAllIdsFromCache() {
        ChameleonPanelIdCacheManager.removeAllIdsFromCache()
    }

    /**
     * Nothing to set up: the manager loads its state on first access.
     */
    override fun init(context: Context?) {

    }


}
