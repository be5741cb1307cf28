package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Context
import android.content.res.Configuration
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.MeetingBottomBarShowMoreDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.QrCodeShareDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.utils.RotationObserverUtils
import zenmeto.cn.xiaohui.videomeeting.utils.SensorEventImpl
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {
    private var disposableHiddenCleanButton: Disposable? = null
    private var wv4Desktop: MeetingWebView? = null
    private var statusBarHeight: Int = 0
    private var qrShareDialog: QrCodeShareDialog? = null
    var rotationObserverUtils: RotationObserverUtils? = null
    private var isUserCloseCamera = false
    private var openTbsReaderView = false
    private var currentScreenDisposable: Disposable? = null
    var meetingShowMoreDialog: MeetingBottomBarShowMoreDialog? = null
    private var myCameraViewContent: View? = null
    private var currShowingButtons = true
    internal val dataArray = ArrayList<MeetingBottomBarShowBean>()

    /**
     * Appends to dataArray without clearing it, so the menu shows items in this order: video
     * follow, desktop mode, camera switch, output type, orientation, settings, whiteboard.
     */
    private fun addUserShowMoreData( isNeedCamera: Boolean) {
        val xhVideoPlayer = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            // 视频文件只有参会者要的添加
            if (MeetingContext.instanceOrNull?.isHost == false) {
                dataArray.add(MeetingBottomBarShowBean(if (MeetingContext.instanceOrNull?.isSpaceFileFollow == true) R.drawable.icon_meeting_cancel_follow else R.drawable.app_icon_tongzhi, if (MeetingContext.instanceOrNull?.isSpaceFileFollow == true) R.string.meeting_vodeo_cancel_follow else R.string.meeting_video_follow))
            }
        }
        val zwv4Desktop = findViewById<ZoomLayout>(R.id.zwv4Desktop)
        if (zwv4Desktop.visibility == View.VISIBLE) {
            // With no wv4Desktop the mode is treated as not editable, so the item offers touch
            // mode.
            val canEdit = wv4Desktop?.isCanEdit ?: false
            dataArray.add(MeetingBottomBarShowBean(if (canEdit) R.drawable.icon_webview_unpoint else R.drawable.icon_webview_point, if (canEdit) R.string.meeting_operating_mode else R.string.meeting_touch_mode))
        }

        if (isNeedCamera && getMyCameraView() != null) {
            dataArray.add(MeetingBottomBarShowBean(R.drawable.nav_icon_zhsxt, R.string.meeting_change_camera))
        }

        addOutputTypeStatusData()

        dataArray.add(if (ScreenUtils.isPortrait()) MeetingBottomBarShowBean(R.drawable.app_fot_icon_hp, R.string.meeting_change_screen_land) else MeetingBottomBarShowBean(R.drawable.app_fot_icon_sp, R.string.meeting_change_screen_portrait))
        dataArray.add(MeetingBottomBarShowBean(R.drawable.pmp_icon_sz, R.string.meeting_setting))
        // 添加白板展示
        if (MeetingContext.instanceOrNull?.isHost == true) {
            dataArray.add(MeetingBottomBarShowBean(if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) R.drawable.app_whiteboard_blue else R.drawable.app_whiteboard_white, if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) R.string.meeting_close_whiteboard else R.string.meeting_open_whiteboard))
        }
    }

    internal fun dealDesktopCheckMode(isCanEdit: Boolean, isNeedToast: Boolean) {
        // Returns before touching any view while the meeting context is not initialized.
        if (!MeetingContext.isInit) {
            return
        }
        findViewById<ZoomLayout>(R.id.zwv4Desktop).setCanEdit(isCanEdit)
        wv4Desktop?.setCanEdit(isCanEdit)
        if (isNeedToast) {
            // The toast reads the mode back from the ZoomLayout after it was set, not from the
            // argument.
            showToast(if (findViewById<ZoomLayout>(R.id.zwv4Desktop).isCanEdit) "您已切换到操作模式！" else "您已切换到查看模式！")
        }
    }

    /**
     * Each call flips between showing and hiding the buttons.
     */
    private fun toggleCleanMode() {
        currShowingButtons = !currShowingButtons
        if (currShowingButtons) {
            showButtonsInAllOrientation()
            // The own camera view comes back only if the user did not close the camera; hiding
            // always hides it.
            if (!isUserCloseCamera) {
                myCameraViewContent?.visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_disable)
        } else {
            hideButtonsInAllOrientation()
            myCameraViewContent?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
        }
    }

    private fun showButtonsInAllOrientation() {
        findViewById<Group>(R.id.groupMeetingIcons).visibility = View.VISIBLE
        // Cancels any pending disposableHiddenCleanButton task so it cannot act after the buttons
        // are shown again.
        disposableHiddenCleanButton?.dispose()
        findViewById<Group>(R.id.groupCleanMode).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.VISIBLE
        setChatViewVisible()
        // The button groups and top bar are already visible here; only the mic and camera buttons
        // depend on the initialized context.
        if (!MeetingContext.isInit) {
            showToast("参数尚未初始化，请退出会议重新进入")
            return
        }
        if (MeetingContext.instanceOrNull?.isHost == true || MeetingContext.instanceOrNull?.isParticipant == true) {
            setMicCameraVisibleStatus(true)
        }
    }

    private fun setMicCameraVisibleStatus(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(R.id.ivSwitchCamera).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivSwitchMic).visibility = View.VISIBLE
            // Asks the presenter for the current video and audio flags whenever the buttons are
            // shown.
            presenter.getVideoFlag()
            presenter.getAudioFrag()
        } else {
            findViewById<ImageView>(R.id.ivSwitchCamera).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchMic).visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Open dialog fragments are hidden before the layout is redone for the new orientation.
        rotationObserverUtils?.hideAllShowDialogFragment(this)
        if (ScreenUtils.isPortrait()) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
            statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            // 帧布局要加上这个高度 否则会超出屏幕
            findViewById<ConstraintLayout>(R.id.clIconView).setPadding(0, statusBarHeight, 0, 0)
            // The MP3 view gets 260dp in portrait and 180dp in landscape.
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).resetMP3View(SizeUtils.dp2px(260f))
            // The sensor is registered in portrait only while speakerphone is off, and it is
            // always stopped in landscape.
            if (presenter.audioModuleManager?.currentSpeakerPhoneStatus == false) {
                SensorEventImpl.newInstance().startRegister()
            }
        } else {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
            // If the display is unavailable, orientation is null and the else branch applies.
            val display: Display? = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
            val orientation: Int? = display?.rotation
            statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            // 帧布局要加上这个高度 否则会超出屏幕
            when (orientation) {
                Surface.ROTATION_90 -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
                Surface.ROTATION_270 -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
            }
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).resetMP3View(SizeUtils.dp2px(180f))
            SensorEventImpl.newInstance().stopRegister()
        }
        this.resetWhiteboardShow()
        // The camera view is moved only while it is visible.
        if (myCameraViewContent != null && myCameraViewContent?.visibility == View.VISIBLE) {
            changeCameraPlace()
        }
        // 表示当前是桌面共享
        val zwv4Desktop = findViewById<ZoomLayout>(R.id.zwv4Desktop)
        if (zwv4Desktop.visibility == View.VISIBLE) {
            // Desktop sharing is laid out again and zoom is reset to 1 after rotation.
            findViewById<ZoomLayout>(R.id.zwv4Desktop).requestLayout()
            findViewById<ZoomLayout>(R.id.zwv4Desktop).setScale(1f)
        }
        val tbsReaderViewContainer = findViewById<RelativeLayout>(R.id.tbsReaderViewContainer)
        // Material is shown again only if its container is visible and the reader was opened.
        if (tbsReaderViewContainer.visibility == View.VISIBLE && openTbsReaderView) {
            reDisplayMeetingMaterial()
        }
        if (qrShareDialog?.dialog?.isShowing == true) {
            qrShareDialog?.dismiss()
        }
        if (meetingShowMoreDialog?.isShowing == true) {
            meetingShowMoreDialog?.dismiss()
        }

        if (findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility == View.VISIBLE) {
            // Disposes the previous pending resize, so quick repeated rotations leave only the
            // latest one.
            currentScreenDisposable?.dispose()
            // The camera size is set 500 ms after the change, on the main thread. The task is also
            // added to compositeDisposable.
            currentScreenDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe { VideoMeetingCameraResizeUtils.setCameraSize(findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView, findViewById(R.id.flLiveContent)) }
            currentScreenDisposable?.let { compositeDisposable.add(it) }
        }
    }

    private fun resetWhiteboardShow() {
        val display: Display? = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val orientation: Int? = display?.rotation
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // A null rotation falls to the else branch, as does ROTATION_180, so both get side
        // margins.
        when (orientation) {
            Surface.ROTATION_0 -> {
                // 默认处在竖屏 重置宽度为正常宽度
                (MeetingContext.commonWhiteboardWebView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    leftMargin = 0
                    rightMargin = 0
                    topMargin = 0
                    bottomMargin = 0
                }
            }
            else -> {
                (MeetingContext.commonWhiteboardWebView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    leftMargin = statusBarHeight
                    rightMargin = statusBarHeight
                    topMargin = 0
                    bottomMargin = 0
                }
            }
        }
    }

}
