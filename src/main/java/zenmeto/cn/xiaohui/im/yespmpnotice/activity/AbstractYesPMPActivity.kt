package zenmeto.cn.xiaohui.im.yespmpnotice.activity

import android.os.Bundle

import com.lanvalor.xhcommonlib.mvp.BasePresenter

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.im.AbstractIMMessage

/**
 * The YesPMP assistant's screens: an MVP activity that listens on the EventBus (messages and
 * assistant events) while it lives and disposes of its subscriptions with it.
 */
abstract class AbstractYesPMPActivity<P : BasePresenter> : BaseXiaoHuiMvpActivity<P>() {

    @JvmField
    val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /** An IM message posted on the EventBus; a screen that shows it overrides this. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(imMessage: AbstractIMMessage) {
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
