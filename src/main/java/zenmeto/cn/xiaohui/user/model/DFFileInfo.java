/*
 * Describes one file or image entry in a selectable list, with its sender, remote image address
 * and local paths. It moves between Android components as a Parcelable. setFilePath derives the
 * name and size from the local file and marks the entry as showing a file. The Parcel constructor
 * and writeToParcel share one field order.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DFFileInfo implements Parcelable, CacheSelectedItem {
    private boolean isSelect = false;
    /**
     * 头像地址
     */
    public String imgPath;
    public String fileName;
    public long size;
    public String fromNameDomain;
    public String fromName;

    /**
     * 文件本地路径
     */
    public String filePath;
    public boolean isShowFile = false;
    /**
     * 图片本地路径
     */
    public String localImgPath;
    public String localThumbPath;

    /**
     * The two booleans are read as bytes at their own positions, the first and the eighth value,
     * matching writeToParcel.
     */
    protected DFFileInfo(Parcel in) {
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        fileName = in.readString();
        size = in.readLong();
        fromNameDomain = in.readString();
        fromName = in.readString();
        filePath = in.readString();
        isShowFile = in.readByte() != 0;
        localImgPath = in.readString();
        localThumbPath = in.readString();
    }

    public DFFileInfo() {
    }

    public static final Creator<DFFileInfo> CREATOR = new Creator<DFFileInfo>() {
        @Override
        public DFFileInfo createFromParcel(Parcel in) {
            return new DFFileInfo(in);
        }

        @Override
        public DFFileInfo[] newArray(int size) {
            return new DFFileInfo[size];
        }
    };

    /**
     * For example, "/sdcard/Download/report.pdf" gives fileName "report.pdf" and a size equal to
     * the file's length in bytes. A path with no file behind it gives size 0, and a null path
     * throws NullPointerException from new File.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        File file = new File(filePath);
        this.fileName = file.getName();
        this.size = file.length();
        // isShowFile becomes true only through this setter or by assigning the field directly. The
        // no-argument constructor leaves it false.
        this.isShowFile = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(fileName);
        dest.writeLong(size);
        dest.writeString(fromNameDomain);
        dest.writeString(fromName);
        dest.writeString(filePath);
        dest.writeByte((byte) (isShowFile ? 1 : 0));
        dest.writeString(localImgPath);
        dest.writeString(localThumbPath);
    }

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
        return "DFFileInfo{" +
                "isSelect=" + isSelect +
                ", imgPath='" + imgPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", size=" + size +
                ", fromNameDomain='" + fromNameDomain + '\'' +
                ", fromName='" + fromName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isShowFile=" + isShowFile +
                ", localImgPath='" + localImgPath + '\'' +
                ", localThumbPath='" + localThumbPath + '\'' +
                '}';
    }
}
