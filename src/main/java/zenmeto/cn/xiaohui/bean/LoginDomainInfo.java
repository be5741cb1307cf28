/*
 * Holds login-domain data mapped from JSON by Gson through the SerializedName keys, and passes it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel move the
 * nine fields in the same fixed order, so CREATOR rebuilds an equal copy. The getters and setters
 * give plain access, except for tacit, which is stored as an int and exposed as a boolean.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginDomainInfo implements Parcelable {

    private String uid;
    private String domain;
    @SerializedName("im_user_name")
    private String imUserName;
    @SerializedName("im_user_pwd")
    private String imUserPwd;
    @SerializedName("chatserver_id")
    private long chatserverId;
    @SerializedName("chatserver_api")
    private String chatserverApi;
    /**
     * This field has no SerializedName, so Gson matches it to the JSON key recommend_image exactly
     * as written.
     */
    private String recommend_image;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Kept as an int so it can take the numeric JSON value; getTacit and setTacit convert it to
     * and from a boolean.
     */
    @SerializedName("tacit")
    private int tacit;

    /**
     * Reads fields in exactly the order writeToParcel writes them, from uid through tacit. Adding,
     * removing or reordering a field in one method but not the other shifts every later read and
     * corrupts the object.
     */
    protected LoginDomainInfo(Parcel in) {
        uid = in.readString();
        domain = in.readString();
        imUserName = in.readString();
        imUserPwd = in.readString();
        // chatserverId is read with readLong and tacit with readInt to match writeLong and
        // writeInt; a mismatched width would misalign every read that follows.
        chatserverId = in.readLong();
        chatserverApi = in.readString();
        recommend_image = in.readString();
        updatedAt = in.readString();
        tacit = in.readInt();
    }

    public static final Creator<LoginDomainInfo> CREATOR = new Creator<LoginDomainInfo>() {
        @Override
        public LoginDomainInfo createFromParcel(Parcel in) {
            return new LoginDomainInfo(in);
        }

        @Override
        public LoginDomainInfo[] newArray(int size) {
            return new LoginDomainInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(domain);
        dest.writeString(imUserName);
        dest.writeString(imUserPwd);
        dest.writeLong(chatserverId);
        dest.writeString(chatserverApi);
        dest.writeString(recommend_image);
        dest.writeString(updatedAt);
        dest.writeInt(tacit);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public long getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(long chatserverId) {
        this.chatserverId = chatserverId;
    }

    public String getChatserverApi() {
        return chatserverApi;
    }

    public void setChatserverApi(String chatserverApi) {
        this.chatserverApi = chatserverApi;
    }

    public String getRecommend_image() {
        return recommend_image;
    }

    public void setRecommend_image(String recommend_image) {
        this.recommend_image = recommend_image;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or a negative value all give false.
     */
    public boolean getTacit() {
        return tacit == 1;
    }

    public void setTacit(boolean tacit) {
        // Stores 1 for true and 0 for false, so a stored 2 becomes 0 after setTacit(getTacit()).
        this.tacit = tacit?1:0;
    }

    @Override
    public String toString() {
        // Prints tacit as its raw int, not as the boolean that getTacit returns.
        return "LoginDomainInfo{" +
                "uid='" + uid + '\'' +
                ", domain='" + domain + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", imUserPwd='" + imUserPwd + '\'' +
                ", chatserverId=" + chatserverId +
                ", chatserverApi='" + chatserverApi + '\'' +
                ", recommend_image='" + recommend_image + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", tacit=" + tacit +
                '}';
    }
}
