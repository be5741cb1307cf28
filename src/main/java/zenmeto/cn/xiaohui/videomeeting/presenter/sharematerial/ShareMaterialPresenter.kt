/*
 * Gives the share-material screen access to the media-capture, meeting-operation and
 * shared-material services, each read from the MeetingService singleton and typed nullable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

class ShareMaterialPresenter(view: ShareMaterialProtocol.View) : BasePresenterImpl<ShareMaterialProtocol.View>(view), ShareMaterialProtocol.Presenter {



    /**
     * Nothing is cached, so each call returns whatever the singleton holds at that moment,
     * including null.
     */
    fun getMediaCaptureService(): IMediaCapture? {
        return MeetingService.getInstance().mediaCaptureService
    }

    fun getMeetingOperationService(): IMeetingOperator? {
        return MeetingService.getInstance().meetingOperationService
    }

    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    companion object {

        /**
         * Constant string equal to the class name, available as a tag.
         */
        const val TAG = "ShareMaterialPresenter"
    }


}
