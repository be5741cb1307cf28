/*
 * Handles taps on the meeting's more-menu button by building, caching and showing a bottom popup
 * of actions. The first tap creates the popup with a callback that maps the tapped item's
 * iconContent, a string resource id, to an action on the activity, its presenter or the shared
 * MeetingContext. Later taps reuse that same popup and callback. Orientation changes run on
 * delayed Rx timers whose disposables go into the activity's compositeDisposable. Closing the
 * popup restores the system bars to suit the current orientation.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.dialog.MeetingInfoDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.SettingDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.BottomStatusBarClickListener
import zenmeto.cn.xiaohui.videomeeting.dialog.MeetingBottomBarShowMoreDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

/**
 * Holds the activity for its lifetime and reads and writes several of its fields directly, such as
 * the cached popup and dialogs.
 */
internal class ShowMoreMenuClickListener(private val activity: XhMeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        LogUtils.i("xhmeeting", "点击更多...")
        // A false result from preparing the menu data stops the click here, so no popup is built
        // or shown.
        if (!activity.initShowMoreBottomData()){
            return
        }
        // The popup and its callback are built only once; the data array passed to build is the
        // one held at that moment, and later taps only call resetData with the span count.
        if (activity.meetingShowMoreDialog == null) {
            val clickCallback = object : BottomStatusBarClickListener {
                override fun onItemClicked(clickBean: MeetingBottomBarShowBean) {
                    // Each item is matched by its iconContent against the resource ids below; a
                    // value matching none of them does nothing.
                    val tag = clickBean.iconContent
                    val changeScreenLand = R.string.meeting_change_screen_land
                    val changeScreenPortrait = R.string.meeting_change_screen_portrait
                    val meetingSettings = R.string.meeting_setting
                    val shareMaterial = R.string.share_material
                    val shareQrcode = R.string.meeting_share_qrcode
                    val changeCamera = R.string.meeting_change_camera
                    val operatingMode = R.string.meeting_operating_mode
                    val touchMode = R.string.meeting_touch_mode
                    val handUp = R.string.meeting_hand_up
                    val cancelHandUp = R.string.meeting_cancel_hand_up
                    val meetingInfo = R.string.meeting_info
                    val refresh = R.string.meeting_refresh
                    val speakerMode = R.string.string_meeting_speaker_mode
                    val earPieceMode = R.string.string_meeting_earpiece_mode
                    val videoFollow = R.string.meeting_video_follow
                    val headPhoneMode = R.string.string_meeting_headphone_mode
                    val whiteboard = R.string.meeting_open_whiteboard
                    val videoCancelFollow = R.string.meeting_vodeo_cancel_follow
                    val closeWhiteboard = R.string.meeting_close_whiteboard

                    when (tag) {
                        changeScreenLand -> {
                            LogUtils.i("xhmeeting", "点击切换至横屏...")
                            // The orientation request fires about 300 ms after the tap on the main
                            // thread, and the recheck below about 600 ms after it, so the recheck
                            // comes some 300 ms after the rotation request.
                            val changeTocross = Observable.just(1).delay(300, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                    }
                            // 旋转完成后重新检测屏幕方向
                            val rechecTocross =
                                    Observable.just(1).delay(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                // Skipped when the activity has no rotation
                                                // observer.
                                                if (activity.rotationObserverUtils != null) {
                                                    activity.rotationObserverUtils!!.recheckScreen()
                                                }
                                            })
                            // Both disposables go into the activity's composite, so the pending
                            // timers are disposed along with it when it is cleared or disposed.
                            activity.compositeDisposable.add(changeTocross)
                            activity.compositeDisposable.add(rechecTocross)
                        }
                        changeScreenPortrait -> {
                            LogUtils.i("xhmeeting", "点击切换至竖屏...")
                            // Same two-timer sequence as the landscape case, ending in portrait.
                            val changeTopotriat = Observable.just(1).delay(300, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe{
                                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    }
                            // 旋转完成后重新检测屏幕方向
                            val rechecTopotriat =
                                    Observable.just(1).delay(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe {
                                                if (activity.rotationObserverUtils != null) {
                                                    activity.rotationObserverUtils!!.recheckScreen()
                                                }
                                            }
                            activity.compositeDisposable.add(changeTopotriat)
                            activity.compositeDisposable.add(rechecTopotriat)

                        }
                        meetingSettings -> {
                            LogUtils.i("xhmeeting", "点击设置...")
                            // The settings dialog is created on first use and then reused for
                            // every later open.
                            if (activity.settingDialog == null) {
                                activity.settingDialog = SettingDialog.startDialog()
                            }
                            activity.settingDialog?.show(activity, "")
                        }
                        shareMaterial -> {
                            LogUtils.i("xhmeeting", "点击打开共享素材...")
                            if (activity.materialDialog == null) {
                                activity.materialDialog = ShareMaterialDialog.startDialog()
                            }
                            activity.materialDialog?.show(activity, "")
                        }
                        shareQrcode -> {
                            LogUtils.i("xhmeeting", "点击打开共享二维码...")
                            // While a screen share is running the QR code is not opened; the toast
                            // asks to close the desktop share first, and the return leaves only
                            // onItemClicked.
                            val capture = activity.presenter.mediaCaptureService
                            if (capture != null && capture.screenShareStatus) {
                                activity.showToast(R.string.string_meeting_close_desktop_hint)
                                return
                            }
                            activity.presenter.openOrcloseShareQr(true)
                        }
                        changeCamera -> {
                            LogUtils.i("xhmeeting", "点击切换摄像头...")
                            activity.presenter.toggleCamera()
                        }
                        operatingMode -> {
                            // Calls dealDesktopCheckMode with false and true for any user, unlike
                            // the host-only touch mode branch below.
                            activity.dealDesktopCheckMode(false, true)
                        }
                        touchMode -> {
                            LogUtils.i("xhmeeting", "点击切换操作模式...")
                            val meetingIns = MeetingContext.getInstanceOrNull()
                            // Only a host gets the mode switch; for everyone else, or with no
                            // meeting instance, the tap does nothing.
                            if (meetingIns?.isHost == true) {
                                activity.dealDesktopCheckMode(true, true)
                            }
                        }
                        handUp -> {
                            LogUtils.i("xhmeeting", "点击举手...")
                            activity.presenter.handUp(true)
                        }
                        cancelHandUp -> {
                            LogUtils.i("xhmeeting", "点击取消举手...")
                            activity.presenter.handUp(false)
                        }
                        meetingInfo -> {
                            LogUtils.i("xhmeeting", "点击获取会议信息...")
                            if (activity.meetingInfoDialog == null) {
                                // The info dialog is built once from the meeting info present at
                                // that moment, so later opens show the same dialog instance.
                                activity.meetingInfoDialog = MeetingInfoDialog.startDialog(MeetingContext.getInstanceOrNull()?.meetingInfo, activity.loginRequest)
                            }
                            activity.meetingInfoDialog?.show(activity, "")
                        }
                        refresh -> {
                            // 正在屏幕共享时需先确认
                            val pp = activity.presenter as? XhMeetingPresenter
                            // If the presenter is not an XhMeetingPresenter the cast gives null,
                            // the check is false and the refresh goes ahead without confirmation.
                            if(pp?.mediaCaptureService?.screenShareStatus == true){
                                // Cancelling only closes the dialog; confirming closes it and
                                // calls refreshMeeting(true), a different path from the
                                // clickRefresh call used when no share is running.
                                AlertsDialog.newInstance(activity, "提示","刷新会议将停止屏幕共享")
                                        .setLeftButtonText("取消")
                                        .setRightButtonText("立即刷新")
                                        .setLeftListener(DismissDialogCallback)
                                        .setRightListener(object : AlertsDialog.CallbackListener{
                                            override fun callback(dialog: AlertsDialog) {
                                                dialog.dismiss()
                                                activity.refreshMeeting(true)
                                            }
                                        }).show()
                                return
                            }
                            LogUtils.i("xhmeeting", "点击刷新...")
                            // Does nothing when the activity has no localUserRefreshMeeting.
                            activity.localUserRefreshMeeting?.clickRefresh()
                        }
                        speakerMode -> {
                            LogUtils.i("xhmeeting", "点击切换至听筒模式...")
                            // This item turns the speakerphone off and then posts a type-1 message
                            // event with the switched text; the earpiece item below does the
                            // reverse.
                            activity.presenter.audioModuleManager?.changeSpeakerPhoneON(false)
                            val string = activity.getString(R.string.string_meeting_switch_mic_already)
                            val msg = MessageEvent(1, string)
                            activity.showMessage(msg)
                        }
                        earPieceMode -> {
                            LogUtils.i("xhmeeting", "点击切换至扬声器模式...")
                            activity.presenter.audioModuleManager?.changeSpeakerPhoneON(true)
                            val string = activity.getString(R.string.string_meeting_switch_speaker_already)
                            val msg = MessageEvent(1, string)
                            activity.showMessage(msg)
                        }
                        videoCancelFollow->{
                            LogUtils.i("xhmeeting", "点击取消视频同步...")
                            // The flag is cleared before the player is reinitialised for the
                            // current role; with no meeting instance the write is skipped but
                            // reinitialisation still runs.
                            MeetingContext.getInstanceOrNull()?.isSpaceFileFollow = false
                            activity.reInitVideoPlayerForRole()
                        }
                        videoFollow -> {
                            LogUtils.i("xhmeeting", "点击视频同步...")
                            MeetingContext.getInstanceOrNull()?.isSpaceFileFollow = true
                            activity.reInitVideoPlayerForRole()
                            // recoveryFollowVideoStatus runs last, only after the player has been
                            // rebuilt with following turned on.
                            activity.recoveryFollowVideoStatus()
                        }
                        // The headphone item only shows a toast and changes no audio routing.
                        headPhoneMode -> activity.showToast("您正在使用耳机")
                        whiteboard -> {
                            // 正在屏幕共享时不能打开白板
                            val pp = activity.presenter as? XhMeetingPresenter
                            // Same screen-share guard as the refresh item, but here it blocks with
                            // a toast instead of asking.
                            if(pp?.mediaCaptureService?.screenShareStatus == true){
                                activity.showToast(activity.getString(R.string.string_meeting_please_close_samescreen))
                                return
                            }
                            activity.presenter.openWhiteboard()
                        }
                        closeWhiteboard->{
                            // With no meeting instance or no whiteboard id, an empty string is
                            // passed as the id.
                            activity.presenter.closeWhiteboard(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId ?: "")
                        }
                    }
                }
            }
            // The span count falls back to 3 columns when the activity has none; the same default
            // is used again in resetData below.
            activity.meetingShowMoreDialog = MeetingBottomBarShowMoreDialog.build(
                    activity, clickCallback, activity.dataArray, activity.spanCount ?: 3)
            activity.meetingShowMoreDialog?.setOnDismissListener {
                // Portrait shows the bars and tints the navigation bar with the skin background at
                // 0.5 alpha; landscape hides the status bar.
                if (ScreenUtils.isPortrait()) {
                    val bar = ImmersionBar.with(activity).hideBar(BarHide.FLAG_SHOW_BAR)
                    bar.navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
                } else {
                    ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
                }
            }
        }

        // 允许弹窗超出屏幕边界显示
        activity.meetingShowMoreDialog?.setClippingEnabled(false)

        // Runs on every tap, including the first, so the grid picks up the current span count
        // before showing.
        activity.meetingShowMoreDialog?.resetData(activity.spanCount ?: 3)
        // The popup is anchored to the more-menu icon in the activity's layout.
        activity.meetingShowMoreDialog?.show(activity.findViewById<ImageView>(R.id.ivShowMoreMenu))
    }
}
