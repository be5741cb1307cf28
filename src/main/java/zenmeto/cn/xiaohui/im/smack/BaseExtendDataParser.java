/*
 * Builds the JSON "extras" strings that travel with outgoing IM messages. Every variant writes the
 * same three timestamps: create_time and mobile_create_time both get the supplied server time,
 * while client_create_time takes the device clock at call time. Builders that take a type write it
 * under both "type" and "data-type", then copy every baseData entry, then set the payload under
 * "data". A JSONException is logged, and the object built up to that point is still returned as a
 * string.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseExtendDataParser {

    private static String TAG=BaseExtendDataParser.class.getSimpleName();

    /**
     * Instance variant for subclasses. Besides the common layout, it adds an "offical" flag read
     * from the payload, which optBoolean turns into false when the payload lacks that key.
     */
    String getMessageExtras(Long createServerTime, @NonNull JSONObject msg, String type, @Nullable Map<String,Serializable> baseData){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("data-type", type);
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", createServerTime);
            if(baseData!=null){
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    Serializable serializable = baseData.get(key);
                    // baseData is copied after type and the timestamps, so a baseData key such as
                    // "type" or "create_time" replaces the value written above. The "data" key
                    // written afterwards always overrides a baseData entry named "data".
                    jsonObject.put(key,serializable);
                }
            }
            jsonObject.put("data", msg);
            jsonObject.put("offical",msg.optBoolean("offical"));
        }catch (JSONException e){
            LogUtils.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    public static String getMessageExtras(Long createServerTime,String type, @NonNull JSONObject msg, @Nullable Map<String,Serializable> baseData){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("data-type", type);
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", createServerTime);
            if(baseData!=null){
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    Serializable serializable = baseData.get(key);
                    jsonObject.put(key,serializable);
                }
            }
            jsonObject.put("data", msg);
        }catch (JSONException e){
            LogUtils.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Parses an existing extras string and refreshes only its three timestamps, keeping every
     * other key as it was. Any parse failure returns an empty JSONObject with no timestamps at
     * all.
     */
    public static JSONObject newMessageExtras(Long createServerTime,@NonNull String extendData){
        try {
            JSONObject jsonObject=new JSONObject(extendData);
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", createServerTime);
            return jsonObject;
        } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * Writes the same keys as the previous static overload and differs only in the order of its
     * parameters.
     */
    public static String getMessageExtras(Long createServerTime, String type,Map<String,Serializable> baseData, JSONObject data)  {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("mobile_create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("data-type", type);
            jsonObject.put("type", type);
            if(baseData!=null){
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    jsonObject.put(key,baseData.get(key));
                }
            }
            jsonObject.put("data", data);
        }catch (JSONException e){
            LogUtils.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * The payload is stored as a plain string value under "data", so it appears in the output as a
     * quoted JSON string, not as a nested object.
     */
    public static String getMessageExtrasPlus(Long createServerTime, String type, Map<String,Serializable> baseData, String data)  {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("mobile_create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("data-type", type);
            jsonObject.put("type", type);
            if(baseData!=null){
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    jsonObject.put(key,baseData.get(key));
                }
            }
            jsonObject.put("data", data);
        }catch (JSONException e){
            LogUtils.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    public static <T> String getMessageExtrasPlus(Long createServerTime, String type, Map<String,Serializable> baseData, String data,
                                                  List<T> exDataX)  {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("create_time", createServerTime);
            jsonObject.put("mobile_create_time", createServerTime);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("data-type", type);
            jsonObject.put("type", type);
            if(baseData!=null){
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    jsonObject.put(key,baseData.get(key));
                }
            }
            jsonObject.put("data", data);
            if(!ListUtils.isEmpty(exDataX)){
                for (T t : exDataX) {
                    // Each item is serialized by Gson and parsed back into a JSONObject.
                    // accumulate stores a single item as an object under "datax" and switches to
                    // an array once a second item arrives, so two items give
                    // "datax":[{...},{...}]. When ListUtils.isEmpty reports the list empty, no
                    // datax key is written.
                    jsonObject.accumulate("datax",new JSONObject(GsonUtil.gsonString(t)));
                }
            }
        }catch (JSONException e){
            LogUtils.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
