/*
 * Parcelable picture entry of a skin, carried in SkinItem's preview list; getSkinPose takes the
 * url of the first one. The parcel constructor reads the six fields in the same order
 * writeToParcel writes them, so reordering or adding a field means changing both.
 */
package zenmeto.cn.xiaohui.user.skin.bo

import android.os.Parcel
import android.os.Parcelable

class SkinPicBean(
    var id: String? = "",
    var imageGroup: String? = "",
    var url: String? = "",
    var sort: Int? = -1,
    var imageLoop: Int? = -1,
    var name: String? = ""
) : Parcelable {


    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imageGroup)
        parcel.writeString(url)
        // A null sort or imageLoop is written as a null value rather than the -1 default, and
        // reads back as null.
        parcel.writeValue(sort)
        parcel.writeValue(imageLoop)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkinPicBean> {
        override fun createFromParcel(parcel: Parcel): SkinPicBean {
            return SkinPicBean(parcel)
        }

        override fun newArray(size: Int): Array<SkinPicBean?> {
            return arrayOfNulls(size)
        }
    }

}
