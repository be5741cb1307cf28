/*
 * Intercepts RePlugin plugin activity launches to offer or force plugin upgrades. It also
 * auto-starts services flagged in a newly installed plugin and shows a spinner for the first
 * launch of a large plugin. Both start hooks go through checkAndUpgradePlugin, and a true result
 * consumes the launch. The download or cancel path then relaunches the saved intent itself. A
 * cancelled upgrade is snoozed for 24 hours through KeyValueDao. An upgrade installed while its
 * plugin runs is recorded in SharedPreferences, so later launches ask for a restart instead.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.qihoo360.loader2.PMF;
import com.qihoo360.mobilesafe.api.Tasks;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;
import com.qihoo360.replugin.sdk.download.DownloadEngine;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.io.File;
import java.util.Iterator;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.replugin.bean.RebootAfterUpgrade;
import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;

import org.greenrobot.eventbus.EventBus;

public class HostEventCallbacks extends RePluginEventCallbacks {

    private static final String TAG = "HostEventCallbacks";

    /**
     * The spinner from showLoadingDialogIfFrist. onStartActivityCompleted dismisses it and clears
     * the field.
     */
    private ProgressDialog rotateDialog;

    public HostEventCallbacks(Context context) {
        super(context);
    }

    @Override
    public void onInstallPluginFailed(String path, InstallResult code) {
        super.onInstallPluginFailed(path, code);
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
        HostEventCallbacks callbacks = this;
        Tasks.post2UI(() -> {
            PackageManager pm = callbacks.mContext.getPackageManager();
            // Parses the installed APK archive directly, with service meta-data included. Each
            // service whose meta-data has boolean "autoRun" set to true is started. An unparseable
            // archive or an APK with no services starts nothing.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(info.getApkFile().getAbsolutePath(), PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
            if (packageInfo == null) return;
            if (packageInfo.services == null) return;
            for (ServiceInfo service : packageInfo.services) {
                if (service.metaData != null && service.metaData.getBoolean("autoRun")) {
                    callbacks.startPluginAutoService(callbacks.mContext, info.getPackageName(), service.name);
                }
            }
        });

        super.onInstallPluginSucceed(info);
    }

    /**
     * Errors from building the intent or starting the service are logged, not thrown, so the loop
     * still starts the remaining autoRun services.
     */
    private void startPluginAutoService(Context context, String pluginPackageName, String serviceName) {
        try {
            Intent intent = RePlugin.createIntent(pluginPackageName, serviceName);
            LogUtils.v(TAG, "runPluginAutoService:" + intent.toString());
            PluginServiceClient.startService(context, intent, false);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onStartActivityBefore(Context context, Intent intent) {
        // A requestCode of -1 marks a plain startActivity launch. After a download, that launch is
        // replayed with RePlugin.startActivity rather than startActivityForResult.
        boolean upgradled = checkAndUpgradePlugin(context, intent, -1, null);
        if (upgradled) {
            return true;
        }
        return super.onStartActivityBefore(context, intent);
    }

    private void showLoadingDialogIfFrist(Context context, PluginInfo pluginInfo, Intent intent) {
        // The spinner appears only for a plugin that is not running, has never been used, and has
        // an APK of at least 5 * 1024 * 1024 = 5,242,880 bytes. A 4,000,000-byte APK returns here.
        if (pluginInfo == null || isPluginRunning(pluginInfo.getPackageName())) return;
        if (pluginInfo.isUsed()) return;
        File apkFile = pluginInfo.getApkFile();
        if (apkFile.length() < 5 * 1024 * 1024) return;
        if (rotateDialog != null) {
            rotateDialog.dismiss();
        }
        // Any earlier spinner has already been dismissed. A new one needs a live Activity to
        // attach to.
        if (!(context instanceof Activity) || ((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) return;
        rotateDialog = new ProgressDialog(context);
        rotateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        rotateDialog.setMessage("启动中...");
        rotateDialog.setIndeterminate(false);
        rotateDialog.setCancelable(true);
        rotateDialog.show();
    }

    private static final String INSTALLED_UPGRADE_PLUGINS = "installed_upgrade_plugins";
    private static final String UPGRADE_PLUGIN_CACHE_DB = "upgradePluginCacheDB";

    /**
     * Returns true when the launch is consumed by an upgrade prompt, a download, a restart notice
     * or an unreleased-feature toast. Returns false to let the launch proceed.
     */
    private boolean checkAndUpgradePlugin(Context context, Intent intent, int requestCode, Bundle options) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        String packageName = component.getPackageName();
        PluginInfo pluginInfo = RePlugin.getPluginInfo(packageName);
        UpgradeInfo upgradeInfo = PluginUpgradeManager.getInstance().hasUpgradeInfo(packageName);
        if (upgradeInfo != null) {
            boolean isRunning = isPluginRunning(packageName);
            if (isRunning) {
                // Key is package, installed version and upgrade version, e.g. "pkg:3-5". It is the
                // same format the download completion writes when the upgrade lands while the
                // plugin runs.
                String key = String.format("%s:%s-%s", packageName, pluginInfo.getVersion(), upgradeInfo.versionCode);
                SharedPreferences sp = mContext.getSharedPreferences(INSTALLED_UPGRADE_PLUGINS, 0);
                boolean isInstalledUpgrade = sp.getBoolean(key, false);
                // The upgrade is already installed but the running plugin still holds the old
                // code. The launch is blocked and RebootAfterUpgrade is posted on every try until
                // restart.
                if (isInstalledUpgrade) {
                    ToastUtils.showShort("请重启小慧后生效！");
                    EventBus.getDefault().post(new RebootAfterUpgrade(true));
                    return true;
                }
            }
            String key = getCancelKey(upgradeInfo);
            KeyValueDao dao = new KeyValueDao(UPGRADE_PLUGIN_CACHE_DB);
            long lastUpgradeCancelTime = dao.getLong(key);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. A cancel stored 25 hours ago exceeds that, so
            // the prompt returns. A value of 0 counts as never cancelled. Inside the window the
            // code falls through to a normal launch of the installed version.
            if (lastUpgradeCancelTime == 0 || (System.currentTimeMillis() - lastUpgradeCancelTime) > 24 * 60 * 60 * 1000) {
                // downloadConfirm chooses between asking first and downloading at once. Either way
                // true is returned, because the original intent is relaunched only after the
                // download.
                if (upgradeInfo.downloadConfirm) {
                    showDownloadConfirmDialog(context, upgradeInfo, intent, requestCode, options);
                } else {
                    startDownloadPlugin(context, upgradeInfo, intent, requestCode, options);
                }
                return true;
            }
        }
        // When the component's package is not a known plugin, the plugin owning the calling
        // context's class loader is used instead.
        if (pluginInfo == null) {
            ClassLoader classLoader = context.getClassLoader();
            String realPackageName = PMF.getLocal().fetchPluginName(classLoader);
            if (realPackageName != null) {
                packageName = realPackageName;
                pluginInfo = RePlugin.getPluginInfo(packageName);
            }
        }
        if (pluginInfo == null) {
            ToastUtils.showShort("此功能尚未发布，敬请期待...");
            return true;
        }
        PluginInfo finalPluginInfo = pluginInfo;
        HostEventCallbacks callbacks = this;
        // Exceptions from the spinner check are only logged. Returning false lets RePlugin
        // continue the launch.
        Tasks.post2Thread(() -> {
            try {
                callbacks.showLoadingDialogIfFrist(context, finalPluginInfo, intent);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
        return false;
    }

    /**
     * Linear search of running plugin names. A null running list counts as not running.
     */
    private boolean isPluginRunning(String packageName) {
        boolean isRunning = false;
        PluginRunningList runningList = RePlugin.getRunningPlugins();
        if (runningList != null) {
            Iterator<String> iterator = runningList.iterator();
            while (iterator.hasNext()) {
                if (packageName.equals(iterator.next())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    private void showDownloadConfirmDialog(Context context, UpgradeInfo upgradeInfo, Intent intent, int requestCode, Bundle options) {
        String title = "新模块提示";
        if (!TextUtils.isEmpty(upgradeInfo.title)) {
            title = upgradeInfo.title;
        }
        // Uses the server's content if given. Otherwise it builds a line from versionName, or from
        // versionCode when the name is empty, plus the size when known.
        StringBuffer content = new StringBuffer();
        if (!TextUtils.isEmpty(upgradeInfo.content)) {
            content.append(upgradeInfo.content);
        } else {
            String versionName = String.valueOf(upgradeInfo.versionCode);
            if (!TextUtils.isEmpty(upgradeInfo.versionName)) {
                versionName = upgradeInfo.versionName;
            }
            content.append(String.format("此模块已发布最新版本（%s）", versionName));
            if (upgradeInfo.fileSize > 0) {
                // fileSize >> 10 divides by 1024 with truncation, e.g. 2,560,000 bytes shows as
                // 2500 KB.
                content.append(String.format("，大小 %s KB。", upgradeInfo.fileSize >> 10));
            } else {
                content.append("。");
            }
        }
        content.append("\n点击“确定”将下载新版本启用");
        boolean isRunning = isPluginRunning(upgradeInfo.packageName);
        if (isRunning) {
            content.append("(重启小慧后生效)；");
        } else {
            content.append("；");
        }
        // An installed version decides the cancel text. Without one, cancelling only dismisses the
        // dialog and the launch is dropped.
        PluginInfo oldVersion = RePlugin.getPluginInfo(upgradeInfo.packageName);
        if (oldVersion != null) {
            content.append("\n点击“取消”将忽略新版本，继续使用。");
        } else {
            content.append("\n点击“取消”将退出。");
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(content.toString());
        // Not cancelable, so the dialog closes only through one of its two buttons and each path
        // is handled.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new PluginDownloadConfirmListener(this, context, upgradeInfo, intent, requestCode, options));
        dialog.setNegativeButton("取消", new PluginDownloadCancelListener(this, oldVersion, upgradeInfo, requestCode, context, intent, options));
        dialog.show();
    }

    /**
     * Package "pkg" with versionCode 12 gives "pkg_12_upgrade_cancel". A newer versionCode
     * therefore gets a fresh key and is not snoozed by an older cancel.
     */
    private String getCancelKey(UpgradeInfo upgradeInfo) {
        return upgradeInfo.packageName + "_" + upgradeInfo.versionCode + "_upgrade_cancel";
    }

    private void startDownloadPlugin(Context context, UpgradeInfo upgradeInfo, Intent intent, int requestCode, Bundle options) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载中，请稍后……");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        // Determinate bar from 0 to 100, driven by the DownloadEngine callbacks below.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setProgress(0);
        DownloadEngine downloadEngine = new DownloadEngine() {
            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int curBytes, int totalBytes) {
                if (totalBytes > 0) {
                    // 100L forces long arithmetic: 100 * 30,000,000 bytes would overflow int. For
                    // 3,000,000 of 12,000,000 bytes this gives 25. With an unknown total, the bar
                    // steps by 1 per callback.
                    int progress = (int) (100L * curBytes / totalBytes);
                    progressDialog.setProgress(progress);
                } else {
                    progressDialog.setProgress(progressDialog.getProgress() + 1);
                }
            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                super.completed(baseDownloadTask);
                progressDialog.dismiss();
                // Checks what got installed. A missing plugin is only logged. A matching version
                // relaunches the held intent. Any other version is a pending restart if the plugin
                // is running, or a failure if not.
                PluginInfo pluginInfo = RePlugin.getPluginInfo(upgradeInfo.packageName);
                if (pluginInfo == null) {
                    LogUtils.v(HostEventCallbacks.TAG, "plugin install failed.packageName=" + upgradeInfo.packageName);
                } else if (pluginInfo.getVersion() == upgradeInfo.versionCode) {
                    if (requestCode == -1) {
                        RePlugin.startActivity(context, intent);
                    } else {
                        // Only startActivityForResultBefore supplies a requestCode other than -1,
                        // and it passes an Activity, so the cast matches that path.
                        RePlugin.startActivityForResult((Activity) context, intent, requestCode, options);
                    }
                } else {
                    boolean isRunning = HostEventCallbacks.this.isPluginRunning(upgradeInfo.packageName);
                    if (isRunning) {
                        String key = String.format("%s:%s-%s", pluginInfo.getPackageName(), pluginInfo.getVersion(), upgradeInfo.versionCode);
                        SharedPreferences sp = HostEventCallbacks.this.mContext.getSharedPreferences(INSTALLED_UPGRADE_PLUGINS, 0);
                        // Records the pending upgrade, so later launches of this plugin show the
                        // restart notice instead of downloading again.
                        sp.edit().putBoolean(key, true).apply();
                        ToastUtils.showShort("请重启小慧后生效！");
                        EventBus.getDefault().post(new RebootAfterUpgrade(true));
                    } else {
                        ToastUtils.showShort("模块更新失败！");
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                ToastUtils.showShort("模块更新失败！");
                progressDialog.dismiss();
            }
        };
        Plugin plugin = new Plugin();
        plugin.setPackageName(upgradeInfo.packageName);
        plugin.setVersionCode(upgradeInfo.versionCode);
        plugin.setSrc(upgradeInfo.url);
        // The Plugin descriptor carries only package, version and source URL from the upgrade
        // info.
        downloadEngine.startDownload(plugin, null);
    }

    @Override
    public boolean startActivityForResultBefore(Activity activity, Intent intent, int requestCode, Bundle options) {
        boolean upgradled = checkAndUpgradePlugin(activity, intent, requestCode, options);
        if (upgradled) {
            return true;
        }
        return super.startActivityForResultBefore(activity, intent, requestCode, options);
    }

    @Override
    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
        // Dismisses the spinner once RePlugin reports the launch finished, whether it succeeded or
        // not.
        if (rotateDialog != null) {
            rotateDialog.dismiss();
            rotateDialog = null;
        }
        super.onStartActivityCompleted(plugin, activity, result);
    }

    @Override
    public void onPrepareAllocPitActivity(Intent intent) {
        super.onPrepareAllocPitActivity(intent);
    }

    @Override
    public void onPrepareStartPitActivity(Context context, Intent intent, Intent pittedIntent) {
        super.onPrepareStartPitActivity(context, intent, pittedIntent);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onBinderReleased() {
        super.onBinderReleased();
    }

    /** The confirm button: the new version is downloaded and started. */
    static void onDownloadConfirmed(HostEventCallbacks callbacks, Context context, UpgradeInfo upgradeInfo, Intent intent,
                                                    int requestCode, Bundle options, DialogInterface dialogImpl, int which) {
        // The held intent and requestCode pass through, so the launch resumes after the download.
        callbacks.startDownloadPlugin(context, upgradeInfo, intent, requestCode, options);
        dialogImpl.dismiss();
    }

    /** The cancel button: with an installed version, the new one is skipped and the old one started. */
    static void onDownloadCancelled(HostEventCallbacks callbacks, PluginInfo oldVersion, UpgradeInfo upgradeInfo, int requestCode,
                                                    Context context, Intent intent, Bundle options, DialogInterface dialogImpl, int which) {
        // Stores the cancel time for the 24-hour snooze and drops the pending upgrade info. It
        // then launches the installed version the same way the download path would.
        if (oldVersion != null) {
            String key = callbacks.getCancelKey(upgradeInfo);
            KeyValueDao dao = new KeyValueDao(UPGRADE_PLUGIN_CACHE_DB);
            dao.save(key, System.currentTimeMillis());
            PluginUpgradeManager.getInstance().removeUpgradeInfo(upgradeInfo.packageName);
            if (requestCode == -1) {
                RePlugin.startActivity(context, intent);
            } else {
                RePlugin.startActivityForResult((Activity) context, intent, requestCode, options);
            }
        }
        dialogImpl.dismiss();
    }
}
