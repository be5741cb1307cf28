/*
 * A full-width popup with answer-board, search and file entries, where each entry's click forwards
 * its view id to onChatTopClickListener. Tapping the vBackground area dismisses it. The
 * constructor's type sets chatType, which decides the answer-board entry: hidden for
 * CHAT_TYPE_MULTIPLE, given a person icon and the contact-detail title for CHAT_TYPE_ASSISTANT,
 * and left as laid out for CHAT_TYPE_GROUP. tvAnswerBoard is assigned in initView and adjusted in
 * init.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.R

/**
 * onChatTopClickListener - onItemClick 回调点击事件
 */
class GroupChatTopPopupWindow(activity: Activity,type:Int):
        BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT) {

    /**
     * Receives R.id.tvAnswerBoard, R.id.tvSearch or R.id.tvFile, depending on the entry tapped.
     */
    var onChatTopClickListener:OnChatTopClickListener?=null
    private lateinit var tvAnswerBoard :TextView
    /**
     * Expected to be one of the companion constants; any other value leaves the answer-board entry
     * unchanged.
     */
    private var chatType:Int = 0
    init {
        chatType = type
        if (chatType == CHAT_TYPE_MULTIPLE){
            tvAnswerBoard.visibility=View.GONE
        } else if (chatType == CHAT_TYPE_ASSISTANT){
            // Places the drawable above the text; the zeros leave the other three sides without a
            // drawable.
            tvAnswerBoard.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_couple_chat_top_person,0,0)
            tvAnswerBoard.text = mActivity.getString(R.string.enterprise_contact_detail_title)
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.pop_chat_top_info
    }

    override fun initView(holder: GenericViewHolder?) {
        // No mask is drawn; the layout's vBackground view handles taps outside the entries
        // instead.
        isNeedBackgroundMask=false
        if(holder!=null){

            val rootView = holder.rootView

            // A lookup that returns null is skipped by onViewClick, so a missing entry gets no
            // listener.
            onViewClick(rootView.findViewById(R.id.tvAnswerBoard))
            onViewClick(rootView.findViewById(R.id.tvSearch))
            onViewClick(rootView.findViewById(R.id.tvFile))
            tvAnswerBoard = rootView.findViewById(R.id.tvAnswerBoard)

            rootView.findViewById<View>(R.id.vBackground).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    
                    // Only dismisses while the popup is showing.
                    if (isShowing) {
                        this@GroupChatTopPopupWindow.dismiss()
                    }
                }
            })

        }
    }
    private fun onViewClick(v: View?) {
        if(v!=null){
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    
                    // The listener is read at click time, so it can be set after the popup is
                    // created.
                    onChatTopClickListener?.onItemClick(v.id)

                }
            })
        }
    }
    /**
     * Values accepted as the constructor's type argument.
     */
    companion object {
        const val CHAT_TYPE_GROUP = 0
        const val CHAT_TYPE_MULTIPLE = 1
        const val CHAT_TYPE_ASSISTANT = 2
    }
}
