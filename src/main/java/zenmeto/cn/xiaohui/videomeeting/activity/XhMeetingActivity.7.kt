package zenmeto.cn.xiaohui.videomeeting.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Log
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.im.ImageType
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uk.co.senab.photoview.PhotoView

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var openTbsReaderView = false
    private var isInitVideoPlayParams = false
    private var mediaFile: DisplayingSpaceFileInfo? = null
    private var isEnterFloatWindow = false
    private var tbsReaderView: TbsReaderView? = null
    private var wv4Desktop: MeetingWebView? = null

    private fun stopPlayVideo() {
        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
        // Stop is sent only while playing.
        if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
            gsyVideoManager.stop()
        }
    }

    /**
     * 统一处理资料区域多元化显示
     */
    override fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?) {
        // A null file changes nothing. Checks run in order: image, media, preview url,
        // TBS-readable, then the unknown panel.
        spaceFileInfo?.let {
            if (ImageType.isImage(spaceFileInfo.fileUrl)) {
                showIv4SpaceFile()
                Glide.with(findViewById<PhotoView>(R.id.iv4SpaceFile))
                        .load(spaceFileInfo.fileUrl)
                        .into(findViewById<PhotoView>(R.id.iv4SpaceFile))
            } else if (FileTypeIconMapping.isMedia(spaceFileInfo.fileUrl)) {
                // 存原来的视频进度
                val displayingMaterialInfo: DisplayingSpaceFileInfo? = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                // 不跟随时，同一个视频不重新加载
                if ((MeetingContext.getInstanceOrNull()?.isSpaceFileFollow ?: true) || displayingMaterialInfo?.fileUrl != mediaFile?.fileUrl) {
                    showVideoPlayer()
                    if (!isInitVideoPlayParams) {
                        initVideoPlayParams()
                    }
                    // displayingInfo 还不是新的，还需要进行保存
                    if (displayingMaterialInfo?.fileUrl == mediaFile?.fileUrl) {
                        displayingMaterialInfo?.isCurrentPlaying = mediaFile?.isCurrentPlaying
                        displayingMaterialInfo?.currentPosition = mediaFile?.currentPosition
                        mediaFile = null
                    }
                    reInitVideoPlayerForRole()
                    findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setSomeAudioLayout(spaceFileInfo.fileUrl)
                    // This runs 500 ms later. It compares the material captured before this call
                    // with the new file: the same url starts playback by orientation, and a
                    // different url restores the new file's own position and play state.
                    findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).postDelayed({
                        // 当前的资料区显示文件。
                        if (displayingMaterialInfo?.fileUrl == spaceFileInfo.fileUrl) {
                            mPresenter.startPlayVideoFileByMatchOrientation()
                        } else {
                            var currentPlaying = spaceFileInfo.isCurrentPlaying
                            val isRecordPlay = spaceFileInfo.isRecordPlay
                            // For non-managers, a record-play file always plays, whatever its
                            // saved playing flag says.
                            if (!MeetingContext.getInstance().isRoleManager && isRecordPlay) {
                                currentPlaying = true
                            }
                            mPresenter.setVideoProgress(spaceFileInfo.currentPosition, currentPlaying)
                        }
                    }, 500)
                    // This is remembered so the next call can compare urls and hand back the
                    // progress.
                    mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                    dismissLoading()
                } else {
                    hideNow()
                }
            } else if (spaceFileInfo.previewPath.isNotEmpty()) {
                showWebView4Desktop()
                wv4Desktop?.loadUrl(spaceFileInfo.previewPath)
            } else if (QbSdk.isSuportOpenFile(FileUtil.getFileSuffix(spaceFileInfo.fileUrl), 1)) {
                showTbsReaderViewContent()
                displayNetFile(spaceFileInfo.id, spaceFileInfo.title, spaceFileInfo.fileUrl)
            } else {
                showUnknownFilePanel(spaceFileInfo.title)
            }
        }
    }

    private fun displayNetFile(id: String, title: String, url: String) {
        var fileSuffix = ""
        val index = url.lastIndexOf(".")
        // A dot at index 0, or no dot at all, leaves the suffix empty.
        if (index > 0) {
            fileSuffix = url.substring(index)
        }
        // The cache name hashes id, title and url together, so the same url under another id or
        // title is stored as a separate file. For example, url "x/report.pdf" gives the suffix
        // ".pdf" and a name like "-12345.pdf". An existing file is reopened without downloading it
        // again.
        val localFileName = (id + title + url).hashCode().toString()
        val localPath = EnvironmentUtils.getMeetingCachePath(this)
        val file = File(localPath, localFileName + fileSuffix)
        if (file.exists()) {
            openLocalFile(file.absolutePath, localPath, title)
        } else {
            downloadNetFile(url, file.absolutePath, title)
        }
    }


    fun openLocalFile(localFile: String, tempPath: String, fileTitle: String) {
        try {
            val fileType = FileUtil.getFileSuffix(localFile)
            val param = Bundle()
            param.putString("filePath", localFile)
            param.putString("tempPath", tempPath)
            // Any reader that was already opened is stopped and detached, so each file gets a
            // fresh TbsReaderView.
            if (openTbsReaderView) {
                tbsReaderView?.onStop()
                val tabReaderViewParent = tbsReaderView?.parent
                if (tabReaderViewParent is ViewGroup) {
                    tabReaderViewParent.removeView(tbsReaderView)
                }
                tbsReaderView = null
            }
            if (tbsReaderView == null) {
                tbsReaderView = TbsReaderView(this, TbsReaderView.ReaderCallback { _, _, _ -> })
                findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).addView(tbsReaderView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // The progress panel is hidden only once preOpen has returned a result.
            var openResult = tbsReaderView?.preOpen(fileType, false)
            openResult?.let {
                findViewById<LinearLayout>(R.id.progressContainer).visibility = View.GONE
                if (it) {
                    //防止打开文件崩溃
                    kotlin.runCatching {
                        tbsReaderView!!.openFile(param)
                    }.onFailure {
                        LogUtils.e("xhmeeting", it.toString())
                    }
                    openTbsReaderView = true
                } else {
                    val context = iContext
                    showToast(R.string.meeting_open_file_error)
                    showUnknownFilePanel(fileTitle)
                    // The log tells a supported type whose reader core is unavailable apart from a
                    // type the reader cannot open.
                    if (QbSdk.isSuportOpenFile(fileType, 1)) {
                        MeetingLog.i("xhmeeting", context.getString(R.string.meeting_QbSdk_core_not_exist) + localFile)
                    } else {
                        MeetingLog.i("xhmeeting", "QbSdk dont open unknown file:$localFile")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("--->", e.toString());
            showToast(R.string.meeting_open_file_error)
            showUnknownFilePanel(fileTitle)
        }
    }

    private fun downloadNetFile(url: String, localFile: String, fileTitle: String) {
        // Without a meeting context nothing is downloaded and no callback runs.
        MeetingContext.getInstanceOrNull()?.downloadNetFile(applicationContext, url, localFile, object : ProgressResponseBody.ProgressListener {
            override fun onDownloadFileStart(url: String, filePath: String) {
                findViewById<LinearLayout>(R.id.progressContainer).visibility = View.VISIBLE
            }

            override fun onDownloadFileFailed(url: String, filePath: String) {
                findViewById<LinearLayout>(R.id.progressContainer).visibility = View.GONE
                LogUtils.e("xhmeeting", "downloadNetFile error ,url=${url} ,filePath =${filePath}")
                showUnknownFilePanel(fileTitle)
            }

            override fun onDownloadFileError(metaInfo: String, e: Throwable?) {
                findViewById<LinearLayout>(R.id.progressContainer).visibility = View.GONE
                LogUtils.e("xhmeeting", "downloadNetFile error ,metaInfo=${metaInfo}", e)
                showUnknownFilePanel(fileTitle)
            }

            override fun onDownloadFileSuccess(url: String, filePath: String) {
                // The file is opened from the path chosen here, not the path reported by the
                // callback.
                openLocalFile(localFile, EnvironmentUtils.getMeetingCachePath(this@XhMeetingActivity), fileTitle)
            }

            override fun onDownload(url: String, filePath: String, storeAsToast: Boolean) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onLoginInitError(errorEvent: ErrorEvent) {
        LogUtils.i("xhmeeting", "onLoginInitError=${errorEvent.toString()}")
        if (errorEvent.isExitMeetingByError) {
            // The logout listener is removed and the float-window flag cleared before finishing.
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            isEnterFloatWindow = false
            finish()
        }
    }

    private fun hideUnknownFilePanel() {
        findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility = View.GONE
    }

    fun showUnknownFilePanel(fileName: String) {
        goneAllMeterialPanelExcept(MeterialType.KNOWN_FILE_PANEL)
        if (findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility != View.VISIBLE) {
            findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvUnknownFileType).text = "暂不支持预览：$fileName"
    }

    override fun goneFileContent() {
        hideShowingImageView()
        hideVideoPlayer()
        hideUnknownFilePanel()
    }

    override fun goneDesktopContent() {
        resetWebView()
        findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility = View.GONE
    }

    /**
     * Screen sharing uses the same desktop panel, so hiding it hides both.
     */
    override fun goneScreenContent() {
        goneDesktopContent()
    }

    override fun goneLiveContent() {
        // The last frame is cleared and the view released before the panels are hidden.
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.clearImage()
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.release()
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.visibility = View.GONE
        findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility = View.GONE
    }

    /**
     * 展示单图资料区。
     */
    private fun showIv4SpaceFile() {
        goneAllMeterialPanelExcept(MeterialType.IMAGE_PANEL)
        if (findViewById<PhotoView>(R.id.iv4SpaceFile).visibility != View.VISIBLE) {
            findViewById<PhotoView>(R.id.iv4SpaceFile).visibility = View.VISIBLE
        }
    }


    private fun hideBackgroundLayer() {
        findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
    }

    private fun showFl4LiveContent() {
        goneAllMeterialPanelExcept(MeterialType.LIVE_PANEL)
        if (findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility != View.VISIBLE) {
            findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility = View.VISIBLE
        }
    }

    private fun showTbsReaderViewContent() {
        goneAllMeterialPanelExcept(MeterialType.TBS_READER_VIEW_PANEL)
        if (findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility = View.VISIBLE
        }
    }


    private fun showTbsReaderViewContentDoc() {
        goneAllMeterialPanelExcept(MeterialType.TBS_READER_VIEW_PANEL)
        if (findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility = View.VISIBLE
        }
    }

    private fun showVideoPlayer() {
        goneAllMeterialPanelExcept(MeterialType.VIDEO_PAENL)
        if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).visibility != View.VISIBLE) {
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).visibility = View.VISIBLE
        }
    }

}
