/*
 * Stores and loads a set of catalog ids in the key-value store named "ChameleonAllCatalogs", with
 * one entry for each chat server, user and parent panel. getDaoIdKey builds the key for an entry,
 * and both the fetch and the save method call it first. The class is registered as an ARouter
 * service.
 */
package zenmeto.cn.xiaohui.repository.cache

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import java.io.Serializable

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

@Route(path = "/service/catalog_id")

class ChameleonOftenUsedCatalogServiceImpl: ChameleonOftenUsedCatalogService {

    /**
     * One store holds the entries for all panels. They are kept apart only by the key from
     * getDaoIdKey.
     */
    private val dao = KeyValueDao.getDao("ChameleonAllCatalogs")


    override fun init(context: Context?) {
        LogUtils.v(TAG , "ChameleonOftenUsedCatalogServiceImpl init")
    }

    override fun getDaoIdKey(parentPanelId: Long) : String {
        // For chat server id 3, IM user "bob" and panel 12, the key is "3_bob_12". If imUser is
        // null, the key is "3__12".
        return  "${ChatServerService.getInstance().getCurrentChatServerId()}_${UserService.getInstance().getCurrentUser().imUser?:""}_${parentPanelId}"
    }

    /**
     * 从DAO数据库中获取当前用户常用目录Id的set
     */
    override fun fetchOftenUsedCatalogIdsFromCache(parentPanelId: Long) : Set<Long>?{
        val id = getDaoIdKey(parentPanelId)
        // Returns null when nothing is stored under the key or when the stored object is not a
        // Set.
        return dao.getObject(id) as? Set<Long>
    }

    /**
     * 将当前用户常用目录Id的set存入DAO数据库中
     */
    override fun saveOftenUsedCatalogIdsToCache(parentPanelId: Long, ids : Set<Long>){
        val id = getDaoIdKey(parentPanelId)
        // If the set is not Serializable, the safe cast gives null and null is passed to
        // putObject.
        dao.putObject(id, ids as? Serializable)
    }


    companion object{
        const val TAG = "ChameleonOftenUsedCatalogServiceImpl"
    }
}
