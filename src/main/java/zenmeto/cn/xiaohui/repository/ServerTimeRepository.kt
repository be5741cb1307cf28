/*
 * Fetches the server's time over the network and keeps server time values in a key-value store.
 * loadServerTimeForNetwork builds an RxRetrofitEnhancer that reads only from the network, writes
 * no cache and shows no error toast. It runs the request on the io scheduler and delivers results
 * on the main thread. The cache methods keep a time difference and a time under separate keys of
 * one domain.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.repository.api.OthersApiDataSourceImpl
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class ServerTimeRepository(val context: Context) {

    private val serverTimeDataSource = OthersApiDataSourceImpl()

    fun loadServerTimeForNetwork(): Observable<ServerTimePojo> {
        // If there is no UserService instance or no current token, an empty token is sent rather
        // than failing before the request is built.
        val token = UserService.getInstance()?.currentUserToken ?: ""
        return RxRetrofitEnhancer.Builder(context).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(serverTimeDataSource.loadSystemTime(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private val serverTimeCache = KeyValueDao.getDao(DOMAIN_OF_SERVER_TIME)
    fun getServerTimeDiffFromCache() : String?{
        return serverTimeCache.get(KEY_OF_SERVER_TIME_DIFF)
    }
    fun setServerTimeDiffIntoCache(timeDiff: Long?) {
        // A null value is ignored, so the previously stored difference stays. A value such as
        // -1500 is stored as the string "-1500", and callers of getServerTimeDiffFromCache must
        // parse it back themselves.
        timeDiff?.let { serverTimeCache.save(KEY_OF_SERVER_TIME_DIFF, timeDiff.toString()) }
    }
    fun clearServerTimeDiffFromCache(){
        serverTimeCache.remove(KEY_OF_SERVER_TIME_DIFF)
    }



    fun setServerTimeIntoCache(time: Long?) {
        // Unlike the difference, the time is saved as a Long and read back with getLong. A null
        // value leaves the stored time unchanged.
        time?.let { serverTimeCache.save(KEY_OF_SERVER_TIME, time) }
    }
    fun getServerTimeFromCache() : Long {
        return serverTimeCache.getLong(KEY_OF_SERVER_TIME)
    }

    companion object {
        const val DOMAIN_OF_SERVER_TIME = "DOMAIN_OF_SERVER_TIME"
        const val KEY_OF_SERVER_TIME = "KEY_OF_SERVER_TIME"
        const val KEY_OF_SERVER_TIME_DIFF = "KEY_OF_SERVER_TIME_DIFF"
    }
}
