/*
 * Wraps two mail lookups on a remote mail service. Each method gets a service from the injected
 * repository manager, builds a full endpoint address from the server address that MailApp returns,
 * and hands back the service's Observable of a BaseResponse without subscribing to it.
 */
package zenmeto.com.model

import io.reactivex.Observable
import me.jessyan.art.mvp.IModel
import me.jessyan.art.mvp.IRepositoryManager
import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse

class XHMailRepository(private val mManager: IRepositoryManager) : IModel {

    /**
     * A slash is added only when the server address lacks one, so "base" and "base/" both become
     * "base/mail/list".
     */
    private fun getServerUrl(path: String): String {
        val serverUrl = MailApp.getServerUrl()
        return if (serverUrl.endsWith("/")) serverUrl + path else serverUrl + "/" + path
    }

    fun getRencentMailByImUserName(chatServerId: Long, imUserId: String?): Observable<BaseResponse<List<NewMailInfo>>>? {
        // chatServerId is sent as a decimal string, so 42 goes out as "42"; list below passes the
        // Long itself.
        return mManager.createRetrofitService(XHMailService::class.java).getRencentMailByImUserName(getServerUrl("mail/getRencentMailByImUserName"), chatServerId.toString() + "", imUserId)
    }

    fun list(imUserId: String?, chatServerId: Long): Observable<BaseResponse<List<RecentMailInfo>>>? {
        // The arguments go in the order address, chatServerId, imUserId, unlike this method's own
        // parameter order.
        return mManager.createRetrofitService(XHMailService::class.java).list(getServerUrl("mail/list"), chatServerId, imUserId)
    }


    override fun onDestroy() {

    }
}
