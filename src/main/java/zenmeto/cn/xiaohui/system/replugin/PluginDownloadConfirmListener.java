/*
 * Holds the arguments of a download confirmation until the user answers the dialog, then hands
 * them unchanged to the static HostEventCallbacks.onDownloadConfirmed, which gets the callbacks
 * object as its first argument and decides from the clicked button what to do.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;

/**
 * Click listener for showDownloadConfirmDialog. It keeps the values it was built with and passes
 * them, with the dialog and the clicked button, to
 * HostEventCallbacks.onDownloadConfirmed.
 */
public final class PluginDownloadConfirmListener implements DialogInterface.OnClickListener {
    private final HostEventCallbacks callbacks;
    private final Context context;
    private final UpgradeInfo upgradeInfo;
    private final Intent intent;
    private final int requestCode;
    private final Bundle options;

    public PluginDownloadConfirmListener(HostEventCallbacks callbacks, Context context, UpgradeInfo upgradeInfo, Intent intent, int requestCode, Bundle options) {
        this.callbacks = callbacks;
        this.context = context;
        this.upgradeInfo = upgradeInfo;
        this.intent = intent;
        this.requestCode = requestCode;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the DialogInterface button constant, such as BUTTON_POSITIVE (-1) or
        // BUTTON_NEGATIVE (-2); the listener does not filter it, so every button of the dialog
        // ends up here.
        HostEventCallbacks.onDownloadConfirmed(this.callbacks, this.context, this.upgradeInfo, this.intent, this.requestCode, this.options, dialog, which);
    }
}
