/*
 * Loads a shared space file into the activity's main video player and, when this client is the
 * host, reports playback position changes to the presenter. run() first releases the previous
 * player, then configures and binds a new one, attaches completion reporting, and finally toggles
 * playback if the incoming material was marked as playing. The prepare callbacks keep two activity
 * flags in step with the player's loading state. The click and completion callbacks look up the
 * current file id from MeetingContext at the moment each event fires.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.lanvalor.xhcommonlib.Lmsg
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoCallBackListener
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

/**
 * materialInfo is nullable and supplies only the resume position and playing state, while
 * spaceFileInfo supplies the URL that is actually played.
 */
class DisplayFileInMainWindowRunnable(
        private val materialInfo: DisplayingSpaceFileInfo?,
        private val activity:XhMeetingActivity,
        private val spaceFileInfo:DisplayingSpaceFileInfo
) : Runnable{
    override fun run() {
        // The old player is released before build() binds new options to the same view, so the
        // previous session does not linger.
        activity.releaseXhVideoPlayer()
        // A null materialInfo starts from 0. For example, a currentPosition of 30000 seeks there,
        // and setStartAfterPrepared begins playback as soon as preparation ends.
        GSYVideoOptionBuilder()
                .setNeedShowWifiTip(false)
                .setSeekOnStart(materialInfo?.currentPosition ?: 0L)
                .setReleaseWhenLossAudio(false)
                .setStartAfterPrepared(true)
                .setCacheWithPlay(true)
                .setUrl(spaceFileInfo.fileUrl)
                .setVideoAllCallBack(object : XHVideoCallBackListener {
                    override fun onClickStop(url: String?, vararg objects: Any?) {
                        super.onClickStop(url, *objects)
                        // Only the host reports positions. On other clients, or when no
                        // MeetingContext exists, the click has no remote effect.
                        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                            val player:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            val duration=player.duration
                            // The id comes from the context's currently displaying material, not
                            // from spaceFileInfo. If that material is not a
                            // DisplayingSpaceFileInfo, an empty id is sent.
                            val curFileId= MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                            val curFileId2=curFileId?.id ?: ""
                            val player2:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            val currentPos=player2.currentPositionWhenPlaying.toDouble()
                            Lmsg.i("xhmeeting", "duration:$duration   currentPos:$currentPos")
                            // A stop always reports a non-playing state, with the current position
                            // converted to a Double.
                            activity.presenter.onPositionChanged(curFileId2,1,false,currentPos)
                        }
                    }

                    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                        super.onClickSeekbar(url, *objects)
                        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                            val player:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            val duration=player.duration
                            val curFileId= MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                            val curFileId2=curFileId?.id ?: ""
                            val player2:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            val currentPos=player2.currentPositionWhenPlaying.toDouble()
                            val player3:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            // A seek keeps the player's playing state, so dragging while paused
                            // reports paused at the new position.
                            if(player3.gsyVideoManager.isPlaying){
                                activity.presenter.onPositionChanged(curFileId2,1,true,currentPos)
                            }else{
                                activity.presenter.onPositionChanged(curFileId2,1,false,currentPos)
                            }
                            Lmsg.i("xhmeeting", "duration:$duration   currentPos:$currentPos")
                        }
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                            val curFileId= MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                            val curFileId2=curFileId?.id ?: ""
                            val player2:XHVideoMeetingVideoPlayer=activity.findViewById(R.id.xhVideoPlayer)
                            val currentPos=player2.currentPositionWhenPlaying.toDouble()
                            // A resume reports the playing state at the position where playback
                            // continues.
                            activity.presenter.onPositionChanged(curFileId2,1,true,currentPos)
                        }
                    }

                    override fun onStartPrepared(url: String?, vararg objects: Any?) {
                        super.onStartPrepared(url, *objects)
                         MeetingLog.d("xhmeeting", "media onStartPrepared")
                         // Setting started to true and prepared to false lets the activity tell a
                         // load in progress from a ready player. onPrepared sets the second flag
                         // later.
                         activity.isMediaStartPrepared = true
                         activity.isMediaPlayerPrepared = false
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        activity.isMediaPlayerPrepared = true
                    }
                })
                .setGSYVideoProgressListener(activity.progressListener)
                .build(activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer))
        // Completion reports the full duration as the final position, with a non-playing state.
        activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setOnAutoCompleteListener(object:XHVideoMeetingVideoPlayer.OnCompleteListener {
            override fun complete() {
                if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                    val curFileId= MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                    val curFileId2=curFileId?.id ?: ""
                    activity.presenter.onPositionChanged(curFileId2,1,false,activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).duration.toDouble())
                }
            }
        })

        // This runs after build(). The player's start/stop toggle is called only when the incoming
        // material says playback was running.
        if(materialInfo?.isCurrentPlaying == true){
            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).startOrStopPlay()
        }
    }
}
