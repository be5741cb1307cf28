/*
 * Parses a message's extend JSON string once into typed fields and JSON sub-objects, which callers
 * then read or replace through getters and setters. The raw string is kept alongside the parsed
 * values. Because JSONObject and JSONArray are not Serializable, custom writeObject and readObject
 * pass them as strings in a fixed order, so a new field must be added at the same position in both
 * methods.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendData implements Serializable {

    private static final String TAG = ExtendData.class.getName();

    private String type;
    @SerializedName("data-type")
    private String dataType;
    @SerializedName("create_time")
    private Long createTime;
    @SerializedName("client_create_time")
    private Long clientCreateTime;
    @SerializedName("is_headline")
    private boolean headline;
    /**
     * Start as empty containers, so an empty input or missing keys leave non-null objects;
     * dataArray can still become null during parsing.
     */
    private JSONObject chatletData = new JSONObject();
    private JSONObject requestData = new JSONObject();
    private JSONObject acrossDomainCaller = new JSONObject();
    private JSONObject data = new JSONObject();
    private JSONArray dataArray = new JSONArray();

    private boolean fromOfficalCloud; //是否来自官方云

    private String extendData;


    public  ExtendData(String extendData){
        // Null or empty input returns early: type and the times stay null, the flags false,
        // extendData null, and the JSON fields keep their empty defaults.
        if (TextUtils.isEmpty(extendData)){
            return;
        }
        try {
            // Stored before parsing, so getExtendData returns the raw text even when it is not
            // valid JSON and the catch below is reached.
            this.extendData=extendData;
            JSONObject jsonObject = new JSONObject(extendData);
            type=jsonObject.optString("type");
            dataType=jsonObject.optString("data-type");
            // optLong gives 0 for a missing or non-numeric key, so after a successful parse the
            // times are 0L, not null.
            createTime=jsonObject.optLong("create_time");
            clientCreateTime=jsonObject.optLong("client_create_time");
            // true or a nonzero number (the app sends 1) counts as a headline; false or 0 does not.
            headline = jsonObject.optBoolean("is_headline") || jsonObject.optInt("is_headline") != 0;
            JSONObject jsonData = jsonObject.optJSONObject("data");
            JSONObject responseData = jsonObject.optJSONObject("response-data");
            JSONObject jsonRequestData = jsonObject.optJSONObject("request-data");
            JSONObject jsonChatletData = jsonObject.optJSONObject("chatlet-data");
            fromOfficalCloud = jsonObject.optBoolean("offical");
            // optJSONArray returns null when datax is absent, replacing the empty default.
            dataArray = jsonObject.optJSONArray("datax");
            // data takes a non-empty "data" object and its "cross" child; a non-empty
            // "response-data" then replaces data but not acrossDomainCaller. E.g.
            // {"data":{"cross":{"x":1}},"response-data":{"y":2}} gives data {"y":2} and
            // acrossDomainCaller {"x":1}.
            if (jsonData != null && jsonData.length() > 0) {
                this.data = jsonData;
                JSONObject json_cross = this.data.optJSONObject("cross");
                if (json_cross != null){
                    this.acrossDomainCaller = json_cross;
                }
            }
            if (responseData != null && responseData.length() > 0) {
                this.data = responseData;
            }
            // Unlike data, these two are taken even when present but empty.
            if (jsonRequestData != null) {
                this.requestData = jsonRequestData;
            }
            if (jsonChatletData != null){
                this.chatletData = jsonChatletData;
            }
        } catch (JSONException e) {
            // Only the initial JSONObject parse can throw here, so on invalid JSON every parsed
            // field keeps its default.
            Log.e(TAG, e.getMessage(), e);
        }
    }


    public String getDataType(){
        return dataType;
    }

    public void setDataType(String dataType){
        this.dataType=dataType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }


    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public boolean isHeadline() {
        return headline;
    }

    public void setHeadline(boolean headline) {
        this.headline = headline;
    }

    public JSONArray getDataArray() { return dataArray; }

    public void setDataArray(JSONArray dataArray) { this.dataArray = dataArray; }

    public JSONObject getData() {
        return this.data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getChatletData() {
        return chatletData;
    }

    public void setChatletData(JSONObject chatletData) {
        this.chatletData = chatletData;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public boolean isFromOfficalCloud() {
        return this.fromOfficalCloud;
    }

    public void setFromOfficalCloud(boolean fromOfficalCloud) {
        this.fromOfficalCloud = fromOfficalCloud;
    }

    public String getExtendData() {
        return extendData;
    }

    public JSONObject getAcrossDomainCaller(){
        return this.acrossDomainCaller;
    }

    /**
     * optString gives "" when message_id is missing; null comes back only when data itself is
     * null, via setData(null) or a deserialized null.
     */
    @Nullable
    public String getMessageId() {
        JSONObject data = this.getData();
        return data != null ? data.optString("message_id") : null;
    }

    /**
     * Writes every field in declaration order, with JSON values as their string form or null and
     * without defaultWriteObject; readObject must mirror this order exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(type);
        out.writeObject(dataType);
        out.writeObject(createTime);
        out.writeObject(clientCreateTime);
        out.writeBoolean(headline);
        out.writeObject(chatletData == null ? null : chatletData.toString());
        out.writeObject(requestData == null ? null : requestData.toString());
        out.writeObject(acrossDomainCaller == null ? null : acrossDomainCaller.toString());
        out.writeObject(data == null ? null : data.toString());
        out.writeObject(dataArray == null ? null : dataArray.toString());
        out.writeBoolean(fromOfficalCloud);
        out.writeObject(extendData);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        type = (String) in.readObject();
        dataType = (String) in.readObject();
        createTime = (Long) in.readObject();
        clientCreateTime = (Long) in.readObject();
        headline = in.readBoolean();
        // A stored string that no longer parses as JSON surfaces as an IOException, failing the
        // whole deserialization.
        try {
            chatletData = toJsonObject((String) in.readObject());
            requestData = toJsonObject((String) in.readObject());
            acrossDomainCaller = toJsonObject((String) in.readObject());
            data = toJsonObject((String) in.readObject());
            String array = (String) in.readObject();
            dataArray = array == null ? null : new JSONArray(array);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        fromOfficalCloud = in.readBoolean();
        extendData = (String) in.readObject();
    }

    /**
     * Keeps a null written by writeObject as null instead of an empty object.
     */
    private static JSONObject toJsonObject(String json) throws JSONException {
        return json == null ? null : new JSONObject(json);
    }

}
