/*
 * Shows meeting participants as a grid of live video tiles, each with a name, an audience marker,
 * a speaking icon, a raised-hand icon and a "showing" mark. Tapping a tile selects that
 * participant's live stream through the presenter and shows the view's alert dialog. If the local
 * user is host, the tap also acknowledges that participant's raised hand first. Raised-hand state
 * is read from HandupHolder, while speaking state is written into the list items themselves. The
 * two notifyItemChanged overloads redraw the tiles whose userName matches an incoming event.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import org.greenrobot.eventbus.EventBus

import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLiveProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

class LiveSwitcherAdapter(private var presenter: SwitchLiveProtocol.Presenter,private var view: SwitchLiveProtocol.View) : RecyclerAdapterSafe<LiveSwitcherAdapter.LiveViewHolder>() {

    /**
     * The local participant's entry; while it is null, hand icons stay hidden and taps never clear
     * a raised hand.
     */
    private var mySelf: LiveSwitcherInfo? = null
    private var list: List<LiveSwitcherInfo> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        return LiveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_live_grid, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: LiveViewHolder, position: Int) {
        val switcherInfo = list.getOrNull(position) ?: return
        holder.itemView.setOnClickListener {
            // Runs before the selection: it clears the local hand state, tells that participant
            // the hand was seen, and posts HandupKnownAsHostEvent.
            if (mySelf?.host == true && HandupHolder.instance.isHandingup(switcherInfo.userName)) {
                HandupHolder.instance.clearHandup(switcherInfo.userName)
                MeetingService.instance.sendKnownHandupToParticipant(switcherInfo.userName)
                EventBus.getDefault().post(HandupKnownAsHostEvent())
            }
            presenter.selectShareLive(switcherInfo)
            view.showAlertDialog()
        }
        val showingTag: Int
        val displaying = presenter.isDisplaying(switcherInfo)
        showingTag = if (displaying) View.VISIBLE else View.GONE
        holder.tvShowingOrHostTag.visibility = showingTag
        holder.ivSelected.visibility = showingTag
        // The label text is always the "showing" string here, whatever the field name suggests.
        holder.tvShowingOrHostTag.setText(R.string.meeting_showing)

        // Audience members get 【旁听】 after their name, so an audience member named "Ann" reads
        // "Ann【旁听】".
        val audienceTag = if (switcherInfo.audience) "【旁听】" else ""
        switcherInfo.run {
            // The current user's own tile shows 我 in place of the nickname, with the audience
            // marker still added.
            if (userName == UserService.getInstance().currentUser.imUser) {
                holder.tvTrueName.text = "我$audienceTag"
            } else {
                holder.tvTrueName.text = "$nickName$audienceTag"
            }
        }
        //举手和发言
        mySelf?.run {
            // Only a host sees raised hands; everyone else gets the icon hidden.
            if (HandupHolder.instance.isHandingup(switcherInfo.userName) && host) {
                holder.ivHand.visibility = View.VISIBLE
                // Glide loads the animated drawable into the icon on every bind of a raised-hand
                // tile.
                Glide.with(holder.itemView).load(R.drawable.app_icon_js_c_gif).into(holder.ivHand)
            } else {
                holder.ivHand.visibility = View.GONE
            }
        } ?: let {
            holder.ivHand.visibility = View.GONE
        }
        holder.ivSpeakingTag.visibility = if (switcherInfo.isSpeaking) View.VISIBLE else View.GONE
        // The network status icon is hidden on every bind.
        holder.ivNetStatus.visibility = View.GONE

        // Each bind hands the tile's render view to the presenter, so a recycled view is tied to
        // the participant now shown.
        presenter.setVideoRenderView(holder.videoRenderView, switcherInfo)
    }

    /**
     * Replaces the list and the self entry without notifying; the caller must refresh the rows.
     */
    fun setList(list: List<LiveSwitcherInfo>, mySelf: LiveSwitcherInfo?) {
        this.list = list
        this.mySelf = mySelf
    }

    /**
     * Writes the new speaking flag into each matching item, then redraws it, so several items with
     * the same userName are all updated.
     */
    fun notifyItemChanged(someoneSpeakingData: SomeoneSpeakingData) {
        list.forEachIndexed { index, switcherInfo ->
            if (someoneSpeakingData.from == switcherInfo.userName) {
                switcherInfo.isSpeaking = someoneSpeakingData.speaking
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Changes no item, since raised hands are read from HandupHolder on bind; it only redraws
     * matching tiles.
     */
    fun notifyItemChanged(someoneHandupData: SomeoneHandupData) {
        list.forEachIndexed { index, switcherInfo ->
            if (someoneHandupData.from == switcherInfo.userName) {
                notifyItemChanged(index)
            }
        }
    }

    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val videoRenderView: VideoRenderView = itemView.findViewById(R.id.flVideoContent)
        val tvShowingOrHostTag: TextView = itemView.findViewById(R.id.tvShowingOrHostTag)
        val ivHand: ImageView = itemView.findViewById(R.id.ivHand)
        val ivSpeakingTag: ImageView = itemView.findViewById(R.id.ivSpeakingTag)
        val ivNetStatus: ImageView = itemView.findViewById(R.id.ivNetStatus)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}
