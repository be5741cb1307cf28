/*
 * Holds an anonymous identity (id, name, avatar) and turns identity data into a flat map of three
 * anonymity keys. The instance method always sets the flag to 1 and takes name and avatar from its
 * fields. The static method copies the flag and both fields from a JSON object and returns null
 * when given none.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnonymityInfo implements Serializable {

    private long id;
    private String anonymityName;
    private String anonymityAvatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAnonymityName() {
        return anonymityName;
    }

    public void setAnonymityName(String anonymityName) {
        this.anonymityName = anonymityName;
    }

    public String getAnonymityAvatar() {
        return anonymityAvatar;
    }

    public void setAnonymityAvatar(String anonymityAvatar) {
        this.anonymityAvatar = anonymityAvatar;
    }

    /**
     * The id is not part of the map; the anonymity value is the Integer 1 whatever the fields
     * hold.
     */
    public Map<String, Serializable> getAnonymityMap(){
        Map<String, Serializable> map = new HashMap<>();
        map.put("anonymity", 1);
        map.put("anonymity_name", getAnonymityName());
        map.put("anonymity_avatar", getAnonymityAvatar());
        return map;
    }

    /**
     * optInt and optString turn missing keys into 0 and empty text rather than throwing, so a
     * non-null baseData always yields all three keys.
     */
    public static @Nullable Map<String, Serializable> getAnonymityMap(JSONObject baseData) {
        if (baseData != null) {
            Map<String, Serializable> map = new HashMap<>();
            map.put("anonymity", baseData.optInt("anonymity"));
            map.put("anonymity_name", baseData.optString("anonymity_name"));
            map.put("anonymity_avatar", baseData.optString("anonymity_avatar"));
            return map;
        }
        return null;
    }
}
