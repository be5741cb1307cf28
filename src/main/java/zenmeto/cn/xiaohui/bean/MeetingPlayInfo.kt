/*
 * Extends BaseResp with eight nullable strings and an in_room flag, and can be passed as a
 * Parcelable or written with Java serialization. Only play_root_url and key have no defaults, so
 * callers must pass them, though null is accepted.
 */
package zenmeto.cn.xiaohui.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp

class MeetingPlayInfo(var play_url: String? = null,var play_root_url: String?, var key: String?, var user_name: String? = null,var play_socket:String? = null,var im_room_name:String? = null,var company_name:String? = null,var im_room_id:String? = null
,var in_room: Boolean = false) : BaseResp(), Serializable,Parcelable {
    /**
     * Reads fields in writeToParcel's order: eight strings, then one byte, where any nonzero value
     * becomes true.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readByte() != 0.toByte())


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(play_url)
        parcel.writeString(play_root_url)
        parcel.writeString(key)
        parcel.writeString(user_name)
        parcel.writeString(play_socket)
        parcel.writeString(im_room_name)
        parcel.writeString(company_name)
        parcel.writeString(im_room_id)
        // The flag is written as a byte, 1 for true and 0 for false, which the Parcel constructor
        // turns back into a Boolean.
        parcel.writeByte(if (in_room) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingPlayInfo> {
        override fun createFromParcel(parcel: Parcel): MeetingPlayInfo {
            return MeetingPlayInfo(parcel)
        }

        override fun newArray(size: Int): Array<MeetingPlayInfo?> {
            return arrayOfNulls(size)
        }
    }


}
