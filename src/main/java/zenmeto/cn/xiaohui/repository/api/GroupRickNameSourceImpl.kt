/*
 * Delegates each group nickname call to a Retrofit-generated chat-server client that implements
 * the same interface.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class GroupRickNameSourceImpl : GroupRickNameSource {
    /**
     * A getter rather than a stored field, so every access calls createChatServerApi again instead
     * of reusing one client.
     */
    private val proxy: GroupRickNameSource
        get() {
            return RetrofitServiceGenerator.createChatServerApi(GroupRickNameSource::class.java)
        }

    override fun getNickName(token: String, imRoomId: Long): Observable<GroupNickNamePojoList> {
        return proxy.getNickName(token, imRoomId)
    }

    override fun setNickName(token: String, imRoomId: Long, tagId: Long): Observable<BasePojo> {
        return proxy.setNickName(token, imRoomId, tagId)
    }

}
