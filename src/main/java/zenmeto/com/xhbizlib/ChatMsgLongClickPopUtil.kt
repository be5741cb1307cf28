/*
 * Shows a message long-press menu as a popup window next to a chat bubble, choosing the menu's
 * position and background from the bubble's size and place on screen. The list of menu entries is
 * filtered and pushed into the popup once through preInitFunction, and the click listener is
 * forwarded to the popup whenever it is set. The three show methods each measure the popup's
 * content and then place it above, below, beside or in the vertical centre of the anchor view.
 */
package zenmeto.com.xhbizlib

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.DensityUtils.dp2px

import zenmeto.com.xhbizlib.utils.PopupWindowUtil
import zenmeto.com.xhbizlib.widget.MsgLongClickPopupWindow
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

open class ChatMsgLongClickPopUtil(activity: Activity?) {

    private val mPopupWindow = MsgLongClickPopupWindow(activity)
    /**
     * Holds the accepted entries across calls, so a second preInitFunction call appends to the
     * earlier entries instead of replacing them.
     */
    private val mFunctionList = ArrayList<MsgPopExtraFunction>() //长按消息气泡显示



    /**
     * The field is assigned before it is forwarded, so the popup receives the new listener, or
     * null, which it also receives as given.
     */
    open var mItemClickListener: OnMsgLongClickListener? = null
        set(value) {
            field = value
            mPopupWindow.onMsgLongClickListener = mItemClickListener
        }

    val popupWindow: MsgLongClickPopupWindow
        get() = mPopupWindow

    /**
     * Skips FUNCTION_BACKLOG only when the user route service reports the salable version as
     * enabled, then hands the whole kept list to the popup.
     */
    open fun preInitFunction(function: ArrayList<MsgPopExtraFunction>) {
        for (bean in function) {
            val userRouteService =  ARouter.getInstance().build("/service/user").navigation() as UserRouteService
            if (userRouteService.isSalableVersionEnable() && bean == MsgPopExtraFunction.FUNCTION_BACKLOG) {
                continue
            }
            mFunctionList.add(bean)
        }
        mPopupWindow.updateData(mFunctionList)
    }

    open fun show(view: View) {
        val screenHeight = view.context.resources.displayMetrics.heightPixels * 0.6//屏幕的60%
        val popHeight=view.context.resources.displayMetrics.heightPixels * 0.5
        val height = view.height
        // A bubble taller than half the screen, for example over 1000 px on a 2000 px screen, has
        // no room above or below, so the menu is centred vertically instead.
        if(height>popHeight){
            mPopupWindow.showAtLocation(view,Gravity.CENTER_VERTICAL,0,0)
        }else {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)//获取当前气泡坐标
            val locY = loc[1]
            // The content is measured before it is shown so that its height can be used to lift
            // the popup above the bubble.
            mPopupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popHeight = mPopupWindow.contentView.measuredHeight
            if (locY >= screenHeight) {//向上显示弹窗会
                // showAsDropDown places the popup's top at the anchor's bottom, so lifting it by
                // the view height, the popup height and 5 dp puts it just above the bubble; a 100
                // px view and 200 px popup at 15 px per 5 dp give −315.
                mPopupWindow.showAsDropDown(view, 0, -(view.height + popHeight + dp2px(5f)))
            } else {//向下显示弹窗
                mPopupWindow.showAsDropDown(view, 0, dp2px(5f))
            }
        }
    }

    open fun showCenter(view: View) {
        val screenHeight = view.context.resources.displayMetrics.heightPixels * 0.6//屏幕的60%
        val popHeight=view.context.resources.displayMetrics.heightPixels * 0.5
        val height = view.height
        val width=view.width
        if(height>popHeight){
            mPopupWindow.showAtLocation(view,Gravity.CENTER_VERTICAL,0,0)
        }else {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)//获取当前气泡坐标
            val locY = loc[1]
            mPopupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popHeight = mPopupWindow.contentView.measuredHeight
            val popWidth = mPopupWindow.contentView.measuredWidth
            if (locY >= screenHeight) {//向上显示弹窗会
                // The x offset (width − popWidth) / 2 centres the popup on the bubble; for
                // example, 600 and 300 give 150, and a popup wider than the bubble gives a
                // negative shift.
                mPopupWindow.showAsDropDown(view, (width-popWidth)/2, -(view.height + popHeight + dp2px(5f)))
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_center_up)
            } else {//向下显示弹窗
                mPopupWindow.showAsDropDown(view, (width-popWidth)/2, dp2px(5f))
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_center_down)
            }
        }
    }

    fun hide() {
        mPopupWindow?.dismiss()
    }

    /**
     * 聊天气泡
     */
    open fun show(view: View, isRight: Boolean) {
        val upDownOffset = dp2px(10f)
        val leftRightOffset = dp2px(58f)
        val rightLeftOffset = dp2px(10f)
        val pos: IntArray
        if (isRight) {
            pos = PopupWindowUtil.calculatePopWindowPos(view, mPopupWindow.contentView, upDownOffset, 0, rightLeftOffset)
        } else {
            pos = PopupWindowUtil.calculatePopWindowPos(view, mPopupWindow.contentView, upDownOffset, leftRightOffset, 0)
        }
        if (isRight) {
            // Shifts x left by the same dp amount that was passed as that side's offset to
            // calculatePopWindowPos.
            pos[0] -= dp2px(58f)
        } else {
            pos[0] -= dp2px(10f)
        }
        //0 向下 1 向上、
        if (isRight) {
            // pos[2] chooses between the up and down background variants for this side.
            if (pos[2] == 0) {
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_right_up)
            } else {
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_right_down)
            }
        } else {
            if (pos[2] == 0) {
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_left_up)
            } else {
                mPopupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_left_down)
            }
        }
        mPopupWindow.showAtLocation(view, Gravity.TOP or Gravity.START, pos[0], pos[1])
    }
}
