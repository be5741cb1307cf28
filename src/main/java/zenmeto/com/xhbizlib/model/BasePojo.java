/*
 * Base response model whose code and message Gson fills from either the code/message or the
 * resCode/resMsg keys.
 */
package zenmeto.com.xhbizlib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasePojo implements Serializable {

    //响应的错误码
    @SerializedName(value = "code", alternate = "resCode")
    public int code;
    //响应的错误消息
    @SerializedName(value = "message", alternate = "resMsg")
    public String message;

    @Override
    public String toString() {
        return "BasePojo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }


    /**
     * Accepts 0 or 200; because an absent code key leaves the int at 0, such a response also
     * counts as success.
     */
    public boolean success() {
        return code == 0 || code == 200;
    }
}
