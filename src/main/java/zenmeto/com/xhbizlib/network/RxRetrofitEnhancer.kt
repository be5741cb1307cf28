/*
 * Wraps Retrofit-style RxJava observables so that a response can come from a disk cache, the
 * network, or the cache followed by the network, with network results optionally saved back to
 * disk. A Builder collects the settings, and build() copies them once into an
 * immutable-in-practice enhancer. Each load variant applies its own RxNetworkTransformer step,
 * then dealWithObservable, which shows a toast on error and writes each emitted item to disk when
 * cacheKey is non-blank. The readOption chosen in the builder decides which of the cache and
 * network observables is returned.
 */
package zenmeto.com.xhbizlib.network

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import com.lanvalor.xhcommonlib.utils.disklrucache.DiskCacheProcessor

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo

class RxRetrofitEnhancer(builder: Builder) {

    companion object {
        const val TAG = "RxRetrofitEnhancer"
    }

    /**
     * Decides the branch taken by every load method; the when over this sealed class needs no else
     * because all three objects are listed.
     */
    private var readOption: ReadOption = ReadOption.OnlyReadNetwork
    private var writeCacheOption: WriteCacheOption = WriteCacheOption.NotWriteCache

    /**
     *
     * 是否显示错误信息的Toast。
     *
     * 如果假设您自己在Observer的onError中处理Toast的显示，可以将其置为false
     */
    private var isErrorToastShown = true

    /**
     *
     * 缓存key值。如果读取方式为从缓存读取，那么使用该缓存的key值从磁盘中获取数据；
     * 如果该key值不为空，“此次网络请求”的数据会缓存到磁盘中，以供下次读取。
     */
    private var cacheKey = ""

    /**
     *
     * 网络请求的成功code。
     */
    private var successfulCodes: IntArray = intArrayOf()

    /**
     *
     * Context的对象，在存取缓存时会
     * 使用这个Context对象。
     */
    private var context: Context

    /**
     * Created on first use, which happens inside doOnError. It posts to the main looper whatever
     * thread delivers the error.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Values are copied from the builder here, so changing the builder after build() does not
     * affect this instance.
     */
    init {
        readOption = builder.readOption
        writeCacheOption = builder.writeCacheOption
        isErrorToastShown = builder.isErrorToastShown
        cacheKey = builder.cacheKey
        context = builder.context
        successfulCodes = builder.successCodes
    }

    /**
     * Observable.create defers the disk read until subscription, so building this in load costs
     * nothing when the network-only branch is returned.
     */
    private fun <M> fetchObservableFromCache(): Observable<M> {
        return Observable.create<M> { subscriber ->
            try {
                val result: M? = DiskCacheProcessor.getInstance(context).get<M>(cacheKey)
                if (result != null) {
                    LogUtils.v(TAG, "cacheKey: $cacheKey 不为空")
                    subscriber.onNext(result)
                    subscriber.onComplete()
                } else {
                    LogUtils.v(TAG, "cacheKey: $cacheKey 为空")
                    subscriber.onComplete()
                }
            } catch (throwable: Exception) {
                // Read failures are swallowed the same way as a miss: no onError reaches the
                // subscriber, only an empty completion.
                subscriber.onComplete()
            }
        }
    }

    /**
     * Applied only to the network path, so cached values are never rewritten or toasted.
     */
    private fun <T> dealWithObservable(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.doOnError { throwable ->
                val code = if (throwable is RxThrowable) throwable.errorCode else -1
                // orEmpty turns a null localizedMessage into "", which the blank check then skips,
                // so errors with no text show no toast.
                val message = (if (throwable is RxThrowable) throwable.errorDescription else throwable.localizedMessage).orEmpty()
                // doOnError only observes; the error still propagates to the subscriber's onError
                // whether or not a toast is shown.
                if(!message.isNullOrBlank() && isErrorToastShown) {
                    handler.post {
                        ToastUtils.showShort(message)
                    }
                }
            }.map { model ->
                //缓存key不为空时，异步将数据写入磁盘缓存
                if (cacheKey.isNotBlank()) {
                    // The disk write runs on the shared fixed pool and is not awaited, so a
                    // subscriber that reads the cache right after onNext may not see the new value
                    // yet.
                    ThreadExecutorUtil.getInstance().fixedPool.execute {
                        LogUtils.i(TAG, "缓存网络数据： key=${cacheKey}，data=$model")
                        DiskCacheProcessor.getInstance(context).put(cacheKey, model)
                    }
                }
                // The item passes through unchanged; map is used only for the side effect of
                // caching.
                model
            }
        }
    }

    /*
        以下是网络请求的load方法重载
     */
    fun <M: BasePojo> load(fromNetwork: Observable<M>): Observable<M> {
        // Both observables are created every call, but only the ones picked by readOption are ever
        // subscribed.
        val fromCache: Observable<M> = fetchObservableFromCache<M>()
        val response = fromNetwork.compose(RxNetworkTransformer.process<M>()).compose(dealWithObservable())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> response
            ReadOption.OnlyReadCache -> fromCache
            // concat subscribes to the network only after the cache observable completes, so a
            // cache hit gives two onNext calls, cached value first, and a miss gives one.
            ReadOption.ReadCacheThenNetwork -> Observable.concat(fromCache, response)
        }
    }

    /**
     *
     * 与load的方法的区别是网络数据由processWithExtra进行处理。
     */
    fun <M:BasePojo> loadWithExtra(fromNetwork: Observable<M>): Observable<M> {
        // Same selection as load; only the transformer applied to the network response differs.
        val fromCache: Observable<M> = fetchObservableFromCache<M>()
        val response = fromNetwork.compose(RxNetworkTransformer.processWithExtra<M>()).compose(dealWithObservable())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> response
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat(fromCache, response)
        }
    }

    /**
     * The network type BaseDataPojo<M> is turned into M by processData, and the cache is read as
     * M, so the cached and network items share one type.
     */
    fun <M> loadData(fromNetwork: Observable<BaseDataPojo<M>>): Observable<M> {
        val fromCache: Observable<M> = fetchObservableFromCache<M>()
        val response = fromNetwork.compose(RxNetworkTransformer.processData<M>()).compose(dealWithObservable())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> response
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat(fromCache, response)
        }
    }

    @Deprecated("临时写的方法，可改为loadDataWithDefinedSuccessfulCode，更有扩展性")
    fun <M> loadRemoteSensingData(fromNetwork: Observable<BaseDataPojo<M>>): Observable<M> {
        val fromCache: Observable<M> = fetchObservableFromCache<M>()
        val response = fromNetwork.compose(RxNetworkTransformer.processRemoteSensingData<M>()).compose(dealWithObservable())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> response
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat(fromCache, response)
        }
    }

    /**
     * successfulCodes comes from the builder; with no defineSuccessfulCode call it is an empty
     * array.
     */
    fun <M> loadDataWithDefinedSuccessfulCode(fromNetwork: Observable<out BaseDataPojo<M>>): Observable<M> {
        val fromCache: Observable<M> = fetchObservableFromCache<M>()
        val response = fromNetwork.compose(RxNetworkTransformer.processDataWithDefinedSuccessfulCode<M>(successfulCodes)).compose(dealWithObservable())

        return when (readOption) {
            ReadOption.OnlyReadNetwork -> response
            ReadOption.OnlyReadCache -> fromCache
            ReadOption.ReadCacheThenNetwork -> Observable.concat(fromCache, response)
        }
    }

    /**
     * Setters return this for chaining, and later calls override earlier ones because they share
     * the cacheKey field.
     */
    open class Builder(context: Context,
                      readOption: ReadOption = ReadOption.OnlyReadNetwork,
                      writeCacheOption: WriteCacheOption = WriteCacheOption.NotWriteCache,
                      isErrorToastShown: Boolean = true,
                      cacheKey: String = "",
                      successCodes: IntArray = intArrayOf()
    ) {

        companion object {
            @JvmStatic
            fun newBuilder(context: Context): Builder {
                // successCodes is left to its default, an empty array.
                return Builder(context, ReadOption.OnlyReadNetwork, WriteCacheOption.NotWriteCache, true, "")
            }
        }

        internal var readOption: ReadOption
        internal var writeCacheOption: WriteCacheOption
        internal var isErrorToastShown: Boolean
        internal var cacheKey: String = ""
        internal var successCodes = intArrayOf()
        internal var context: Context

        init {
            this.readOption = readOption
            this.writeCacheOption = writeCacheOption
            this.isErrorToastShown = isErrorToastShown
            this.cacheKey = cacheKey
            this.context = context
            this.successCodes = successCodes
        }

        fun build(): RxRetrofitEnhancer {
            return RxRetrofitEnhancer(this)
        }

        /**
         * The vararg array is stored as given; calling with no arguments stores an empty array.
         */
        fun defineSuccessfulCode(vararg codes: Int): Builder {
            successCodes = codes
            return this
        }
        
        fun errorToastShown(errorToastShown: Boolean): Builder {
            this.isErrorToastShown= errorToastShown
            return this
        }

        fun onlyReadNetwork(): Builder {
            this.readOption = ReadOption.OnlyReadNetwork
            return this
        }

        /**
         * Setting the key here also turns on the disk write of network results, since that write
         * depends only on cacheKey being non-blank.
         */
        fun onlyReadCache(cacheKey: String): Builder {
            this.readOption = ReadOption.OnlyReadCache
            this.cacheKey = cacheKey
            return this
        }

        fun readCacheThenNetwork(cacheKey: String): Builder {
            this.readOption = ReadOption.ReadCacheThenNetwork
            this.cacheKey = cacheKey
            return this
        }

        /**
         * Clearing cacheKey also empties the key the cache read uses, so calling this after
         * onlyReadCache or readCacheThenNetwork makes the cache read use an empty key.
         */
        fun dontWriteCache(): Builder {
            this.writeCacheOption = WriteCacheOption.NotWriteCache
            this.cacheKey = ""
            return this
        }

        /**
         * A later onlyReadCache or readCacheThenNetwork call replaces this key, because both write
         * the same field.
         */
        fun writeCache(cacheKey: String): Builder {
            this.writeCacheOption = WriteCacheOption.WriteCache
            this.cacheKey = cacheKey
            return this
        }
    }

    sealed class ReadOption(type: Int) {
        object OnlyReadNetwork : ReadOption(0)
        object OnlyReadCache : ReadOption(1)
        object ReadCacheThenNetwork : ReadOption(2)
    }

    sealed class WriteCacheOption(type: Int) {
        object NotWriteCache: WriteCacheOption(0)
        object WriteCache: WriteCacheOption(1)
    }

}
