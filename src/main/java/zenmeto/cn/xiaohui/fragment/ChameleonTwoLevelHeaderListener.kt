/*
 * On entering the two-level header, waits 2000 ms on the fragment's handler. It then closes the
 * header, fades the content image to transparent over 1000 ms and routes to the header view
 * model's route. A null link in twoLevelHeaderFacade skips that step.
 */
package zenmeto.cn.xiaohui.fragment

import com.scwang.smart.refresh.header.listener.OnTwoLevelListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import zenmeto.com.xhbizlib.route.RouteProxy

internal class ChameleonTwoLevelHeaderListener internal constructor(private val fragment:ChameleonFragment) : OnTwoLevelListener {
    override fun onTwoLevel(refreshLayout: RefreshLayout): Boolean {
        fragment.handler.postDelayed(object : Runnable {
            override fun run() {
                fragment.twoLevelHeaderFacade?.twoLevelHeader?.finishTwoLevel()
                fragment.twoLevelHeaderFacade?.ivContentImage?.animate()?.alpha(0f)?.setDuration(1000)
                RouteProxy.navigate(fragment.twoLevelHeaderFacade?.viewModel?.route?:"", fragment.iContext)
            }
        }, 2000 /* 延迟两秒 */)
        return true
    }
}
