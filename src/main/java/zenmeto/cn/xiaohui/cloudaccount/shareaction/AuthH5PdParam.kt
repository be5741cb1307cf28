/*
 * Parcelable carrier of the four string fields of an authorization share, handed between screens
 * through the intent's "info" extra.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.os.Parcel
import android.os.Parcelable

class AuthH5PdParam (
    var uuid : String?,

    var pid : String?,

    var subject : String?,

    var authTime : String?
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them; changing the order on only one
     * side swaps values. Null fields survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(pid)
        parcel.writeString(subject)
        parcel.writeString(authTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static CREATOR that Android uses to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AuthH5PdParam> {

        override fun createFromParcel(parcel: Parcel): AuthH5PdParam {
            return AuthH5PdParam(parcel)
        }

        override fun newArray(size: Int): Array<AuthH5PdParam?> {
            return arrayOfNulls(size)
        }
    }

}
