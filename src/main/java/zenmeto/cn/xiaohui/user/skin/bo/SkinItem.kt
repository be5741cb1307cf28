/*
 * Parcelable skin entry whose Gson field names map the JSON keys id, title and previewImages. Its
 * state methods combine the personUsed and companyUsed flags with the market and enterprise-mode
 * flags. The secondary constructor reads the fields in exactly the order writeToParcel writes
 * them, so both must change together.
 */
package zenmeto.cn.xiaohui.user.skin.bo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SkinItem(

        @SerializedName("id")
        var skinId: Int? = 0,
        @SerializedName("title")
        var skinName: String? = "",
        var skinIcon: String? = "",
        @SerializedName("previewImages")
        var skinUrls: ArrayList<SkinPicBean>? = arrayListOf(),
        var personUsed: Boolean? = false,
        var companyUsed: Boolean? = false,
        var isSkinMarketItem: Boolean = false,
        var isEnterpriseMode: Boolean = false //  是否在企业模式下,是指是否在当前企业下
) : Parcelable {

    /**
     * 表示我的皮肤item的位姿
     */
    fun getSkinPose(): String = (skinUrls?.takeIf { it.isNotEmpty() }?.let { it[0]?.url } ?: "")

    /**
     *  表示在皮肤市场中，皮肤还未被获取到
     */
    fun isSkinStillNotObtain(): Boolean = isSkinMarketItem and (personUsed == false) and (companyUsed == false)

    /**
     *  表示皮肤正处于试用阶段
     */
    fun isSkinTrying(): Boolean {
        // Trying and personal-using both need personUsed true and companyUsed false, and only
        // isEnterpriseMode separates them; isPersonalSkinUsing ignores the mode, so an item that
        // is trying also counts as personal-using.
        return (personUsed == true) and (companyUsed == false) and isEnterpriseMode
    }

    /**
     *  表示在企业的皮肤在使用当中
     */
    fun isEnterpriseSkinUsing(): Boolean {
        // A null flag equals neither true nor false, so an item whose personUsed or companyUsed is
        // null fails every state check.
        return (personUsed == false) and (companyUsed == true)
    }

    /**
     *  表示在企业的皮肤未被使用
     */
    fun isEnterpriseSkinNotUsing(): Boolean {
        return (personUsed == false) and (companyUsed == false) and isEnterpriseMode
    }

    /**
     *  表示在个人的皮肤在使用当中
     */
    fun isPersonalSkinUsing(): Boolean {
        return (personUsed == true) and (companyUsed == false)
    }

    /**
     *  表示在个人的皮肤未被使用
     */
    fun isPersonalSkinNotUsing(): Boolean {
        // The two not-using checks differ only by isEnterpriseMode, so for an item with both flags
        // false exactly one of them holds.
        return (personUsed == false) and (companyUsed == false) and !isEnterpriseMode
    }


    /**
     * Nullable Int and Boolean fields use readValue so a null survives the round trip, while the
     * two plain Booleans come back from single bytes, where non-zero means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(SkinPicBean.CREATOR),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(skinId)
        parcel.writeString(skinName)
        parcel.writeString(skinIcon)
        // A null list written here reads back as null through createTypedArrayList, not as an
        // empty list.
        parcel.writeTypedList(skinUrls)
        parcel.writeValue(personUsed)
        parcel.writeValue(companyUsed)
        parcel.writeByte(if (isSkinMarketItem) 1 else 0)
        parcel.writeByte(if (isEnterpriseMode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding a SkinItem, including the
     * nested call from SkinPicBean's own creator.
     */
    companion object CREATOR : Parcelable.Creator<SkinItem> {
        override fun createFromParcel(parcel: Parcel): SkinItem {
            return SkinItem(parcel)
        }

        override fun newArray(size: Int): Array<SkinItem?> {
            return arrayOfNulls(size)
        }
    }



}
