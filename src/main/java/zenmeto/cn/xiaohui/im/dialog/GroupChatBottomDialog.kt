/*
 * Shows a bottom sheet listing icon-and-text menu rows, where tapping a row passes that row's
 * callBackId to selectCallBack and then closes the dialog. bindView first fills the shared data
 * list through initMenu and then builds the adapter over that same list, so the adapter, the row
 * click handler and the menu all read one list. When isFromMulti is true, only the chat-history
 * search row is listed; otherwise there are three rows. The Cancel view only closes the dialog.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import kotlinx.android.synthetic.main.dialog_common_ios_bottom_select.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class GroupChatBottomDialog(val isFromMulti:Boolean=false):BaseBottomDialog() {

    /**
     * Shared by the adapter and the click handler, and cleared and refilled by initMenu on every
     * bindView.
     */
    private var  data = arrayListOf<IconContentWrapper>()
    private lateinit var recyclerAdapter:RecyclerView.Adapter<BaseRecViewHolder>
    var selectCallBack:((Int)->Unit)? = null

    override fun setContentView(): Int {
        return R.layout.dialog_common_ios_bottom_select
    }

    override fun bindView(rootView: View?) {

        initMenu()
        // Built after initMenu, so the list already holds its rows when the adapter is created.
        recyclerAdapter = object : BaseRecyclerAdapter<IconContentWrapper>(activity,R.layout.item_simple_icon_text_select_fixed,data){
            @SuppressLint("CheckResult")
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                // icon is a drawable resource id, which Glide loads as a bitmap into the row's
                // image view.
                Glide.with(recViewHolder.convertView).asBitmap().load(data[pos].icon).into(recViewHolder.getImageView(R.id.ivIcon))
                val textView = recViewHolder.getTextView(R.id.tvContent)
                textView.text = data[pos].content
            }
        }

        (recyclerAdapter as BaseRecyclerAdapter<*>).setOnItemClickListener(object :NoDoubleOnItemClickListener(){
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // callBackId is a view id such as R.id.tvSearch, so the caller can tell rows apart
                // by id. The dialog closes even when no callback is set.
                selectCallBack?.invoke(data[position].callBackId)
                dismiss()
            }

        })
        // Rows are stacked vertically, one per menu entry.
        requireView().recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().recyclerView.adapter= recyclerAdapter

        requireView().tvCancel.clickWithTrigger { dismiss() }

    }


    private fun initMenu() {
        // Clearing first stops rows from being added twice if bindView runs again.
        data.clear()
        // Group case: copy name, answer board and search. The multi case lists search only.
        if(!isFromMulti){
            data.add(IconContentWrapper(R.drawable.icon_group_copy_name, Cxt.getStr(R.string.title_copy_group_name), R.id.ivContentCopy))
            data.add(IconContentWrapper(R.drawable.icon_group_essential, Cxt.getStr(R.string.title_answerboard), R.id.tvAnswerBoard))
            data.add(IconContentWrapper(R.drawable.icon_group_search_record, Cxt.getStr(R.string.find_chat_history), R.id.tvSearch))
        }else{
            data.add(IconContentWrapper(R.drawable.icon_group_search_record, Cxt.getStr(R.string.find_chat_history), R.id.tvSearch))
        }
    }
    /**
     * Defaults of -1 and "" mark an entry without an icon, text or id.
     */
    private data class IconContentWrapper(val icon:Int=-1,val content:String="",val callBackId:Int=-1)

}
