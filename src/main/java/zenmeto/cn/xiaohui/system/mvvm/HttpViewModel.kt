package zenmeto.cn.xiaohui.system.mvvm

import com.lanvalor.xhbase.mvvm.MvvmViewModel

import zenmeto.cn.xiaohui.repository.api.HttpRepository

/**
 * A view model whose requests go through the app's [HttpRepository].
 */
open class HttpViewModel : MvvmViewModel() {
    protected val TAG: String = javaClass.simpleName

    protected val httpRepository: HttpRepository get() = HttpRepository.instance
}
