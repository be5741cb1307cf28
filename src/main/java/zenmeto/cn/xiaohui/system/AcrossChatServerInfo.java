/*
 * Gson model of a chat-server account entry: every field reads either a snake_case key or a
 * camelCase alternate, so "user_name" and "userName" both fill userName, while Gson writes only
 * the first name listed. ChatServerInfoResp wraps a list of these entries with a status code and
 * message as one response.
 */
package zenmeto.cn.xiaohui.system;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AcrossChatServerInfo implements Serializable {

    @SerializedName(value = "user_name", alternate = {"userName"})
    private String userName;

    @SerializedName(value = "nick_name", alternate = {"nickName"})
    private String nickName;

    @SerializedName(value = "im_user_name", alternate = {"imUserName"})
    private String imUserName;

    /**
     * The primary key is "chatserverId" with a lowercase s; when neither key is present the long
     * stays at 0.
     */
    @SerializedName(value = "chatserverId", alternate = {"chatServerId"})
    private long chatServerId;

    @SerializedName(value = "company_name", alternate = {"companyName"})
    private String companyName;

    @SerializedName(value = "chatserverApi", alternate = {"chatServerApi"})
    private String chatServerApi;

    /**
     * Unlike the other fields, the JSON key differs from the field name: "logo" is read and
     * written, and "companyLogo" is only accepted on input.
     */
    @SerializedName(value = "logo", alternate = {"companyLogo"})
    private String companyLogo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    @Override
    public String toString() {
        // chatServerId prints unquoted as a number, while every string field is quoted.
        return "AcrossChatServerInfo{" +
                "userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", chatServerId=" + chatServerId +
                ", companyName='" + companyName + '\'' +
                ", chatServerApi='" + chatServerApi + '\'' +
                ", companyLogo='" + companyLogo + '\'' +
                '}';
    }

    public static class ChatServerInfoResp implements Serializable {
        /**
         * Three JSON names map to this field: "code", "resCode" or "statusCode"; when all are
         * absent resCode stays 0.
         */
        @SerializedName(value = "code", alternate = {"resCode", "statusCode"})
        public int resCode;
        /**
         * No annotation, so Gson matches resMsg and data by their field names.
         */
        public String resMsg;
        public List<AcrossChatServerInfo> data;
    }
}
