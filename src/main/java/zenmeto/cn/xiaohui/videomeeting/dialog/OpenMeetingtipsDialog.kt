/*
 * A centered dialog listing the three meeting open types. Each entry is a label from
 * PermissionTypeUtils followed by its tip from the meeting_room_tips array. bindView fills the
 * three texts and wires the close icon to dismiss.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.PermissionTypeUtils

class OpenMeetingtipsDialog : BaseBottomDialog(Gravity.CENTER, false, -1, WindowManager.LayoutParams.WRAP_CONTENT) {
    override fun bindView(rootView: View?) {
        setIvCloseListener()
        initTextView()
    }

    fun initTextView() {
        // Array indexes match the open type numbers, so the array needs at least three entries in
        // the order of types 0, 1, 2.
        val roomTipList = resources.getStringArray(R.array.meeting_room_tips)
        // open types: 1 = public, 2 = invite only, 0 = private
        view!!.findViewById<TextView>(R.id.tvAll).text = getContentByHtmlHandle(
            PermissionTypeUtils.getStringByOpenType(context, 1),
            roomTipList.get(1).toString())
        view!!.findViewById<TextView>(R.id.tvInvite).text = getContentByHtmlHandle(
            PermissionTypeUtils.getStringByOpenType(context, 2),
            roomTipList.get(2).toString())
        view!!.findViewById<TextView>(R.id.tvNobody).text = getContentByHtmlHandle(
            PermissionTypeUtils.getStringByOpenType(context, 0),
            roomTipList.get(0).toString())
    }

    fun getContentByHtmlHandle(change: String, normal: String): Spanned {
        // The label gets a "#" prefix and a colon, inside a #333333 font tag, and the tip follows
        // uncolored. Both strings are inserted unescaped, so any markup in them is parsed.
        val content = Html.fromHtml("<font color=\"#333333\">#" + change + ":</font>" + normal, 0)
        return content
    }

    fun setIvCloseListener() {
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(): OpenMeetingtipsDialog {
            val df = OpenMeetingtipsDialog()
            // Makes the dialog cancelable by back press and by a touch outside it.
            df.isCancelable = true
            return df
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_setting_openmeeting_tips
    }
}
