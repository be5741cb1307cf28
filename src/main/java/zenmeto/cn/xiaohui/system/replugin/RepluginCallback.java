/*
 * Builds the host's RePluginConfig. Release builds turn on plugin signature checking and register
 * the manifest meta-data plugin_sign as an allowed signature. Every build attaches host callbacks,
 * lets plugins fall back to host classes, and enables the ART dex-loading option.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

import zenmeto.cn.xiaohui.BuildConfig;

public class RepluginCallback {
    private static final String TAG = "RepluginCallback";

    private Context context;

    public RepluginCallback(Context context) {
        this.context = context;
    }

    /**
     * 创建 RePlugin 配置
     */
    public RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();

        if (!BuildConfig.DEBUG) {
            // 校验插件签名
            c.setVerifySign(true);
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // 读取 plugin_sign，作为允许的插件签名
                String pluginSign = info.metaData.getString("plugin_sign");
                // An empty or missing plugin_sign adds no signature. A missing meta-data bundle is
                // caught and logged, and signature verification stays on.
                if (pluginSign != null && pluginSign.length() > 0) {
                    RePlugin.addCertSignature(pluginSign);
                }
            }catch (Exception e){
                Log.e(TAG, e.toString());
            }
        }

        // 设置回调接口
        c.setEventCallbacks(new HostEventCallbacks(context));
        c.setCallbacks(new HostCallbacks(context));

        // 插件中找不到的类使用宿主的类
        c.setUseHostClassIfNotFound(true);

        // 启用 Art 下的 dex 加载优化
        c.setOptimizeArtLoadDex(true);

        return c;

    }

}
