/*
 * Lists accounts with their cache sizes. replace sorts the accounts by size, largest first, then
 * moves the first current login account to the top. Binding puts a section title on the first row
 * and, when needed, on the second row; isShowAssociationAccount carries state from position 0 to
 * position 1, so position 0 must be bound first. Checkbox toggles go through the base class's
 * selectedCallBack, and taps on the size view go to onNextClickListener.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 缓存清理 列表
 */

class CacheClearDFAccountsAdapter(context: Context?, list: List<DFAccountTotalInfo>?) :
    AbsCacheClearAdapter<DFAccountTotalInfo>(context, R.layout.item_df_cacheclear_account, list) {

    // 当前账号
    private val mStrCurrent: String = Cxt.getStr(R.string.cache_clear_file_cur_account)

    // 关联账号
    private val mStrAssociatedAccount: String = Cxt.getStr(R.string.cache_clear_file_cur_associate_account)

    /**
     * Set while binding position 0: true when the first row is not the current account, so its
     * title already reads "associated account" and position 1 shows no title.
     */
    private var isShowAssociationAccount = false

    private var onNextClickListener: ((view: View) -> Unit)? = null

    override fun replace(newDatas: MutableList<DFAccountTotalInfo>?) {
        newDatas?.apply {
            // A null item gives a null key, and compareValues ranks null lowest, so null items
            // sort to the end.
            if(this.size > 1){
                sortByDescending { it?.size }
            }
        }


        // 当前登录账号置顶
        var currentLoginPos = -1
        // The labeled run lets return@loop leave forEachIndexed early, so only the first current
        // login account found is moved.
        run loop@{
            newDatas?.forEachIndexed { index, item ->
                if (item != null && item.isCurrentLoginAccount) {
                    currentLoginPos = index
                    return@loop
                }
            }
        }
        // Index 0 is already on top and -1 means none was found. Example: sizes [30, 20, 10] with
        // the current account at index 2 become [10, 30, 20], and the rest keep their descending
        // order.
        if (currentLoginPos > 0) {
            newDatas?.removeAt(currentLoginPos)?.let {
                newDatas.add(0, it)
            }
        }
        super.replace(newDatas)
    }

    fun getSelectTotalInfoList(): List<DFAccountTotalInfo> {
        val fileInfoList = arrayListOf<DFAccountTotalInfo>()
        list.filter { it != null && it.isSelect }.forEach {
            fileInfoList.add(it)
        }
        return fileInfoList
    }

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val data = getItem(position) ?: return
        // Example: with [current, A, B], row 0 shows "current account" and row 1 shows "associated
        // account". With [A, B], row 0 shows "associated account" and row 1 shows no title.
        if (position == 0) {
            holder.convertView.setPadding(0, 0, 0, 0)
            holder.getView(R.id.tvTitle).visibility = View.VISIBLE
            holder.setTextView(
                    R.id.tvTitle,
                if (data.isCurrentLoginAccount) mStrCurrent else mStrAssociatedAccount
            )
            isShowAssociationAccount = !data.isCurrentLoginAccount
        } else if (position == 1 && !isShowAssociationAccount) {
            holder.getView(R.id.tvTitle).visibility = View.VISIBLE
            holder.setTextView(R.id.tvTitle, mStrAssociatedAccount)
        } else {
            holder.getView(R.id.tvTitle).visibility = View.GONE
        }

        // 单独点击
        holder.getCheckBox(R.id.cbCheck).apply {
            // The listener is cleared before isChecked is set so a recycled row's old listener
            // does not fire for the item being bound.
            setOnCheckedChangeListener(null)
            isChecked = data.isSelect
            setOnCheckedChangeListener { _, isChecked ->
                data.isSelect = isChecked
                //  回调是否选中
                selectedCallBack(data, data.isSelect)
            }
        }
        // 头像
        Glide.with(mContext)
            .load(data.imgPath)
            .apply(
                RoundCornerOption(
                    DisplayUtil.dp2px(5f),
                    RoundedCornersTransformation.CornerType.ALL,
                    ImageView.ScaleType.CENTER_CROP
                )
            ).into(holder.getImageView(R.id.ivAvatar))
        holder.setTextView(R.id.tvName, data.name)
        holder.setTextView(R.id.tvSubDesc, data.enterpriseType)
        holder.setTextView(R.id.tvSize, CleanDataUtils.getFormatSize(data.size))
        // The item goes into the size view's tag, and the click listener receives that view, so it
        // can read which account was tapped.
        holder.getView(R.id.tvSize).apply {
            tag = data

            clickWithTrigger {
                onNextClickListener?.invoke(it)
            }
        }
    }

    fun setOnNextClickListener(onNextClickListener: (view: View) -> Unit) {
        this.onNextClickListener = onNextClickListener
    }

}
