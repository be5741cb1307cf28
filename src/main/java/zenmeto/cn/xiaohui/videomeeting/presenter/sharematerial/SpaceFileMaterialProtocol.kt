/*
 * Browsing goes through loadDataByCode with a parent code and a file type, and the answer comes
 * back through showData. searchMyFile is answered by its own showSearchFileData and ended by
 * cancelSearch. The share, unshare and present calls carry a list position for notifyItemChanged.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import java.util.ArrayList
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo

/**
 * Contract between the cloud-space file page of the share-material dialog and its presenter.
 */
interface SpaceFileMaterialProtocol {

    interface View : BaseShareMaterialProtocol.BaseShareMaterialView {
        /**
         * Takes a java.util.ArrayList, not a read-only List.
         */
        fun showData(list: ArrayList<SpaceFileMaterialInfo>, pub: Int, isFirstPage: Boolean)
        fun showSearchFileData(list: ArrayList<SpaceFileMaterialInfo>)
        fun notifyItemChanged(position: Int)
    }

    interface Presenter : BasePresenter {
        fun loadDataByCode(parCode: String, fileType: Int)
        fun searchMyFile(keyWord: String)
        fun cancelSearch()
        fun shareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int)
        fun unShareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int)
        fun shareMaterialToPresenter(data: SpaceFileMaterialInfo, position: Int)
    }
}
