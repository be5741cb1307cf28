/*
 * Carries a group nickname tag between screens as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package zenmeto.com.xhbizlib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description:群昵称tag
 *
 */
class GroupNickNamePojo() :Serializable,Parcelable{

    @SerializedName("tag_name")
    var tagName: String? = null
    @SerializedName("tag_id")
    var tagId : Int = 0
    var current : Boolean = false

    constructor(parcel: Parcel) : this() {
        tagName = parcel.readString()
        tagId = parcel.readInt()
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        current = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagName)
        parcel.writeInt(tagId)
        parcel.writeByte(if (current) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupNickNamePojo> {
        override fun createFromParcel(parcel: Parcel): GroupNickNamePojo {
            return GroupNickNamePojo(parcel)
        }

        override fun newArray(size: Int): Array<GroupNickNamePojo?> {
            return arrayOfNulls(size)
        }
    }
}
