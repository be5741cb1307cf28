/*
 * Backs a RecyclerView of meeting participants, drawn either as grid tiles with a video area or as
 * list rows with an avatar, as chosen by showViewType (0 for grid, any other value for list).
 * Callers pass in the member list and the local user's entry through setList, and the holders read
 * both on each bind to pick the name text and the host, raised-hand, mic, camera, phone and
 * network icons. Speaking, hand-up and network events come in through the notify methods, which
 * change member fields in place and then ask for a redraw. Network changes travel as a
 * MeetingConnectionEvent payload, so a grid tile can refresh only its network icon. Speaking
 * animations started while binding are collected in animList until stopAnimation halts them.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.members

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Collections

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus

/**
 * The presenter fills each grid tile's video area, and the view opens the member dialog when a row
 * is tapped.
 */
class MembersAdapter(
    private var showViewType: Int, private var presenter: MembersProtocol.Presenter, private var view: MembersProtocol.View
) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    /**
     * Holds the reference given to setList without copying it, so in-place sorting and field
     * changes made here are visible to whoever passed the list in; it is empty until setList runs.
     */
    private var list: List<LiveSwitcherInfo> = arrayListOf()

    /**
     * The local user's entry. While it is null, taps do nothing and no raised-hand icon is shown.
     */
    private var mySelf: LiveSwitcherInfo? = null

    fun getList(): List<LiveSwitcherInfo> {
        return list
    }

    fun getMySelf(): LiveSwitcherInfo? {
        return mySelf
    }

    /**
     * Collects each AnimationDrawable started by startAnimation; only stopAnimation empties it, so
     * rebinding a row does not remove earlier entries.
     */
    private val animList = mutableListOf<AnimationDrawable>()

    private val gridViewId = R.layout.item_switch_live_grid

    private val listViewId = R.layout.item_switch_live_list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // viewType is ignored, and every holder's class follows showViewType. The casts in both
        // onBindViewHolderSafe overloads rely on this same check.
        return if (showViewType == 0) {
            GridMemberHolder(LayoutInflater.from(context).inflate(gridViewId, parent, false))
        } else {
            ListMemberHolder(LayoutInflater.from(context).inflate(listViewId, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (showViewType == 0) {
            (holder as GridMemberHolder).bindGrid(position)
        } else {
            (holder as ListMemberHolder).bindList(position)
        }
    }

    override fun onBindViewHolderSafe(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        super.onBindViewHolderSafe(holder, position, payloads)
        // Only grid tiles get a partial refresh; in list mode nothing is done here beyond the
        // superclass call.
        if (showViewType == 0) {
            (holder as GridMemberHolder).updateViewPartly(position, payloads)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    fun setListener(member: LiveSwitcherInfo, itemView: View) {
        // mySelf is read when the row is tapped, not when it is bound, so a later setList changes
        // what a tap does without a rebind.
        itemView.setOnClickListener {
            mySelf?.let {
                // A hand is acknowledged only when the viewer is host and the tapped member's hand
                // is up. The hand is cleared locally, the participant is told, and
                // HandupKnownAsHostEvent is posted; the dialog then opens as it does for every
                // tap.
                if (it.host && HandupHolder.instance.isHandingup(member.userName)) {
                    HandupHolder.instance.clearHandup(member.userName)
                    MeetingService.instance.sendKnownHandupToParticipant(member.userName)
                    EventBus.getDefault().post(HandupKnownAsHostEvent())
                }
                view.showMemberDialog(member)
            }
        }
    }

    /**
     * Audience members get no camera icon. Example: allowCamera 1 with videoTrackFlag null counts
     * as off and shows the closed icon. allowCamera of any other value shows the disabled icon for
     * non-hosts and hides the icon for the host.
     */
    private fun setVideoStatus(imageView: ImageView, member: LiveSwitcherInfo) {
        val allowCamera = member.allowCamera
        val videoTrackFlag = member.videoTrackFlag ?: false
        val isHost = member.host
        val isAudience = member.audience
        if (isAudience) {
            imageView.visibility = View.GONE
        } else {
            if (allowCamera == 1) {
                imageView.visibility = View.VISIBLE
                if (videoTrackFlag) {
                    imageView.setImageResource(R.drawable.app_icon_sxt_open)
                } else {
                    imageView.setImageResource(R.drawable.app_icon_sxt_close)
                }
            } else {
                if (!isHost) {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageResource(R.drawable.app_icon_sxt_disable)
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The hand icon appears only for a host viewer looking at a member whose userName is handing
     * up. A null userName, a non-host viewer or a missing mySelf all hide it.
     */
    private fun setHandStatus(imageView: ImageView, userName: String?) {
        mySelf?.let {
            if (userName != null && HandupHolder.instance.isHandingup(userName) && it.host) {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.app_icon_js_c)
            } else {
                imageView.visibility = View.GONE
            }
        } ?: kotlin.run {
            imageView.visibility = View.GONE
        }
    }

    /**
     * Sets background resources instead of image resources, because startAnimation reads the
     * background as an AnimationDrawable. Example: allowMic 1, audioTrackFlag true and isSpeaking
     * false give the static mic icon; with isSpeaking true, voice_anim is set and started.
     * allowMic other than 1 shows the disabled icon, or hides the icon for the host.
     */
    private fun setMicphoneStatus(imageView: ImageView, member: LiveSwitcherInfo) {//设置音频和说话显示
        val allowMic = member.allowMic
        val audioTrackFlag = member.audioTrackFlag ?: false
        val isSpeaking = member.isSpeaking
        val isHost = member.host
        val isAudience = member.audience
        if (isAudience) {
            imageView.visibility = View.GONE
        } else {
            if (allowMic == 1) {
                imageView.visibility = View.VISIBLE
                if (audioTrackFlag) {
                    if (isSpeaking) {
                        imageView.setBackgroundResource(R.drawable.voice_anim)
                        startAnimation(imageView)
                    } else {
                        imageView.setBackgroundResource(R.drawable.app_icon_mkf4_n)
                    }
                } else {
                    imageView.setBackgroundResource(R.drawable.app_icon_mkf_close)
                }
            } else {
                if (!isHost) {
                    imageView.visibility = View.VISIBLE
                    imageView.setBackgroundResource(R.drawable.app_icon_mkf_disable)
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Media counts as live when audio is on and allowed, or video is on and allowed. Example:
     * audioTrackFlag true with allowMic 1 and video off is enough to show the icon for a
     * non-audience member; a null track flag counts as off.
     */
    private fun setNetStatus(imageView: ImageView, member: LiveSwitcherInfo) {
        val isAudience = member.audience
        val isAudioEnable = (member.audioTrackFlag
            ?: false) && member.allowMic == 1
        val isVideoEnable = (member.videoTrackFlag
            ?: false) && member.allowCamera == 1

        val isUserMediaValid = isAudioEnable || isVideoEnable//若视频、音频二者都关了，或用户是旁听者，则不显示网络状态
        if (isUserMediaValid && !isAudience) {
            // 1, 2 and 3 choose the good, normal and bad icons. Any other value, including the 0
            // set for invalid events, shows the no-network icon.
            when (member.netWorkStatus) {
                1 -> {
                    imageView.setImageResource(R.drawable.app_icon_net_good)
                    imageView.visibility = View.VISIBLE
                }
                2 -> {
                    imageView.setImageResource(R.drawable.app_icon_net_normal)
                    imageView.visibility = View.VISIBLE
                }
                3 -> {
                    imageView.setImageResource(R.drawable.app_icon_net_bad)
                    imageView.visibility = View.VISIBLE
                }
                else -> {
                    imageView.setImageResource(R.drawable.app_icon_net_none)
                    imageView.visibility = View.VISIBLE
                }
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * Must be called after voice_anim has been set as the background. The started drawable is
     * recorded so stopAnimation can stop it later.
     */
    private fun startAnimation(imageView: ImageView) {
        val animation = (imageView.background as AnimationDrawable?)
        animation?.let {
            it.start()
            animList.add(it)
        }
    }

    /**
     * Stops every collected drawable that is still running and forgets all of them, so animations
     * started afterwards are tracked from an empty collection.
     */
    fun stopAnimation() {
        animList.forEach {
            if (it.isRunning) {
                it.stop()
            }
        }
        animList.clear()
    }

    /**
     * Does not notify the adapter; the caller must request the redraw itself.
     */
    fun setList(list: List<LiveSwitcherInfo>, mySelf: LiveSwitcherInfo?) {
        this.list = list
        this.mySelf = mySelf
    }

    /**
     * Checks every row, so each entry whose userName matches gets isSpeaking updated and a full
     * rebind without a payload.
     */
    fun notifyItemChanged(someoneSpeakingData: SomeoneSpeakingData) {
        list.forEachIndexed { index, memberInfo ->
            if (someoneSpeakingData.from == memberInfo.userName) {
                memberInfo.isSpeaking = someoneSpeakingData.speaking
                notifyItemChanged(index)
            }
        }
    }


    /**
     * The event's contents are not read. The list is re-sorted in place with the shared
     * comparator, and every row is redrawn because positions may have moved.
     */
    fun notifyItemChanged(someoneHandupData: SomeoneHandupData) {
        Collections.sort(list, MeetingUtils.getMemeberSortCompare())
        notifyDataSetChanged()//有举手的情况下，为了重新排列所有用户，故只能全部更新数据
    }

    fun notifyNetWorkStatusChanged(connectionEvent: MeetingConnectionEvent) {
        // Every row is checked, and each matching row is handled on its own.
        list.forEachIndexed { index, liveSwitcherInfo ->
            val targetUser = ((connectionEvent.userName == "janus" && liveSwitcherInfo.myself) ||
                    liveSwitcherInfo.userName == connectionEvent.userName)

            if (targetUser) {
                if (connectionEvent.isValid) {
                    liveSwitcherInfo.connectionEvent = connectionEvent
                    // A valid event always stores itself on the member but redraws only when the
                    // status number changes. For example, a stored 2 and an event giving 2 cause
                    // no redraw and no log.
                    if (liveSwitcherInfo.netWorkStatus != connectionEvent.getNetWorkStatus()) {
                        liveSwitcherInfo.netWorkStatus = connectionEvent.getNetWorkStatus()
                        // Passing the event as the payload lets a grid tile take the
                        // updateViewPartly path instead of a full rebind.
                        notifyItemChanged(index, connectionEvent)
                        printLog(connectionEvent, liveSwitcherInfo)
                    }
                } else {
                    // An invalid event always resets the status to 0 and redraws, even if the
                    // status was already 0.
                    liveSwitcherInfo.netWorkStatus = 0
                    notifyItemChanged(index, connectionEvent)
                    printLog(connectionEvent, liveSwitcherInfo)
                }
            }
        }
    }

    /**
     * Recomputes the same media check as setNetStatus, only for the log line.
     */
    private fun printLog(connectionEvent: MeetingConnectionEvent, liveSwitcherInfo: LiveSwitcherInfo) {
        val isAudioEnable = (liveSwitcherInfo.audioTrackFlag
                ?: false) && liveSwitcherInfo.allowMic == 1
        val isVideoEnable = (liveSwitcherInfo.videoTrackFlag
                ?: false) && liveSwitcherInfo.allowCamera == 1

        val isUserMediaValid = isAudioEnable || isVideoEnable//若视频、音频二者都关了，则网络没必要检验和显示

        // Writes the nickname into the event as a side effect. This is the same object already
        // passed as the payload.
        connectionEvent.userNickName = liveSwitcherInfo.nickName
        LogUtils.v("MeetingConnectionEvent", "Event:$connectionEvent \nUserValid:$isUserMediaValid")
    }

    /**
     * Looks up its child views with findViewById on every bind instead of caching them.
     */
    inner class GridMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindGrid(position: Int) {
            if (position >= 0 && position < list.size) {
                val member = list.getOrNull(position)
                member?.apply {
                    setListener(this, itemView)
                    val audiencInfo = if (this.audience) {
                        "【旁听】"
                    } else {
                        ""
                    }
                    val ivHand = itemView.findViewById<ImageView>(R.id.ivHand)
                    setHandStatus(ivHand, userName)
                    val tvName = if (this.myself) {
                        "我"
                    } else {
                        this.nickName
                    }
                    itemView.findViewById<TextView>(R.id.tvTrueName).text = "$tvName$audiencInfo"
                    // The tile's video area is handed to the presenter along with userName; this
                    // class does not render video itself.
                    presenter.setMemberVideoContent(
                        itemView.findViewById<VideoRenderView>(R.id.flVideoContent),
                        this.userName
                    )
                    // Host tiles show both the tag text and the selected marker; all other tiles
                    // hide both.
                    if (this.host) {
                        itemView.findViewById<TextView>(R.id.tvShowingOrHostTag).visibility =
                            View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tvShowingOrHostTag).visibility =
                            View.GONE
                        itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.ivPhone).visibility =
                        if (this.isMobileUser) View.VISIBLE else View.GONE
                    // Audience tiles hide the mic icon. For everyone else, setMicphoneStatus
                    // chooses the mic icon's state.
                    if (this.audience) {
                        itemView.findViewById<ImageView>(R.id.ivSpeakingTag).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.ivSpeakingTag).visibility =
                            View.VISIBLE
                        setMicphoneStatus(itemView.findViewById(R.id.ivSpeakingTag), this)
                    }

                    val ivNetStatus = itemView.findViewById<ImageView>(R.id.ivNetStatus)
                    setNetStatus(ivNetStatus, this)
                }
            }
        }

        /**
         * Redraws only the network icon and leaves the rest of the tile as it is.
         */
        fun updateViewPartly(position: Int, payloads: List<Any>) {
            val member = list.getOrNull(position)
            member?.apply {
                if (payloads.isNotEmpty()) {
                    // Only the first payload is inspected, and only a MeetingConnectionEvent is
                    // acted on. Empty payloads or other payload types change nothing here.
                    if (payloads[0] is MeetingConnectionEvent) {
                        connectionEvent = payloads[0] as MeetingConnectionEvent
                        val ivNetStatus = itemView.findViewById<ImageView>(R.id.ivNetStatus)
                        setNetStatus(ivNetStatus, this)
                    }
                }
            }
        }
    }


    /**
     * Looks up its child views once per holder and reuses them on every bind, unlike the grid
     * holder.
     */
    inner class ListMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val avatarImage = itemView.findViewById<ImageViewCricle>(R.id.avatarImage)
        private val tvTrueName = itemView.findViewById<TextView>(R.id.tvTrueName)
        private val ivHand = itemView.findViewById<ImageView>(R.id.ivHand)
        private val tvUserType = itemView.findViewById<TextView>(R.id.tv_user_type)
        private val ivMic = itemView.findViewById<ImageView>(R.id.iv_mic)
        private val ivVideo = itemView.findViewById<ImageView>(R.id.iv_video)
        private val ivNetStatus = itemView.findViewById<ImageView>(R.id.ivNetStatus)
        private val ivPhone = itemView.findViewById<ImageView>(R.id.ivPhone)
        fun bindList(position: Int){
            if (position >= 0 && position < list.size) {
                val member = list.getOrNull(position)
                member?.apply {
                    setListener(this, itemView)
                    val audiencInfo = if (this.audience) {
                        "【旁听】"
                    } else {
                        ""
                    }
                    // The avatar is loaded on every bind, so a recycled row is given the new
                    // member's picture.
                    Glide.with(itemView).load(avatar).into(avatarImage as ImageView)
                    setHandStatus(ivHand, userName)
                    val tvName = if (this.myself) {
                        "我"
                    } else {
                        this.nickName
                    }
                    tvTrueName.text = "$tvName$audiencInfo"

                    if (this.host) {
                        tvUserType.visibility = View.VISIBLE
                    } else {
                        tvUserType.visibility = View.GONE
                    }
                    ivPhone.visibility = if (this.isMobileUser) View.VISIBLE else View.GONE

                    // Hides the mic and camera icons for audience members; setVideoStatus and
                    // setMicphoneStatus below also hide them for the audience.
                    if (this.audience) {
                        ivVideo.visibility = View.GONE
                        ivMic.visibility = View.GONE
                    }

                    setVideoStatus(ivVideo,this)

                    setMicphoneStatus(ivMic, this)

                    setNetStatus(ivNetStatus, this)
                }
            }
        }
    }
}
