/*
 * The presenter's share, unshare and present calls take the item together with its list position.
 * The view's notifyItemChanged takes a position, so the changed row can be redrawn alone. The view
 * builds on the shared share-material view.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo

/**
 * Contract between the cloud desktop page of the share-material dialog and its presenter.
 */
interface DesktopMaterialProtocol {

    interface View : BaseShareMaterialProtocol.BaseShareMaterialView {
        fun showData(list: List<DesktopMaterialInfo>)
        fun notifyItemChanged(position: Int)
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun shareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int)
        fun unShareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int)
        fun shareMaterialToPresenter(data: DesktopMaterialInfo, position: Int)
    }
}
