/*
 * Shows the group grades in a bottom dialog and reports the row the user taps. setData refills the
 * list that the adapter built in bindView reads. Tapping a row passes that row's entry to
 * selectCallBack and then closes the dialog. setData does not notify the adapter itself.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class  GroupGradeSelectDialog : BaseBottomDialog() {
    private lateinit var recyclerAdapter: RecyclerView.Adapter<BaseRecViewHolder>
    var selectCallBack : ((GroupGradeInfo)->Unit)? = null
    /**
     * This list is never reassigned and is passed to the adapter by reference, so the clear and
     * addAll in setData change what the adapter displays.
     */
    private var data = arrayListOf<GroupGradeInfo>()
    override fun setContentView(): Int {
      return  R.layout.dialog_group_grade_select
    }

    override fun bindView(rootView: View?) {
        recyclerAdapter = object : BaseRecyclerAdapter<GroupGradeInfo>(activity,
                R.layout.item_group_grade_select,
                data) {
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                val iconView = recViewHolder.getImageView(zenmeto.cn.xiaohui.rc.R.id.ivGrade)
                val tvGradeView = recViewHolder.getTextView(zenmeto.cn.xiaohui.rc.R.id.tvGrade)
                val instance = GroupGradeManager.getInstance()
                // The text colour is chosen from the numeric grade by GroupGradeManager, not from
                // the displayed name.
                instance.resetTextColor(tvGradeView, data[pos].grade)
                Glide.with(recViewHolder.convertView)
                        .asBitmap()
                        .load(data[pos].imageUrl)
                        .into(iconView)
                tvGradeView.text = data[pos].name
                val textView = recViewHolder.getTextView(R.id.tvGroupGrade)
                // The suffix is built from the grade number; for example, grade 3 is shown as
                // "(3级)".
                textView.text = "("+data[pos].grade + "级)"
            }

        }
        (recyclerAdapter as BaseRecyclerAdapter<*>).setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // position indexes the same shared list the row was bound from. If no callback is
                // set, the tap only dismisses the dialog.
                selectCallBack?.invoke(data[position])
                dismiss()
            }
        })
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        view!!.findViewById<AppCompatTextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
    }
    /**
     * Passing null leaves the dialog with an empty list rather than keeping the old entries.
     */
    fun setData(data: ArrayList<GroupGradeInfo>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(it)
        }
    }

}
