/*
 * Keeps track of which rows of a recycler list are checked for cache clearing, and reports whether
 * at least one row is checked. Subclass checkbox listeners pass each row change to
 * selectedCallBack, and focusAll checks or unchecks every row at once. Both paths update the
 * shared selected list through controlSelectedList and then call the listener with whether that
 * list is non-empty.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.user.model.CacheSelectedItem

abstract class AbsCacheClearAdapter<T : CacheSelectedItem>(
    context: Context?,
    @LayoutRes layoutRes: Int,
    list: List<T>?
) : BaseRecyclerAdapter<T>(context, layoutRes, list) {

    /**
     * Items checked through selectedCallBack or focusAll, in the order they were checked, each
     * held at most once.
     */
    private val mSelectedList = mutableListOf<T>() // 选中list

    /**
     * Null until setOnCheckAccountListener is called, so selection changes made before then report
     * nothing.
     */
    private var onCheckAccountListener: ((isAtLeastOneSelected: Boolean) -> Unit)? = null

    /**
     *  自身点击checkbox回调
     * @param isSelect 是否选中
     */
    fun selectedCallBack(item: T, isSelect: Boolean) {
        // 更新选中列表
        controlSelectedList(item, isSelect)
        onCheckAccountListener?.invoke(mSelectedList.isNotEmpty())
    }

    /**
     *  根据选中状态更新选中列表
     */
    private fun controlSelectedList(item: T, isSelect: Boolean) {
        // 已在选中列表中且当前为未选中，则移出选中列表
        if (mSelectedList.contains(item) && !isSelect) {
            mSelectedList.remove(item)
            return
        }
        // Adding only when the item is absent keeps each item in the list at most once; selecting
        // an item that is already in the list, or deselecting one that is absent, changes nothing.
        if (!mSelectedList.contains(item) && isSelect) {
            mSelectedList.add(item)
            return
        }
    }

    /**
     * 全选  不全选  当前列表
     * @param isAllSelect true为全选，false为不全选
     */
    fun focusAll(isAllSelect: Boolean) {
        // Null entries are skipped, so they are never counted as selected.
        list.filterNotNull().forEach {
            it.isSelect = isAllSelect
            controlSelectedList(it, isAllSelect)
        }
        onCheckAccountListener?.invoke(mSelectedList.isNotEmpty())
        notifyDataSetChanged()
    }

    fun setOnCheckAccountListener(onCheckAccountListener: (isAtLeastOneSelected: Boolean) -> Unit) {
        this.onCheckAccountListener = onCheckAccountListener
    }

}
