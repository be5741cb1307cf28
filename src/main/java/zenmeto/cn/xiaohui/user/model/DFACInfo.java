/*
 * Carries one conversation entry for a selectable list: name, image, size, chat type, image URLs
 * and attached files. It moves between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the fields in the same order, and nested files go through
 * DFFileInfo.CREATOR. The selection state is private and exposed through CacheSelectedItem.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class DFACInfo implements Parcelable, CacheSelectedItem {
    /**
     * Intended values for chatType. Nothing in this class checks that chatType actually holds one
     * of them.
     */
    public static final int CHAT_GROUP = 0;
    public static final int CHAT_POINT = 1;
    private boolean isSelect = false;
    public String imgPath;
    public String name;
    public long size;
    public String userDomain;
    /**
     * 会话类型：群聊 or 单聊
     */
    public int chatType;
    /**
     * 会话产生的图片路径
     */
    public String[] imgUrls;
    public List<DFFileInfo> fileInfos;
    public String targetAtDomain;
    public String userAtDomain;


    protected DFACInfo(Parcel in) {
        // Reads must match writeToParcel exactly in order and type. A new field has to be added at
        // the same position in both methods, or every later value is read from the wrong bytes.
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        name = in.readString();
        size = in.readLong();
        userDomain = in.readString();
        chatType = in.readInt();
        imgUrls = in.createStringArray();
        fileInfos = in.createTypedArrayList(DFFileInfo.CREATOR);
        targetAtDomain = in.readString();
        userAtDomain = in.readString();
    }

    public DFACInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 or 0, and read back as byte != 0.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(userDomain);
        dest.writeInt(chatType);
        dest.writeStringArray(imgUrls);
        dest.writeTypedList(fileInfos);
        dest.writeString(targetAtDomain);
        dest.writeString(userAtDomain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DFACInfo> CREATOR = new Creator<DFACInfo>() {
        @Override
        public DFACInfo createFromParcel(Parcel in) {
            return new DFACInfo(in);
        }

        @Override
        public DFACInfo[] newArray(int size) {
            return new DFACInfo[size];
        }
    };

    /**
     * isSelect is not public like the other fields, so selection is read and changed only through
     * these interface methods.
     */
    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "DFACInfo{" +
                "isSelect=" + isSelect +
                ", imgPath='" + imgPath + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", userDomain='" + userDomain + '\'' +
                ", chatType=" + chatType +
                ", imgUrls=" + Arrays.toString(imgUrls) +
                ", fileInfos=" + fileInfos +
                ", targetAtDomain='" + targetAtDomain + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                '}';
    }
}
