/*
 * Describes one subscription type that Gson reads from JSON with upper-case keys, and passes it
 * between components as a Parcelable. The Parcel constructor and writeToParcel move the four
 * strings in the same order.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubcribleTypeInfo implements Parcelable {
    @SerializedName("ICON_URL")
    public String iconPath; //订阅号图标
    @SerializedName("TOPIC_CODE")
    public String subscribeType="abc";// 订阅号类型
    @SerializedName("VISIT_URL")
    public String subscribeLink; ///订阅号类型相关链接
    @SerializedName("TOPIC_NAME")
    public String name="abc"; //订阅号类型名称

    /**
     * Gson creates the object through a no-argument constructor when one exists, so the "abc"
     * defaults survive when the JSON omits TOPIC_CODE or TOPIC_NAME.
     */
    public SubcribleTypeInfo(){

    }
    protected SubcribleTypeInfo(Parcel in) {
        iconPath = in.readString();
        subscribeType = in.readString();
        subscribeLink = in.readString();
        name = in.readString();
    }

    public static final Creator<SubcribleTypeInfo> CREATOR = new Creator<SubcribleTypeInfo>() {
        @Override
        public SubcribleTypeInfo createFromParcel(Parcel in) {
            return new SubcribleTypeInfo(in);
        }

        @Override
        public SubcribleTypeInfo[] newArray(int size) {
            return new SubcribleTypeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconPath);
        dest.writeString(subscribeType);
        dest.writeString(subscribeLink);
        dest.writeString(name);
    }


    @Override
    public String toString() {
        return "SubcribleTypeInfo{" +
                "iconPath='" + iconPath + '\'' +
                ", subscribeType='" + subscribeType + '\'' +
                ", subscribeLink='" + subscribeLink + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

}
