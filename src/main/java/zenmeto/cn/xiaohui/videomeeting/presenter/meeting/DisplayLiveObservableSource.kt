/*
 * Wraps a share-material send for one user in an ObservableSource. The subscribing observer is
 * handed to a DisplayLiveCallback, which reports the outcome.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class DisplayLiveObservableSource(private val shareMaterialService: IShareMaterial?,
                                  private val liveSwitcherInfo: LiveSwitcherInfo) : ObservableSource<Boolean> {

    override fun subscribe(it: Observer<in Boolean>) {
        // With no service, nothing is sent and the observer gets no events.
        shareMaterialService?.sendShareMaterial(liveSwitcherInfo.userName, DisplayLiveCallback(it))
    }

}
