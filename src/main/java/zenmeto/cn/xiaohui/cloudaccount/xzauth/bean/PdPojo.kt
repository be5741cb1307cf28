package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A XiaoZhi device an authorisation is limited to, as the authorisation detail lists it.
 */
@Parcelize
data class PdPojo(
        var pdid: String?,
        var name: String?,
        var remark: String?
) : Parcelable
