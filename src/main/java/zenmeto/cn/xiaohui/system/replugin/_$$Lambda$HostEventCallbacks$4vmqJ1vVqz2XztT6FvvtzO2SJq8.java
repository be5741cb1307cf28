package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;

/**
 * Click listener for showDownloadConfirmDialog. It keeps the values it was built with and passes
 * them, with the dialog and the clicked button, to
 * HostEventCallbacks._lambda$showDownloadConfirmDialog$2.
 */
public final class _$$Lambda$HostEventCallbacks$4vmqJ1vVqz2XztT6FvvtzO2SJq8 implements DialogInterface.OnClickListener {
    private final HostEventCallbacks f$0;
    private final Context f$1;
    private final UpgradeInfo f$2;
    private final Intent f$3;
    private final int f$4;
    private final Bundle f$5;

    public _$$Lambda$HostEventCallbacks$4vmqJ1vVqz2XztT6FvvtzO2SJq8(HostEventCallbacks hostEventCallbacks, Context context, UpgradeInfo upgradeInfo, Intent intent, int i, Bundle bundle) {
        this.f$0 = hostEventCallbacks;
        this.f$1 = context;
        this.f$2 = upgradeInfo;
        this.f$3 = intent;
        this.f$4 = i;
        this.f$5 = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HostEventCallbacks._lambda$showDownloadConfirmDialog$2(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, dialogInterface, i);
    }
}
