/*
 * Carries two strings, powerdude_scan_key and powerdude_remark, between Android components as a
 * Parcelable.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XiaoZhiDeviceInfo implements Parcelable {

    public String powerdude_scan_key;
    public String powerdude_remark;

    /**
     * The only constructor takes a Parcel and reads the strings in the order writeToParcel writes
     * them; swapping either order exchanges the two values.
     */
    protected XiaoZhiDeviceInfo(Parcel in) {
        powerdude_scan_key = in.readString();
        powerdude_remark = in.readString();
    }

    public static final Creator<XiaoZhiDeviceInfo> CREATOR = new Creator<XiaoZhiDeviceInfo>() {
        @Override
        public XiaoZhiDeviceInfo createFromParcel(Parcel in) {
            return new XiaoZhiDeviceInfo(in);
        }

        @Override
        public XiaoZhiDeviceInfo[] newArray(int size) {
            return new XiaoZhiDeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(powerdude_scan_key);
        dest.writeString(powerdude_remark);
    }

    /**
     * Zero because neither field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
