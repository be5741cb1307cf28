/*
 * Collects pending plugin upgrades from two feeds into one map keyed by package name and decides
 * which of them to download without confirmation. checkUpgradePlugins clears the map and posts the
 * local RePlugin plugin versions to the upgrade endpoint. parseUpgradePlugins fills the map from a
 * reply that echoes the same requestId, while setPlugins adds entries from an SDK PluginList.
 * Downloads go through one lazily created DownloadEngine, either directly or via
 * startDownloadIfNeed on an IO thread. A failed request, an unsuccessful reply, an empty body or a
 * parse error falls back to PluginManagerReflect.start.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.sdk.PluginConfig;
import com.qihoo360.replugin.sdk.device.DeviceUtils;
import com.qihoo360.replugin.sdk.device.MD5Util;
import com.qihoo360.replugin.sdk.device.PackageUtils;
import com.qihoo360.replugin.sdk.download.DownloadEngine;
import com.qihoo360.replugin.sdk.model.Plugin;
import com.qihoo360.replugin.sdk.model.response.PluginList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对插件升级下载提醒等处理的管理类
 */

public class PluginUpgradeManager {
    private static final String TAG = "PluginUpgradeManager";
    public static final String UPGRADE_PLUGINS_URL = "/hottub/android/plugin/get";

    /**
     * Tags where an entry came from. setPlugins stores 360 entries and parseUpgradePlugins stores
     * ZENMETO ones, and startDownloadIfNeed filters the two differently.
     */
    private static final int PLUGIN_SOURCE_360 = 0;
    private static final int PLUGIN_SOURCE_ZENMETO = 1;

    private static PluginUpgradeManager instance;
    /**
     * Keyed by package name, so a later entry for the same package replaces an earlier one from
     * either source.
     */
    private Map<String, UpgradeInfo> upgradePlugins = new HashMap<>(); // 暂存升级的插件信息
    private Context context;
    private DownloadEngine downloadEngine;

    public PluginUpgradeManager() {
        this.context = XiaohuiApp.getApp();
        // The app key comes from the manifest meta-data qihoo360_key. If the meta-data bundle is
        // missing, the exception is only logged, and init below still runs.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String qihoo360Key = info.metaData.getString("qihoo360_key");
            PluginConfig.setAppKey(qihoo360Key);
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
        // init ends by calling PluginManagerReflect.start, so the first getInstance queues the SDK
        // work, and later fallback calls to start return early.
        PluginManagerReflect.init(context);
    }

    public static PluginUpgradeManager getInstance() {
        if (instance == null) {
            instance = new PluginUpgradeManager();
        }
        return instance;
    }

    public void checkUpgradePlugins() {
        // Clearing first drops entries from earlier checks, including those added by setPlugins,
        // before the new reply arrives.
        upgradePlugins.clear();
        UserService userService = UserService.getInstance();
        final String userId = userService.getCurrentUserId();
        PackageManager packageManager = context.getPackageManager();
        String application = null;
        try {
            application = packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            application = context.getPackageName();
            Log.e(TAG, e.toString());
        }
        // requestId is the MD5 of the user id followed by the current time in milliseconds.
        // parseUpgradePlugins ignores any reply that does not echo it, so a reply meant for an
        // earlier call cannot fill the map.
        String md5code = MD5Util.getMD5code(userId);
        final String requestId = md5code + System.currentTimeMillis();
        // Each local plugin is sent as packageName plus versionCode; if put throws, the array
        // keeps the entries added before the failure.
        JSONArray localPlugins = new JSONArray();
        List<PluginInfo> pluginInfos = RePlugin.getPluginInfoList();
        if (pluginInfos != null) {
            try {
                for (PluginInfo info : pluginInfos) {
                    JSONObject obj = new JSONObject();
                    obj.put("packageName", info.getPackageName());
                    obj.put("versionCode", info.getVersion());
                    localPlugins.put(obj);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url(UPGRADE_PLUGINS_URL).param("token", userService.getCurrentUserToken())
                .param("xiaohuiId", userId).param("productName", application)
                .param("netType", DeviceUtils.getDetailNetworkType(context))
                .param("uuid", DeviceUtils.getAndroidId(context))
                .param("mobileType", android.os.Build.BRAND)
                .param("mobileVendor", android.os.Build.MODEL)
                .param("appVersionCode", PackageUtils.getPackageVersionCode(context, context.getPackageName()))
                .param("timestamp", System.currentTimeMillis())
                .param("requestId", requestId)
                .param("localPlugins", localPlugins.toString());
        LogUtils.d(TAG, "requestWrapper=" + requestWrapper.toString());
        // An unsuccessful or failed reply starts the SDK dispatch flow instead; a successful one
        // passes the response's string form to parseUpgradePlugins.
        requestWrapper.success((JsonRestResponse response) -> {
            if (response.isSuccess()) {
                parseUpgradePlugins(response.toString(), requestId);
            } else {
                PluginManagerReflect.start(context);
            }
        }).fail((JsonRestResponse response) -> {
            PluginManagerReflect.start(context);
        }).post();
    }

    private void parseUpgradePlugins(String data, String requestId) {
        LogUtils.d(TAG, "upgradePlugins=" + data);
        if (TextUtils.isEmpty(data)) {
            PluginManagerReflect.start(context);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String rid = jsonObject.optString("requestId");
            // A mismatched requestId returns silently, without the start fallback used by the
            // other failure branches.
            if (!requestId.equals(rid)) {
                return;
            }
            // 升级插件，自己的插件
            JSONArray jsonArray = jsonObject.getJSONArray("upgradePlugins");
            // getJSONArray throws when upgradePlugins is absent, so that case lands in the catch
            // and calls start.
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject upgradePlugin = jsonArray.getJSONObject(i);
                    UpgradeInfo upgradeInfo = new UpgradeInfo();
                    upgradeInfo.source = PLUGIN_SOURCE_ZENMETO;
                    upgradeInfo.pluginName = upgradePlugin.optString("pluginName");
                    // packageName, versionName, versionCode and url are required, because get*
                    // throws when they are absent. One bad entry aborts the loop: earlier entries
                    // stay in the map, but startDownloadSync is skipped.
                    upgradeInfo.packageName = upgradePlugin.getString("packageName");
                    upgradeInfo.versionName = upgradePlugin.getString("versionName");
                    upgradeInfo.versionCode = upgradePlugin.getInt("versionCode");
                    upgradeInfo.fileSize = upgradePlugin.optLong("fileSize");
                    upgradeInfo.url = upgradePlugin.getString("url");
                    JSONObject extras = upgradePlugin.optJSONObject("extras");
                    if (extras != null) {
                        upgradeInfo.extras = extras;
                        // When extras is present, downloadConfirm is required too; without extras
                        // the field keeps UpgradeInfo's default.
                        upgradeInfo.downloadConfirm = extras.getBoolean("downloadConfirm");
                        upgradeInfo.title = extras.optString("title", "");
                        upgradeInfo.content = extras.optString("content", "");
                    }
                    upgradePlugins.put(upgradeInfo.packageName, upgradeInfo);
                }
                startDownloadSync();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            PluginManagerReflect.start(context);
        }
    }

    // 处理360下发的插件更新
    public void setPlugins(PluginList pluginList) {
        // Entries are tagged PLUGIN_SOURCE_360 and merged without clearing the map, so they sit
        // alongside entries from parseUpgradePlugins.
        if (pluginList != null && pluginList.getData() != null) {
            List<Plugin> plugins = pluginList.getData();
            for (Plugin plugin : plugins) {
                String packageName = plugin.getPackageName();
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.source = PLUGIN_SOURCE_360;
                // pluginName is the text after the last dot, so com.example.note gives note; a
                // name with no dot is kept whole, since lastIndexOf returns -1.
                upgradeInfo.pluginName = packageName.substring(packageName.lastIndexOf(".") + 1);
                upgradeInfo.packageName = packageName;
                upgradeInfo.versionCode = plugin.getVersionCode();
                upgradeInfo.url = plugin.getSrc();
                upgradePlugins.put(packageName, upgradeInfo);
            }
            String netType = DeviceUtils.getDetailNetworkType(context);
            // On wifi the received list is downloaded at once with no size check. On other network
            // types, startDownloadIfNeed filters every entry in the map, ZENMETO ones included.
            if ("wifi".equals(netType)) {
                startDownload(pluginList.getData());
            } else {
                startDownloadSync();
            }
        }
    }

    private void startDownloadSync() {
        // Nothing is queued when the map is empty; the size probes in startDownloadIfNeed open
        // network connections, so they run on the IO pool.
        if (upgradePlugins.size() > 0) {
            ThreadPoolUtils.executeOnIo(() -> startDownloadIfNeed());
        }
    }

    private void startDownloadIfNeed() {
        if (upgradePlugins.size() > 0) {
            List<Plugin> pluginList = new ArrayList<>();
            long minFileSize = 2 * 1024 * 1024;
            for (String key : upgradePlugins.keySet()) {
                UpgradeInfo info = upgradePlugins.get(key);
                boolean zenmeToPlugin = (info.source == PLUGIN_SOURCE_ZENMETO && !info.downloadConfirm);
                long fileSize;
                // && binds tighter than ||, so getNetFileSize runs only for 360 entries, and
                // fileSize > 0 is read only after the assignment. A ZENMETO entry with
                // downloadConfirm false always downloads. A 360 entry needs a size of 1 to
                // 2,097,151 bytes (under 2 MiB): 1,500,000 goes ahead, while 3,000,000, 0 or -1 is
                // held back.
                if (zenmeToPlugin || info.source == PLUGIN_SOURCE_360 && (fileSize = getNetFileSize(info)) < minFileSize
                        && fileSize > 0) {
                    Plugin plugin = new Plugin();
                    plugin.setPackageName(info.packageName);
                    plugin.setSrc(info.url);
                    plugin.setVersionCode(info.versionCode);
                    pluginList.add(plugin);
                } else {
                    // Held-back entries are flagged downloadConfirm, which sets them apart from
                    // those handed to the DownloadEngine.
                    info.downloadConfirm = true;
                }
            }
            if (pluginList.size() > 0) {
                startDownload(pluginList);
            }
        }
    }

    /**
     * Probes the size with a GET request and returns Content-Length. The result is 0 on a non-200
     * reply or any exception, and -1 when the server sends no length. The size is stored on the
     * UpgradeInfo only for a 200 reply, and the body is never read.
     */
    private long getNetFileSize(UpgradeInfo upgradeInfo) {
        long fileLength = 0;
        HttpURLConnection conn = null;
        try {
            // 获取URLConnection对象
            URL url = new URL(upgradeInfo.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // identity encoding asks the server not to compress the response, so Content-Length
            // counts the file's own bytes.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Referer", upgradeInfo.url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                fileLength = conn.getContentLength();
                upgradeInfo.fileSize = fileLength;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return fileLength;
    }


    private void startDownload(List<Plugin> plugins) {
        // The DownloadEngine is created once and reused for every later batch, from both the wifi
        // path and startDownloadIfNeed.
        if (downloadEngine == null) {
            downloadEngine = new DownloadEngine();
        }
        downloadEngine.startDownload(plugins);
    }

    /**
     * Returns the cached entry only when the plugin is not installed or the cached versionCode is
     * higher: installed 3 with cached 5 returns it, while cached 3 returns null. The entry stays
     * in the map either way.
     */
    public UpgradeInfo hasUpgradeInfo(String packageName) {
        if (upgradePlugins.containsKey(packageName)) {
            PluginInfo info = RePlugin.getPluginInfo(packageName);
            UpgradeInfo upgradeInfo = upgradePlugins.get(packageName);
            if (info == null || upgradeInfo.versionCode > info.getVersion()) {
                return upgradeInfo;
            }
        }
        return null;
    }

    /**
     * A removed package can be added again by a later checkUpgradePlugins or setPlugins.
     */
    public void removeUpgradeInfo(String packageName){
        upgradePlugins.remove(packageName);
    }
}
