/*
 * Shows a bottom share sheet for a group QR code, with a forward option, two WeChat targets and
 * cancel. bindView looks up the four text views and then wires them in initEvent. Every action
 * except cancel reports to the optional listener, and all four dismiss the sheet. Each click reads
 * the listener when it fires, so the listener can be set or cleared at any time.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R

class GroupQrCodeShareDialog : BaseBottomDialog() {

    private lateinit var mTvForward: TextView
    private lateinit var mTvShareToMoments: TextView
    private lateinit var mTvShareToWxFriends: TextView
    private lateinit var mTvCancel: TextView

    private var mListener: GroupQrCodeShareClickListener? = null

    override fun setContentView(): Int {
        return R.layout.pop_sharewechat_groupcode
    }

    override fun bindView(rootView: View?) {
        // With a null root the method returns before the lateinit views are assigned, so initEvent
        // is skipped and no click handlers exist.
        val contentView = rootView ?: return
        mTvForward = contentView.findViewById<TextView>(R.id.tvForward)
        mTvShareToMoments = contentView.findViewById<TextView>(R.id.tvMoments)
        mTvShareToWxFriends = contentView.findViewById<TextView>(R.id.tvWxFriends)
        mTvCancel = contentView.findViewById<TextView>(R.id.tvDismiss)
        initEvent()
    }

    private fun initEvent() {
        // Each handler calls the listener before dismiss, and a null listener still dismisses.
        mTvForward.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mListener?.onShareClick()
                dismiss()
            }
        })
        mTvShareToMoments.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mListener?.onShareWxClick(false)
                dismiss()
            }
        })
        mTvShareToWxFriends.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mListener?.onShareWxClick(true)
                dismiss()
            }
        })
        // Cancel only dismisses and notifies no listener.
        mTvCancel.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                dismiss()
            }
        })
    }

    interface GroupQrCodeShareClickListener {
        fun onShareClick()
        /**
         * @param isShareToFriend true 分享到微信好友 false 分享到微信朋友圈
         */
        fun onShareWxClick(isShareToFriend: Boolean)
    }

    fun setShareClickListener(listener: GroupQrCodeShareClickListener?) {
        mListener = listener
    }
}
