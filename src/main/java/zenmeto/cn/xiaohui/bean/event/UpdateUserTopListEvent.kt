/*
 * Immutable event holding five non-null values fixed at construction.
 */
package zenmeto.cn.xiaohui.bean.event

class UpdateUserTopListEvent(
    val top_type: Int,
    val type: String,
    val top: Boolean,
    val top_id: Int,
    val top_id_name: String
) {

}
