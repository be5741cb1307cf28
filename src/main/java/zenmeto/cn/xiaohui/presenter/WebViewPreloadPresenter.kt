/*
 * Preloads a server-supplied list of web pages into one offscreen X5 WebView, one page at a time.
 * loadPreloadUrls fetches the list with the user token, orders it and fills urlQueue.
 * peekUrlAndLoad loads the head of the queue, and onPageFinished calls peekUrlAndLoad again, so
 * each finished page pulls in the next until the queue is empty. dispose cancels the request held
 * in compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.Context

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.LinkedBlockingQueue

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.OthersApiDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtils
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

object WebViewPreloadPresenter {

    /**
     * Replaced with a fresh instance on every loadPreloadUrls call, so dispose only cancels what
     * the latest one holds.
     */
    var compositeDisposable: CompositeDisposable? = null

    private lateinit var webView: WebView
    private val dataSource = OthersApiDataSourceImpl()
    private var TAG: String = "WebViewPreloadProcessor"
    private var urlQueue: LinkedBlockingQueue<String>? = null

    /**
     * Runs on first access to the object, so the lateinit webView exists before loadPreloadUrls or
     * peekUrlAndLoad can touch it.
     */
    init {
        this.init()
    }

    fun init(){
        webView = WebView(XiaohuiApp.getApp(), null)
        val setting = webView.getSettings()
        setting.domStorageEnabled = true
        // 8 * 1024 = 8192 as Int, then times 1024L gives 8388608 bytes (8 MiB) as a Long.
        setting.setAppCacheMaxSize(8 * 1024 * 1024.toLong())
        setting.setAppCachePath(FileUtils.getWebviewAppCachePath())
        setting.allowFileAccess = true
        setting.setAppCacheEnabled(true)
        setting.databaseEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(wv: WebView?, url: String?) {
                super.onPageFinished(wv, url)
                LogUtils.v(WebViewPreloadPresenter.TAG, "onPageFinished url: $url")
                WebViewPreloadPresenter.peekUrlAndLoad()
            }
        }
    }

    fun loadPreloadUrls(context: Context) {
        compositeDisposable = CompositeDisposable()
        val token = UserService.getInstance().getCurrentUserToken()
        // With no token nothing is requested, and the existing queue is left as it was.
        if (token.isNullOrEmpty()) {
            return
        } else {
            RxRetrofitEnhancer.Builder.newBuilder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .load(dataSource.loadPreLoadUrls(token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(object : RxSubscriber<PreloadUrlsPojo>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable?.add(d)
                        }

                        override fun onNext(preloadUrlsPojo: PreloadUrlsPojo) {
                            LogUtils.v(TAG, "loadPreloadUrls onNext, preloadUrls: ${preloadUrlsPojo}")
                            val lists = preloadUrlsPojo.lists ?: listOf()
                            // Higher priorty loads first, e.g. values 1, 5, 3 become 5, 3, 1;
                            // sortedByDescending is stable, so ties keep server order.
                            val sorted = lists.sortedByDescending { it.priorty }
                            val filtered = sorted.filter { !it.url.isNullOrEmpty() }
                            // Appends the token as a query, e.g. url /home with token T becomes
                            // /home?token=T.
                            val urls = filtered.map { "${it.url ?: ""}?token=$token" }
                            if (urls.isNotEmpty()) {
                                // A new queue replaces any earlier one, dropping URLs from a
                                // previous list that were not yet loaded; an empty result leaves
                                // the old queue untouched.
                                urlQueue = LinkedBlockingQueue<String>()
                                urlQueue?.addAll(urls)
                                peekUrlAndLoad()
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            LogUtils.v(TAG, "onError , code: $code , msg: $msg")
                        }
                    })

        }
    }

    fun peekUrlAndLoad(){
        // poll returns null both before any list has arrived and once the queue is drained, which
        // ends the load chain.
        val url = urlQueue?.poll()
        if(url.isNullOrEmpty()){
            LogUtils.v(WebViewPreloadPresenter.TAG, "peekUrlAndLoad url 为空，不加载")
        }
        else {
            webView.loadUrl(url)
        }
    }

    fun dispose(){
        compositeDisposable?.dispose()
    }
}
