package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The "no more" footer at the end of a feedback or bill list (item type 2457).
 */
class ListEmptyFooterBo : MultiItemEntity {
    override val itemType: Int
        get() = 2457
}
