/*
 * Shows a bottom sheet of four chat actions (audio call, video call, clear history, person info),
 * each drawn as an icon and a label. When the view is bound, initMenu fills the shared data list,
 * and an adapter binds each row from that list by position. Tapping a row passes that row's
 * callBackId to selectCallBack and closes the sheet. The cancel button closes it without calling
 * back.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class CoupleChatBottomDialog : BaseBottomDialog() {

    /**
     * Declared as a plain RecyclerView.Adapter, so it has to be cast back to BaseRecyclerAdapter
     * before the item click listener can be attached.
     */
    private lateinit var recyclerAdapter: RecyclerView.Adapter<BaseRecViewHolder>
    /**
     * The one list that initMenu fills, that the adapter binds from and that the click handler
     * indexes into, so a row's position means the same entry in all three places.
     */
    private var data = ArrayList<IconContentWrapper>()
    /**
     * Set by the caller before a row is tapped; if it is null, a tap only dismisses the sheet.
     */
    var selectCallBack: ((Int) -> Unit)? = null

    override fun setContentView(): Int {
        return R.layout.dialog_common_ios_bottom_select
    }

    override fun bindView(rootView: View?) {
        // initMenu clears the list before adding rows, so binding the view a second time still
        // gives four rows, not eight.
        initMenu()
        recyclerAdapter =
            object : BaseRecyclerAdapter<IconContentWrapper>(activity, R.layout.item_simple_icon_text_select, data) {
                override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                    // icon holds a drawable resource id, which Glide loads as a bitmap into the
                    // row's ImageView.
                    Glide.with(recViewHolder.convertView).asBitmap().load(data[pos].icon).into(recViewHolder.getImageView(me.jessyan.art.R.id.ivIcon))
                    val tvContent = recViewHolder.getTextView(zenmeto.cn.xiaohui.rc.R.id.tvContent)
                    tvContent.text = data[pos].content
                }
            }
        (recyclerAdapter as BaseRecyclerAdapter<*>).setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // For example, tapping position 1 hands over the rc tvVideoCall id, because rows
                // follow the order in which initMenu added them.
                selectCallBack?.invoke(data[position].callBackId)
                // The sheet closes after the callback has run, whether or not a callback was set.
                dismiss()
            }
        })

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter

        view!!.findViewById<AppCompatTextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
    }

    /**
     * The defaults (-1 and an empty string) are never used here, because initMenu passes all three
     * values for every row.
     */
    private data class IconContentWrapper(val icon: Int = -1, val content: String = "", val callBackId: Int = -1)

    /**
     * The order of the adds fixes the row order: 0 audio, 1 video, 2 clear history, 3 person info.
     */
    private fun initMenu() {
        data.clear()


        val audioCall = Cxt.getStr(R.string.user_im_audio_communication)
        data.add(
            IconContentWrapper(R.drawable.icon_func_audio_call, audioCall, zenmeto.cn.xiaohui.rc.R.id.tvAudioCall)
        )


        val videoCall = Cxt.getStr(R.string.user_im_video_communication)
        data.add(
            IconContentWrapper(R.drawable.icon_func_video_call, videoCall, zenmeto.cn.xiaohui.rc.R.id.tvVideoCall)
        )
        val clearHistory = Cxt.getStr(R.string.user_im_clear_history)
        /**
         * Unlike the other rows, this id comes from the app's own R class rather than the rc R
         * class.
         */
        data.add(
            IconContentWrapper(R.drawable.icon_user_detail_delete, clearHistory, R.id.bottom_function_clear_history)
        )
        val personInfo = Cxt.getStr(R.string.enterprise_contact_detail_title)
        data.add(
            IconContentWrapper(R.drawable.icon_func_person_info, personInfo, zenmeto.cn.xiaohui.rc.R.id.tvPersonInfo)
        )
    }
}
