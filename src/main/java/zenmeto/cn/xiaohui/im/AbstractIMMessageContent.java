/*
 * Base for message content that is itself a JSONObject and also keeps a separate map of extras. It
 * is built either from a JSON object, whose extras come from JSONUtil.getExtras and whose keys are
 * copied into this object, or from a map that seeds the JSON fields and is kept as the extras. The
 * typed getters read extras when the map is present and otherwise fall back to the JSONObject
 * getters, turning missing or mismatched values into null, zero or empty collections. resetJson
 * writes the extras back into the JSON fields. Subclasses supply the display texts and the message
 * type, and the action flags default to true.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractIMMessageContent extends JSONObject implements Serializable,Cloneable {
    private static String TAG="AbstractIMMessageContent";
    /**
     * After the JSON constructor this is a new HashMap; after the map constructor it is the
     * caller's own map, so later changes the caller makes to that map show through the getters.
     * The getters take their JSON branch only when this is null.
     */
    private Map<String, Serializable> extras;
    private static final long serialVersionUID = 762508508425139227L;
    /**
     * initExtras must run first: it creates the map, which is still null during construction,
     * before the JSON keys are copied in.
     */
    public AbstractIMMessageContent(JSONObject extendJson) {
        initExtras(extendJson);
        put(extendJson);
    }
    /**
     * super copies the entries into the JSON fields, while extras keeps a reference to the same
     * map.
     */
    public AbstractIMMessageContent(Map<String, Serializable> extras) {
        super(extras);
        this.extras = extras;
    }
    private void initExtras(JSONObject extendJson) {
        if (null == extras) {
            extras = new HashMap<>();
        }
        extras.putAll(JSONUtil.getExtras(extendJson));
    }
    /**
     * A null argument does nothing. Keys that already exist are overwritten and keys missing from
     * the source are kept, and a key whose value cannot be read is logged and skipped.
     */
    private void put(JSONObject extendJson) {
        if (null != extendJson) {
            Iterator<String> it = extendJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value =extendJson.get(key);
                    super.put(key, value);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Rebuilds JSON from the extras and merges it in, so keys that were removed from extras stay
     * in the JSON fields.
     */
    public void resetJson(){
        JSONObject json = JSONUtil.getJSON(extras);
        put(json);
    }



    /**
     * A Number is returned as it is; a String is parsed as an int, so "42" gives 42, while "1.5"
     * or "3000000000" gives null. A missing key returns null.
     */
    @Nullable
    public Number getNumberExtra(String key) {
        if (null != extras) {
            Serializable value = extras.get(key);
            if(value instanceof Number){
                return ((Number)value);
            }else if(value instanceof String){

                try {
                    return Integer.parseInt((String) value);
                }catch (NumberFormatException e){
                    return null;
                }
            }else{
                return null;
            }
        } else {
            try {
                long longValue= getLong(key);
                return longValue;
            } catch (JSONException e) {
                return null;
            }
        }
    }
    /**
     * Values that are not strings go through String.valueOf, so a Long 7 becomes "7"; a missing
     * key gives null.
     */
    @Nullable
    public String getStringExtra(String key) {
        if (null != extras) {
            Serializable value = extras.get(key);
            if(value==null){
                return null;
            }
            if(value instanceof String){
                return (String) extras.get(key);
            }else{
                return String.valueOf(value);
            }
        } else {
            try {
                return getString(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }
    /**
     * Returns 0 rather than null for a missing key or any value that is not a Long, so an Integer
     * 5 stored in extras also yields 0.
     */
    @Nullable
    public Long getLongExtra(String key) {
        if (null != extras) {
            Serializable value = extras.get(key);
            if (null == value) {
                return 0L;
            } else if (value instanceof Long) {
                return (Long) extras.get(key);
            } else {
                return 0L;
            }
        } else {
            try {
                return getLong(key);
            } catch (JSONException e) {
                return 0L;
            }
        }
    }
    /**
     * A missing key, or a key mapped to null, returns null. The string "1" or any case of "true"
     * gives true, and other strings give false.
     */
    @Nullable
    public Boolean getBooleanExtra(String key) {
        if (null != extras) {
            if(!extras.containsKey(key)){
                return null;
            }
            Serializable value = extras.get(key);
            if(value instanceof Boolean){
                return (Boolean) value;
            }else if(value instanceof String){
                return "1".equals(value) || Boolean.parseBoolean((String) extras.get(key));
            }else{
                return null;
            }
        } else {
            try {
                return getBoolean(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }
    /**
     * The cast is unchecked, so element types are not verified. A missing value or one that is not
     * a List returns an immutable empty list.
     */
    public List<Map<String,Serializable>> getListExtra(String key){
        if (null!=extras){
            Serializable value = extras.get(key);
            if(value instanceof List){
                return (List<Map<String, Serializable>>) value;
            }else{
                return Collections.emptyList();
            }
        }else {
            try {
                JSONArray jsonArray=getJSONArray(key);
                return JSONUtil.getListExtras(jsonArray);
            } catch (JSONException e) {
                return Collections.emptyList();
            }
        }

    }
    /**
     * The cast is unchecked, so entry types are not verified. A missing value or one that is not a
     * Map returns an immutable empty map.
     */
    public Map<String, Serializable> getMapExtra(String key) {
        if (null != extras) {
            Serializable value = extras.get(key);
            if(value instanceof Map){
                return (Map<String, Serializable>) value;
            }else{
                return Collections.emptyMap();
            }
        } else {
            try {
                JSONObject jsonObject=getJSONObject(key);
                return JSONUtil.getExtras(jsonObject);
            } catch (JSONException e) {
                return Collections.emptyMap();
            }
        }
    }
    @NonNull
    public abstract String getConsulterConversationText(Conversation conversation);

    @NonNull
    public abstract String getCoupleConversationText(Conversation conversation);

    @NonNull
    public abstract String getGroupConversationText(Conversation conversation,String enableCompanySecretPrefix);

    @NonNull
    public abstract String getNotificationContent(String selfUserName, String senderName, AbstractIMMessage message);

    @NonNull
    public abstract String getInfoText( String selfUserName, ChatHistory message);
    /**
     * AbstractIMMessage's canForward, canDelete and canWithdraw consult these three flags;
     * subclasses override them to forbid an action.
     */
    public boolean isFrowardable(){
        return true;
    }
    public boolean isDeletable(){return true;}
    public boolean isWithdrawable(){return  true;}
    /**
     * The extras are copied into a new HashMap, but nested lists and maps inside it stay shared. A
     * null extras map stays null in the copy.
     */
    @Override
    protected AbstractIMMessageContent clone() throws CloneNotSupportedException {
        AbstractIMMessageContent copy = (AbstractIMMessageContent)(super.clone());
        if(null != extras) {
            copy.extras = new HashMap<>(extras);
        }
        try {
            // super.clone shares JSONObject's own map of the JSON fields: the copy takes an empty
            // one, which the put below fills. super.toString serializes the JSON fields and
            // bypasses any subclass toString.
            Field nameValuePairs = JSONObject.class.getDeclaredField("nameValuePairs");
            nameValuePairs.setAccessible(true);
            nameValuePairs.set(copy, new LinkedHashMap<String, Object>());
            copy.put(new JSONObject(super.toString()));
        } catch (JSONException | ReflectiveOperationException e) {
            // If the reflection or the parse fails, the error is logged and the copy is returned
            // still sharing the original's JSON field map.
            Log.e(TAG,e.getMessage(),e);
        }
        return copy;
    }

    public abstract String getMsgType();

}
