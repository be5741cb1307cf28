/*
 * Base presenter that takes its view in the constructor, reads the context from that view and
 * creates a CompositeDisposable for subclasses to add RxJava subscriptions to. clear() disposes
 * every subscription and marks the presenter finished; reset() empties the container and clears
 * the flag so the same presenter can be used again.
 */
package com.lanvalor.xhcommonlib.mvp

import android.content.Context
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import zenmeto.cn.xiaohui.log.LogUtils

open class BasePresenterImpl<V : BaseView>(val view: V) : BasePresenter {
    val context: Context
    var compositeDisposable: CompositeDisposable
        protected set
    private var finished = false
    override fun initData(bundle: Bundle?) {}

    override fun isFinished(): Boolean {
        return finished
    }

    override fun reset() {
        compositeDisposable.clear()
        // A disposed CompositeDisposable disposes anything added to it straight away, so after
        // clear() a new container is needed before reuse.
        if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
        finished = false
    }

    override fun clear() {
        LogUtils.v("BasePresenterImpl", "BasePresenterImpl clear取消订阅")
        compositeDisposable.dispose()
        finished = true
    }

    /**
     * 获取历史对话
     */
    open fun getHistoryXiaozhiList(authToken: String) {}

    /**
     * 调用 BasePresenterImpl()，必须当前的view实现了 xiaohui的Basview  接口，在这里才会自动注入各种参数 ，比如Context，比如仿照RxJava 加入订阅的管理
     */
    init {
        context = view.getIContext()
        compositeDisposable = CompositeDisposable()
    }
}
