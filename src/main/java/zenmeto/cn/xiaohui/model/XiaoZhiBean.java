/*
 * A Gson-mapped, Serializable record of one bound device, holding its network, location, alias and
 * flag fields. Two getters do more than return a field. getRemark substitutes a fixed placeholder
 * text when no remark is set. getBindedAt stamps the current time into a zero bindedAt on first
 * read and keeps it.
 */
package zenmeto.cn.xiaohui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XiaoZhiBean implements Serializable {

    private String mac;
    private String ip;
    private String scan_key;
    private String aliases;
    private String user_name;
    private String host_name;

    private String longitude;
    private String latitude;


    private boolean punch_enable;

    private boolean available;

    public String remark;

    public int top;

    /**
     * Read from the JSON key "binded_at"; 0 means no value, which getBindedAt replaces on its
     * first call.
     */
    @SerializedName("binded_at")
    public long bindedAt;

    public boolean lock;

    public boolean nearby_enable;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getScan_key() {
        return scan_key;
    }

    public void setScan_key(String scan_key) {
        this.scan_key = scan_key;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isPunch_enable() {
        return punch_enable;
    }

    public void setPunch_enable(boolean punch_enable) {
        this.punch_enable = punch_enable;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one returns the fixed
     * placeholder text instead of the field.
     */
    public String getRemark() {
        if (TextUtils.isEmpty(remark)){
            return  "这个设备暂未设置备注";
        }
         return remark;
    }

    /**
     * The first call on a zero value writes System.currentTimeMillis into the field. Later calls
     * then return that same stamp rather than a new time, and the stamp is kept when the object is
     * serialized.
     */
    public long getBindedAt() {

        if (bindedAt == 0){
            bindedAt = System.currentTimeMillis();
        }
        return bindedAt;
    }

    @Override
    public String toString() {
        return "XiaoZhiBean{" +
                "mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", scan_key='" + scan_key + '\'' +
                ", aliases='" + aliases + '\'' +
                ", user_name='" + user_name + '\'' +
                ", host_name='" + host_name + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", punch_enable=" + punch_enable +
                ", available=" + available +
                ", remark='" + remark + '\'' +
                ", top=" + top +
                ", bindedAt=" + bindedAt +
                ", lock=" + lock +
                ", nearby_enable=" + nearby_enable +
                '}';
    }
}
