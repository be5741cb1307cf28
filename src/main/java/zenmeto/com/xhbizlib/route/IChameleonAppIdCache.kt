package zenmeto.com.xhbizlib.route

/**
 * The ids of the chameleon panels kept for the current style.
 */
interface IChameleonAppIdCache {
    fun writeIdToCache(id: Long)
    fun writeIdsToCache(ids: MutableSet<Long>)
    fun readIdsFromCache(): Set<Long>?
    fun containsId(id: Long): Boolean
    fun writeCurrentStyleCode(currentStyleCode: String)
    fun readCurrentStyleCode(): String
    fun removeAllIdsFromCache()
}
