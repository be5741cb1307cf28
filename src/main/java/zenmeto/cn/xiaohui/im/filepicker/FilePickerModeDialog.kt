/*
 * A bottom sheet that offers two file sources. initMenu fills a list, which a vertical
 * RecyclerView shows. Tapping a row passes its ContentWrapper to selectCallBack and closes the
 * dialog, while the cancel text only closes it. The adapter reads the same data list that initMenu
 * fills, so the menu must be filled before the adapter first binds.
 */
package zenmeto.cn.xiaohui.im.filepicker

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class FilePickerModeDialog : BaseBottomDialog() {
    private lateinit var recyclerAdapter: RecyclerView.Adapter<BaseRecViewHolder>
    /**
     * The caller sets this before the user taps; if it is null, a tap only dismisses the dialog
     * and gives no result.
     */
    var selectCallBack: ((ContentWrapper) -> Unit)? = null

    private var data = arrayListOf<ContentWrapper>()

    override fun setContentView(): Int {
        return R.layout.dialog_common_ios_bottom_select
    }


    override fun bindView(rootView: View?) {
        // Clears and refills data first, so binding the view again does not add duplicate rows;
        // the adapter below holds this same list.
        initMenu()
        recyclerAdapter = object : BaseRecyclerAdapter<ContentWrapper>(activity, R.layout.item_simple_text_select, data) {
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                val textView = recViewHolder.getTextView(zenmeto.cn.xiaohui.rc.R.id.tvContent)
                textView.text = data[pos].content
            }
        }
        (recyclerAdapter as BaseRecyclerAdapter<*>).setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // callBackType tells the caller which source was picked, TYPE_XIAOHUI or
                // TYPE_LOCAL.
                selectCallBack?.invoke(data[position])
                dismiss()
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = recyclerAdapter
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
    }

    private fun initMenu() {
        data.clear()
        data.add(ContentWrapper(Cxt.getStr(R.string.file_picker_select_xiaohui_file), TYPE.TYPE_XIAOHUI))
        data.add(ContentWrapper(Cxt.getStr(R.string.file_picker_select_local_file), TYPE.TYPE_LOCAL))
    }

    /**
     * With the defaults, a wrapper has an empty label and the local type.
     */
    data class ContentWrapper(val content: String = "", @TYPE val callBackType: Int = TYPE.TYPE_LOCAL) {
            @Retention(AnnotationRetention.RUNTIME)
            annotation class TYPE {
                companion object {

                    const val TYPE_LOCAL = 1
                    const val TYPE_XIAOHUI = 2
                }
            }
    }


}

private typealias TYPE = FilePickerModeDialog.ContentWrapper.TYPE
