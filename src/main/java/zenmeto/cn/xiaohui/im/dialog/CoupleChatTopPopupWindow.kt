/*
 * Shows a full-width popup at the top of the chat with action rows. A click on any wired row
 * passes that view's id to onChatTopClickListener. The couple row depends on two flags of the
 * current user, and tapping the background closes the popup.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService

class CoupleChatTopPopupWindow(activity: Activity) : BasePopupWindow(activity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT) {
    override fun setLayoutId(): Int {
       return R.layout.pop_couple_chat_top
    }

    override fun initView(holder: GenericViewHolder?) {
        isNeedBackgroundMask = false
        holder?.run {
            //音频视频
            onViewClick(rootView.findViewById<TextView>(R.id.tvAudioCall))
            onViewClick(rootView.findViewById<TextView>(R.id.tvVideoCall))
            // When the salable version flag is on, tvCouple is hidden and gets no click handler.
            if (UserService.getInstance().getCurrentUser().isSalableVersionEnable) {
                rootView.findViewById<TextView>(R.id.tvCouple).visibility = View.GONE
            } else {
                onViewClick(rootView.findViewById<TextView>(R.id.tvCouple))
            }
            onViewClick(rootView.findViewById<TextView>(R.id.tvPersonInfo))
            // This runs after the branch above, so tvCouple's final visibility comes from
            // isMixChatEnable alone, while its click handler exists only if the salable flag was
            // off.
            rootView.findViewById<TextView>(R.id.tvCouple).visibility = if (UserService.getInstance().getCurrentUser().isMixChatEnable) View.VISIBLE else View.GONE

            rootView.findViewById<View>(R.id.vBackground).setOnClickListener {
                if (isShowing) dismiss()
            }

        }
    }

    /**
     * The listener is read at click time, so it can be assigned after initView has run.
     */
    private fun onViewClick(v: View?) {
        v?.setOnClickListener {
            onChatTopClickListener?.onItemClick(v.id)
        }
    }

    var onChatTopClickListener: OnCoupleChatTopClickListener? = null
}
