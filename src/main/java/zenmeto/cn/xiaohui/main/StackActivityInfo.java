/*
 * Pairs an Activity class with a map of named Serializable values. The map is created once and
 * returned directly by getData, so callers can change it in place.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StackActivityInfo implements Serializable {
   private Class<? extends Activity> activity;
    /**
     * Final and never replaced. HashMap accepts a null key or value.
     */
    private final Map<String,Serializable> data = new HashMap<>();

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public void setActivity(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    public Map<String, Serializable> getData() {
        return data;
    }

    /**
     * Adds one entry under the given key, replacing any value already stored for that key.
     */
    public void putData(String reopenCameraStr, Serializable reopenCameraBooleanSerializable) {
        data.put(reopenCameraStr, reopenCameraBooleanSerializable);
    }


    @Override
    public String toString() {
        return "StackActivityInfo{" +
                "activity=" + activity +
                ", data=" + data +
                '}';
    }
}
