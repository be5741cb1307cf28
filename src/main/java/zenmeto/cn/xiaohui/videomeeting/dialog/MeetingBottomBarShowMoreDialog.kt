/*
 * A popup panel that shows a grid of bottom-bar items and places itself relative to a tapped
 * anchor view. Construction inflates the layout and sets up a RecyclerView grid whose adapter gets
 * the item list, the click listener and this popup. show stores the anchor and picks a horizontal
 * offset from orientation and navigation bar, then resetSize positions the popup and points its
 * arrow at the anchor. resetSize does nothing until show has stored an anchor.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.DensityUtils

import java.util.ArrayList

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

@SuppressLint("ValidFragment")
class MeetingBottomBarShowMoreDialog(var activity: Activity, var listener: BottomStatusBarClickListener,
                                     var listData: ArrayList<MeetingBottomBarShowBean>,
                                     var spanCount: Int
) : PopupWindow() {
    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView: View = inflater.inflate(R.layout.meeting_bottom_bar_show_more, null)
        setContentView(contentView)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Starts unfocusable; resetSize turns focus on only after the popup has been shown.
        isFocusable = false
        val rvData=contentView.findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager=GridLayoutManager(activity,spanCount)
        val adapter=BottomStatusBarShowMoreAdapter(listData,listener,this)
        rvData.adapter=adapter
        // Taps that reach the content root itself close the popup.
        contentView.setOnClickListener { it:View? ->
            run {
                dismiss()
            }
        }
    }

    /**
     * Swaps in a new GridLayoutManager so a new column count takes effect, then refreshes the
     * adapter, which still holds the list given at construction.
     */
    @SuppressLint("CutPasteId")
    fun resetData(spanCount: Int){
        val rvData=contentView.findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager= GridLayoutManager(activity,spanCount)
        (contentView.findViewById<RecyclerView>(R.id.rvData).adapter as? BottomStatusBarShowMoreAdapter)?.notifyDataSetChanged()
    }
    /**
     * Anchor stored by show; null until the first show call.
     */
    private var showView: View?=null

    fun show(view: View){
        showView=view
        if(ScreenUtils.isPortrait()){
//        竖屏、显示在底部
            resetSize(0)
        }else{
            //        横屏、悬浮
            if(ImmersionBar.hasNavigationBar(activity)){
                val wm =
                    activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val d = wm.defaultDisplay  // 获取屏幕信息
                val rotation = d.rotation
                // Only ROTATION_270 passes a nonzero offset, the navigation bar height, which
                // resetSize subtracts from the arrow margin; every other case passes 0.
                when (rotation) {
                    Surface.ROTATION_90 -> resetSize(0)
                    Surface.ROTATION_0 -> resetSize(0)
                    Surface.ROTATION_270 -> resetSize(ImmersionBar.getNavigationBarHeight(activity))
                    else -> {
                        resetSize(0)
                    }
                }

            }else{
                resetSize(0)
            }

        }

    }
    fun resetSize(statusBar:Int){
        if(showView==null){
            return
        }
        val view = showView!!
        val metrics = view.context.resources.displayMetrics
        // Sixty percent of display height; for a 1080 px tall display this is 648 px.
        val limitHeight= metrics.heightPixels*0.6
        // An anchor taller than half the display gets the popup centred instead of attached to it.
        if(view.height>metrics.heightPixels*0.5){
            showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0)//显示在屏幕中央
        } else {
            val location = IntArray(2)
            val imageViewLocation= IntArray(2)
        //获取调节点中心点位置
            val arrowView=contentView.findViewById<ImageView>(R.id.ivArrowDown)
            view.getLocationOnScreen(location)
            arrowView.getLocationOnScreen(imageViewLocation)
            val arrowLp=arrowView.layoutParams
            if(arrowLp is LinearLayout.LayoutParams){
                // Moves the arrow by the horizontal gap between anchor and arrow; anchor x 500,
                // arrow x 100, offset 48 gives a margin of 352.
                arrowLp.marginStart=location[0]-imageViewLocation[0]-statusBar
            }

            val onClickY=location[1]
            contentView.measure(0, 0)//通知系统，来测量宽/高。所以在后面才能取到，否则宽/高都会返回0
            val moreHeight=contentView.measuredHeight
            // When the anchor's top is at or below the limit, shifting up by anchor height plus
            // popup height puts the popup above it; otherwise it drops 5 dp below.
            if(onClickY>=limitHeight){
                //显示在调节点上方
                showAsDropDown(view,0,-(view.height+moreHeight))
            }
            else{
                //显示在调节点下面
                showAsDropDown(view,0,DensityUtils.dp2px(5f))
            }
        }

        // update applies the focus change to the already shown window.
        isFocusable = true
        update()
    }
    companion object{
        /**
         * Static factory for Java callers; it only forwards to the constructor.
         */
        @JvmStatic
        fun build(activity: Activity,
                  listener: BottomStatusBarClickListener,
                  listData: ArrayList<MeetingBottomBarShowBean>,
                  spanCount: Int)=MeetingBottomBarShowMoreDialog( activity, listener,listData,spanCount)
    }

}
