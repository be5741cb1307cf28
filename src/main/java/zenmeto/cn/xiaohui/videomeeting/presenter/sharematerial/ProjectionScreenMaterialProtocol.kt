/*
 * share and unshare take the item and its list position, matching notifyItemChanged on the view,
 * so one row can be redrawn. showData takes a MutableList, unlike the desktop page's read-only
 * List.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo

/**
 * Contract between the cloud screen page of the share-material dialog and its presenter.
 */
interface ProjectionScreenMaterialProtocol {

    interface View : BaseShareMaterialProtocol.BaseShareMaterialView {
        fun showData(list: MutableList<ProjectionScreenMaterialInfo>)
        fun notifyItemChanged(position: Int)
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun share(materialInfo: ProjectionScreenMaterialInfo, position: Int)
        fun unShare(materialInfo: ProjectionScreenMaterialInfo, position: Int)
    }
}
