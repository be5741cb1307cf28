package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;

/**
 * Click listener that keeps its constructor values and forwards them, with the dialog and the
 * clicked button, to HostEventCallbacks.onDownloadCancelled. Its order differs
 * from the other listener: PluginInfo comes first, and the int precedes the Context.
 */
public final class PluginDownloadCancelListener implements DialogInterface.OnClickListener {
    private final HostEventCallbacks callbacks;
    private final PluginInfo oldVersion;
    private final UpgradeInfo upgradeInfo;
    private final int requestCode;
    private final Context context;
    private final Intent intent;
    private final Bundle options;

    public PluginDownloadCancelListener(HostEventCallbacks callbacks, PluginInfo oldVersion, UpgradeInfo upgradeInfo, int requestCode, Context context, Intent intent, Bundle options) {
        this.callbacks = callbacks;
        this.oldVersion = oldVersion;
        this.upgradeInfo = upgradeInfo;
        this.requestCode = requestCode;
        this.context = context;
        this.intent = intent;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HostEventCallbacks.onDownloadCancelled(this.callbacks, this.oldVersion, this.upgradeInfo, this.requestCode, this.context, this.intent, this.options, dialog, which);
    }
}
