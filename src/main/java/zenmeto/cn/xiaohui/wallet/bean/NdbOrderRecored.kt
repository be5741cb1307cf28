/*
 * Holds one order record as read from JSON by Gson and carried between Android components as a
 * Parcelable. Each constructor property maps to the JSON key named in its SerializedName. Amounts
 * such as money, charge, point and totalMoney are kept as strings, not numbers. Every field is
 * nullable except orderStatus, so code reading the others must handle null.
 */
package zenmeto.cn.xiaohui.wallet.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcelable code from the constructor properties, so a property added to or
 * removed from the constructor changes what is written to and read from the Parcel with no other
 * edit. The same property list also sets the generated equals, hashCode and copy.
 */
@Parcelize
data class NdbOrderRecored(
        @SerializedName("afterDealMoney") val afterDealMoney: String?,
        @SerializedName("afterDealPoint") val afterDealPoint: String?,
        @SerializedName("charge") val charge: String?,
        @SerializedName("chatserverId") val chatserverId: Long?,
        @SerializedName("createdAt") val createdAt: Long?,
        @SerializedName("dealMethod") val dealMethod: Int?,
        @SerializedName("goods") val goods: String?,
        @SerializedName("id") val id: Long?,
        @SerializedName("imUserName") val imUserName: String?,
        @SerializedName("memberId") val memberId: String?,
        @SerializedName("mobile") val mobile: String?,
        @SerializedName("money") val money: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("nickName") val nickName: String?,
        @SerializedName("note") val note: String?,
        @SerializedName("orderId") val orderId: String?,
        @SerializedName("orderStatus") val orderStatus: Int,
        @SerializedName("orderStatusDesc") val orderStatusDesc: String?,
        @SerializedName("orderStatusTime") val orderStatusTime: Long?,
        @SerializedName("orderType") val orderType: Int?,
        @SerializedName("orderTypeDesc") val orderTypeDesc: String?,
        @SerializedName("orderWay") val orderWay: Int?,
        @SerializedName("outerOrderId") val outerOrderId: String?,
        @SerializedName("payIncome") val payIncome: Int?,
        @SerializedName("point") val point: String?,
        @SerializedName("relateOrderId") val relateOrderId: String?,
        @SerializedName("settle") val settle: Int?,
        @SerializedName("title") val title: String?,
        @SerializedName("totalMoney") val totalMoney: String?,
        @SerializedName("updatedAt") val updatedAt: Long?
) : Parcelable
