/*
 * Shows a list of named entries in a PopupWindow under an anchor view, with a delete icon on each
 * row, and passes taps and deletions to the listeners given to the constructor. The popup and its
 * adapter are built by the first showDrop or showAtLocation call and then reused, so later calls
 * only swap the data. removeItem, replaceData and getDatas work on that adapter, so before the
 * first show replaceData does nothing and getDatas returns null. showAtLocation measures the
 * anchor's screen position once and keeps it in mLocation for later calls.
 */
package zenmeto.com.xhbizlib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.com.xhbizlib.R

class InputDropsPopupWindow<T:InputDropsPopupWindow.DropBean> constructor(context: Context,
                                                         onItemClickListener: NoDoubleOnItemClickListener,
                                                         onItemDeleteListener: OnItemDeleteListener,
                                                         onDismissListener: PopupWindow.OnDismissListener){

    var mPopupWindow:PopupWindow? = null
    /**
     * Screen x and y of the anchor; both still being 0 means the anchor has not been measured yet.
     */
    var mLocation = IntArray(2)
    val onItemClickListener = onItemClickListener
    val onItemDeleteListener = onItemDeleteListener
    val onDismissListener = onDismissListener
    val context = context
    var mDomainsAdapter:BaseRecyclerAdapter<T>? = null

    companion object{
        const val INIT_VAL = 0
        const val DEYLAY_TIME = 100L
    }

    fun showDrop(anchorView: View,datas:List<T>){
        initPopWindow(datas, anchorView)
        mPopupWindow?.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM)
    }

    fun showAtLocation(anchorView: View, activity: Activity, datas:List<T>){
        initPopWindow(datas, anchorView)
        // The first measurement runs in a delayed post on the anchor, so the popup appears about
        // 100 ms after the call; for example, an anchor at y=300 with height 48 places the popup's
        // top at 348.
        if(mLocation[0]==INIT_VAL&&mLocation[1]==INIT_VAL){
            //首次需要获取坐标值
            val delayTime = DEYLAY_TIME
            anchorView.postDelayed(object : Runnable{
                override fun run() {
                    anchorView.getLocationOnScreen(mLocation)
                    mPopupWindow?.showAtLocation(activity.window.findViewById<View>(android.R.id.content), Gravity.TOP, 0, mLocation[1]+anchorView.height)
                }
            },delayTime)
        }else{
            mPopupWindow?.showAtLocation(activity.window.findViewById<View>(android.R.id.content),Gravity.TOP,0,mLocation[1]+anchorView.height)
        }
    }

    private fun initPopWindow(datas:List<T>,anchorView:View){
        // The width comes from the anchor passed on the first call and stays fixed; later calls
        // only replace the adapter's data.
        if (mPopupWindow==null){
            val contentView = LayoutInflater.from(context).inflate(R.layout.view_input_drops, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mDomainsAdapter = object : BaseRecyclerAdapter<T>(context, R.layout.item_input_drops, datas) {
                override fun onBindViewHolderSafe(recyViewHolder: BaseRecViewHolder, pos: Int) {
                    val item = getItem(pos)
                    recyViewHolder.setTextView(R.id.tv_name,item.getName())
                    recyViewHolder.get<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(it: View?) {
                            //删除最后一个时消失PopupWindow
                            val lastOne = list.size==1
                            onItemDeleteListener.onItemDelete(item)
                            if (lastOne){
                                mPopupWindow?.dismiss()
                            }
                        }
                    })
                    // The divider is hidden only on the final row; with three rows, rows 0 and 1
                    // show it and row 2 does not.
                    recyViewHolder.get<View>(R.id.view_divider).visibility = if(pos!=list.size-1) View.VISIBLE else View.GONE
                }
            }
            mDomainsAdapter!!.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
                override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                    // The popup closes before the caller's listener receives the holder and
                    // position.
                    mPopupWindow?.dismiss()
                    onItemClickListener.onItemClick(holder,position)
                }
            })
            recyclerView.adapter = mDomainsAdapter
            mPopupWindow = PopupWindow(contentView,anchorView.width,ViewGroup.LayoutParams.WRAP_CONTENT)
            mPopupWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            mPopupWindow?.setOutsideTouchable(true)
            mPopupWindow?.setFocusable(true)
            mPopupWindow?.setOnDismissListener(onDismissListener)
        }else{
            mDomainsAdapter!!.replace(datas)
        }
    }

    /**
     * Finds the position by a case-sensitive name comparison, removes the item from the adapter
     * list by equality, then notifies only that position so just that row is animated out.
     */
    fun removeItem(item:DropBean){
        val size = mDomainsAdapter?.list?.size
        var index = 0
        // 按名称查找第一个匹配项的位置
        while (index < size!!){
            if(mDomainsAdapter?.list?.get(index)?.getName().equals(item.getName(),false)){
                break
            }
            index++
        }
        mDomainsAdapter?.list?.remove(item)
        mDomainsAdapter?.notifyItemRemoved(index)
    }

    fun replaceData(datas:List<T>){
        mDomainsAdapter?.replace(datas)
    }

    fun getDatas():List<T>?{
        return mDomainsAdapter?.list
    }

    /**
     * Entries only need to supply the text shown in each row.
     */
    public abstract interface DropBean{
         fun getName():String
    }

    public abstract interface OnItemDeleteListener{
        fun onItemDelete(item: DropBean)
    }
}
