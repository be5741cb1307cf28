/*
 * Summarises one account for a selectable list. It holds display fields, a size, the Param needed
 * to request the account's conversation list, and the DFACInfo entries found for it. Instances
 * cross Android components as Parcelables. writeToParcel and the Parcel constructor keep one field
 * order, with Param nested through writeParcelable and readParcelable and the conversation list
 * through DFACInfo.CREATOR.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DFAccountTotalInfo implements Parcelable, CacheSelectedItem {
    public boolean isCurrentLoginAccount = false;
    private boolean isSelect = false;
    public String imgPath;
    public String name;
    public String enterpriseType;
    public long size;
    /**
     * 请求会话列表初始参数
     */
    public Param param;
    /**
     * Null until assigned, because the public constructor creates no list. writeTypedList and
     * createTypedArrayList carry a null list through as null.
     */
    public List<DFACInfo> associationConversations;

    protected DFAccountTotalInfo(Parcel in) {
        isCurrentLoginAccount = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        name = in.readString();
        enterpriseType = in.readString();
        size = in.readLong();
        // Param's own class loader is passed so the nested object can be rebuilt. A null param
        // written by writeParcelable comes back as null.
        param = in.readParcelable(Param.class.getClassLoader());
        associationConversations = in.createTypedArrayList(DFACInfo.CREATOR);
    }

    /**
     * Only the three display fields are set here. size starts at 0, both flags start false, and
     * param and associationConversations stay null until assigned.
     */
    public DFAccountTotalInfo(String imgPath, String name, String enterpriseType) {
        this.imgPath = imgPath;
        this.name = name;
        this.enterpriseType = enterpriseType;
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
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: two flag bytes, three strings,
        // the size, param, then the list.
        dest.writeByte((byte) (isCurrentLoginAccount ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeString(enterpriseType);
        dest.writeLong(size);
        dest.writeParcelable(param, flags);
        dest.writeTypedList(associationConversations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DFAccountTotalInfo> CREATOR = new Creator<DFAccountTotalInfo>() {
        @Override
        public DFAccountTotalInfo createFromParcel(Parcel in) {
            return new DFAccountTotalInfo(in);
        }

        @Override
        public DFAccountTotalInfo[] newArray(int size) {
            return new DFAccountTotalInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DFAccountTotalInfo{" +
                "isCurrentLoginAccount=" + isCurrentLoginAccount +
                ", isSelect=" + isSelect +
                ", imgPath='" + imgPath + '\'' +
                ", name='" + name + '\'' +
                ", enterpriseType='" + enterpriseType + '\'' +
                ", size=" + size +
                ", param=" + param +
                ", associationConversations=" + associationConversations +
                '}';
    }

    /**
     * Holds the initial parameters for requesting the account's conversation list. Its public
     * fields are written and read in the order imUser, userAdDomain, chatServerId, imDomain,
     * userName.
     */
    public static class Param implements Parcelable {
        public String imUser;
        public String userAdDomain;
        public long chatServerId;
        public String imDomain;
        public String userName;

        public Param(String imUser, String userAdDomain, long chatServerId, String imDomain, String userName) {
            this.imUser = imUser;
            this.userAdDomain = userAdDomain;
            this.chatServerId = chatServerId;
            this.imDomain = imDomain;
            this.userName = userName;

        }

        protected Param(Parcel in) {
            imUser = in.readString();
            userAdDomain = in.readString();
            chatServerId = in.readLong();
            imDomain = in.readString();
            userName = in.readString();
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with Param(Parcel). Changing the order on only one side shifts
            // every later field.
            dest.writeString(imUser);
            dest.writeString(userAdDomain);
            dest.writeLong(chatServerId);
            dest.writeString(imDomain);
            dest.writeString(userName);
        }
    }
}
