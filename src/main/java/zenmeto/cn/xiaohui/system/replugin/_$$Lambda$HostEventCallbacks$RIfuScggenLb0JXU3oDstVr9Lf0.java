package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;

/**
 * Click listener that keeps its constructor values and forwards them, with the dialog and the
 * clicked button, to HostEventCallbacks._lambda$showDownloadConfirmDialog$3. Its order differs
 * from the other listener: PluginInfo comes first, and the int precedes the Context.
 */
public final class _$$Lambda$HostEventCallbacks$RIfuScggenLb0JXU3oDstVr9Lf0 implements DialogInterface.OnClickListener {
    private final HostEventCallbacks f$0;
    private final PluginInfo f$1;
    private final UpgradeInfo f$2;
    private final int f$3;
    private final Context f$4;
    private final Intent f$5;
    private final Bundle f$6;

    public _$$Lambda$HostEventCallbacks$RIfuScggenLb0JXU3oDstVr9Lf0(HostEventCallbacks hostEventCallbacks, PluginInfo pluginInfo, UpgradeInfo upgradeInfo, int i, Context context, Intent intent, Bundle bundle) {
        this.f$0 = hostEventCallbacks;
        this.f$1 = pluginInfo;
        this.f$2 = upgradeInfo;
        this.f$3 = i;
        this.f$4 = context;
        this.f$5 = intent;
        this.f$6 = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HostEventCallbacks._lambda$showDownloadConfirmDialog$3(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, dialogInterface, i);
    }
}
