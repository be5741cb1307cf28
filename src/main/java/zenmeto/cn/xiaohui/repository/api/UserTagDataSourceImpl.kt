/*
 * Implements UerTagDataSource by forwarding each call, with its arguments in the same order, to a
 * proxy that RetrofitServiceGenerator builds from that interface, and returns the proxy's
 * Observable as is. Retrofit takes query names from the interface annotations. The renamed
 * parameters here (chatserverid, imUserName, userName) therefore rename nothing on the wire: the
 * value in each position is what reaches that position's query key.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo
import zenmeto.com.xhbizlib.model.UserTagDetailPojo
import zenmeto.com.xhbizlib.model.UserTagPojo
import zenmeto.com.xhbizlib.model.UserTagSummaryPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class UserTagDataSourceImpl : UerTagDataSource {

    /**
     * A new proxy is requested on every call, and this class caches nothing.
     */
    private fun getProxy(): UerTagDataSource {
        return RetrofitServiceGenerator.createChatServerApi(UerTagDataSource::class.java)
    }

    /**
     * In this method imUserName is the fourth argument, so it is sent as user_name, not
     * im_user_name. The type value is passed through as an integer query value.
     */
    override fun getTagSummaryList(token: String, type: Int, chatserverid: String, imUserName: String): Observable<BaseDataPojo<List<UserTagSummaryPojo>>> {
        return getProxy().getTagSummaryList(token, type,chatserverid,imUserName)
    }

    override fun setUserTagToGroupOfPeople(token: String, tagId: Int, name: String, imUserNames: String, chatserverid: String, imUserName: String): Observable<BaseDataPojo<Void>> {
        return getProxy().setUserTagToGroupOfPeople(token, tagId, name, imUserNames,chatserverid, imUserName)
    }

    /**
     * Here imUserName is the target user, sent as im_user_name, while userName is sent as
     * user_name.
     */
    override fun getUserTagFromSomeone(token: String, imUserName: String, chatserverid: String, userName: String): Observable<BaseDataPojo<List<UserTagPojo>>> {
        return getProxy().getUserTagFromSomeone(token, imUserName,chatserverid,userName)
    }

    override fun setUserTagToSomeone(token: String, imUserName: String, names: String, chatserverid: String, userName: String): Observable<BaseDataPojo<Void>> {
        return getProxy().setUserTagToSomeone(token, imUserName, names,chatserverid,userName)
    }

    override fun deleteUserTag(token: String, tagId: Int, chatserverid: String, userName: String): Observable<BaseDataPojo<Void>> {
        return getProxy().deleteUserTag(token,tagId,chatserverid,userName)
    }

    /**
     * The fourth argument, named imUserName in this method, goes out as user_name, and the result
     * comes back as an unwrapped UserTagDetailPojo.
     */
    override fun getUserTagDetail(token: String, tagId: Int, chatserverid: String, imUserName: String): Observable<UserTagDetailPojo> {
        return getProxy().getUserTagDetail(token,tagId,chatserverid,imUserName)
    }

    /**
     * Neither friend-invitation call takes a chat server id or user name, which matches the
     * interface.
     */
    override fun replyFriendInvitation(token: String, friendId: String, content: String): Observable<BaseDataPojo<Void>> {
        return getProxy().replyFriendInvitation(token,friendId,content)
    }

    override fun getFriendInvitationMessage(token: String, friendId: String): Observable<BaseDataPojo<List<FriendInvitationMessagePojo>>> {
        return getProxy().getFriendInvitationMessage(token,friendId)
    }

    override fun getSomeoneRemark(token: String, imUserName: String, chatserverid: String, userName: String): Observable<BaseDataPojo<String>> {
        return getProxy().getSomeoneRemark(token,imUserName, chatserverid,userName)
    }

    override fun setSomeoneRemark(token: String, imUserName: String, remark: String, chatserverid: String, userName: String): Observable<BaseDataPojo<Void>> {
        return getProxy().setSomeoneRemark(token,imUserName,remark, chatserverid,userName)
    }
}
