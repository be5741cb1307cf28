package zenmeto.cn.xiaohui.system.replugin.info;

import org.json.JSONObject;

/**
 * A plugin that has a newer version to download, from the app's own upgrade service or from 360's.
 */
public class UpgradeInfo {
    /** Where the upgrade comes from (PluginUpgradeManager.PLUGIN_SOURCE_*). */
    public int source;
    public String pluginName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public long fileSize;
    public String url;
    public JSONObject extras;
    /** Whether the user confirms the download first, with title and content in the dialog. */
    public boolean downloadConfirm;
    public String title;
    public String content;
}
