/*
 * Password-check result; Gson maps the JSON keys try_num and un_lock_time onto tryNum and
 * unLockTime, whose default is the string "0".
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CheckUserPasswordBean(
        var state:Int,@SerializedName("try_num")
        var tryNum:Int,@SerializedName("un_lock_time")
        var unLockTime:String="0"
):Serializable {

    override fun toString(): String {
        return "CheckUserPasswordBean(state=$state, tryNum=$tryNum, unLockTime='$unLockTime')"
    }
}
