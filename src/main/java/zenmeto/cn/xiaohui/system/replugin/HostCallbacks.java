package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;

import com.qihoo360.replugin.RePluginCallbacks;

/**
 * The host's answers to the plug-in framework's questions (RepluginCallback hands it to RePlugin);
 * the framework's own answers stand, the host changes none of them.
 */
public class HostCallbacks extends RePluginCallbacks {

    public HostCallbacks(Context context) {
        super(context);
    }
}
