/*
 * Holds four nullable strings (xhCode, domain, fileId, fileType) so they can be passed between
 * Android components as a Parcelable or written with Java serialization.
 */
package zenmeto.cn.xiaohui.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class CheckSpaceFileReq(var xhCode: String? = null,var domain: String? = null,var fileId:String?=null,var fileType:String?=null) : Serializable, Parcelable {
    /**
     * Reads the strings back in the same order writeToParcel writes them; changing the order on
     * either side would put values into the wrong fields with no error.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(),parcel.readString(),parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(xhCode)
        parcel.writeString(domain)
        parcel.writeString(fileId)
        parcel.writeString(fileType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckSpaceFileReq> {
        override fun createFromParcel(parcel: Parcel): CheckSpaceFileReq {
            return CheckSpaceFileReq(parcel)
        }

        override fun newArray(size: Int): Array<CheckSpaceFileReq?> {
            return arrayOfNulls(size)
        }
    }


}
