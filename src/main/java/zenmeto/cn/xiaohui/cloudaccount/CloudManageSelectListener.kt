/*
 * Defines a callback for reporting selection counts, with an empty default body.
 */
package zenmeto.cn.xiaohui.cloudaccount

interface CloudManageSelectListener {
    fun selectCountChange(currentCount:Int, totalCount:Int){

    }
}
