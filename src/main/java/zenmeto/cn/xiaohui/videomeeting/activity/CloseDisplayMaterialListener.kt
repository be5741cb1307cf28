/*
 * Closes whatever material is currently being displayed in the meeting once the user confirms the
 * alert dialog. It dismisses the dialog and reads the displayed material from MeetingContext. It
 * then takes the material's id and asks the share-material service to mark it inactive. A loading
 * indicator covers the request and is removed when the service reports success or error, or right
 * away if no service is available.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

internal class CloseDisplayMaterialListener(private val activity: XhMeetingActivity) :
    AlertsDialog.CallbackListener {
    override fun callback(alertsDialog: AlertsDialog) {
        alertsDialog.dismiss()
        if (MeetingContext.getInstanceOrNull()?.displayingMaterialInfo != null) {
            var id: String? = null
            val materialInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
            // Only the four display types below yield an id; any other material type leaves id
            // null, so no request is sent and no loading indicator appears.
            when (materialInfo) {
                is DisplayingLiveInfo -> {
                    id = materialInfo.id
                }
                is DisplayingDesktopInfo -> {
                    id = materialInfo.id
                }
                is DisplayingSpaceFileInfo -> {
                    id = materialInfo.id
                }
                is DisplayingScreenInfo -> {
                    id = materialInfo.id
                }
            }
            id?.let { materialId ->
                activity.showLoading("")
                // If the share-material service is unavailable, the elvis branch hides the loading
                // indicator shown just above so it is not left on screen.
                MeetingService.getInstance().getShareMaterialService()?.let { shareMaterialService ->
                    shareMaterialService.sendShareMaterialInactive(materialId,
                        object : ICallback<String> {
                            override fun onSuccess(code: Int, message: String?, data: String?) {
                                // The loading indicator is hidden through runOnUiThread so the
                                // view change runs on the UI thread whatever thread delivers this
                                // callback.
                                activity.runOnUiThread { activity.dismissLoading() }
                            }

                            override fun onError(errCode: Int, errMessage: String?) {
                                activity.runOnUiThread { activity.dismissLoading() }
                                activity.showToast(errMessage)
                            }
                        }
                    )
                } ?: activity.dismissLoading()
            }
        }
    }
}
