package zenmeto.cn.xiaohui.recog;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one recognition: the file the recording is kept in (outfile, named by the
 * time stamp, in the app's files/asr folder) and the settings saved in the preferences.
 */
public class CommonRecogParams {
    private String samplePath;

    public void initSamplePath(Context context) {
        File dir = new File(context.getFilesDir(), "asr");
        dir.mkdirs();
        samplePath = dir.getAbsolutePath();
    }

    public Map<String, Object> fetch(SharedPreferences sp, String timeStamp) {
        Map<String, Object> params = new HashMap<>(sp.getAll());
        params.put("outfile", samplePath + File.separator + timeStamp + ".pcm");
        return params;
    }
}
