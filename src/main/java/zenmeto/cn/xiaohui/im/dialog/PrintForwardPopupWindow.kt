/*
 * A full-width popup built from pop_print_forward that reports nothing to its caller. Tapping
 * either the vBackground area or the tvIknow button closes it while it is showing, so its only job
 * is to display the layout until the user leaves it.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.R

class PrintForwardPopupWindow(activity: Activity):
    BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT) {

    override fun setLayoutId(): Int {
        return R.layout.pop_print_forward
    }

    override fun initView(holder: GenericViewHolder?) {
        // No mask is drawn; vBackground takes the outside taps.
        isNeedBackgroundMask=false
        if(holder!=null){
            val rootView = holder.rootView
            // Background taps close the popup only while it is showing.
            rootView.findViewById<View>(R.id.vBackground).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    if (isShowing) {
                        this@PrintForwardPopupWindow.dismiss()
                    }
                }
            })
            // Same dismiss rule as the background; inside this lambda, this is the popup itself.
            rootView.findViewById<TextView>(R.id.tvIknow).setOnClickListener { if (isShowing) this.dismiss() }
        }
    }
}
