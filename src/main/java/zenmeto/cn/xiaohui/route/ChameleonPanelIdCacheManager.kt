/*
 * Keeps, per user and per style, a set of ids in memory and in a key-value store, plus the style
 * code the user last chose. Every id access goes through a synchronized getter. That getter
 * reloads the set from storage whenever the key built from style code and user changes, so
 * switching user or calling writeCurrentStyleCode makes the next access use a different set.
 * Writes add to that set and save the whole set back under the same key.
 */
package zenmeto.cn.xiaohui.route

import java.util.concurrent.CopyOnWriteArraySet

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.route.IChameleonAppIdCache

/**
 * 操作换肤 “ 应用 ”color和style缓存类
 */
object ChameleonPanelIdCacheManager : IChameleonAppIdCache {

    const val TAG = "ChameleonAppIdCacheImpl"

    private const val KEY_OF_DAO_DOMAIN = "KEY_OF_DAO_DOMAIN"

    /**
     * One store for this domain holds both the id sets and the current-style entries.
     */
    private val dao = KeyValueDao.getDao(KEY_OF_DAO_DOMAIN)

    fun getIdCacheKey(): String { //风格id(颜色id)缓存key需能区分风格和用户，所以一旦切换用户或者主题风格，这个key就会变化
        return "KEY_OF_ID_CACHE_${currentStyleCode ?: ""}_${UserService.getInstance().currentUser.chatServerId}_${UserService.getInstance().getCurrentUser().imUser ?: ""}"
    }

    private fun getCurrentStyleCacheKey(): String {
        return "KEY_OF_CURRENT_STYLE_${UserService.getInstance().currentUser.chatServerId}_${UserService.getInstance().getCurrentUser().imUser ?: ""}"
    }

    private var loadedIdsKey: String? = null

    private var loadedIds: CopyOnWriteArraySet<Long> = CopyOnWriteArraySet()

    /**
     * Loaded from the key current at access, and loaded again whenever that key changes.
     */
    private val chameleonAppIds: CopyOnWriteArraySet<Long>
        /**
         * For example, after switching style from A to B the freshly built key ends in B rather
         * than A, so the set stored for B replaces the cached one; when nothing (or a non-set) is
         * stored, an empty set is used instead.
         */
        @Synchronized get() {
            val key = getIdCacheKey()
            if (key != loadedIdsKey) {
                loadedIds = dao.getObject(key) as? CopyOnWriteArraySet<Long> ?: CopyOnWriteArraySet()
                loadedIdsKey = key
            }
            return loadedIds
        }

    /**
     * Read from storage when the object is first used; afterwards only writeCurrentStyleCode
     * changes it, and the id key changes with it.
     */
    private var currentStyleCode: String? = readCurrentStyleCode()

    override fun writeIdToCache(id: Long) {
        if (currentStyleCode.isNullOrEmpty()) {
            LogUtils.v(TAG, "[CPIDS] currentStyleCode is null or empty!")
            return
        }
        if (id == 0L || id == -1L) {
            LogUtils.v(TAG, "[CPIDS] write id to cache id == 0 or id == -1")
            return
        }
        chameleonAppIds.add(id)
        dao.putObject(getIdCacheKey(), chameleonAppIds)
    }

    override fun readIdsFromCache(): CopyOnWriteArraySet<Long>? {
        if (currentStyleCode.isNullOrEmpty()) {
            return null
        }
        return chameleonAppIds
    }

    override fun writeIdsToCache(ids: MutableSet<Long>) {
        if (currentStyleCode.isNullOrEmpty()) {
            LogUtils.v(TAG, "[CPIDS] writeIdsToCache ids to cache id == 0 or id == -1")
            return
        }
        // Removes 0 and -1 from the caller's own set before merging, the same ids the single-id
        // write rejects.
        ids.remove(0L)
        ids.remove(-1L)
        chameleonAppIds.addAll(ids)
        dao.putObject(getIdCacheKey(), chameleonAppIds)
    }

    override fun containsId(id: Long): Boolean {
        return chameleonAppIds.contains(id)
    }

    override fun writeCurrentStyleCode(currentStyleCode: String) {
        this.currentStyleCode = currentStyleCode
        dao.save(getCurrentStyleCacheKey(), currentStyleCode)    //记录"当前风格"
    }

    override fun readCurrentStyleCode(): String { //返回缓存的当前风格，没有则返回空字符串
        return dao.get(getCurrentStyleCacheKey()) ?: ""
    }

    override fun removeAllIdsFromCache() { //删除当前风格对应的ID集合，不删除"当前风格"
        chameleonAppIds.clear()
        dao.remove(getIdCacheKey())
    }

}
