/*
 * Holds one user's identity, contact and settlement record, and derives two flags from it.
 */
package zenmeto.cn.xiaohui.wallet.bean

import android.text.TextUtils
import kotlin.text.equals

data class NdbAuthInfoBean(
        val cardId: String,
        val certId: String,
        val certType: String,
        val chatserverId: Int,
        val contractStatus: Int,
        val createdAt: String,
        val id: Int,
        val imUserName: String,
        val memberId: String,
        val mobile: String,
        val name: String,
        val nickName: String,
        val settleAccountId: String,
        val status: String,
        val telNo: String,
        val updatedAt: String,
        val userName: String,
        val userRealName: String) {
    /**
     * Case is ignored, so "Succeeded" or "SUCCEEDED" also count as success.
     */
    fun isAuthSucceed():Boolean = "succeeded".equals(status,true)

    /**
     * True only when settleAccountId has at least one character; an empty string gives false.
     */
    fun isUpdate():Boolean = !TextUtils.isEmpty(settleAccountId)
}
