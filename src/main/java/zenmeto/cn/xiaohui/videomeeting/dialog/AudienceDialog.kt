/*
 * Shows a bottom sheet for one audience member of a meeting and lets the user remove that member.
 * newInstance puts the member into the fragment arguments and keeps the kick listener in a field.
 * initData reads the member back, wires the close and kick-out buttons and fills the title. A kick
 * goes through a confirmation dialog to AudiencePresenter, which answers through kickSomeoneSucc
 * or kickSomeoneFail.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.presenter.members.AudiencePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.AudienceProtocol

import org.greenrobot.eventbus.EventBus

class AudienceDialog : BaseBottomMvpDialog<AudienceProtocol.Presenter>(), AudienceProtocol.View {
    /**
     * Kept only in memory, not in the arguments bundle, and may be null, so it is invoked with a
     * safe call.
     */
    private var someoneKickListener: MemberDialog.SomeoneKickListener? = null
    public lateinit var memberInfo:LiveSwitcherInfo

    companion object{
        const val MEMBER_INFO = "memberInfo"

        @JvmStatic
        fun newInstance(member:LiveSwitcherInfo, someoneKickListener: MemberDialog.SomeoneKickListener) = AudienceDialog().apply {
            val bundle = Bundle().apply {
                putSerializable(MEMBER_INFO,member)
            }
            this.someoneKickListener = someoneKickListener
            isCancelable = true
            arguments = bundle
        }
    }

    override fun initPresenter(): AudienceProtocol.Presenter {
        return AudiencePresenter(this)
    }

    override fun setContentView(): Int {
        return R.layout.dialog_meeting_setting_sit_in_on
    }

    override fun initData(view: View) {
        // The arguments must hold a LiveSwitcherInfo under MEMBER_INFO; with none, the non-null
        // cast throws before any view is wired.
        memberInfo = arguments?.getSerializable(MEMBER_INFO) as LiveSwitcherInfo

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.lrKickOut).setOnClickListener {
            AlertsDialog.newInstance(
                getIContext(),
                "踢出会议",
                "您是否将" + memberInfo.nickName + "踢出该视频会议？"
            )
                    .setRightListener { dialog ->
                        dialog.dismiss()
                        // The member is identified by userName here, while the prompt shows
                        // nickName.
                        presenter.kickSomeone(memberInfo.userName)
                    }
                    .show()
        }
        setTitle(memberInfo,view)
    }

    private fun setTitle(member:LiveSwitcherInfo,view:View) {
        val nickName = member.nickName
        val title = nickName + "(旁听)"
        view.findViewById<TextView>(R.id.tvParticipantView).text = title
    }

    override fun kickSomeoneSucc() {
        // Tells EventBus subscribers that the member count changed, then notifies the caller's
        // listener and closes the sheet.
        EventBus.getDefault().post(MemberCountChanged())

        showToastMsg("踢出成功")
        someoneKickListener?.callback()
        dismiss()
    }

    override fun kickSomeoneFail() {
        showToastMsg("踢出失败")
    }
}
