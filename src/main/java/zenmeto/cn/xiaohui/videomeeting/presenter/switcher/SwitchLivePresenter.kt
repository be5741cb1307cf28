/*
 * Lists the meeting members that can be switched to as a live source, remembers the user's pick
 * and broadcasts it. loadData reads the member JSON from the meeting operation service on an IO
 * thread, keeps non-audience members with a video track, and hands the list to the view on the
 * main thread. selectShareLive must run before shareLive, which posts a Switch2LiveEvent or, with
 * nothing chosen, shows a toast. Both services are reached through the hosting XhMeetingActivity's
 * presenter.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import android.view.ViewGroup

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Objects

import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

import org.greenrobot.eventbus.EventBus

/**
 * 切播头
 */
class SwitchLivePresenter constructor(view: SwitchLiveProtocol.View) : BasePresenterImpl<SwitchLiveProtocol.View>(view), SwitchLiveProtocol.Presenter {


    /**
     * The pick stored by selectShareLive and read by shareLive; it stays null until a member is
     * chosen, and passing null clears it.
     */
    private var liveSwitcherInfo: LiveSwitcherInfo? = null

    /**
     * The casts throw ClassCastException unless the view's context is an XhMeetingActivity whose
     * presenter is an XhMeetingPresenter.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return ((view.getIContext() as XhMeetingActivity).presenter as XhMeetingPresenter).shareMaterialService
    }

    fun getMeetingOperationService(): IMeetingOperator? {
        return ((view.getIContext() as XhMeetingActivity).presenter as XhMeetingPresenter).meetingOperationService
    }

    /**
     * With no meeting operation service, nothing is loaded and the view is never called.
     */
    override fun loadData() {
        val meetingService = getMeetingOperationService()
        meetingService?.run {
            val disposable = Observable.unsafeCreate(ObservableSource<List<LiveSwitcherInfo>> { observer ->
                val jsonArray = meetingMembers
                jsonArray?.run {
                    val roleTypeList = GsonUtil.jsonListToList(this.toString(), LiveSwitcherInfo::class.java)
                    // keep only non-audience members that publish a video track
                    val liveList = roleTypeList.filter {
                        // Elvis binds tighter than &&, so a null videoTrackFlag counts as false.
                        // For example, audience=false with flag=null is dropped.
                        !it.audience && it.videoTrackFlag ?: false
                    }
                    observer.onNext(liveList)
                    observer.onComplete()
                } ?: observer.onError(Throwable("no member found"))
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { liveList ->
                        view.showData(liveList)
                    }, Consumer<Throwable> { _ ->
                        val empty = Collections.emptyList<LiveSwitcherInfo>()
                        // On an error such as "no member found", an empty list is shown, so the
                        // view is cleared rather than left with old rows.
                        view.showData(empty)
                    })
            // Held in compositeDisposable so it can be disposed along with the other subscriptions
            // kept there.
            compositeDisposable.add(disposable)
        }
    }


    override fun selectShareLive(liveSwitcherInfo: LiveSwitcherInfo?) {
        this.liveSwitcherInfo = liveSwitcherInfo
    }

    override fun shareLive() {
        this.liveSwitcherInfo?.run {
            EventBus.getDefault().post(Switch2LiveEvent(this))
            view.dismissDialog()
        } ?: view.showToastMsg("请先选择直播")
    }

    override fun setVideoRenderView(videoRenderView: VideoRenderView, liveSwitcherInfo: LiveSwitcherInfo) {
        getMeetingOperationService()?.run {
            // The stream is bound by userName, and the cast requires the VideoRenderView to be a
            // ViewGroup.
            bindMemberVideoStream(liveSwitcherInfo.userName, videoRenderView as ViewGroup)
        }
    }


    /**
     * Matches the open share material's "id" against the member's userName. With no open material,
     * currentUserId is null, so the result is true only if userName is also null. A missing
     * service or any exception gives false.
     */
    override fun isDisplaying(liveSwitcherInfo: LiveSwitcherInfo): Boolean {
        return getShareMaterialService()?.run {
            try {
                val currentUserId = openingShareMaterial?.optString("id")
                Objects.equals(currentUserId, liveSwitcherInfo.userName)
            } catch (e: Exception) {
                false
            }
        } ?: false
    }

    companion object {

        const val TAG = "SwitchLivePresenter"

    }

}
